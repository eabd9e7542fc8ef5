package com.galsaza.action.otaupgrade.client;

import com.galsaza.model.DeviceItem;
import com.zentalia.ota.model.OtaStatus;

/**
 * What an OtaUpdater reports: each status poll (1 download, 3 write, 6 reboot), a failure, and the
 * speaker as it came back after the update.
 */
public interface OtaUpdateListener {
    void onStatusChanged(OtaStatus otaStatus);

    void onUpdateFailed(OtaStatus otaStatus);

    void onUpdateSuccess(DeviceItem device);
}
