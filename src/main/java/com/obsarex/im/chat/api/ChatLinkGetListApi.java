/*
 * Requests a chat's link bar from "chat/link/list", sending the same user, chat and chat-type
 * fields as the delete and save requests. The answer is read into Response, whose list holds one
 * ChatLinkDTO per link and whose flag says whether the user may edit them.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * The links of a chat's link bar (chatType 2 group, 1 single).
 */
public class ChatLinkGetListApi implements IRequestApi {
    private String userUid;
    private String chatId;
    private int chatType;

    @Override
    public String getApi() {
        return "chat/link/list";
    }

    public ChatLinkGetListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public ChatLinkGetListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public ChatLinkGetListApi setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public static class Response {
        /**
         * Nothing in this class assigns it, so it stays null unless the answer fills it.
         */
        private List<ChatLinkDTO> list;
        private boolean showSetting;

        public List<ChatLinkDTO> getList() {
            return list;
        }

        /** Whether the user may change the chat's links. */
        public boolean isShowSetting() {
            return showSetting;
        }
    }

    public static class ChatLinkDTO {
        /**
         * The id to pass to ChatLinkDeleteApi.setLinkId or ChatLinkSaveApi.setLinkId to remove or
         * edit this link.
         */
        private String id;
        private String title;
        private String url;
        private String icon;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }
    }
}
