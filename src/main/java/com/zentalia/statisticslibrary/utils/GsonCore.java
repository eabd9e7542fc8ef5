/*
 * Wraps a single shared Gson. Serialising passes straight through. Both read methods return null
 * instead of throwing, so callers must check for null.
 */
package com.zentalia.statisticslibrary.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The statistics library's Gson. Reading gives null for empty or malformed text.
 */
public class GsonCore {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // An empty or null text returns null before Gson is called.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LPLogRecordUtil.d("GsonCore.fromJson error = " + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a TypeToken so that generic types such as lists keep their element type.
     */
    public static <T> T fromModelJson(String json, TypeToken<T> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            LPLogRecordUtil.d("GsonCore.fromModelJson error = " + e.getMessage());
            return null;
        }
    }
}
