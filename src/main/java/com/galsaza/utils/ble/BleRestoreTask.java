package com.galsaza.utils.ble;

import com.galsaza.utils.BleSetupManager;

/** The Bluetooth setup attempt of BleSetupManager, as the failure pages see it: they abort it before starting over. */
public final class BleRestoreTask {
    private static final BleRestoreTask INSTANCE = new BleRestoreTask();

    private BleRestoreTask() {
    }

    public static BleRestoreTask getInstance() {
        return INSTANCE;
    }

    /** Stops the scan, drops the connection and clears the search, so the next search starts afresh. */
    public void abort() {
        BleSetupManager.INSTANCE.stopScan();
        BleSetupManager.INSTANCE.disconnect();
        BleSetupManager.INSTANCE.clearSearchInfo();
    }
}
