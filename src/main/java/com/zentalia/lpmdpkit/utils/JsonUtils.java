package com.zentalia.lpmdpkit.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson in one place. Reading gives null for empty or malformed text (the error is logged), so
 * callers check the result rather than catch.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.error("JsonUtils", "fromJson error = " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseList(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T parseByType(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    /** The json of one kind of object read as another class. */
    public static <T> T convertObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
