package com.galsaza.utils.http;

/**
 * Discards both outcomes, for calls whose result nobody reads.
 */
public class NoOpCallback extends HttpClient.ResultCallback {
    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(Exception e) {

    }
}
