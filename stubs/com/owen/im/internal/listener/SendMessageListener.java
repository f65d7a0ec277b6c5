// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * The send of the chat's own messages: sending or sent (its status tells), waiting for its
 * preprocessing (upload, translation) to call back, or failed.
 */
public interface SendMessageListener {
    void onSend(MsgBean bean);

    void onPreprocess(MsgBean bean, PreprocessingCallback callback);

    void onSendFail(MsgBean bean, Throwable e);
}
