package com.obsarex.base.utils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Whether picked media is over the configured size (SpManager.getMaxImageSize, in MB; 200 when
 * unset), so that it goes as a file.
 */
public final class MessageMediaUtil {
    private MessageMediaUtil() {
    }

    public static boolean isImageOversize(LocalMedia media, long fileLength) {
        return fileLength > maxBytes();
    }

    public static boolean isVideoOversize(long fileLength) {
        return fileLength > maxBytes();
    }

    private static long maxBytes() {
        try {
            return Long.parseLong(SpManager.getInstance().getMaxImageSize()) * 1024 * 1024;
        } catch (NumberFormatException e) {
            return 200L * 1024 * 1024;
        }
    }
}
