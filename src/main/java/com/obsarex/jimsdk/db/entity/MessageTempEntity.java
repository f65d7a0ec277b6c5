/*
 * Pairs a sent message's chat id with its client sequence; DbManager's message store keys it by
 * that sequence.
 */
package com.obsarex.jimsdk.db.entity;

/**
 * A sent message's chat and client sequence.
 */
public class MessageTempEntity {
    private final String chatId;
    private final String clientSeq;

    public MessageTempEntity(String chatId, String clientSeq) {
        this.chatId = chatId;
        this.clientSeq = clientSeq;
    }

    public String getClientSeq() {
        return clientSeq;
    }
}
