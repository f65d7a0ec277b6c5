package com.obsarex.jimsdk.jetim.callback.interfaces;

/**
 * Hears a user go online or offline.
 */
public interface OnlineStatusCallback {
    void onStatusChanged(boolean online, String userId);
}
