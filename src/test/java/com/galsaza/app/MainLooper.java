package com.galsaza.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Runs the main looper (where the app's HTTP clients deliver) until a callback was called. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Idles the main looper until done counts down, for up to 8 s. */
    public static void idleUntil(CountDownLatch done) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the callback was called", 0, done.getCount());
    }
}
