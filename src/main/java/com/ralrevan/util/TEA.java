package com.ralrevan.util;

/**
 * The socket's TEA cipher, made with its key; nothing enciphers with it, so it keeps nothing.
 */
public class TEA {

    /**
     * The key is neither read nor stored, so changing the array later has no effect.
     */
    public TEA(byte[] k) {
    }
}
