package com.obsarex.jimsdk.jetim.model.content.chat;

import java.io.Serializable;

/**
 * A message's content as the screens read it; the IM SDK carries it as JSON of the same fields.
 * Images and videos use this class as it is: the remote url and the local path, and those of the
 * thumbnail (a video's first frame).
 */
public class MsgBaseContent implements Serializable {
    private String url;
    private String path;
    private String thumbUrl;
    private String thumbPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /** A short text for quotes and lists. */
    public String getDigest() {
        return "";
    }
}
