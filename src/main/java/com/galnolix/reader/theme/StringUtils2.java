package com.galnolix.reader.theme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers used while paginating and drawing pages.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /**
     * The full-width form of the text (see {@link StringUtils#halfToFull}); two spaces give the
     * paragraph indent.
     */
    public static String convert(String input) {
        return StringUtils.halfToFull(input);
    }

    /**
     * Formats a time in milliseconds with the given SimpleDateFormat pattern, e.g. "HH:mm".
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
