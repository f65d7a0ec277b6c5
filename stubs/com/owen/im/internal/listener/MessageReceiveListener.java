// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.listener;

import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * A message that another user sent into the chat.
 */
public interface MessageReceiveListener {
    void onReceive(MsgBean bean, String fromChatId);
}
