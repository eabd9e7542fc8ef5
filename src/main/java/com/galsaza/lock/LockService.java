/*
 * Keeps LockManager's locked flag in step with the screen while the service runs: set on
 * screen-off when the user enabled the lock-screen player, cleared on unlock or when the service
 * ends.
 */
package com.galsaza.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Runs while the lock-screen player is on: follows the phone's screen (off, then unlocked by the
 * user) into LockManager's locked state, which the app reads when it starts and ends.
 */
public class LockService extends Service {

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // The preference is read at each screen-off, so turning the feature off applies at
                // the next lock.
                LockManager.getInstance().setLocked(LockManager.getInstance().isLockEnabled());
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                LockManager.getInstance().setLocked(false);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen-off reaches only receivers registered at runtime, not ones declared in the
        // manifest.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it recreates it and onCreate registers the receiver
        // again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        // Without this the flag could stay true, since no receiver remains to clear it on unlock.
        LockManager.getInstance().setLocked(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
