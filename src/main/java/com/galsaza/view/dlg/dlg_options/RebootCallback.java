/*
 * Handles the result of the reboot request. On success it waits five seconds on the options
 * handler before running the reboot task; on failure it only logs and closes the loading
 * indicator.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;

import com.common.util.KeyboardUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.utils.http.NoOpCallback;

class RebootCallback extends NoOpCallback {
    final RebootConfirmListener listener;

    RebootCallback(RebootConfirmListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onSuccess7(Object o) {
        // delay 5 seconds.
        AppLogger.AppLog.e("Device-Setting", "showReboot:setReboot success--");
        // Nothing here closes the loading indicator shown at confirmation, so it stays up through
        // this delay.
        listener.options.handler.postDelayed(new RebootDelayRunnable(this), 5 * 1000);
    }

    @Override
    public void onError2(Exception error) {
        AppLogger.AppLog.e("Device-Setting", "showReboot:setReboot failed--");
        KeyboardUtils2.dismissLoading((Activity) listener.options.context);

    }
}
