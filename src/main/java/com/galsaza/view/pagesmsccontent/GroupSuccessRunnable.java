/*
 * Runs 10 seconds after GroupCheckTask finds the ungroup done. It cancels that task's timer,
 * resets the static and instance grouping flags, refreshes the list and shows the single-room
 * success toast.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;

import java.util.List;

class GroupSuccessRunnable implements Runnable {
    final GroupCheckTask groupCheck;

    GroupSuccessRunnable(GroupCheckTask groupcheck) {
        groupCheck = groupcheck;
    }

    @Override
    public void run() {
        FragMenuContentRT.groupBusy = false;
        FragMenuContentRT.groupDone = false;
        groupCheck.timer.cancel();
        groupCheck.fragment.refreshDevices();
        groupCheck.fragment.groupOperating = false;
        WAApplication.instance.isNetworkReady = true;
        AppLog.e("Device-Setting", (new StringBuilder()).append(FragMenuContentRT.TAG).append(" doCheckingGroup 单独播放成功").append(" size:").append(DeviceManager.getInstance().getDevices().size()).toString());
        groupCheck.fragment.dismissLoadingView();
        WAApplication.instance.showToast(groupCheck.fragment.getActivity(), true, SkinUtils.getString("devicelist_Single_room_mode_successful"));
        // Only for a master-based ungroup: when DeviceListManager reports no slaves left for the
        // master (a null or empty list), the master's status detail is requested again, with no
        // callback.
        if (!groupCheck.slavesOnly && groupCheck.master != null) {
            List<DeviceItem> list = DeviceListManager.getInstance().getSlaves(groupCheck.master.uuid);
            if (list == null || list.size() == 0) {
                DeviceSettingAction.getDeviceStatusDetail(groupCheck.master, null);
                AppLog.e("Device-Setting", (new StringBuilder()).append(FragMenuContentRT.TAG).append(" doCheckingGroup ,发送DeviceDebugAction.setUnGroup").toString());
            }
        }
    }
}
