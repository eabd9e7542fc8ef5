/*
 * Converts between objects and JSON through one shared Gson built with HTML escaping turned off,
 * so characters such as < and & are written as they are. Every read ends in deserialize, so each
 * reader gives null for empty or unparsable text. The class and list readers differ only in the
 * Type they pass.
 */
package com.zentalia.wiimu.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The one Gson of the common module. Reading gives null for empty or malformed text.
 */
public class JsonDeserializer {
    private static final String TAG = "JsonDeserializer";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deserialize(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            // The failure is logged and swallowed, so a null result can mean either no text or bad
            // text.
            Log.w(TAG, "deserialize error = " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return deserialize(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // The list type is built at run time because a class literal cannot carry an element type;
        // for example, String.class gives List<String>.
        return deserialize(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
