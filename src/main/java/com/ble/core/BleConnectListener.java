package com.ble.core;

import android.bluetooth.BluetoothGatt;

/**
 * Progress of a BleConnector connection.
 */
public interface BleConnectListener {
    void onStartConnect();

    /** Connected, services found and notifications on: commands can be sent. */
    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFail(int state, String result);

    void onError(Exception exception);

    void onDisConnected(boolean connected, BluetoothGatt gatt, int status);
}
