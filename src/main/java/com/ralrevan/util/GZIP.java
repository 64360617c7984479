/*
 * Decompresses a complete gzip byte array in memory. It reads the stream in 4096-byte chunks into
 * a growing buffer and returns the whole output at once.
 */
package com.ralrevan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Inflates gzip data.
 */
public class GZIP {

    public static byte[] inflate(byte[] gzipData) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipData));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
