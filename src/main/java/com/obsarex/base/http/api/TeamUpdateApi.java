package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Renames a team or pins it ("1"); a field left unset is not changed.
 */
public class TeamUpdateApi implements IRequestApi {
    private String teamId;
    private String teamName;
    private String top;

    @Override
    public String getApi() {
        return "team/update";
    }

    public TeamUpdateApi setTeamId(String teamId) {
        this.teamId = teamId;
        return this;
    }

    public TeamUpdateApi setTeamName(String teamName) {
        this.teamName = teamName;
        return this;
    }

    public TeamUpdateApi setTop(String top) {
        this.top = top;
        return this;
    }
}
