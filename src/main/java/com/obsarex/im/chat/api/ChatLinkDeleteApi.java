/*
 * Builds a request to the "chat/link/delete" path that removes one link from a chat's link bar;
 * each setter returns this, so the fields fill in one chained call.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Deletes a link of a chat's link bar (chatType 2 group, 1 single).
 */
public class ChatLinkDeleteApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private String linkId;
    /**
     * Stays 0 unless set, which is neither group (2) nor single (1).
     */
    private int chatType;

    @Override
    public String getApi() {
        return "chat/link/delete";
    }

    public ChatLinkDeleteApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkDeleteApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkDeleteApi setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public ChatLinkDeleteApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }
}
