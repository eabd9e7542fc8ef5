/*
 * Receives the presenter's progress snapshots, then either one success call with the refreshed
 * device or a failure call carrying resultCode.
 */
package com.zentalia.ota.presenter;

import com.zentalia.ota.model.OtaStatus;
import com.galsaza.model.DeviceItem;

public interface OtaUpdateListener {
    void onProgress(OtaStatus status);
    void onUpdateComplete(OtaStatus status, DeviceItem deviceItem);
    void onUpdateFailed(OtaStatus status);
}
