// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.listener;

/**
 * Another user read messages of this user: in chat readId (type 1 group, 0 single), reader
 * fromUid, the messages sent from startTime to endTime.
 */
public interface ReadStatusChangedListener {
    void onReadStatusChanged(String readId, String fromUid, int type, long startTime, long endTime);
}
