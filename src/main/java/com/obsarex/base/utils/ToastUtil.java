/*
 * Thin wrappers that show short or long toasts of a string or resource id.
 */
package com.obsarex.base.utils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Toasts of a text or a string resource.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String text) {
        ToastUtils.showShort(text);
    }

    public static void show(int resId) {
        ToastUtils.showShort(resId);
    }

    public static void showLongText(String text) {
        ToastUtils.showLong(text);
    }

    /**
     * Shows the same short toast as show(int).
     */
    public static void showSuccess(int resId) {
        ToastUtils.showShort(resId);
    }
}
