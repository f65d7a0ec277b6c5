/*
 * A singleton sends texts to the translate endpoint through HttpEngine and stores the result on
 * the message's text content. The send path takes its TranslateEntity from the caller and lets the
 * SDK's preprocessing callback go on only after the reply. The receive path takes its entity from
 * a per-chat cache, filled lazily from TranslateManager, and reports only to listeners. Both paths
 * set the message's translate status to 1 while waiting, 2 on success and 0 on failure, and notify
 * every registered MessageTranslateStatusListener.
 */
package com.obsarex.base.message;

import com.obsarex.base.http.api.TranslateApi;
import com.obsarex.base.message.listener.MessageTranslateStatusListener;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Translates text messages: an outgoing one before it is sent (with the chat's send setting), a
 * received one on request (with the chat's receive setting). Translation status: 1 translating,
 * 2 shown.
 */
public final class MessageTranslateManage {
    private static final MessageTranslateManage INSTANCE = new MessageTranslateManage();
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while a callback is going through
     * them.
     */
    private final List<MessageTranslateStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Caches receive settings by chat id. A stored null means the chat has no setting. containsKey
     * still counts that chat as loaded, so storage is not read again until reloadConfig.
     */
    private final Map<String, TranslateEntity> receiveConfigs = new HashMap<>();

    public static MessageTranslateManage getInstance() {
        return INSTANCE;
    }

    public void addListener(MessageTranslateStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageTranslateStatusListener listener) {
        listeners.remove(listener);
    }

    /** Reads the chat's receive setting again after it changed. */
    public void reloadConfig(String userUid, String chatId) {
        receiveConfigs.put(chatId, TranslateManager.getInstance().getReceiveConfig(userUid, chatId));
    }

    /** Translates an outgoing text with the send setting, then lets the send go on. */
    public void translateBeforeSend(String userUid, MessageModel model, TranslateEntity entity, PreprocessingCallback callback) {
        // Non-text messages and a missing or switched-off setting return without calling the
        // callback.
        if (!(model.getMessageTypeBaseModel() instanceof MsgTextContent) || entity == null || !entity.isOpenTranslate()) {
            return;
        }
        MsgTextContent content = (MsgTextContent) model.getMessageTypeBaseModel();
        model.setTranslateStatus(1);
        // Listeners hear progress 0 and status 1 before the request starts.
        listeners.forEach(l -> l.onSendStatusChanged(model, 0, 1));
        request(userUid, content.getText(), entity, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                content.setSendTranslation(result.getData());
                model.setTranslateStatus(2);
                listeners.forEach(l -> l.onSendStatusChanged(model, 100, 2));
                // The send goes on only after the translation is stored in the content, so the
                // converted bean carries it.
                callback.onComplete(OIMMsgBeanConverterUtils.toMsgBean(model));
            }

            @Override
            public void onFail(Exception e) {
                // On failure the status goes back to 0, listeners get progress 0 with the server's
                // code or -1, and the preprocessing fails.
                model.setTranslateStatus(0);
                listeners.forEach(l -> l.onSendFailed(model, 0, code(e), e.getMessage()));
                callback.onFail(OIMMsgBeanConverterUtils.toMsgBean(model), e);
            }
        });
    }

    /** Translates a received text with the chat's receive setting, where there is one. */
    public void translate(String userUid, String chatId, MessageModel model, boolean auto, boolean refresh) {
        // The first call for a chat reads its receive setting from storage. Later calls use the
        // cache until reloadConfig replaces it.
        if (!receiveConfigs.containsKey(chatId)) {
            reloadConfig(userUid, chatId);
        }
        TranslateEntity entity = receiveConfigs.get(chatId);
        // This path does not check isOpenTranslate; any stored receive setting leads to a request.
        if (entity == null || !(model.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return;
        }
        MsgTextContent content = (MsgTextContent) model.getMessageTypeBaseModel();
        model.setTranslateStatus(1);
        request(userUid, content.getText(), entity, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                content.setReceiveTranslation(result.getData());
                model.setTranslateStatus(2);
                // Success is reported only through onStatusChanged; the model already holds the
                // new text and status 2.
                listeners.forEach(l -> l.onStatusChanged(model));
            }

            @Override
            public void onFail(Exception e) {
                model.setTranslateStatus(0);
                listeners.forEach(l -> l.onReceiveFailed(model, code(e), e.getMessage()));
            }
        });
    }

    private static void request(String userUid, String text, TranslateEntity entity, SimpleHttpCallback<HttpData<String>> callback) {
        // The entity's codes, not its display names, go into the request.
        HttpEngine.request(new TranslateApi().setUserUid(userUid).setText(text)
                .setChannel(entity.getTranslateChannelCode()).setTargetLang(entity.getTranslateLanguageCode()), callback);
    }

    private static int code(Exception e) {
        // Server errors carry an HttpData with a code. Any other exception, such as an IOException
        // from the network, maps to -1.
        return e instanceof ResultException ? ((ResultException) e).getHttpData().getCode() : -1;
    }
}
