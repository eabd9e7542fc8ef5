/*
 * Carries a toast message and its duration from a background thread to the main looper by posting
 * a ToastWithDurationRunnable; the thread ends right after posting.
 */
package com.galsaza.app;

import android.content.Context;
import android.os.Handler;

class ToastWithDurationThread extends Thread {
    final WAApplication app;
    final int duration;
    final Context context;
    final String message;

    ToastWithDurationThread(WAApplication application, Context context, String str, int i) {
        this.app = application;
        this.context = context;
        this.message = str;
        this.duration = i;
    }

    @Override
    public void run() {
        new Handler(this.app.getMainLooper()).post(new ToastWithDurationRunnable(this));
    }
}
