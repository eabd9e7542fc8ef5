// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: a Observable bound to a scope.
package com.rxjava.rxlife;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class ObservableLife<T> extends AbstractLife<T> {

    private final Observable<T> upstream;

    ObservableLife(Observable<T> upstream, Scope scope) {
        super(scope);
        this.upstream = upstream;
    }

    @Override
    Disposable subscribeUpstream(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return upstream.subscribe(onNext, onError);
    }
}
