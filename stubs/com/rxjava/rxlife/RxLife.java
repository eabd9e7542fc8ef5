// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: binds a stream to a lifecycle owner or a view, so that it is disposed when
// the owner is destroyed or the view is detached. Called by its minified member names:
// a(View) = as(View), b(owner) = as(owner), f(owner) = asOnMain(owner).
package com.rxjava.rxlife;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {

    private RxLife() {
    }

    public static <T> RxConverter<T> a(View view) {
        return new RxConverter<>(Scope.of(view), false);
    }

    public static <T> RxConverter<T> b(LifecycleOwner owner) {
        return new RxConverter<>(Scope.of(owner), false);
    }

    public static <T> RxConverter<T> f(LifecycleOwner owner) {
        return new RxConverter<>(Scope.of(owner), true);
    }
}
