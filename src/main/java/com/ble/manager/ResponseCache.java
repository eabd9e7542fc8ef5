package com.ble.manager;

import android.bluetooth.BluetoothGatt;

/** How the BLE link of a setup (CompletionCounter.connect) goes: connected, failed or dropped. */
public interface ResponseCache {
    /** Connected, services found and notifications on: commands can be sent. */
    void onBleConnected(BluetoothGatt gatt, int errCode);

    void onBleConnectFailed(Exception error);

    /** The BLE layer could not start the connection (no device, layer not ready). */
    void onBleSetupError(int code, String message);

    void onBleDisconnected(boolean isSuccess, BluetoothGatt gatt, int errCode);

    /** The link is gone, after onBleDisconnected or a local disconnect. */
    void onBleDisconnect();
}
