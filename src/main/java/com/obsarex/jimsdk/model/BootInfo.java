/*
 * Holds the server's start-up configuration. BootInfo wraps one ConfigInfo, whose switches and
 * limits are read through getters for the private fields and directly for the public ones.
 */
package com.obsarex.jimsdk.model;

import java.util.List;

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
        /**
         * This recall window is in milliseconds. The group manager's window, through its getter,
         * is in minutes.
         */
        private long messageRecallTimeMilli;
        private String video_source_config;
        private int groupMangerMessageRecallTime;
        private int onlyAllowAdminViewGroupPersonCount;
        public String maxImageSize;
        /**
         * These two are kept as strings, so each caller parses them itself.
         */
        public String readReceiptSwitch;
        public boolean showChatSchedule;
        public boolean fileMenuEnabled;
        public boolean imageMenuEnabled;
        public boolean alwaysShowMemberCount;
        public boolean ignorePrivateChat;
        public boolean translateEnabled;
        public boolean groupMsgTopEnabled;
        public boolean singleMsgTopEnabled;
        public boolean groupChatPermission;
        public boolean singleChatPermission;
        /**
         * Read as given, and null when the configuration carries none.
         */
        public List<String> sensitiveWords;
        private int maxForwardLayers;

        public int getEnableAudioAndVideoCalls() {
            return enableAudioAndVideoCalls;
        }

        public long getMessageRecallTimeMilli() {
            return messageRecallTimeMilli;
        }

        public String getVideo_source_config() {
            return video_source_config;
        }

        /** How long, in minutes, a group manager may recall members' messages. */
        public int getGroupMangerMessageRecallTime() {
            return groupMangerMessageRecallTime;
        }

        /** How many merged forwards deep a forward's details open. */
        public int getMaxForwardLayers() {
            return maxForwardLayers;
        }

        public int getOnlyAllowAdminViewGroupPersonCount() {
            return onlyAllowAdminViewGroupPersonCount;
        }
    }
}
