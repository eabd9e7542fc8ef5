package com.pairing.ble.manager;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApListCallback;
import com.lp.ble.manager.BleConnectCallback;
import com.lp.ble.manager.DeviceScanListener;

/**
 * Setup of a speaker that is already paired with the phone: it is scanned for, connected over BLE
 * and asked for the Wi-Fi networks it sees through the same BLE link as any speaker in setup
 * (ApConnectManager), so a paired and an unpaired speaker never share the radio at once.
 */
public final class PairedBleManager {
    private static final PairedBleManager INSTANCE = new PairedBleManager();

    private PairedBleManager() {
    }

    public static PairedBleManager getInstance() {
        return INSTANCE;
    }

    public void startDeviceScan(DeviceScanListener listener) {
        ApConnectManager.getInstance().startDeviceScan(listener);
    }

    public void stopDeviceScan() {
        ApConnectManager.getInstance().stopDeviceScan();
    }

    public void stopScan() {
        stopDeviceScan();
    }

    public void connectDevice(BleDeviceInfo device, BleConnectCallback callback) {
        ApConnectManager.getInstance().connectDevice(device, callback);
    }

    /** The networks the connected speaker sees (ApConnectManager's AP list request). */
    public void fetchApList(ApListCallback callback) {
        ApConnectManager.getInstance().getWlanList(callback);
    }
}
