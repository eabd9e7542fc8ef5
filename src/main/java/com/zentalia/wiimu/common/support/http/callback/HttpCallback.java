package com.zentalia.wiimu.common.support.http.callback;

import android.content.Context;

/**
 * The answer of one request: onSuccess with the result, or onFailure with what went wrong.
 * A screen may hand in its Context; the callback keeps no reference to it.
 * It is a ResultCallback, so a request that reports onFailure(Exception) or onError(Exception)
 * reaches onFailure(Throwable).
 */
public abstract class HttpCallback<T> extends ResultCallback<T> {

    public HttpCallback() {
    }

    public HttpCallback(Context context) {
        this();
    }

    @Override
    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable throwable);

    @Override
    public void onFailure(Exception e) {
        onFailure((Throwable) e);
    }

    @Override
    public void onError(Exception e) {
        onFailure((Throwable) e);
    }
}
