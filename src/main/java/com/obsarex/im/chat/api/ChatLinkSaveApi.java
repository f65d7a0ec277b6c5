/*
 * Builds a request to "chat/link/save" that adds a link to a chat's link bar, or edits the link
 * whose linkId is set. Each setter returns this, so the whole request fills in one chained call.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Adds a link to a chat's link bar, or edits it (with its linkId); answers the saved link.
 */
public class ChatLinkSaveApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private int chatType;
    /**
     * Leave null to add a new link; set it to a ChatLinkDTO id from ChatLinkGetListApi to edit
     * that link instead.
     */
    private String linkId;
    private String title;
    private String url;
    private String icon;

    @Override
    public String getApi() {
        return "chat/link/save";
    }

    public ChatLinkSaveApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkSaveApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkSaveApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public ChatLinkSaveApi setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public ChatLinkSaveApi setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChatLinkSaveApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public ChatLinkSaveApi setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}
