package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * How a group message is pinned now.
 */
public class GroupMsgTopCheckApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private String msgId;

    @Override
    public String getApi() {
        return "group/msg/top/check";
    }

    public GroupMsgTopCheckApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopCheckApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupMsgTopCheckApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public static class Response {
        private Integer type;

        /** How the message is pinned now: 1 for all, 2 for me, null not pinned. */
        public Integer getType() {
            return type;
        }
    }
}
