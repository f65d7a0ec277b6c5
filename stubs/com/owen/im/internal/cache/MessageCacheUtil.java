// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.cache;

import java.io.File;

/**
 * Names in the SDK's message cache.
 */
public final class MessageCacheUtil {
    private MessageCacheUtil() {
    }

    /** The name a chat file is kept under: its own name without folders, so it stays in its folder. */
    public static String getCacheName(String fileName) {
        return new File(fileName).getName();
    }
}
