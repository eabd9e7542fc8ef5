/*
 * Refreshes the sleep-timer controls on the UI thread and keeps at most one countdown timer
 * running for the seconds value held by the set-timer callback.
 */
package com.galsaza.view.dlg.dlg_options;

import android.widget.Switch;
import android.widget.TextView;

import com.views.view.seekbar.rbalarm.AlarmRangeBar;

class CountdownUiRunnable implements Runnable{
    final QueryStatusRunnable queryStatus;
    final TextView timeView;
    final AlarmRangeBar rangeBar;
    final Switch toggle;

    CountdownUiRunnable(QueryStatusRunnable queryStatus, TextView timeView, AlarmRangeBar rangeBar, Switch toggle) {
        this.queryStatus = queryStatus;
        this.timeView = timeView;
        this.rangeBar = rangeBar;
        this.toggle = toggle;
    }

    @Override
    public void run() {
        // Enters for any non-positive time, or for a positive time when there is a time view. A
        // positive time without a time view skips straight to restarting the timer.
        if (null != timeView || queryStatus.callback.seconds <= 0) {
            // Zero or negative means no timer: the text is cleared, any running timer is stopped,
            // the range bar thumb is reset to index 0, and no new timer is created.
            if(queryStatus.callback.seconds <= 0){
                if (null != timeView) {
                    timeView.setText("");
                }
                if(queryStatus.callback.dlgOptions.countdownTimer != null){
                    queryStatus.callback.dlgOptions.countdownTimer.cancel();
                    queryStatus.callback.dlgOptions.countdownTimer = null;
                }
                if(null != rangeBar){
                    rangeBar.setThumbIndices(0);
                }
                return;
            }
            if (null != this.toggle)
            {
                this.toggle.setChecked(true);
            }
            timeView.setText(queryStatus.callback.dlgOptions.formatTime(queryStatus.callback.seconds));
        }
        if(queryStatus.callback.dlgOptions.countdownTimer != null){
            queryStatus.callback.dlgOptions.countdownTimer.cancel();
            queryStatus.callback.dlgOptions.countdownTimer = null;
        }
        // The millisecond value is computed in int, so for example 90 seconds gives 90000 ms with
        // a tick every 1000 ms. The old timer is cancelled just above, so two never run at once.
        queryStatus.callback.dlgOptions.countdownTimer = queryStatus.callback.dlgOptions.new SleepCountdownTimer(queryStatus.callback.seconds * 1000, 1000L);
        queryStatus.callback.dlgOptions.countdownTimer.start();
    }
}
