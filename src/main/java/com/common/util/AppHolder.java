package com.common.util;

import android.app.Application;

/**
 * The running Application, for helpers that are used everywhere (the log, the keyboard and
 * dialog helpers, small caches) and so must not depend on the app's own Application class. It is
 * read from the platform's current activity thread, which Android (and Robolectric) set before
 * Application.onCreate runs.
 */
public final class AppHolder {

    private static volatile Application application;

    private AppHolder() {
    }

    /** The Application, or null when the platform has none (plain JVM). */
    public static Application get() {
        // asked each time, so that a new Application (a test's) replaces the one kept before
        try {
            Object current = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current instanceof Application) {
                application = (Application) current;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        return application;
    }
}
