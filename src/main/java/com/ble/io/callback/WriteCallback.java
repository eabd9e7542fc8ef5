package com.ble.io.callback;

import com.clj.fastble.exception.BleException;

/**
 * Outcome of writing a packet to a speaker: after each written piece (current of total) with its
 * bytes, or the failure.
 */
public interface WriteCallback {
    void onWriteSuccess(int current, int total, byte[] data);

    void onWriteFailure(BleException exception);
}
