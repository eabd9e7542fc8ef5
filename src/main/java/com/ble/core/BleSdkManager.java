/*
 * init stores the application and gets the adapter from BluetoothManager; BleConnector and
 * BleScanner read them through getContext and getAdapter and treat null as not ready.
 * registerCallback keeps a single BroadcastReceiver for adapter state changes, registering it on
 * the application when a listener is first set and unregistering it when null is passed. Replacing
 * one listener with another only swaps the field the receiver reads.
 */
package com.ble.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ble.core.listener.BleStateListener;

/**
 * Entry of the BLE layer: holds the application and the phone's Bluetooth adapter, and tells a
 * registered listener when Bluetooth is switched on or off.
 */
public class BleSdkManager {
    private static final BleSdkManager INSTANCE = new BleSdkManager();

    private Application application;
    private BluetoothAdapter adapter;
    private BleStateListener stateListener;
    private BroadcastReceiver stateReceiver;

    public static BleSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on a phone without Bluetooth, which leaves isInitialized false.
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isInitialized() {
        return application != null && adapter != null;
    }

    public Context getContext() {
        return application;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    /** Listens to Bluetooth on/off; null stops listening. */
    public synchronized void registerCallback(BleStateListener listener) {
        stateListener = listener;
        // Before init the listener is stored but no receiver is registered until registerCallback
        // runs again after init.
        if (application == null) {
            return;
        }
        if (listener != null && stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BleStateListener l = stateListener;
                    if (l != null) {
                        // ERROR is the value given when the broadcast carries no state.
                        l.onBluetoothStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                    }
                }
            };
            application.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        } else if (listener == null && stateReceiver != null) {
            application.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }
}
