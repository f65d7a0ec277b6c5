// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal;

import com.owen.im.OIM;
import com.owen.im.internal.connect.ImServer;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.listener.SimpleConnectListener;
import com.owen.im.internal.tool.TimeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connection: while the app runs it asks the server every 500 ms for what is new for the
 * user since the last answer. Status 0 connecting, 1 connected, 2 error.
 */
public final class ConnectManager {
    private final List<SimpleConnectListener> listeners = new CopyOnWriteArrayList<>();
    private volatile long cursor = -1;
    private int status = -1;
    private Thread poller;

    /** The server's answer: its cursor and time, and what is new since the cursor asked about. */
    private static class Fetch {
        long cursor;
        long now;
        List<MsgBean> messages;
        List<MessageManager.Event> events;
    }

    public void addConnectListener(SimpleConnectListener listener) {
        listeners.add(listener);
    }

    public void removeConnectListener(SimpleConnectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the signed-in user's session: forgets the last one's listeners, messages,
     * conversations and groups, and from now on hears what is new for the user.
     */
    public synchronized void connect() {
        listeners.clear();
        OIM.getInstance().getMessageManager().clear();
        OIM.getInstance().getConversationManager().load();
        OIM.getInstance().getGroupManager().clear();
        setStatus(0);
        Fetch first = ImServer.await("im/fetch", ImServer.args("since", -1), Fetch.class);
        cursor = first == null ? -1 : first.cursor;
        if (poller == null) {
            poller = new Thread(this::poll, "oim-poll");
            poller.setDaemon(true);
            poller.start();
        }
    }

    private void poll() {
        while (true) {
            try {
                Fetch fetch = ImServer.GSON.fromJson(ImServer.call("im/fetch", ImServer.args("since", cursor)), Fetch.class);
                cursor = fetch.cursor;
                TimeUtils.setServerTime(fetch.now);
                ImServer.post(() -> {
                    setStatus(1);
                    OIM.getInstance().getMessageManager().onFetched(fetch.messages, fetch.events);
                });
            } catch (Exception e) {
                ImServer.post(() -> {
                    if (status != 2) {
                        for (SimpleConnectListener listener : listeners) {
                            listener.onConnectError(-1, e.getMessage());
                        }
                    }
                    setStatus(2);
                });
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
            for (SimpleConnectListener listener : listeners) {
                listener.onStatusChanged(status);
            }
        }
    }
}
