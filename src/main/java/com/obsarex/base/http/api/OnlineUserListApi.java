/*
 * A request without parameters; only the user/online path is defined.
 */
package com.obsarex.base.http.api;

import com.obsarex.jimsdk.http.IRequestApi;

/**
 * The users online now.
 */
public class OnlineUserListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/online";
    }
}
