/*
 * Asks "group/call/info" about a group's call. In Result, callOn says whether one is running, and
 * content describes that call as a MsgBizCallContent.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;

/**
 * The group's running call, with its members when asked.
 */
public class GroupCallInfoApi implements IRequestApi {
    private String userUid;
    private String groupId;
    /**
     * False by default, so members are asked for only when this is set to true.
     */
    private boolean withMembers;

    @Override
    public String getApi() {
        return "group/call/info";
    }

    public GroupCallInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupCallInfoApi setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public GroupCallInfoApi setWithMembers(boolean withMembers) {
        this.withMembers = withMembers;
        return this;
    }

    public static class Result {
        public boolean callOn;
        public MsgBizCallContent content;
    }
}
