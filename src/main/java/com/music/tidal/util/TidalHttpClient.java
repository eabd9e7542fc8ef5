package com.music.tidal.util;

import com.zentalia.lpmdpkit.okhttp.HttpClientHolder;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of TIDAL requests: the app's shared client (its pool and dispatcher).
 */
public final class TidalHttpClient {
    private static final TidalHttpClient INSTANCE = new TidalHttpClient();

    private TidalHttpClient() {
    }

    public static TidalHttpClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return HttpClientHolder.getInstance().getClient();
    }
}
