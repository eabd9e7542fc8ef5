package com.ble.manager;

/**
 * What a speaker in BLE setup notifies: the answer to a command (its action id and text), or the
 * command whose answer did not come in time.
 */
public interface BleSetupListener {
    void onNotify(int actionID, String result);

    void onFailure(int code);
}
