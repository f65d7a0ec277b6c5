// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.connect.db.model;

import com.google.gson.Gson;
import com.owen.im.internal.model.message.GameStickersMsgContent;

import java.util.UUID;

/**
 * One message as the SDK stores and sends it; the backend answers in the same fields. chatId is
 * the conversation as this user sees it (the group, or the other user); content is the JSON of
 * the type's content. Status: 1 sending, 2 sent, 3 failed, 0 received.
 */
public class MsgBean {
    public String clientSeq;
    public String msgId;
    public String chatId;
    public String senderId;
    public String senderNickName;
    public String senderAvatar;
    public String content;
    public String quoteId;
    public int chatType;
    public int msgType;
    public int displayType;
    public int backMsgType;
    public int status;
    public int groupMemberRole;
    public long msgTime;
    public long readCount;
    public long totalCount;
    public boolean read;
    public boolean needShow = true;

    /** A new client sequence. */
    public static String getFpMsgId() {
        return UUID.randomUUID().toString();
    }

    /** A read receipt for the chat: content is the JSON list of the server ids read. */
    public static MsgBean obtainUnReadMessages(String chatId, boolean isGroup, String jsonIds) {
        MsgBean bean = new MsgBean();
        bean.chatId = chatId;
        bean.chatType = isGroup ? 1 : 0;
        bean.content = jsonIds;
        return bean;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public String getContent() {
        return content;
    }

    public void setmGameStickersMsgContent(GameStickersMsgContent gameContent) {
        content = new Gson().toJson(gameContent);
    }
}
