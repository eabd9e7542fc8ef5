package com.player.http.callback;

/** A request's JSON result, or its failure. */
public interface ResultCallback {
    void onSuccess(String json);

    void onError(Exception error);
}
