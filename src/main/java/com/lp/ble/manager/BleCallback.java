package com.lp.ble.manager;

/**
 * Progress of a speaker joining a Wi-Fi network: each step with the speaker's json answer, or a
 * failure of the BLE link itself.
 */
public interface BleCallback {
    void onConnectState(BLEConnectApResult result, String responseData);

    void onFailure(Exception e);
}
