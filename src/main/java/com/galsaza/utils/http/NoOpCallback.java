package com.galsaza.utils.http;

/**
 * Discards the result; a failure goes on to onFailure, which callers override.
 */
public class NoOpCallback extends HttpClient.ResultCallback {
    @Override
    public void onSuccess(Object o) {

    }

}
