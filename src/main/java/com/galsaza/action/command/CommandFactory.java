package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

import config.FeatureFlags;

/**
 * Device commands of a firmware update that are built from the device item itself.
 */
public class CommandFactory {

    /**
     * How far the speaker's download of the new firmware is (the same command as
     * {@link DeviceCommands#getMvRomDownloadStatus}, in its V2 form when that flag is on).
     */
    public static String getUpdateOTAStatus(DeviceItem device) {
        String cmd = FeatureFlags.romDownloadV2 ? "getMvRomDownloadV2Status" : "getMvRomDownloadStatus";
        return HttpClient.buildDeviceUrl(device) + cmd;
    }
}
