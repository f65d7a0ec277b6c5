package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The invite totals over all of a user's teams ({@link com.obsarex.base.http.model.TeamInfoModel}).
 */
public class TeamHomeInfoApi implements IRequestApi {
    private String userUid;

    @Override
    public String getApi() {
        return "team/home/info";
    }

    public TeamHomeInfoApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }
}
