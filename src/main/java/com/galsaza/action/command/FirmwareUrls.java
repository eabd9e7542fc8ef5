package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

/**
 * The device commands of a firmware update: start it, ask how far the download/burn is, and ask
 * its state.
 */
public class FirmwareUrls {
    public static String getStartUrl(DeviceItem device) {
        return HttpClient.buildDeviceUrl(device) + "getMvRemoteUpdateStart";
    }

    public static String getPercentUrl(DeviceItem device) {
        return HttpClient.buildDeviceUrl(device) + "getMvRomBurnPrecent";
    }

    public static String getStatusUrl(DeviceItem device) {
        return HttpClient.buildDeviceUrl(device) + "getMvRemoteUpdateStatus";
    }
}
