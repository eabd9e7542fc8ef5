package com.galsaza.view.iotaccountcontrol.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON of the cloud and speaker replies (Gson): a reply body as an object of the given class,
 * null when the body is empty or not JSON of that shape; and an object as JSON text.
 */
public final class JsonParser2 {

    private static final Gson GSON = new Gson();

    private JsonParser2() {
    }

    public static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return parse(json, type);
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return parse(json, type);
    }

    public static <T> T parseObject(String json, Class<T> type) {
        return parse(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
