/*
 * Runs on the fragment's handler for each WaitTimeoutTask tick and asks the master for its slave
 * list, which DeviceListCallback handles. Once 35 seconds have passed since startTime, it cancels
 * the timer and reports a multi-room timeout.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;

class PollDeviceRunnable implements Runnable {
    final WaitTimeoutTask task;

    PollDeviceRunnable(WaitTimeoutTask waittimeouttask) {
        task = waittimeouttask;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - task.startTime >= 35000L) {
            task.timer.cancel();
            task.fragment.groupFailed = false;
            task.fragment.refreshDevices();
            task.fragment.dismissLoadingView();
            WAApplication.instance.showToast(task.fragment.getActivity(), true, SkinUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
            task.fragment.groupOperating = false;
            WAApplication.instance.isNetworkReady = true;
            return;
        }
        // groupFailed is set before the request and cleared by the callback, so a tick that comes
        // while a reply is pending sends nothing.
        if (task.fragment.groupFailed)
            return;
        task.fragment.groupFailed = true;
        DeviceAction.getSlaveList(task.device, new DeviceListCallback(this));
    }
}
