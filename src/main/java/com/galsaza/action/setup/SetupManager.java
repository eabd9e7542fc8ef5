package com.galsaza.action.setup;

import com.galsaza.action.LocalSharedPreferenceUtil;
import com.galsaza.model.DeviceItem;

/**
 * Remembers the device being set up, so that the setup pages can make it the current device when
 * setup ends (LocalSharedPreferenceUtil.getDeviceUuid).
 */
public class SetupManager {
    private static final SetupManager INSTANCE = new SetupManager();

    private SetupManager() {
    }

    public static SetupManager getInstance() {
        return INSTANCE;
    }

    public void recordDevice(DeviceItem device) {
        if (device == null) return;
        LocalSharedPreferenceUtil.setDeviceUuid(device.uuid);
    }
}
