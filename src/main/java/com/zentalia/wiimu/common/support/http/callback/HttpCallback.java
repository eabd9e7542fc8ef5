package com.zentalia.wiimu.common.support.http.callback;

import android.content.Context;

/**
 * The answer of one request: onSuccess with the result, or onFailure with what went wrong.
 * A screen may hand in its Context; the callback keeps no reference to it.
 */
public abstract class HttpCallback<T> {

    public HttpCallback() {
    }

    public HttpCallback(Context context) {
        this();
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable throwable);
}
