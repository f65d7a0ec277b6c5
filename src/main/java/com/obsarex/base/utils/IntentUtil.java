package com.obsarex.base.utils;

import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/**
 * An Intent for a screen named by its class, for screens of other modules.
 */
public final class IntentUtil {
    private IntentUtil() {
    }

    public static Intent createIntent(String className) {
        return new Intent().setClassName(Utils.getApp(), className);
    }
}
