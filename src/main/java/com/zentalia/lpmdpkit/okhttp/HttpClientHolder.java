package com.zentalia.lpmdpkit.okhttp;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the music-service modules; callers derive their own with
 * getClient().newBuilder(), which shares its connections and threads.
 */
public final class HttpClientHolder extends HttpClient {
    private static final HttpClientHolder INSTANCE = new HttpClientHolder();

    private HttpClientHolder() {
    }

    public static HttpClientHolder getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
