package com.galnolix.reader.theme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers of the reader, used while paginating and drawing pages.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Turns half-width characters into their full-width forms: a space becomes U+3000 and the
     * printable ASCII characters '!'..'~' become U+FF01..U+FF5E. Other characters stay.
     */
    public static String halfToFull(String input) {
        // Null passes through unchanged, so callers need not check first.
        if (input == null) {
            return null;
        }
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == ' ') {
                chars[i] = '\u3000';
            } else if (c >= '!' && c <= '~') {
                // The full-width block sits 0xFEE0 above ASCII: 'A' (0x41) + 0xFEE0 = 0xFF21, the
                // full-width 'A'.
                chars[i] = (char) (c + 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * The full-width form of the text (see {@link #halfToFull}); two spaces give the paragraph
     * indent.
     */
    public static String convert(String input) {
        // Adds nothing to halfToFull.
        return halfToFull(input);
    }

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern, e.g. "HH:mm".
     */
    public static String formatTime(long millis, String pattern) {
        // A new SimpleDateFormat on each call, since one instance must not be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
