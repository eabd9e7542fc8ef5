package com.galsaza.utils.FirmwareUpdateWithApp;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

/**
 * Hands a speaker whose firmware update the user confirmed to the update page
 * (DeviceUpgradeActivity works on WAApplication's backupDevice and sends the start command
 * itself), and keeps the multicast lock so the speaker is found again when it reboots.
 */
public final class FirmwareUpdateHelper {
    private FirmwareUpdateHelper() {
    }

    public static void start(DeviceItem device) {
        if (device == null) {
            return;
        }
        AppLog.e("FIRMWARE-UPDATE", "update confirmed for " + device.uuid);
        WAApplication.instance.backupDevice = device;
        WAApplication.keepMulticastLock = true;
    }

    public static void startUpdate(DeviceItem device) {
        start(device);
    }
}
