package com.ble.core.listener;

/**
 * The phone's Bluetooth being switched on or off (BluetoothAdapter.STATE_*).
 */
public interface BleStateListener {
    void onBluetoothStateChanged(int state);
}
