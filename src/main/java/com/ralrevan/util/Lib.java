/*
 * Static helpers shared by the socket code and the screens: number parsing that falls back to 0,
 * literal splitting, percent-escaping of separator characters with UTF-8 decoding, digit grouping,
 * reading table replies into rows of column-to-value maps, card image names and input filters.
 * decodeDataFromDB chains split and decodeData, so each field reaches the caller already
 * unescaped. encodeData is the sending side of that same escaping.
 */
package com.ralrevan.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Helpers for parsing and building the socket messages and for display text.
 */
public class Lib {

    /** Characters that separate fields on the wire, written as %XX by encodeData. */
    private static final String KY_TU_MA_HOA = "%/$+#*<>";

    /**
     * The index is the rank 0..12 used by Block (3 up to 2), so rank 11 maps to "a".
     * getNameResourceCard joins it with a suit from TEN_CHAT.
     */
    private static final String[] TEN_BAI = {"3", "4", "5", "6", "7", "8", "9", "10", "j", "q", "k", "a", "2"};
    // tieu, chu, co, ro
    private static final String[] TEN_CHAT = {"spades", "clubs", "hearts", "diamonds"};

    public static boolean isBlank(String s) {
        // Whitespace-only text counts as blank, so isNumber and decodeDataFromDB treat "  " the
        // same as null.
        return s == null || s.trim().length() == 0;
    }

