package com.zentalia.lpmdpkit.okhttp;

/**
 * A failed request reported through onFailure with the HTTP status code that caused it (for
 * example 403 when no access token could be had).
 */
public class HttpResult extends Exception {
    public int code;

    public HttpResult() {
        super("http error");
    }

    @Override
    public String getMessage() {
        return "code = " + code;
    }
}
