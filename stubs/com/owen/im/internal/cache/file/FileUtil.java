// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.cache.file;

import java.io.File;

/**
 * Files of the SDK's cache.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static File getFile(String path) {
        return new File(path);
    }
}
