package com.ble.core;

import com.clj.fastble.exception.BleException;

/**
 * A failure of the BLE link itself (not connected, a write the phone refused, ...).
 */
public class BleIoException extends BleException {
    /** FastBle's code of "other" errors. */
    public static final int CODE_OTHER = 102;

    public BleIoException(String description) {
        super(CODE_OTHER, description);
    }
}
