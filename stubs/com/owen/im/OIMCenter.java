// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im;

import com.owen.im.callback.interfaces.HistoryMessageCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the history pages of each chat go.
 */
public final class OIMCenter {
    private static final OIMCenter INSTANCE = new OIMCenter();
    private final Map<String, HistoryMessageCallback> historyCallbacks = new HashMap<>();

    public static OIMCenter getInstance() {
        return INSTANCE;
    }

    public void addHistoryCallback(String chatId, HistoryMessageCallback callback) {
        historyCallbacks.put(chatId, callback);
    }

    public void removeHistoryCallback(String chatId) {
        historyCallbacks.remove(chatId);
    }

    public HistoryMessageCallback getHistoryCallback(String chatId) {
        return historyCallbacks.get(chatId);
    }
}
