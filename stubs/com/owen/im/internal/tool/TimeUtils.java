// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.tool;

/**
 * The server's time, as the last answer of the server told it.
 */
public final class TimeUtils {
    private static volatile long offset;

    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }
}
