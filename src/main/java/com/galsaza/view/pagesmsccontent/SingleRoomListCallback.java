/*
 * Handles the router's slave list while a device switches mode. The device counts as switched once
 * its entry carries pendMask "mask" for single-room or "unmask" for joining. The entry is then
 * linked to the router and stored in DeviceListManager, its pendMask is copied to any
 * DeviceManager entry, the timer stops and the toast for the mode is shown. Both outcomes clear
 * groupFailed so the next poll may ask again.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.uuid.DeviceManagerUtil;

import java.util.Iterator;
import java.util.List;

class SingleRoomListCallback implements DeviceAction.SlaveListCallback {
    final SingleRoomPollRunnable runnable;

    SingleRoomListCallback(SingleRoomPollRunnable singleroompollrunnable) {
        runnable = singleroompollrunnable;
    }

    @Override
    public void onFailure(Throwable e) {
        // Failure only releases the request guard; the timer keeps ticking until a match or the
        // 15-second limit in SingleRoomPollRunnable.
        runnable.task.fragment.groupFailed = false;
    }

    @Override
    public void onSuccess(List<DeviceItem> list) {
        boolean flag;
        DeviceItem deviceitem;
        flag = false;
        deviceitem = null;

        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            deviceitem = (DeviceItem) iterator.next();
            if (runnable.task.isSingleRoom) {
                // A matching entry must have a non-null pendMask for equals to be called on it.
                if (DeviceManagerUtil.getInstance().isSameDevice(deviceitem.uuid, runnable.task.device.uuid) && deviceitem.pendMask.equals("mask")) {  //单独播放
                    flag = true;
                    break;
                }
            } else if (DeviceManagerUtil.getInstance().isSameDevice(deviceitem.uuid, runnable.task.device.uuid) && deviceitem.pendMask.equals("unmask")) {   //加入房间
                flag = true;
                break;
            }
        }
        if (flag) {
            // 主设备为路由器
            deviceitem.Router = runnable.task.router.uuid;
            deviceitem.RouterAlias = runnable.task.router.Name;
            runnable.task.timer.cancel();
            DeviceListManager.getInstance().addDevice(deviceitem.uuid, deviceitem);
            DeviceItem deviceitem1 = DeviceManager.getInstance().getDevice(deviceitem.uuid);
            if (deviceitem1 != null)
                deviceitem1.pendMask = deviceitem.pendMask;
            WAApplication.instance.currentDevice = null;
            runnable.task.fragment.refreshDevices();
            runnable.task.fragment.dismissLoadingView();
            if (runnable.task.isSingleRoom)
                WAApplication.instance.showToast(runnable.task.fragment.getActivity(), true, SkinUtils.getString("devicelist_Single_room_mode_successful"));
            else
                WAApplication.instance.showToast(runnable.task.fragment.getActivity(), true, SkinUtils.getString("devicelist_Multi_room_mode_successful"));
            runnable.task.fragment.groupOperating = false;
            WAApplication.instance.isNetworkReady = true;
        }
        runnable.task.fragment.groupFailed = false;
    }
}
