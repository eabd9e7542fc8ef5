package com.zentalia.wiimu.common.utils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The parts of an OkHttp response the parsers read.
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    /** The body, or an IOException when the response has none. */
    public static ResponseBody getBody(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response without body: " + response.code() + " " + response.request().url());
        }
        return body;
    }
}
