/*
 * Each tick asks the router for its slave list, which SingleRoomListCallback handles. It gives up
 * 15 seconds after startTime and shows the timeout toast for the current mode.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;

class SingleRoomPollRunnable implements Runnable {
    final SingleRoomCheckTask task;

    SingleRoomPollRunnable(SingleRoomCheckTask singleroomchecktask) {
        task = singleroomchecktask;
    }

    @Override
    public void run() {
        // For example, a task started at 0 ms still polls at 14 999 ms and times out at 15 000 ms.
        if (System.currentTimeMillis() - task.startTime >= 15000L) {
            task.timer.cancel();
            task.fragment.groupFailed = false;
            task.fragment.refreshDevices();
            task.fragment.dismissLoadingView();
            if (task.isSingleRoom)
                WAApplication.instance.showToast(task.fragment.getActivity(), true, SkinUtils.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            else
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
        DeviceAction.getSlaveList(task.router, new SingleRoomListCallback(this));
    }
}
