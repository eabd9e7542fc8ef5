package com.pairing.ble.manager;

import com.lp.ble.manager.ApConnectManager;

/** The scan for speakers already paired with the phone, which runs on the setup's one BLE scan (ApConnectManager). */
public final class PairedDeviceManager {
    private static final PairedDeviceManager INSTANCE = new PairedDeviceManager();

    private PairedDeviceManager() {
    }

    public static PairedDeviceManager getInstance() {
        return INSTANCE;
    }

    public void stopScan() {
        ApConnectManager.getInstance().stopDeviceScan();
    }
}
