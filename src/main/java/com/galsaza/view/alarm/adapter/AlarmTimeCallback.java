/*
 * Finishes a toggle click. Once the device's date and time are loaded, the alarm's UTC time is
 * rebuilt from them with the stored hour and minute model, and then the adapter sends the enable
 * change. If loading fails the change is still sent, with the alarm's time left as it was.
 */
package com.galsaza.view.alarm.adapter;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.alarm.bean.TimeSettingModel;

class AlarmTimeCallback implements DeviceSettingAction.DevicePropertyCallback {
    final AlarmToggleListener owner;
    final TimeSettingModel timeModel;
    final boolean enabled;

    AlarmTimeCallback(AlarmToggleListener owner, TimeSettingModel timeModel, boolean enabled) {
        this.owner = owner;
        this.timeModel = timeModel;
        this.enabled = enabled;
    }

    @Override
    public void onError(Throwable error) {
        AlarmToggleListener owner = AlarmTimeCallback.this.owner;
        owner.adapter.setAlarmEnable(owner.alarm, AlarmTimeCallback.this.enabled);
    }

    @Override
    public void onPropertyLoaded(String name, DeviceProperty property) {
        String time = timeModel.formatTimeToUtc(WAApplication.instance,
                property.date + " " + property.time);
        AppLogger.e("MUZO-UI", "ALARM sendTime: " + time);
        // Written into the shared AlarmInfo before the send, so the list row shows the new time
        // after the redraw.
        owner.alarm.setUTCTime(time);
        AlarmToggleListener owner = AlarmTimeCallback.this.owner;
        owner.adapter.setAlarmEnable(owner.alarm, AlarmTimeCallback.this.enabled);
    }
}
