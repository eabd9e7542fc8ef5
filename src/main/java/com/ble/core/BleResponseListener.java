package com.ble.core;

/**
 * Answers a speaker sends over BLE: the command they answer and their text (command 0 for the
 * plain text of 1.0 speakers), or the command whose answer did not come in time.
 */
public interface BleResponseListener {
    void onResponse(int command, String responseData);

    void onTimeout(int command);
}
