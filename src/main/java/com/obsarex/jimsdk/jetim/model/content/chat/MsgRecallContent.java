package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A recall notice: the server id of the recalled message, and whether a tip row shows for it.
 */
public class MsgRecallContent extends MsgBaseContent {
    private String recallMsgId;
    private boolean showTips;

    public String getRecallMsgId() {
        return recallMsgId;
    }

    public boolean isShowTips() {
        return showTips;
    }
}
