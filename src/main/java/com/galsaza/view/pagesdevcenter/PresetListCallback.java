/*
 * Receives the result of one loadPresets request and drives the activity's retry loop through the
 * shared handler and retryCount.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Handler;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.service.PlayQueueHelper;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

import java.util.List;

class PresetListCallback implements PlayQueueHelper.ListCallback {

    final DeviceContentActivity activity;
    final boolean refreshing;

    PresetListCallback(DeviceContentActivity activity, boolean refreshing) {
        this.activity = activity;
        this.refreshing = refreshing;

    }

    @Override
    public void onError(Throwable error) {
        activity.dismissLoadingView();
        // Clears every pending post first, so at most one retry is queued at a time.
        activity.handler.removeCallbacksAndMessages((Object) null);
        AppLog.e("Device-Setting", "Device Content getKeyMapping error: " + error.getMessage() + "& retry index = " + activity.retryCount);
        // Retries the status request up to eight times before giving up.
        if (activity.retryCount < 8) {
            // Because retryCount rises once per loadPresets, errors at counts 1 to 7 each queue a
            // new fetchDeviceStatus 800 ms later, while the error at count 8 stops the chain and
            // resets the count to 0.
            activity.handler.postDelayed(new RetryLoadRunnable(this), 800L);
        } else {
            activity.retryCount = 0;
        }

    }

    @Override
    public void onSuccess(List<KeyMappingItem> presets) {
        activity.retryCount = 0;
        activity.dismissLoadingView();
        Handler handler = activity.handler;
        if (handler == null) {
            return;
        }
        // Cancels any queued retry or delayed reload before posting, so the list is applied once
        // on the handler's thread.
        handler.removeCallbacksAndMessages(null);
        activity.handler.post(new ApplyPresetsRunnable(this, presets));

    }
}
