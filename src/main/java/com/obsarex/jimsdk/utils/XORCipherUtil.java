package com.obsarex.jimsdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files stored XOR-encoded: {@link #MAGIC}, one key byte, then every byte of the file XOR the key.
 */
public final class XORCipherUtil {
    public static final byte[] MAGIC = "XORF".getBytes(StandardCharsets.US_ASCII);

    private XORCipherUtil() {
    }

    /** Decodes the file into a readable copy of the same name in a "plain" folder beside it; its path. */
    public static String decrypt(String path) throws IOException {
        File encoded = new File(path);
        File plain = new File(new File(encoded.getParentFile(), "plain"), encoded.getName());
        plain.getParentFile().mkdirs();
        try (InputStream in = new BufferedInputStream(new FileInputStream(encoded));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(plain))) {
            in.skip(MAGIC.length);
            int key = in.read();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b ^ key);
            }
        }
        return plain.getPath();
    }
}
