// Stands in for the RxLife library for RxJava 2 (com.rxjava.rxlife, liujingxing), which no
// registry serves: RxLife under its minified class name j; hands on to RxLife.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class j {

    private j() {
    }

    /** as(owner): disposed when the owner is destroyed. */
    public static <T> RxConverter<T> b(LifecycleOwner owner) {
        return RxLife.b(owner);
    }

    /** asOnMain(owner): as b(owner), delivering on the main thread. */
    public static <T> RxConverter<T> f(LifecycleOwner owner) {
        return RxLife.f(owner);
    }
}
