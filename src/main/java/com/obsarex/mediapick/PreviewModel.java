package com.obsarex.mediapick;

/**
 * One picture or video to preview: its address and, when it is on the device, its path.
 */
public class PreviewModel {
    private final String url;
    private final String localPath;
    private final boolean video;

    public PreviewModel(String url, String localPath, boolean video) {
        this.url = url;
        this.localPath = localPath;
        this.video = video;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isVideo() {
        return video;
    }
}
