package com.obsarex.jimsdk.jetim.model.content.chat;

/**
 * A group notice message: the notice it announces.
 */
public class MsgGroupNoticeContent extends MsgBaseContent {
    private String noticeId;

    public String getNoticeId() {
        return noticeId;
    }
}
