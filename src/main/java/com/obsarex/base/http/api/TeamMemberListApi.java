/*
 * Builds a team/member/list request for one page of one team's members. It also declares the
 * reply's shape: Result holds that page's Member records and the total over all pages.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * One page of a team's members. Pages are numbered from 1.
 */
public class TeamMemberListApi implements IRequestApi {
    private String teamId;
    private int pageNum;
    private int pageSize;

    @Override
    public String getApi() {
        return "team/member/list";
    }

    public TeamMemberListApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    /**
     * pageNum and pageSize stay 0 until they are set, because int fields default to 0.
     */
    public TeamMemberListApi setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public TeamMemberListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class Result {
        private List<Member> records;
        /**
         * Together with the page size, this tells whether more pages follow. For example, 45
         * members at size 20 need pages 1 to 3.
         */
        private int total;

        public List<Member> getRecords() {
            return records;
        }

        /** The number of members over all pages. */
        public int getTotal() {
            return total;
        }
    }

    public static class Member {
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
