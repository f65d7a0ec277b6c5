package com.obsarex.base.utils;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;

/**
 * The app's message notifications, one per chat (its id is the chat id's hash).
 */
public final class NotificationManager {
    private static final NotificationManager INSTANCE = new NotificationManager();

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    /** Removes the chat's notification. */
    public void cancel(String chatId) {
        NotificationManagerCompat.from(Utils.getApp()).cancel(chatId, chatId.hashCode());
    }
}
