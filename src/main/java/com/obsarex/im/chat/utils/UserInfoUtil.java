package com.obsarex.im.chat.utils;

import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;

/**
 * The signed-in user.
 */
public final class UserInfoUtil {
    private UserInfoUtil() {
    }

    /** The signed-in user's uid; "" before the sign-in. */
    public static String getUserUid() {
        UserInfoApi.UserInfo user = SpManager.getInstance().getUserInfo();
        return user == null ? "" : user.getUserUid();
    }
}
