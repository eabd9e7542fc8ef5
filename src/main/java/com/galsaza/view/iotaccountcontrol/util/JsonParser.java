package com.galsaza.view.iotaccountcontrol.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reads the account server's JSON replies into their models.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    /** The reply as a clazz, or null when it is empty or not JSON of that shape. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
