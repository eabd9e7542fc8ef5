/*
 * Keeps a flag of whether the phone's Bluetooth is on. start reads the current state once and then
 * registers for adapter state changes, which update the flag; stop unregisters. The instance is
 * one shared singleton, and after stop it can be started again.
 */
package com.galsaza.utils.media;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the phone's Bluetooth state for the Bluetooth set-up modes (WAApplication starts it
 * when one of them is on): whether Bluetooth is on right now.
 */
public class MediaStateMonitor {

    private static MediaStateMonitor instance;

    private Context context;
    private volatile boolean bluetoothOn;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Only STATE_ON counts as on: turning on, turning off, and a missing extra (ERROR) all
            // read as off.
            bluetoothOn = state == BluetoothAdapter.STATE_ON;
        }
    };

    public static synchronized MediaStateMonitor getInstance() {
        if (instance == null) {
            instance = new MediaStateMonitor();
        }
        return instance;
    }

    public synchronized void start(Context context) {
        // A repeated start is ignored, so the receiver is registered only once.
        if (this.context != null) {
            return;
        }
        // The application context is kept so the registration does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter reads as off.
        bluetoothOn = adapter != null && adapter.isEnabled();
        this.context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public synchronized void stop() {
        if (context == null) {
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        // Clearing the context lets a later start register again.
        context = null;
    }
}
