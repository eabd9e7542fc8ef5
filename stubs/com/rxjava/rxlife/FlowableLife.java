// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: a Flowable bound to a scope.
package com.rxjava.rxlife;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class FlowableLife<T> extends AbstractLife<T> {

    private final Flowable<T> upstream;

    FlowableLife(Flowable<T> upstream, Scope scope) {
        super(scope);
        this.upstream = upstream;
    }

    @Override
    Disposable subscribeUpstream(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return upstream.subscribe(onNext, onError);
    }
}
