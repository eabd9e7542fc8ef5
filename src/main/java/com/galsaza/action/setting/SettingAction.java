package com.galsaza.action.setting;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

/**
 * The "Networked automatic playback" switch of the device settings page: the speaker's
 * AutoPlaySet command with "1" (on) or "0" (off).
 */
public final class SettingAction {
    private SettingAction() {
    }

    public static void setFlag(DeviceItem d, String value, HttpClient.ResultCallback cb) {
        if (d == null) {
            if (cb != null) cb.onFailure(new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(d).get(HttpClient.buildDeviceUrl(d) + "AutoPlaySet:" + value, cb);
    }
}
