/*
 * Shows the toast at once when called on the main thread; any other thread posts the show call to
 * a main-looper Handler, which runs it later.
 */
package com.zentalia.wiimu.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast on the main thread, whatever thread asks.
 */
public final class ToastHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastHelper() {
    }

    public static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            MAIN.post(toast::show);
        }
    }
}
