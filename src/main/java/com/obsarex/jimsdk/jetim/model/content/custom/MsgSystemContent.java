package com.obsarex.jimsdk.jetim.model.content.custom;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;

import java.util.List;

/**
 * A system notice (message type 100): its text (or the new group name or avatar), for the
 * scheduled-deletion notice the number of days kept ("0" off), and for the removal notice the
 * members removed (read back as a GroupRemoveUserBean).
 */
public class MsgSystemContent extends MsgBaseContent {
    private String content;
    private String days;
    private List<String> memberUserUids;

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
