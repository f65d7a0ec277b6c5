package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * One team with its invite totals ({@link com.obsarex.base.http.model.TeamInfoModel}).
 */
public class TeamInfoApi implements IRequestApi {
    private String teamId;

    @Override
    public String getApi() {
        return "team/info";
    }

    public TeamInfoApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }
}
