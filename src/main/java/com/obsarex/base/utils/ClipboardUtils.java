/*
 * Both overloads end in the same ClipboardManager call. The one without a context uses the
 * application context from Utils.getApp().
 */
package com.obsarex.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * Puts a text on the clipboard.
 */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text" and replaces whatever the clipboard held.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void copyText(String text) {
        copyText(Utils.getApp(), text);
    }
}
