package com.galsaza.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * The lock-screen player's switches: whether the user turned it on, whether the app may draw over
 * other apps (the overlay permission), both kept across runs, and whether the phone's screen is
 * locked now (LockService follows the screen).
 */
public final class LockManager {

    private static final String PREFS = "lock_screen";
    private static final String KEY_ENABLED = "lock_enabled";
    private static final String KEY_OVERLAY = "overlay_granted";

    private static final LockManager INSTANCE = new LockManager();

    private volatile boolean locked;

    private LockManager() {
    }

    public static LockManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLockEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public void setLockEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void setOverlayGranted(boolean granted) {
        prefs().edit().putBoolean(KEY_OVERLAY, granted).apply();
    }

    /** True between the screen going off and the user unlocking the phone, while LockService runs. */
    public boolean isLocked() {
        return locked;
    }

    void setLocked(boolean locked) {
        this.locked = locked;
    }
}
