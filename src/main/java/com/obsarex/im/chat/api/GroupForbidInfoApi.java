/*
 * Asks "group/forbid/info" whether a group is muted; Result tells a mute of the whole group apart
 * from one on this user alone.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Whether the group, or the user in it, is muted, and until when.
 */
public class GroupForbidInfoApi implements IRequestApi {
    private String userUid;
    private String groupId;

    @Override
    public String getApi() {
        return "group/forbid/info";
    }

    public GroupForbidInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupForbidInfoApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public static class Result {
        /**
         * The two flags are separate booleans, so a group-wide mute and a personal mute can both
         * show at once.
         */
        public boolean forbidAll;
        public boolean forbidSingle;
        public long forbidTimeStart;
        public long forbidTimeEnd;
    }
}
