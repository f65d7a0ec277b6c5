// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.connect.http.task;

/**
 * A history request's anchor.
 */
public final class GetChatHistoryMessageTask {
    private GetChatHistoryMessageTask() {
    }

    /** The message to page from: its server id, time and send status (1, 2, -1 failed, 0). */
    public static class MsgInfoBean {
        private String msgId;
        private long msgTime;
        private int status;

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public long getMsgTime() {
            return msgTime;
        }

        public void setMsgTime(long msgTime) {
            this.msgTime = msgTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
