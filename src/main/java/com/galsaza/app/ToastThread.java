/*
 * A worker thread whose only job is to post a ToastRunnable to the application's main looper, so a
 * toast asked for on another thread still appears on the UI thread.
 */
package com.galsaza.app;

import android.content.Context;
import android.os.Handler;

class ToastThread extends Thread {
    final WAApplication app;
    final Context context;
    final String message;

    ToastThread(WAApplication application, Context context, String str) {
        this.app = application;
        this.context = context;
        this.message = str;
    }

    @Override
    public void run() {
        new Handler(this.app.getMainLooper()).post(new ToastRunnable(this));
    }
}
