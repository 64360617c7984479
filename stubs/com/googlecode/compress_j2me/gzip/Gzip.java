// Stand-in for the compress-j2me library, which no registry here serves: only what the app calls.
package com.googlecode.compress_j2me.gzip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the compress-j2me library's Gzip, which no registry here serves: only the one call the
 * app makes, handing on to java.util.zip.
 */
public class Gzip {

    /**
     * Gzips everything from in into out; returns the bytes written, or -1 on failure.
     */
    public static int gzip(InputStream in, OutputStream out) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            GZIPOutputStream zip = new GZIPOutputStream(buffer);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                zip.write(buf, 0, n);
            }
            zip.close();
            buffer.writeTo(out);
            return buffer.size();
        } catch (IOException e) {
            return -1;
        }
    }
}
