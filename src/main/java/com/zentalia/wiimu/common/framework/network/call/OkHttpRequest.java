package com.zentalia.wiimu.common.framework.network.call;

import com.zentalia.lpmdpkit.okhttp.HttpClientHolder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A built request and the client to send it with: the one HttpRequestBuilder stored as the
 * request's OkHttpClient tag, else the app's shared client.
 */
public class OkHttpRequest {
    private final Request request;

    public OkHttpRequest(Request request) {
        this.request = request;
    }

    public OkHttpClient getClient() {
        OkHttpClient client = request.tag(OkHttpClient.class);
        return client != null ? client : HttpClientHolder.getInstance().getClient();
    }

    public okhttp3.Call newCall() {
        return getClient().newCall(request);
    }
}
