package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A merged forward, as its row shows it: the title of the messages it holds.
 */
public class MsgMergeForwardContent extends MsgBaseContent {
    private String title;

    @Override
    public String getDigest() {
        return title;
    }
}
