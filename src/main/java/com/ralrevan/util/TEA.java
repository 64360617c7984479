package com.ralrevan.util;

/**
 * Key holder for the socket's TEA cipher; only the 16 bytes of the key are kept.
 */
public class TEA {

    private final byte[] key = new byte[16];

    public TEA(byte[] k) {
        if (k != null) {
            System.arraycopy(k, 0, key, 0, Math.min(k.length, key.length));
        }
    }
}
