/*
 * Parses speaker answer text into the given class with one shared Gson instance; empty input gives
 * null, and so does any parse exception, after logging its message.
 */
package com.ble.core.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Json of speaker answers. Malformed text gives null.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.d("JsonUtil", "fromJson error = " + e.getMessage());
            return null;
        }
    }
}
