/*
 * Pages through a group's notices via "group/notice/list". The answer lands in
 * GroupNoticeListResult: one GroupEntity.GroupNoticeDTO per notice, plus the count over all pages.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.util.List;

/**
 * One page of a group's notices, pinned first, then newest first.
 */
public class GroupNoticeGetListApi implements IRequestApi {
    private String userId;
    private String chatId;
    /**
     * With a page size of 10 and a total of 23, the notices fill 3 pages of 10, 10 and 3.
     */
    private int page;
    /**
     * Stays 0 unless set.
     */
    private int pageSize;

    @Override
    public String getApi() {
        return "group/notice/list";
    }

    public GroupNoticeGetListApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GroupNoticeGetListApi setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public GroupNoticeGetListApi setPage(int page) {
        this.page = page;
        return this;
    }

    public GroupNoticeGetListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class GroupNoticeListResult {
        private List<GroupEntity.GroupNoticeDTO> records;
        /** The number of notices on all pages. */
        private long total;

        /**
         * Holds only the current page; getTotal gives the full count.
         */
        public List<GroupEntity.GroupNoticeDTO> getRecords() {
            return records;
        }

        public long getTotal() {
            return total;
        }
    }
}
