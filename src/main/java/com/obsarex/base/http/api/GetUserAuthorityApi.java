/*
 * Builds a user/authority request from a user id and an authority code. The setters return this,
 * so they chain.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * Whether the user holds an authority (UPFILE, UPIMAGEVIDEOFILE).
 */
public class GetUserAuthorityApi implements IRequestApi {
    private String userUid;
    private String authCode;

    @Override
    public String getApi() {
        return "user/authority";
    }

    public GetUserAuthorityApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    /**
     * Takes one of the codes named above, such as UPFILE.
     */
    public GetUserAuthorityApi setAuthCode(String authCode) {
        this.authCode = authCode;
        return this;
    }
}
