/*
 * Receives the preset list load started by fetchKeyMapping. On success it resets the activity's
 * retryCount, hides the loading view, clears every pending handler message and posts
 * ApplyPresetListRunnable so applyPresetList runs on the handler's thread. On failure it also
 * clears the handler, then schedules a RetryLoadRunnable after 800 ms while retryCount is below 8,
 * and otherwise resets the count to 0.
 */
package com.galsaza.view.pagesdevcenter;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.galsaza.action.log.AppLogger;
import com.galsaza.service.PlayQueueHelper;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

import java.util.List;

class PresetLoadCallback implements PlayQueueHelper.ListCallback {
    final boolean fromPlayback;
    final DeviceMuzo2PresetContentActivity activity;

    PresetLoadCallback(DeviceMuzo2PresetContentActivity activity, boolean fromPlayback) {
        this.activity = activity;
        this.fromPlayback = fromPlayback;
    }

    @Override
    public void onError(Throwable throwable) {
        activity.dismissLoadingView();
        activity.handler.removeCallbacksAndMessages(null);

        AppLogger.AppLog.e("Device-Setting", "Device Content getKeyMapping error: " + throwable.getMessage() + "& retry index = " + activity.retryCount);

        // retryCount was already raised by fetchKeyMapping, so the limit counts attempts made.
        if (activity.retryCount < 8) {
            activity.handler.postDelayed(new RetryLoadRunnable(this), 800);
        } else {
            activity.retryCount = 0;
        }
    }

    @Override
    public void onSuccess(@Nullable List<KeyMappingItem> list) {
        activity.retryCount = 0;
        activity.dismissLoadingView();

        Handler handler = activity.handler;
        if (handler == null) {
            return;
        }

        handler.removeCallbacksAndMessages(null);

        activity.handler.post(new ApplyPresetListRunnable(this, list));
    }
}
