package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Creates a team of the signed-in user; the answer is the new team's id.
 */
public class TeamCreateApi implements IRequestApi {
    private String teamName;

    @Override
    public String getApi() {
        return "team/create";
    }

    public TeamCreateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }
}
