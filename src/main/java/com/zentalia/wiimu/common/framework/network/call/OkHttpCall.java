/*
 * Turns an OkHttpRequest into a T, blocking or through a ResultCallback. Both paths pass the
 * response through read, which rejects non-2xx statuses, parses the rest with the BodyParser and
 * closes the response. On the callback path, status and parse errors are caught, so the listener
 * gets onFailure instead of onSuccess, then onCompleted.
 */
package com.zentalia.wiimu.common.framework.network.call;

import androidx.annotation.NonNull;

import com.zentalia.wiimu.common.network.adapter.BodyParser;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends one request and reads its reply into T with the parser: execute blocks, enqueue answers
 * a ResultCallback from OkHttp's thread (onStart, then onSuccess or onFailure, then onCompleted).
 * A reply outside 2xx is a failure.
 */
public class OkHttpCall<T> {
    private final OkHttpRequest request;
    private final BodyParser<T> parser;

    public OkHttpCall(OkHttpRequest request, BodyParser<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    private T read(Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.request().url());
            }
            return parser.parse(response);
        } finally {
            response.close();
        }
    }

    public T execute() throws IOException {
        return read(request.newCall().execute());
    }

    public void enqueue(final ResultCallback<T> callback) {
        callback.onStart();
        request.newCall().enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                callback.onFailure(e);
                callback.onCompleted();
            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) {
                T result;
                try {
                    result = read(response);
                } catch (Exception e) {
                    callback.onFailure(e);
                    callback.onCompleted();
                    return;
                }
                callback.onSuccess(result);
                callback.onCompleted();
            }
        });
    }
}
