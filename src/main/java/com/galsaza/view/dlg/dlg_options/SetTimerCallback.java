/*
 * Receives the result of a set-timer request for a given number of seconds. Either result
 * refreshes the album info. The UI follow-up goes through the options' UI handler: to
 * SetFailedRunnable on failure, or to QueryStatusRunnable on success, which later reads seconds to
 * drive the countdown.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;

import com.common.util.KeyboardUtils2;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.albuminfo.AlbumInfoManager;

class SetTimerCallback implements DeviceSettingAction.SimpleStringCallback{
    final DlgDevSettingOptions_2.DlgOptions dlgOptions;
    /**
     * This is the requested sleep time in seconds; zero or less later clears the countdown instead
     * of starting one.
     */
    final int seconds;

    SetTimerCallback(DlgDevSettingOptions_2.DlgOptions options, int seconds) {
        this.dlgOptions = options;
        this.seconds = seconds;
    }

    @Override
    public void onFailure(Throwable error) {
        AppLogger.AppLog.e("MUZO-UI", "set timer makeDeviceShutdownAt failure = " + seconds);
        AlbumInfoManager.getInstance().refresh();
        // Without a UI handler, a failure is only logged and the loading indicator is closed here directly.
        if (null == this.dlgOptions.uiHandler) {
            KeyboardUtils2.dismissLoading((Activity) dlgOptions.context);
            return;
        }
        this.dlgOptions.uiHandler.post(new SetFailedRunnable(this));
    }

    @Override
    public void onSuccess(String result) {
        result.toLowerCase().contains("ok");
        AlbumInfoManager.getInstance().refresh();
        // Same fallback as on failure: with no handler the loading indicator is closed here and no
        // countdown starts.
        if (null == this.dlgOptions.uiHandler) {
            KeyboardUtils2.dismissLoading((Activity) dlgOptions.context);
            return;
        }
        this.dlgOptions.uiHandler.post(new QueryStatusRunnable(this));
    }
}
