package com.zentalia.lpmdpkit.okhttp;

/** Gives the shared HttpClient of the music-service modules. */
public final class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static HttpClient getInstance() {
        return HttpClientHolder.getInstance();
    }
}
