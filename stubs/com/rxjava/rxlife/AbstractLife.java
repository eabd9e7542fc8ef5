// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: what `as(RxLife...)` gives back; subscribing binds the subscription to the
// scope. a(...) and b(...) are subscribe(...) under their minified names.
package com.rxjava.rxlife;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

abstract class AbstractLife<T> {

    private final Scope scope;

    AbstractLife(Scope scope) {
        this.scope = scope;
    }

    /** Subscribes the wrapped stream. */
    abstract Disposable subscribeUpstream(Consumer<? super T> onNext, Consumer<? super Throwable> onError);

    public final Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, Functions.ON_ERROR_MISSING);
    }

    public final Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Disposable disposable = subscribeUpstream(onNext, onError);
        scope.bind(disposable);
        return disposable;
    }

    public final Disposable a(Consumer<? super T> onNext) {
        return subscribe(onNext);
    }

    public final Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }

    public final Disposable b(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return subscribe(onNext, onError);
    }
}
