/*
 * Stores typed settings in the default SharedPreferences of Abase.getContext() and reads them back
 * with a typed default. Every put edits and applies one key. Every get first tries the typed
 * getter. When the key holds another type, that getter throws ClassCastException, and the get
 * falls back to stored(), which reads the raw value and converts it or returns the default.
 */
package com.galnolix.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Key/value settings kept in the app's default SharedPreferences. The type of a value read is
 * that of the default given; a value stored under another number type is converted.
 */
@SuppressWarnings("deprecation")
public final class PreferencesUtil {

    private PreferencesUtil() {
    }

    /**
     * The default preferences of the current application context (the system keeps one instance
     * per file).
     */
    private static SharedPreferences prefs() {
        // Called on every put and get.
        return PreferenceManager.getDefaultSharedPreferences(Abase.getContext());
    }

    public static void put(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String get(String key, String defValue) {
        try {
            return prefs().getString(key, defValue);
        } catch (ClassCastException e) {
            Object value = stored(key);
            // Any stored type is turned into text; for example, an int 42 read with a String
            // default gives "42".
            return value == null ? defValue : String.valueOf(value);
        }
    }

    public static int get(String key, int defValue) {
        try {
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            Object value = stored(key);
            if (value instanceof Number) {
                // Narrowing follows the Number rules: a stored float 3.9 gives 3, and a long
                // 5000000000 gives 705032704.
                return ((Number) value).intValue();
            }
            try {
                // A stored string such as "17" parses to 17, while text that is not a whole number
                // gives defValue.
                return Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
    }

    public static long get(String key, long defValue) {
        try {
            return prefs().getLong(key, defValue);
        } catch (ClassCastException e) {
            Object value = stored(key);
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            try {
                return Long.parseLong(String.valueOf(value));
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
    }

    public static float get(String key, float defValue) {
        try {
            return prefs().getFloat(key, defValue);
        } catch (ClassCastException e) {
            Object value = stored(key);
            if (value instanceof Number) {
                // The same fallback as the int and long reads, with float conversion and parsing.
                return ((Number) value).floatValue();
            }
            try {
                return Float.parseFloat(String.valueOf(value));
            } catch (NumberFormatException ignored) {
                return defValue;
            }
        }
    }

    public static boolean get(String key, boolean defValue) {
        try {
            return prefs().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            Object value = stored(key);
            // Only a stored string converts: "TRUE" in any case gives true, and any other text
            // gives false. A stored number falls through to defValue.
            if (value instanceof String) {
                return Boolean.parseBoolean((String) value);
            }
            return defValue;
        }
    }

    /**
     * The value kept under the key whatever its type (for a value stored under another type than
     * the default asked with).
     */
    private static Object stored(String key) {
        Map<String, ?> all = prefs().getAll();
        // Null when the key is absent.
        return all.get(key);
    }
}
