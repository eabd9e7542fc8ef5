/*
 * Receives the preset list fetched by playPresetAlbum and writes the device's current album into
 * the preset entry that belongs to clockName. It then saves the list with setSpotifyPreset and
 * hands off to PresetSaveCallback. A fetch error or an empty list hides the loading view and shows
 * a fail toast instead.
 */
package com.galsaza.view.alarm;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.PlayQueueHelper;

import java.util.List;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class PresetAlbumCallback implements PlayQueueHelper.ListCallback {
    //外部类实例访问
    final FragAlarmLists lists;
    //指定时钟的名称
    final String clockName;
    //设备项的对象
    final DeviceItem item;
    //true时编辑已有闹钟，false时新建闹钟
    final boolean isEdit;
    //编辑时闹钟在列表中的位置
    final int alarmIndex;

    PresetAlbumCallback(FragAlarmLists fragAlarmLists, String clockName, DeviceItem deviceItem, boolean isEdit, int alarmIndex) {
        this.lists = fragAlarmLists;
        this.clockName = clockName;
        this.item = deviceItem;
        this.isEdit = isEdit;
        this.alarmIndex = alarmIndex;
    }

    public void onError(Throwable error) {
        this.lists.dismissLoadingView();
        WAApplication.instance.showToast(this.lists.getActivity(), true, SkinUtils.getSkinString("fail"));
    }

    public void onSuccess(List<KeyMappingItem> list) {
        int i = 0;
        if (list == null || list.size() < 1) {
            WAApplication.instance.showToast(this.lists.getActivity(), true, SkinUtils.getSkinString("fail"));
            this.lists.dismissLoadingView();
            return;
        }
        // The padded list has 20 entries, indexes 0 to 19. clock_1 to clock_4 map to indexes 16 to
        // 19, and a name that matches none leaves i at 0.
        List padAlbumList = FragAlarmLists.padAlbumList(list, 21);
        if (this.clockName.equals(FragAlarmLists.clockIds[0])) {
            i = 16;
        } else if (this.clockName.equals(FragAlarmLists.clockIds[1])) {
            i = 17;
        } else if (this.clockName.equals(FragAlarmLists.clockIds[2])) {
            i = 18;
        } else if (this.clockName.equals(FragAlarmLists.clockIds[3])) {
            i = 19;
        }
        //用当前专辑填充该时钟对应的预设位
        ((KeyMappingItem) padAlbumList.get(i)).name = this.item.devInfoExt.albumInfo.subid;
        ((KeyMappingItem) padAlbumList.get(i)).source = "SPOTIFY";
        ((KeyMappingItem) padAlbumList.get(i)).picUrl = this.item.devInfoExt.albumInfo.albumArtURI;
        ((KeyMappingItem) padAlbumList.get(i)).includeUrl = false;

        // The preset number is 1-based, so clock_1 is saved as preset 17. The 0-based index is
        // passed on to PresetSaveCallback.
        PlayQueueHelper.setSpotifyPreset(padAlbumList, i + 1, new PresetSaveCallback(this, padAlbumList, i));

    }
}
