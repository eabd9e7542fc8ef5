package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.List;

/**
 * The older name of the slave list: me() gives its devices, those of DeviceListManager.
 */
public final class WASlaveListDeviceManager {

    private static final WASlaveListDeviceManager instance = new WASlaveListDeviceManager();

    private WASlaveListDeviceManager() {
    }

    public static WASlaveListDeviceManager me() {
        return instance;
    }

    /** Every slave of every group. */
    public List<DeviceItem> getDeviceList() {
        return DeviceListManager.getInstance().getAllDevices();
    }
}
