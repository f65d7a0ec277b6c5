/*
 * Tracks the set of online user ids by polling the server on the main looper, and only while at
 * least one callback is registered. Adding a callback restarts the poll chain at once. Each
 * successful reply replaces the whole set, and every callback is told about each user whose status
 * flipped. A failed reply is ignored, and the previous set stays in use until the next poll.
 */
package com.obsarex.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.obsarex.base.http.api.OnlineUserListApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Who is online, asked of the server at once for a new listener and then every few seconds while
 * someone listens; each change is told to the listeners.
 */
public final class OnlineStatusHelper {
    private static final OnlineStatusHelper INSTANCE = new OnlineStatusHelper();
    /**
     * Delay between polls, in milliseconds.
     */
    private static final long INTERVAL_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnlineStatusCallback> callbacks = new ArrayList<>();
    /**
     * The last reply's ids, replaced whole on each update rather than changed in place.
     */
    private Set<String> online = new HashSet<>();

    public static OnlineStatusHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reposts itself after INTERVAL_MS whether or not the request succeeds. The chain stops only
     * when removeCallback empties the list.
     */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            HttpEngine.request(new OnlineUserListApi(), new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
                @Override
                public void onSucceed(HttpData<List<String>> result) {
                    // The list is copied into a set, so duplicate ids in the reply count once.
                    update(new HashSet<>(result.getData()));
                }

                @Override
                public void onFail(Exception e) {
                }
            });
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public boolean isOnline(String userId) {
        return online.contains(userId);
    }

    /**
     * Removing the pending poll before posting keeps a single chain running, and it gives the new
     * listener a fresh answer without waiting up to 3 s.
     */
    public void addCallback(OnlineStatusCallback callback) {
        callbacks.add(callback);
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void removeCallback(OnlineStatusCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            handler.removeCallbacks(poll);
        }
    }

    /**
     * The users changed are the union minus the intersection. For example, old {a,b} and new {b,c}
     * give {a,b,c} minus {b} = {a,c}, so a is reported offline and c online.
     */
    private void update(Set<String> now) {
        Set<String> changed = new HashSet<>(now);
        changed.addAll(online);
        Set<String> both = new HashSet<>(now);
        both.retainAll(online);
        changed.removeAll(both);
        online = now;
        for (String userId : changed) {
            // Iterates over a copy, so a callback may add or remove callbacks while it is being
            // notified.
            for (OnlineStatusCallback callback : new ArrayList<>(callbacks)) {
                callback.onStatusChanged(now.contains(userId), userId);
            }
        }
    }
}
