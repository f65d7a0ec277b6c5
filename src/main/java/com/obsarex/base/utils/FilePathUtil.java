package com.obsarex.base.utils;

import com.obsarex.jimsdk.utils.XORCipherUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * What a local file is.
 */
public final class FilePathUtil {
    private FilePathUtil() {
    }

    /** Whether the file is stored XOR-encoded (it starts with XORCipherUtil's mark) and must be decoded. */
    public static boolean isEncrypted(String path) {
        byte[] head = new byte[XORCipherUtil.MAGIC.length];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == head.length && Arrays.equals(head, XORCipherUtil.MAGIC);
        } catch (IOException e) {
            return false;
        }
    }
}
