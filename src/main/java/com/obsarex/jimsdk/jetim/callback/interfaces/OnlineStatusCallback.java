package com.obsarex.jimsdk.jetim.callback.interfaces;

/**
 * A watched user went online or offline.
 */
public interface OnlineStatusCallback {
    void onStatusChanged(boolean online, String userId);
}
