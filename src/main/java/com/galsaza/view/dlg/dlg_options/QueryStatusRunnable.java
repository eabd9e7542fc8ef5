/*
 * Runs on the UI handler after the timer is set. It closes the loading indicator, collects the
 * sleep-timer views from the options adapter, and hands them to a CountdownUiRunnable.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.widget.Switch;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

class QueryStatusRunnable implements Runnable{
    final SetTimerCallback callback;
    QueryStatusRunnable(SetTimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        KeyboardUtils2.dismissLoading((Activity) this.callback.dlgOptions.context);

        DlgDevSettingOptions_2.DlgOptions.ListCallback adapter = this.callback.dlgOptions.getAdapter();
        // With no adapter there are no views to update; the loading indicator has already been
        // closed above.
        if (adapter == null) {
            return;
        }
        TextView timeView = adapter.getSleepTimerText();
        Switch toggle = adapter.getSleepSwitch();
        AlarmRangeBar rangeBar = adapter.getRangeBar();
        // Any of the three views may be null; CountdownUiRunnable checks each one.
        callback.dlgOptions.uiHandler.post(new CountdownUiRunnable(this, timeView, rangeBar, toggle));
    }
}
