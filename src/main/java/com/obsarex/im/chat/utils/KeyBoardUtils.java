/*
 * Reports whether an activity's soft keyboard is showing, through the utility library's keyboard
 * check.
 */
package com.obsarex.im.chat.utils;

import android.app.Activity;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * The soft keyboard of a screen.
 */
public final class KeyBoardUtils {
    private KeyBoardUtils() {
    }

    public static boolean isSoftInputVisible(Activity activity) {
        return KeyboardUtils.isSoftInputVisible(activity);
    }
}
