// Part of the stand-in for the IM SDK (com.owen.im), which no registry serves, written from the
// project's calls; it works against the backend stand-in (see OIM).
package com.owen.im.internal.cache.storage;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Where downloaded chat files go (the app's files folder, "download"), and the room left there.
 */
public final class StorageUtil {
    private StorageUtil() {
    }

    private static File dir() {
        return new File(Utils.getApp().getFilesDir(), "download");
    }

    /** The local path of the file downloaded from srcPath under the name: one folder per source. */
    public static String getDownloadPath(String name, String srcPath) {
        return new File(new File(dir(), Integer.toHexString(srcPath.hashCode())), name).getPath();
    }

    /** Whether the disk of the download folder has at least that many bytes free. */
    public static boolean hasFreeSpace(long bytes) {
        File dir = dir();
        dir.mkdirs();
        return dir.getUsableSpace() >= bytes;
    }
}
