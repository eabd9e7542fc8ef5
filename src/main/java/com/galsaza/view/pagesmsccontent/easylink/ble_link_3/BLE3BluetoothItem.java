package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import com.lp.ble.entity.BleDeviceInfo;

/**
 * A speaker found by the BLE scan, with the time it was last seen; the device list drops entries
 * not seen for 90 s.
 */
public class BLE3BluetoothItem {
    public BleDeviceInfo bluetoothDevice;
    public long time;
}