    public static int strToInteger(String s) {
        try {
            // The text is trimmed before parsing. Null (via the NullPointerException), non-numeric
            // text or a value outside int range all give 0, so a real 0 can't be told apart from a
            // failed parse.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Goes through toString, so an Integer or any other object parses the same way as its text.
     */
    public static int strToInteger(Object o) {
        return o == null ? 0 : strToInteger(o.toString());
    }

    public static long strToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Checks an optional sign then digits only, after trimming. It checks the shape, not the
     * range, so "99999999999" passes here while strToInteger gives 0 for it.
     */
    public static boolean isNumber(String s) {
        return !isBlank(s) && s.trim().matches("[-+]?\\d+");
    }

    /**
     * Splits on the literal separator, keeping every empty field.
     */
    public static String[] split(String s, String separator) {
        if (s == null) {
            return new String[0];
        }
        Vector<String> parts = new Vector<String>();
        int start = 0;
        int pos;
        // The separator is matched as plain text, not a regex. For example, split("a--b", "-")
        // gives "a", "", "b", and a trailing separator adds a final empty field.
        while ((pos = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, pos));
            start = pos + separator.length();
        }
        // The text after the last separator is always added, so "" yields one empty field and a
        // non-null input never gives an empty array.
        parts.add(s.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    public static String safeTrim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String replace(String src, String target, String replacement) {
        if (src == null) {
            return "";
        }
        // A null replacement removes every occurrence of target.
        return src.replace(target, replacement == null ? "" : replacement);
    }

    public static String encodeData(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each of these characters becomes '%' plus two upper-case hex digits, e.g. '#' (0x23)
            // becomes "%23". '%' itself is escaped too, so decodeData can't mistake a literal
            // percent for an escape.
            if (KY_TU_MA_HOA.indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decodeData(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            // Consecutive %XX escapes are gathered as raw bytes and turned into text together, so
            // a multi-byte UTF-8 character sent as several escapes comes back as one character. A
            // '%' not followed by two hex digits is kept as an ordinary character.
            if (s.charAt(i) == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            // Pending bytes are flushed before an ordinary character so the output keeps the
            // input's order.
            if (bytes.size() > 0) {
                sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                bytes.reset();
            }
            sb.append(s.charAt(i));
            i++;
        }
        // Flushes the bytes from escapes that end the string.
        if (bytes.size() > 0) {
            sb.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /**
     * Re-reads text whose characters are UTF-8 bytes; proper Unicode text comes back unchanged.
     */
    public static String strToUTF_8(String s) {
        if (s == null) {
            return "";
        }
        // Each char up to 0xFF is taken as one byte. Any char above that means the text is already
        // proper Unicode, so it is returned untouched.
        byte[] b = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) {
                return s;
            }
            b[i] = (byte) s.charAt(i);
        }
        try {
            // A strict decoder reports bad sequences instead of replacing them, so text that is
            // not valid UTF-8 comes back unchanged. For example, the two chars 0xC3 0xA9 decode to
            // "é", while a lone 0xE9 fails and returns the input.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return s;
        }
    }

    public static byte[] UTF8Encode(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Groups the digits in threes with the separator the pattern uses, e.g. "1500000" with "###.###" gives
     * "1.500.000".
     */
    public static String format(String number, String pattern) {
        if (number == null) {
            return "";
        }
        String so = number.trim();
        String dau = "";
        if (so.startsWith("-")) {
            dau = "-";
            so = so.substring(1);
        }
        // Only an optional leading minus and digits are grouped. Anything else, including decimals
        // or a leading '+', is returned exactly as passed, untrimmed.
        if (!so.matches("\\d+")) {
            return number;
        }
        // Only whether the pattern holds a '.' matters: with one the separator is '.', otherwise
        // ','.
        char ngan = pattern != null && pattern.indexOf('.') >= 0 ? '.' : ',';
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < so.length(); i++) {
            // A separator goes before each digit that has a multiple of three digits from it to
            // the end. For "1234567", i=1 leaves 6 and i=4 leaves 3, giving "1,234,567".
            if (i > 0 && (so.length() - i) % 3 == 0) {
                sb.append(ngan);
            }
            sb.append(so.charAt(i));
        }
        return dau + sb.toString();
    }

    /**
     * Reads a table reply: field 0 the command code, field 1 the column names, each later field one row.
     */
    public static Vector<Hashtable<String, String>> decodeDataFromDB(String rowSep, String fieldSep, String msg) {
        Vector<Hashtable<String, String>> rows = new Vector<Hashtable<String, String>>();
        String[] arr = split(msg, rowSep);
        // Fewer than two fields means there is no column header, so no rows are returned.
        if (arr.length < 2) {
            return rows;
        }
        String[] cot = split(arr[1], fieldSep);
        for (int i = 2; i < arr.length; i++) {
            // Blank rows, such as the one after a trailing row separator, are skipped.
            if (isBlank(arr[i])) {
                continue;
            }
            String[] giatri = split(arr[i], fieldSep);
            Hashtable<String, String> row = new Hashtable<String, String>();
            // Values beyond the column count, or missing trailing values, are dropped rather than
            // failing. Each value is unescaped with decodeData before it is stored under its
            // column name.
            for (int j = 0; j < cot.length && j < giatri.length; j++) {
                row.put(cot[j], decodeData(giatri[j]));
            }
            rows.add(row);
        }
        return rows;
    }

    public static String getNameResourceCard(int bai, int loaibai) {
        // An out-of-range rank or suit gives the card-back image name.
        if (bai < 0 || bai >= 13 || loaibai < 0 || loaibai > 3) {
            return "baimatsau";
        }
        return "card_" + TEN_CHAT[loaibai] + "_" + TEN_BAI[bai];
    }

    public static double Round(double value, int precision, int roundingMode) {
        // BigDecimal cannot hold NaN or infinity, so those round to 0. new BigDecimal(double)
        // takes the exact binary value, so 2.675 with HALF_UP at precision 2 gives 2.67.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(value).setScale(precision, roundingMode).doubleValue();
    }

    public static Bitmap scaleImage(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    public static String alphabelNumberFilterLogin(String s) {
        // Login names may also hold '@', '.' and '_', which a Facebook account name ending in "@"
        // needs. Registration allows ASCII letters and digits only.
        return loc(s, "@._");
    }

    public static String alphabelNumberFilterRegister(String s) {
        return loc(s, "");
    }

    private static String loc(String s, String them) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII letters, digits and the extra characters pass. Accented Vietnamese
            // letters are removed, not converted.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || them.indexOf(c) >= 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
