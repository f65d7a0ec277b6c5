/*
 * Sends "group/apply/review" to agree or refuse several applications in one call, using the apply
 * ids that GroupApplyListApi's records carry.
 */
package com.obsarex.im.chat.api;

import com.obsarex.jimsdk.http.IRequestApi;

import java.util.List;

/**
 * Agrees (status 4) or refuses (status 3) pending group applications.
 */
public class GroupApplyReviewApi implements IRequestApi {
    private List<String> applyIds;
    /**
     * Stays 0 unless set, which is neither 4 nor 3.
     */
    private int status;

    @Override
    public String getApi() {
        return "group/apply/review";
    }

    public GroupApplyReviewApi setApplyIds(List<String> applyIds) {
        this.applyIds = applyIds;
        return this;
    }

    public GroupApplyReviewApi setStatus(int status) {
        this.status = status;
        return this;
    }
}
