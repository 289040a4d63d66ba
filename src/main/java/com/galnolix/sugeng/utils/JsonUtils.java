/*
 * Wraps one shared Gson instance for turning objects into JSON strings and back.
 */
package com.galnolix.sugeng.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        if (obj != null) {
            return gson.toJson(obj);
        }

        // A null object gives an empty string rather than the text "null".
        return "";
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON gives null; other exceptions reach the caller.
            return null;
        }
    }

    /**
     * T is erased at runtime, so Gson builds the map values from the JSON itself rather than as
     * the caller's T. Malformed input is not caught here.
     */
    public static <T> Map<String, T> fromJsonToMap(String json) {
        Type type = new TypeToken<Map<String, T>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
