// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * Ends a message's preprocessing: the finished message is sent, or the send fails.
 */
public interface PreprocessingCallback {
    void onComplete(MsgBean bean);

    void onFail(MsgBean bean, Throwable e);
}
