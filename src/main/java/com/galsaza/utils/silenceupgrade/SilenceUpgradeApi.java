package com.galsaza.utils.silenceupgrade;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.NoOpCallback;

/**
 * The speaker's silent-upgrade window: setMvRemoteSilenceOTATime with the window
 * ("02:00-05:00", the form the speaker reports as silenceOTATime), or with no value to turn it off.
 */
public final class SilenceUpgradeApi {
    private SilenceUpgradeApi() {
    }

    public static void apply(DeviceItem device, String time, NoOpCallback cb) {
        DeviceSettingAction.setMvRemoteSilenceUpdateTime(device, time == null ? "" : time, cb);
    }

    public static void cancel(DeviceItem device, NoOpCallback cb) {
        DeviceSettingAction.setMvRemoteSilenceUpdateTime(device, "", cb);
    }
}
