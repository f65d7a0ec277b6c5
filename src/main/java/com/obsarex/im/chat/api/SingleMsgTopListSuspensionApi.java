/*
 * Asks "single/msg/top/suspension" for a single chat's pinned messages for the pinned bar, sending
 * the user, the chat and a type.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The pinned messages of a single chat for the pinned bar.
 */
public class SingleMsgTopListSuspensionApi implements IRequestApi {
    private String userUid;
    private String chatId;
    /**
     * The group suspension request has no such field; this one stays 0 unless set.
     */
    private int type;

    @Override
    public String getApi() {
        return "single/msg/top/suspension";
    }

    public SingleMsgTopListSuspensionApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public SingleMsgTopListSuspensionApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public SingleMsgTopListSuspensionApi setType(int type) {
        this.type = type;
        return this;
    }
}
