package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Pins or unpins a group message (1 pin for all, 2 pin for me, 3 cancel for all, 4 cancel).
 */
public class GroupMsgTopApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private String msgId;
    private int type;

    @Override
    public String getApi() {
        return "group/msg/top";
    }

    public GroupMsgTopApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupMsgTopApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public GroupMsgTopApi setType(int type) {
        this.type = type;
        return this;
    }
}
