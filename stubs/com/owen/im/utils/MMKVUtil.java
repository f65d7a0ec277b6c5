// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Key-value storage, on SharedPreferences.
 */
public final class MMKVUtil {
    private final SharedPreferences sp;

    private MMKVUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static MMKVUtil getDefault() {
        return new MMKVUtil(Utils.getApp().getSharedPreferences("mmkv_default", Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /** A null value removes the key. */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
