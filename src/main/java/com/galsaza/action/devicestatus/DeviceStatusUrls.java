/*
 * Builds device command URLs by appending a fixed command name straight onto the prefix from
 * HttpClient.buildCommandUrl, so any separator before the command comes from that prefix.
 */
package com.galsaza.action.devicestatus;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.utils.http.HttpClient;

public class DeviceStatusUrls {

    public static String getStatusExUrl(DeviceInfoParam deviceInfoParam) {
        return HttpClient.buildCommandUrl(deviceInfoParam) + "getStatusEx";
    }

    public static String getRemoteUpdateStartUrl(DeviceInfoParam deviceInfoParam) {
        return HttpClient.buildCommandUrl(deviceInfoParam) + "getMvRemoteUpdateStart";
    }

    public static String getRomDownloadStatusUrl(DeviceInfoParam deviceInfoParam) {
        return HttpClient.buildCommandUrl(deviceInfoParam) + "getMvRomDownloadV2Status";
    }
}
