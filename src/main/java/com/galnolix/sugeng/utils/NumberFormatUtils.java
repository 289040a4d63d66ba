package com.galnolix.sugeng.utils;

import java.util.Locale;

/**
 * Short forms of counts for display: below ten thousand as they are, above in 万 (10^4) and
 * 亿 (10^8) with at most one decimal, e.g. 12345 -> "1.2万", 30000 -> "3万".
 */
public class NumberFormatUtils {
    private static final long WAN = 10_000L;
    private static final long YI = 100_000_000L;

    public static String format(int number) {
        // Widened to long, so int counts follow the same rules.
        return format((long) number);
    }

    public static String format(long number) {
        long abs = Math.abs(number);
        // Negative counts pick the unit by size and keep their sign: -12345 gives -1.2345, cut to
        // -1.2, shown as "-1.2万".
        if (abs < WAN) {
            return String.valueOf(number);
        }
        if (abs < YI) {
            return withUnit(number / (double) WAN, "万");
        }
        // From 10^8 up every count is in 亿: 123456789012 gives 1234.56…, shown as "1234.5亿".
        return withUnit(number / (double) YI, "亿");
    }

    private static String withUnit(double value, String unit) {
        // Cut, not rounded, to one decimal, so a count is never shown larger than it is.
        double cut = (long) (value * 10) / 10.0;
        String text = String.format(Locale.US, "%.1f", cut);
        // Whole values drop ".0": 30000 gives 3.0, shown as "3万".
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + unit;
    }
}
