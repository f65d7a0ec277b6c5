package com.obsarex.jimsdk.jetim;

import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;

/**
 * The IM session: the signed-in user as the server described it at start.
 */
public final class JIMSdk {
    private static final JIMSdk INSTANCE = new JIMSdk();

    public static JIMSdk getInstance() {
        return INSTANCE;
    }

    public UserInfoApi.UserInfo getLoginUser() {
        return SpManager.getInstance().getUserInfo();
    }
}
