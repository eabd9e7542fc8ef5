package com.galsaza.service;

/**
 * The older name of the device list: me() is the DeviceManager, so me().allDevices lists the
 * masters and the slaves.
 */
public final class WAUpnpDeviceManager {

    private WAUpnpDeviceManager() {
    }

    public static DeviceManager me() {
        return DeviceManager.getInstance();
    }
}
