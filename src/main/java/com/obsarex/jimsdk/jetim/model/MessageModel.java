package com.obsarex.jimsdk.jetim.model;

import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;

import java.io.Serializable;

/**
 * One message as the chat screens show it. Two models are the same message when their client
 * sequences match. fromUid names the conversation the message belongs to; senderId its sender.
 * Status: 1 sending, 2 sent, 3 failed, 0 received.
 */
public class MessageModel implements Serializable {
    public boolean isMeSend;
    private String chatId;
    private String fromUid;
    private String senderId;
    private String senderNickName;
    private String senderAvatar;
    private String clientSeq;
    private String sMsgId;
    private String quoteID;
    private int messageType;
    private int displayType;
    private int backMsgType;
    private int msgStatus;
    private int translateStatus;
    private int uploadFileStatus;
    private int chatType;
    private int groupMemberRole;
    private int progress;
    private long msgTime;
    private long activityScore;
    private long dailyScore;
    private long sendReadCount;
    private long sendTotalCount;
    private boolean read;
    private boolean needShow = true;
    private MsgBaseContent messageTypeBaseModel;

    public boolean isMeSend() {
        return isMeSend;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public void setClientSeq(String clientSeq) {
        this.clientSeq = clientSeq;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    /** The server id that a read receipt names. */
    public String getHaveReadSMsgId() {
        return sMsgId;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public void setQuoteID(String quoteID) {
        this.quoteID = quoteID;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /** For a recall notice: the type of the recalled message. */
    public int getBackMsgType() {
        return backMsgType;
    }

    public void setBackMsgType(int backMsgType) {
        this.backMsgType = backMsgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    /** -1 or 0 hidden, 1 translating, 2 shown. */
    public int getTranslateStatus() {
        return translateStatus;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
    }

    /** The translation state shown under a received message. */
    public int getRealShowTranslateStatus() {
        return translateStatus;
    }

    /** 1 once the attachment is uploaded. */
    public int getUploadFileStatus() {
        return uploadFileStatus;
    }

    public void setUploadFileStatus(int uploadFileStatus) {
        this.uploadFileStatus = uploadFileStatus;
    }

    /** 1 group, 0 single. */
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isGroup() {
        return chatType == 1;
    }

    /** The sender's role in the group: 0 member, 1 admin, 2 owner. */
    public int getGroupMemberRole() {
        return groupMemberRole;
    }

    public void setGroupMemberRole(int groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
    }

    /** Upload or playing progress in percent. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getActivityScore() {
        return activityScore;
    }

    public void setActivityScore(long activityScore) {
        this.activityScore = activityScore;
    }

    public long getDailyScore() {
        return dailyScore;
    }

    public void setDailyScore(long dailyScore) {
        this.dailyScore = dailyScore;
    }

    /** For an own message: how many recipients read it, of how many. */
    public long getSendReadCount() {
        return sendReadCount;
    }

    public void setSendReadCount(long sendReadCount) {
        this.sendReadCount = sendReadCount;
    }

    public long getSendTotalCount() {
        return sendTotalCount;
    }

    public void setSendTotalCount(long sendTotalCount) {
        this.sendTotalCount = sendTotalCount;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
    }

    public MsgBaseContent getMessageTypeBaseModel() {
        return messageTypeBaseModel;
    }

    public void setMessageTypeBaseModel(MsgBaseContent messageTypeBaseModel) {
        this.messageTypeBaseModel = messageTypeBaseModel;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageModel && clientSeq != null && clientSeq.equals(((MessageModel) o).clientSeq);
    }

    @Override
    public int hashCode() {
        return clientSeq == null ? 0 : clientSeq.hashCode();
    }
}
