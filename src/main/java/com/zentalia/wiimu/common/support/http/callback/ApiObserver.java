package com.zentalia.wiimu.common.support.http.callback;

import io.reactivex.observers.DisposableObserver;

/**
 * An Rx observer of one request: the first item goes to onSuccess, an error to onFailure.
 * It disposes itself after either.
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable throwable);

    @Override
    public void onNext(T t) {
        onSuccess(t);
        dispose();
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
        dispose();
    }

    @Override
    public void onComplete() {
    }
}
