package com.base.manager;

import android.content.Context;

import com.common.util.AppHolder;

/** Gives the modules the application context. */
public final class ContextManager {

    private static final ContextManager INSTANCE = new ContextManager();

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    /** The application context, or null off Android. */
    public Context getContext() {
        return AppHolder.get();
    }
}
