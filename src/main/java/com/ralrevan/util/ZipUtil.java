/*
 * Converts byte arrays to and from gzip form in memory, and both directions report failure by
 * returning null instead of throwing.
 */
package com.ralrevan.util;

import com.googlecode.compress_j2me.gzip.Gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * util use for compress data
 */
public final class ZipUtil {

    public static byte[] decompress(byte[] data) {
        byte[] decompressedByteArray = null;
        try {
            // An IOException while inflating is swallowed, which leaves the result null.
            decompressedByteArray = GZIP.inflate(data);
        } catch (IOException exception) {
        }
        return decompressedByteArray;
    }

    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ByteArrayInputStream bIn = new ByteArrayInputStream(data);
        int byten = Gzip.gzip(bIn, bout);
        byte[] byteResult = null;
        // A byte count of zero or less from Gzip.gzip produces null rather than an empty array.
        if (byten > 0) {
            byteResult = bout.toByteArray();
        }
        try {
            bIn.close();
            bout.close();
        } catch (IOException ex) {
            System.out.println("Loi compress khi send:" + ex);
        }
        return byteResult;
    }
}
