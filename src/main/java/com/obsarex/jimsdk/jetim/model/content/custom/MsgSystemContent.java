package com.obsarex.jimsdk.jetim.model.content.custom;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;

/**
 * A system notice (message type 100): its text (or the new group name or avatar), and for the
 * scheduled-deletion notice the number of days kept ("0" off).
 */
public class MsgSystemContent extends MsgBaseContent {
    private String content;
    private String days;

    public String getContent() {
        return content;
    }

    public String getDays() {
        return days;
    }

    @Override
    public String getDigest() {
        return content;
    }
}
