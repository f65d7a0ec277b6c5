package com.obsarex.base.http.api;

import com.obsarex.base.http.model.TeamInfoModel;
import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * One page of the signed-in user's teams, pinned teams first. Pages are numbered from 1.
 */
public class TeamListApi implements IRequestApi {
    private int pageNum;
    private int pageSize;

    @Override
    public String getApi() {
        return "team/list";
    }

    public TeamListApi setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public TeamListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class TeamListResult {
        private List<TeamInfoModel> records;
        private int total;

        public List<TeamInfoModel> getRecords() {
            return records;
        }

        /** The number of teams over all pages. */
        public int getTotal() {
            return total;
        }
    }
}
