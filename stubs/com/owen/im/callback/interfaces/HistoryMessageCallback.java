// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

/**
 * A chat's history, oldest first: a page is starting; a page loaded (refresh: the newest page);
 * or, after a sync, the chat's whole list with its count.
 */
public interface HistoryMessageCallback {
    void onMessagesLoaded(List<MsgBean> list, int count);

    void onLoadStart();

    void onHistoryLoaded(List<MsgBean> list, boolean refresh);
}
