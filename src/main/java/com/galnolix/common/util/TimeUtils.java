package com.galnolix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time as text in the pattern "yyyy-MM-dd HH:mm:ss" (the one the API uses).
 */
public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowString() {
        return date2String(new Date());
    }

    private static String date2String(Date date) {
        // A new format is made per call because SimpleDateFormat is not thread-safe. The default
        // locale and time zone apply.
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null for null or text that does not parse.
     */
    public static Date string2Date(String time) {
        if (time == null) {
            return null;
        }
        try {
            // Parsing is lenient and stops at the end of the pattern. Trailing text is ignored and
            // out-of-range fields roll over.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
