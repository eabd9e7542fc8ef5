/*
 * A single shared instance owns one receiver. register and unregister flip a flag under the
 * instance lock, so repeated calls of either do nothing. Between them, every intent carrying
 * ACTION_TIMER overwrites WAApplication.isLocalNetworkDown with the negation of
 * WifiUtils.isNetworkAvailable.
 */
package com.galsaza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galsaza.app.WAApplication;

/**
 * The app's receiver of its repeating timer (RepeatingTimer, every 10 s): each tick refreshes
 * whether the local network is down, which pages read from WAApplication.isLocalNetworkDown.
 */
public class BroadcastManager {

    public static final String ACTION_TIMER = "com.galsaza.TIMER_ACTION_REPEATING";

    private static BroadcastManager instance;

    /**
     * True between a successful register and the next unregister; it lets each of the two calls
     * run its body only once.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_TIMER.equals(intent.getAction()) && WAApplication.instance != null) {
                WAApplication.instance.isLocalNetworkDown = !WifiUtils.isNetworkAvailable();
            }
        }
    };

    public static synchronized BroadcastManager getInstance() {
        if (instance == null) {
            instance = new BroadcastManager();
        }
        return instance;
    }

    public synchronized void register(Context context) {
        if (registered) {
            return;
        }
        context.registerReceiver(receiver, new IntentFilter(ACTION_TIMER));
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that context doesn't
        // hold, for example when a different context is passed than at register. It is swallowed
        // so the flag still resets.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        registered = false;
    }
}
