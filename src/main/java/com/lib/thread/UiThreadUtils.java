package com.lib.thread;

import com.common.util.KeyboardUtils2;

/** Main-thread posting under the name the play views use; the app's one main handler (KeyboardUtils2) runs it. */
public final class UiThreadUtils {
    private UiThreadUtils() {
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        KeyboardUtils2.postDelayed(runnable, delayMs);
    }
}
