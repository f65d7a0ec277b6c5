package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Pins or unpins a single-chat message (1 pin for all, 2 pin for me, 3 cancel for all, 4 cancel).
 */
public class SingleMsgTopApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private String msgId;
    private int type;

    @Override
    public String getApi() {
        return "single/msg/top";
    }

    public SingleMsgTopApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SingleMsgTopApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public SingleMsgTopApi setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public SingleMsgTopApi setType(int type) {
        this.type = type;
        return this;
    }
}
