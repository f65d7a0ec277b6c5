/*
 * Request object for a mute change in a group. HttpEngine serializes its fields, including the
 * member list, as the JSON body of a call to the path "group/member/forbid". The setters chain.
 */
package com.obsarex.imsdk.contact.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * Mutes (1) or unmutes (0) members until a time (-1 forever).
 */
public class GroupSaveMemberForbidApi implements IRequestApi {
    private String userUid;
    private String groupId;
    private int forbidStatus;
    private long forbidTime;
    /**
     * Serialized as a JSON array, so several members change in one call.
     */
    private List<String> memberUserUids;

    @Override
    public String getApi() {
        return "group/member/forbid";
    }

    public GroupSaveMemberForbidApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupSaveMemberForbidApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupSaveMemberForbidApi setForbidStatus(int forbidStatus) {
        this.forbidStatus = forbidStatus;
        return this;
    }

    public GroupSaveMemberForbidApi setForbidTime(long forbidTime) {
        this.forbidTime = forbidTime;
        return this;
    }

    public GroupSaveMemberForbidApi setMemberUserUids(List<String> memberUserUids) {
        this.memberUserUids = memberUserUids;
        return this;
    }

    public static class Response {
    }
}
