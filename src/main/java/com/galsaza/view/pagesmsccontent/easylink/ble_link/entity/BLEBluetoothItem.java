package com.galsaza.view.pagesmsccontent.easylink.ble_link.entity;

import com.lp.ble.entity.BleDeviceInfo;

/**
 * A speaker found by the BLE scan, with the time it was last seen; the list drops entries not
 * seen for 90 s.
 */
public class BLEBluetoothItem {
    public BleDeviceInfo bluetoothDevice;
    public long time;
}
