package com.obsarex.jimsdk.jetim;

import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.model.BootInfo;

/**
 * The IM session: the signed-in user and the boot configuration, as the server described them at
 * start.
 */
public final class JIMSdk {
    private static final JIMSdk INSTANCE = new JIMSdk();

    public static JIMSdk getInstance() {
        return INSTANCE;
    }

    /** The server's start-up configuration. */
    public BootInfo getBootInfo() {
        return SpManager.getInstance().getBootInfo();
    }

    public UserInfoApi.UserInfo getLoginUser() {
        return SpManager.getInstance().getUserInfo();
    }
}
