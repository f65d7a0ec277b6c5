// Stand-in for the IM SDK (com.owen.im), which no registry serves: only what the project calls.
package com.owen.im.internal.connect.db.model;

/**
 * A group as the IM SDK keeps it.
 */
public class GroupEntity {

    /** A group notice as the server describes it. */
    public static class GroupNoticeDTO {
        private String noticeId;
        private String content;
        /** 1 when pinned. */
        private int topStatus;
        /** Epoch milliseconds. */
        private long createTime;
        private String noticeCreateNickName;
        private String userHeader;

        public String getNoticeId() {
            return noticeId;
        }

        public String getContent() {
            return content;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getNoticeCreateNickName() {
            return noticeCreateNickName;
        }

        public String getUserHeader() {
            return userHeader;
        }
    }
}
