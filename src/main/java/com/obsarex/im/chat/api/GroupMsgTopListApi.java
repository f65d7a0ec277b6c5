package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;
import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * The pinned messages of a group, for its pinned list.
 */
public class GroupMsgTopListApi implements IRequestApi {
    private String userUid;
    private String chatId;

    @Override
    public String getApi() {
        return "group/msg/top/list";
    }

    public GroupMsgTopListApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public GroupMsgTopListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    /** A pinned message and how it is pinned (1 for all, 2 for me). */
    public static class MsgTopBean {
        private final Integer topType;
        private final MessageModel message;

        public MsgTopBean(Integer topType, MessageModel message) {
            this.topType = topType;
            this.message = message;
        }

        public Integer getTopType() {
            return topType;
        }

        public MessageModel getMessage() {
            return message;
        }
    }
}
