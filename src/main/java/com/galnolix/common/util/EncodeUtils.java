package com.galnolix.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodings.
 */
public final class EncodeUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EncodeUtils() {
    }

    /**
     * Base64 (standard alphabet, no line wraps) of the UTF-8 bytes of the input.
     */
    public static byte[] base64Encode(String input) {
        // A null string gives an empty array, not null.
        return base64Encode(input == null ? new byte[0] : input.getBytes(UTF_8));
    }

    /**
     * Base64 (standard alphabet, no line wraps) of the input.
     */
    public static byte[] base64Encode(byte[] input) {
        if (input == null || input.length == 0) {
            return new byte[0];
        }
        // NO_WRAP leaves out line breaks. For example, "hi" encodes to the bytes of "aGk=".
        return Base64.encode(input, Base64.NO_WRAP);
    }
}
