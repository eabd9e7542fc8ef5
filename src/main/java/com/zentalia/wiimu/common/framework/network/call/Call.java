package com.zentalia.wiimu.common.framework.network.call;

import com.zentalia.wiimu.common.network.adapter.BodyParser;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * A request as an Observable: each subscription sends it (on the subscribing thread) and emits
 * the parsed reply once, or the error.
 */
public class Call<T> extends Observable<T> {
    private final OkHttpRequest request;
    private final BodyParser<T> parser;

    public Call(OkHttpRequest request, BodyParser<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Observable.fromCallable(() -> new OkHttpCall<>(request, parser).execute()).subscribe(observer);
    }
}
