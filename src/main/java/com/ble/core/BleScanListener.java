package com.ble.core;

import com.lp.ble.entity.BleDeviceInfo;

/**
 * Results of a BleScanner scan.
 */
public interface BleScanListener {
    void onDeviceFound(BleDeviceInfo deviceInfo);

    void onScanFinished();

    void onScanError(int error);
}
