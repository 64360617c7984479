/*
 * Computes the MD5 hash of a string's UTF-8 bytes and returns it as 32 lower-case hex digits. A
 * null string is hashed as the empty string.
 */
package com.ralrevan.util.md5;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 lower-case hex digits.
 */
public class Md5 {

    private final String text;

    public Md5(String s) {
        this.text = s == null ? "" : s;
    }

    public String encode() {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The %032x padding restores leading zeros that BigInteger drops, so a digest starting
            // with 0x0A still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
