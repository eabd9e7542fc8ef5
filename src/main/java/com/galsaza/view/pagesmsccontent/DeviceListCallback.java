/*
 * Handles the slave list that PollDeviceRunnable fetches from the master. When the target appears
 * in it, the join counts as finished: the timer stops, the slave is registered and pushed to the
 * service manager, the master's uuid is recorded, and the UI shows the multi-room success toast.
 * Success and failure both clear groupFailed, which lets the next tick send another request. A
 * list without the target leaves the timer running until the 35-second limit in
 * PollDeviceRunnable.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.utils.uuid.DeviceManagerUtil;

import java.util.Iterator;
import java.util.List;

import config.FeatureFlags;

class DeviceListCallback implements DeviceAction.SlaveListCallback {
    final PollDeviceRunnable runnable;

    DeviceListCallback(PollDeviceRunnable pollDeviceRunnable) {
        runnable = pollDeviceRunnable;
    }

    @Override
    public void onFailure(Throwable e) {
        // A failed request only refreshes and releases the request guard; the timer keeps ticking,
        // so the next tick retries.
        runnable.task.fragment.refreshDevices();
        runnable.task.fragment.groupFailed = false;

    }

    @Override
    public void onSuccess(List<DeviceItem> list) {
        boolean flag;
        DeviceItem deviceitem;
        flag = false;
        deviceitem = null;


        // deviceitem keeps the last element read; it is only used when flag is set, and then it is
        // the matching entry. An empty list leaves flag false.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            deviceitem = (DeviceItem) iterator.next();
            // 寻找从设备
            if (DeviceManagerUtil.getInstance().isSameDevice(deviceitem.uuid, runnable.task.target.uuid)) {
                flag = true;
                break;
            }
        }
        if (flag) {
            runnable.task.timer.cancel();

            // With syncSlaveVolume on, the slave takes the master's current DLNA volume before
            // setSlaveVolume is called below; both branches register the slave the same way.
            if (FeatureFlags.syncSlaveVolume) {
                DeviceListManager.getInstance().addDevice(deviceitem.uuid, deviceitem);
                deviceitem.devInfoExt.setDlnaCurrentVolume(runnable.task.device.devInfoExt.getDlnaCurrentVolume());
            } else {
                DeviceListManager.getInstance().addDevice(deviceitem.uuid, deviceitem);
            }
            WAApplication.instance.serviceManager.updateDevice(deviceitem);
            // 设置的manager的主设备UUID
            WAApplication.instance.serviceManager.setMasterUuid(runnable.task.device.uuid);
            if (FeatureFlags.syncSlaveVolume) {
                runnable.task.fragment.setSlaveVolume(runnable.task.device, deviceitem);
            }
            runnable.task.fragment.refreshDevices();
            runnable.task.fragment.dismissLoadingView();
            WAApplication.instance.showToast(runnable.task.fragment.getActivity(), true, SkinUtils.getString("devicelist_Multi_room_mode_successful"));
            runnable.task.fragment.groupOperating = false;
            WAApplication.instance.isNetworkReady = true;
            if (FeatureFlags.renameGroupAfterJoin) {
                runnable.task.fragment.showGroupNameDialog(runnable.task.device);
            }

        }
        runnable.task.fragment.groupFailed = false;
    }
}
