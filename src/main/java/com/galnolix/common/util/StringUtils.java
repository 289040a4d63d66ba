package com.galnolix.common.util;

/**
 * String checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or a zero-length sequence.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null or a string made of whitespace only.
     */
    public static boolean isTrimEmpty(String s) {
        // trim() drops only characters up to U+0020, so a non-breaking space still counts as
        // content.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Compares the characters of two sequences; two nulls are equal, a null never equals a
     * non-null.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        int length = a.length();
        if (length != b.length()) return false;
        // Mixed types compare by characters, so a StringBuilder equals a String with the same
        // text.
        if (a instanceof String && b instanceof String) {
            return a.equals(b);
        }
        for (int i = 0; i < length; i++) {
            if (a.charAt(i) != b.charAt(i)) return false;
        }
        return true;
    }
}
