// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.listener;

/**
 * The connection to the server: status 0 connecting, 1 connected, 2 error.
 */
public class SimpleConnectListener {
    public void onConnectError(int code, String message) {
    }

    public void onStatusChanged(int status) {
    }
}
