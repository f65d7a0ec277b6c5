// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.connect.http.mode;

import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * The server's message lists.
 */
public final class FindMessageBean {
    private FindMessageBean() {
    }

    /** A message as a server list gives it; topType: how it is pinned. */
    public static class RowsBean extends MsgBean {
        private int topType;

        public int getTopType() {
            return topType;
        }
    }
}
