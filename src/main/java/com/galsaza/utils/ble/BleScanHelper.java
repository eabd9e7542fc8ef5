package com.galsaza.utils.ble;

import com.galsaza.utils.BleSetupManager;

/** The setup pages' handle on the Bluetooth scan of BleSetupManager. */
public final class BleScanHelper {
    private static final BleScanHelper INSTANCE = new BleScanHelper();

    private BleScanHelper() {
    }

    public static BleScanHelper getInstance() {
        return INSTANCE;
    }

    /** Stops the running scan, so a failed attempt leaves no scan behind. */
    public void cancelScan() {
        BleSetupManager.INSTANCE.stopScan();
    }
}
