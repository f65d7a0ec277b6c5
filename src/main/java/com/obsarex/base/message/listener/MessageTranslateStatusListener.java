package com.obsarex.base.message.listener;

import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * Hears the translations of messages: a received message's translation changed or failed; an
 * outgoing message's translation progressed (status 1 translating, 2 done) or failed.
 */
public interface MessageTranslateStatusListener {
    void onStatusChanged(MessageModel model);

    void onSendStatusChanged(MessageModel model, int progress, int status);

    void onSendFailed(MessageModel model, int progress, int code, String message);

    void onReceiveFailed(MessageModel model, int code, String message);
}
