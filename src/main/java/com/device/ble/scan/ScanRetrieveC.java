package com.device.ble.scan;

import com.lp.ble.manager.ApConnectManager;

/** The setup's scan for speakers over BLE (ApConnectManager's device scan), stopped when the user goes back. */
public final class ScanRetrieveC {
    private static final ScanRetrieveC INSTANCE = new ScanRetrieveC();

    private ScanRetrieveC() {
    }

    public static ScanRetrieveC getInstance() {
        return INSTANCE;
    }

    public void stop() {
        ApConnectManager.getInstance().stopDeviceScan();
    }
}
