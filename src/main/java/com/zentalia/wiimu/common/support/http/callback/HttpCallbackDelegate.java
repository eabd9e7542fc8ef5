package com.zentalia.wiimu.common.support.http.callback;

/**
 * Passes each answer on to another callback (which may be null), so that a request can do its
 * own work around the caller's callback by overriding and calling super.
 */
public class HttpCallbackDelegate<T> extends HttpCallback<T> {
    private final HttpCallback<T> delegate;

    public HttpCallbackDelegate(HttpCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(T data) {
        if (delegate != null) {
            delegate.onSuccess(data);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        if (delegate != null) {
            delegate.onFailure(throwable);
        }
    }
}
