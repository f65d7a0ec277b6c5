package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A file message: the file's name and size in bytes, besides its url and local path.
 */
public class MsgFileContent extends MsgBaseContent {
    private String name;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getDigest() {
        return name;
    }
}
