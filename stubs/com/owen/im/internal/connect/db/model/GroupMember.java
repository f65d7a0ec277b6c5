// Part of the IM SDK stand-in (see com.owen.im.OIM): a member of a group.
package com.owen.im.internal.connect.db.model;

public class GroupMember {
    private String userUid;
    private String userAvatar;
    private String realShowName;

    public String getUserUid() {
        return userUid;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    /** The name shown for the member. */
    public String getRealShowName() {
        return realShowName;
    }
}
