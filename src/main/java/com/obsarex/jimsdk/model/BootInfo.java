package com.obsarex.jimsdk.model;

/**
 * The server's start-up configuration.
 */
public class BootInfo {
    private ConfigInfo configInfo;

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static class ConfigInfo {
        private int enableAudioAndVideoCalls;
        private long messageRecallTimeMilli;
        private String video_source_config;

        public int getEnableAudioAndVideoCalls() {
            return enableAudioAndVideoCalls;
        }

        public long getMessageRecallTimeMilli() {
            return messageRecallTimeMilli;
        }

        public String getVideo_source_config() {
            return video_source_config;
        }
    }
}
