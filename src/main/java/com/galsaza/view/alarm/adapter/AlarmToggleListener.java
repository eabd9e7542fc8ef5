/*
 * Handles a click on a row's enable toggle. It builds a time model from the row's hour of day and
 * minute, then loads the device's properties and leaves the rest to AlarmTimeCallback, which calls
 * setAlarmEnable with the checked state read here.
 */
package com.galsaza.view.alarm.adapter;

import android.view.View;
import android.widget.ToggleButton;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.bean.TimeSettingModel;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

class AlarmToggleListener implements View.OnClickListener {
    final AlarmListAdapter adapter;
    final ToggleButton toggle;
    final int hour;
    final int minute;
    final AlarmInfo alarm;

    AlarmToggleListener(AlarmListAdapter alarmListAdapter, ToggleButton toggleButton, int hourOfDay, int minuteOfHour, AlarmInfo alarmInfo) {
        adapter = alarmListAdapter;
        toggle = toggleButton;
        hour = hourOfDay;
        minute = minuteOfHour;
        alarm = alarmInfo;
    }

    @Override
    public void onClick(View view) {
        // Read when the click arrives, after the button has already flipped, so it is the state
        // the user asked for.
        final boolean isChecked = this.toggle.isChecked();
        TimeSettingModel timeSettingModel = new TimeSettingModel();
        timeSettingModel.setHour(String.valueOf(this.hour));
        timeSettingModel.setMinute(String.valueOf(this.minute));
        // Load the device's current date and time before sending the alarm
        DeviceSettingAction.loadDeviceProperty(
                WAApplication.instance.backupDevice, new AlarmTimeCallback(
                        this, timeSettingModel, isChecked));
    }
}
