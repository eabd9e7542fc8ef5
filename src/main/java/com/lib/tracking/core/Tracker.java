package com.lib.tracking.core;

import android.content.Context;

/**
 * Switch of the app's usage tracking: on once init is given a context, off with null (the app
 * starts it with null, so nothing is tracked).
 */
public final class Tracker {

    private static Context context;

    private Tracker() {
    }

    public static synchronized void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
