// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

/**
 * A chat's history from an anchor time on, oldest first; isFirst when it is the newest page.
 */
public interface GetChatHistoryCallback {
    void onResult(List<MsgBean> resultBeans, boolean isRemak, boolean isFirst);
}
