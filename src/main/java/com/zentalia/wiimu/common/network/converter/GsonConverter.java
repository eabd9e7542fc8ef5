/*
 * Deserializes JSON response bodies with Gson. convert reads the whole body as text, hands it to
 * parseJson, and closes the body afterwards. A String target returns the raw text. A parameterized
 * type goes through a TypeToken adapter, and anything else through Gson.fromJson. A null result is
 * turned into an exception.
 */
package com.zentalia.wiimu.common.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.zentalia.wiimu.common.utils.generic.TypeUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class GsonConverter implements ResponseConverter {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * commonly used singleton GsonConverter instance for JSON responses.
     */
    private static GsonConverter instance;

    /**
     * Parse a JSON string into the generic super type argument of {@code javaType}.
     *
     * @param result   JSON string
     */
    public static <T> T fromJson2(String result, Class<T> javaType) throws IOException {
        // The static instance is created on first use and then reused by later calls.
        if (instance == null)
            instance = GsonConverter.getDefault();
        return instance.parseJson(result, TypeUtils.getSuperTypeArgument(javaType));
    }

    public static GsonConverter getDefault() {
        return GsonConverter.create(JsonDeserializer.getGson());
    }

    private static GsonConverter create(Gson gson) {
        return new GsonConverter(gson);
    }

    private final Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @SuppressWarnings("unchecked") // Type value is T by definition.
    private <T> T parseJson(String json, Type type) throws IOException {
        // For a String target the JSON text is returned as is, without parsing.
        if (TypeUtils.isString(type))
            return (T)json;
        if (TypeUtils.isParameterized(type)){
            TypeToken<?> tt = TypeToken.get(type);
            TypeAdapter<?> adapter = gson.getAdapter(tt);
            return (T) adapter.fromJson(json);
        }
        return (T) gson.fromJson(json, type);
    }

    @Override
    public <T> T convert(ResponseBody body, Type type) throws IOException {

        try {
            T value = parseJson(body.string(), type);
            // A null value, for example from an empty or "null" body, is reported as an
            // IllegalStateException rather than returned.
            if (value == null) {
                throw new IllegalStateException("GsonConverter Could not deserialize body as " + type);
            }
            return value;
        } finally {
            // Runs on success and on failure, so every call consumes and closes the body.
            body.close();
        }
    }
}
