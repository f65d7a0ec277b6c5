package com.obsarex.jimsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * The text for a server code: the string resource business_code_&lt;code&gt; where there is one,
 * else the server's message.
 */
public final class BusinessCodeManager {
    private static final BusinessCodeManager INSTANCE = new BusinessCodeManager();

    public static BusinessCodeManager getInstance() {
        return INSTANCE;
    }

    public String getMessage(int code, String msg) {
        Context context = Utils.getApp();
        int id = context.getResources().getIdentifier("business_code_" + code, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return TextUtils.isEmpty(msg) ? String.valueOf(code) : msg;
    }

    public String getCodeMessage(int code) {
        return getMessage(code, null);
    }
}
