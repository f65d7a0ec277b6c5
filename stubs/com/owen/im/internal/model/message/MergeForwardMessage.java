// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.model.message;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

/**
 * The content of a merged-forward message (type 18): its title and the messages it holds.
 */
public class MergeForwardMessage {
    private String title;
    private List<MsgBean> msgBeans;

    public String getTitle() {
        return title;
    }

    public List<MsgBean> getMsgBeans() {
        return msgBeans;
    }
}
