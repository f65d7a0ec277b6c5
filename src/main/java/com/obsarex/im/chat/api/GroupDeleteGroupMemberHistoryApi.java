/*
 * Sends "group/member/history/delete" to remove the listed members' messages from a group for
 * every member, not only for the caller.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * Deletes the members' messages in a group for everyone.
 */
public class GroupDeleteGroupMemberHistoryApi implements IRequestApi {
    private String userUid;
    private String groupId;
    /**
     * The setter keeps the caller's list itself rather than a copy, so later changes to that list
     * show through.
     */
    private List<String> memberUserUids;

    @Override
    public String getApi() {
        return "group/member/history/delete";
    }

    public GroupDeleteGroupMemberHistoryApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupDeleteGroupMemberHistoryApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupDeleteGroupMemberHistoryApi setMemberUserUids(List<String> memberUserUids) {
        this.memberUserUids = memberUserUids;
        return this;
    }
}
