/*
 * Runs on the fragment's handler after a preset save and opens FragAlarmSetting for the alarm. It
 * builds a PresetSongs context from the saved entry and a new AlarmInfo named after it, and stores
 * both on AlarmSettingMainActivity. Then, in edit mode, it loads the existing alarm at alarmIndex.
 * For a new alarm it sets an unused clock name as the title instead.
 */
package com.galsaza.view.alarm;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.List;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

class PresetSaveRunnable implements Runnable {
    //外部类实例
    final PresetSaveCallback saveCallback;

    PresetSaveRunnable(PresetSaveCallback presetSaveCallback) {
        this.saveCallback = presetSaveCallback;
    }

    public void run() {
        //模型名称初始化
        AlarmContextItem alarmContextItem = new AlarmContextItem("PresetSongs", "");
        // The name is the album subid that PresetAlbumCallback wrote into this entry. The preset
        // index is 1-based, matching the number passed to setSpotifyPreset.
        alarmContextItem.setName(((KeyMappingItem) this.saveCallback.albums.get(this.saveCallback.index)).name);
        alarmContextItem.setPresetIndex(this.saveCallback.index + 1);
        AlarmSettingMainActivity alarmSettingMainActivity = (AlarmSettingMainActivity) this.saveCallback.albumCallback.lists.getActivity();
        // getActivity returns null once the fragment is detached, and in that case nothing is
        // opened.
        if (alarmSettingMainActivity != null) {
            alarmSettingMainActivity.reset();
            alarmSettingMainActivity.setPresetContext(alarmContextItem);
            //闹钟信息初始化（名称，音量）
            AlarmInfo alarmInfo = new AlarmInfo();
            alarmInfo.setContext("" + alarmContextItem.getName());
            alarmInfo.setName("" + alarmContextItem.getName());
            DeviceItem deviceItem = WAApplication.instance.backupDevice;
            // The volume follows the backup device's current DLNA volume, or 50 when there is no
            // backup device.
            alarmInfo.setVolume(deviceItem != null ? deviceItem.devInfoExt.getDlnaCurrentVolume() : 50);
            alarmSettingMainActivity.setPresetInfo(alarmInfo);
            if (this.saveCallback.albumCallback.isEdit) {
                List alarms = this.saveCallback.albumCallback.lists.adapter.getAlarms();
                // alarmIndex is the tapped row's position, looked up in the adapter's list as it
                // stands when this runs.
                AlarmInfo originalInfo = (AlarmInfo) alarms.get(this.saveCallback.albumCallback.alarmIndex);
                AlarmInfo deepCopy = originalInfo.deepCopy();
                alarmSettingMainActivity.setAlarmInfo(deepCopy);
                AlarmSettingBean alarmSettingBean = new AlarmSettingBean();
                alarmSettingBean.setDaysSpecial(originalInfo.getDaysSpecial());
                alarmSettingMainActivity.setAlarmModel(alarmSettingBean);
                alarmSettingMainActivity.setAlarmTitle(deepCopy.getName());
                alarmSettingMainActivity.setDurationValue(deepCopy.getPlayTime());
                //编辑模式的闹钟设置页面
                FragAlarmSetting alarmSettingFragment = new FragAlarmSetting();
                alarmSettingFragment.setEditMode(true);
                alarmSettingFragment.setTwentyFourHour(this.saveCallback.albumCallback.lists.is24Hour);
                alarmSettingFragment.setAlarmSlot(this.saveCallback.albumCallback.lists.mode);
                FragmentUtils.addFragment(this.saveCallback.albumCallback.lists.getActivity(), R.id.vfrag, alarmSettingFragment, true);
                // Edit mode stops here, so the new-alarm title below is not applied.
                return;
            }
            FragAlarmSetting alarmSettingFragment = new FragAlarmSetting();
            alarmSettingFragment.setEditMode(false);
            alarmSettingFragment.setTwentyFourHour(this.saveCallback.albumCallback.lists.is24Hour);
            alarmSettingFragment.setAlarmSlot(this.saveCallback.albumCallback.lists.mode);
            //以尚未使用的时钟名称作为标题
            alarmSettingMainActivity.setAlarmTitle(this.saveCallback.albumCallback.lists.findUnusedClockName(this.saveCallback.albumCallback.lists.adapter.getAlarms()));
            // A new alarm is titled with the first clock name not used by the adapter's alarms at
            // this moment.
            FragmentUtils.addFragment(alarmSettingMainActivity, R.id.vfrag, alarmSettingFragment, true);
        }
    }
}
