package com.common.util;

import android.app.Application;

/**
 * The running Application, for helpers that are used everywhere (the log, the keyboard and
 * dialog helpers, small caches) and so must not depend on the app's own Application class. It is
 * read from the platform's current activity thread, which Android (and Robolectric) set before
 * Application.onCreate runs.
 */
public final class AppHolder {

    private AppHolder() {
    }

    /** The Application, or null when the platform has none (plain JVM). Not kept: the platform's
     * current one is asked each time (a test host makes a new one for each test). */
    public static Application get() {
        try {
            Object current = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return current instanceof Application ? (Application) current : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null; // not on Android
        }
    }
}
