/*
 * Timer task that checks on each tick whether an ungroup has taken effect, and gives up with the
 * single-room timeout toast 50 seconds after startTime. With slavesOnly it waits until any slave
 * is listed by DeviceManager. Otherwise it reads the static removedFromSlaveList and groupDone
 * flags on FragMenuContentRT and, on this side, turns the device under ungroupUuid into a master.
 * Once done, it posts a GroupSuccessRunnable 10 seconds later, guarded by groupSuccessPosted.
 * Every tick that does not time out also starts a device search.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class GroupCheckTask extends TimerTask {
    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final boolean slavesOnly;
    final List slaves;
    final DeviceItem master;

    GroupCheckTask(FragMenuContentRT rt, long l, Timer timer1, boolean flag, List list1, DeviceItem item) {
        fragment = rt;
        startTime = l;
        timer = timer1;
        slavesOnly = flag;
        slaves = list1;
        master = item;
    }

    @Override
    public void run() {
        long current = System.currentTimeMillis();
        boolean done = false;
        // For example, with startTime at t, any tick at t + 50 000 ms or later cancels the timer,
        // resets the static groupBusy and groupDone flags and ends the operation.
        if (current - startTime >= 50000L) {
            timer.cancel();
            FragMenuContentRT.groupBusy = false;
            FragMenuContentRT.groupDone = false;
            fragment.refreshDevices();
            fragment.dismissLoadingView();
            WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            fragment.groupOperating = false;
            WAApplication.instance.isNetworkReady = true;
            AppLog.e("Device-Setting", (new StringBuilder()).append(FragMenuContentRT.TAG).append(" doCheckingGroup 等待已超时").toString());
            return;
        }
        if (slavesOnly) {
            // Done once any of the slaves is listed as a device of its own
            for (Iterator iterator = slaves.iterator(); iterator.hasNext(); ) {
                DeviceItem item = (DeviceItem) iterator.next();
                if (DeviceManager.getInstance().getDevice(item.uuid) != null) {
                    done = true;
                    break;
                }
            }
        } else {
            AppLog.e("Device-Setting", (new StringBuilder()).append(FragMenuContentRT.TAG).append(" doCheckingGroup removeFromSlaveList:").append(FragMenuContentRT.removedFromSlaveList).append(", onlineFromUPNP:").append(FragMenuContentRT.groupDone).toString());
            // Until both flags are set, the check counts as done anyway after more than 5 seconds.
            // On each such tick the ungrouped device, if DeviceListManager still holds it, is
            // marked master, loses its router link, takes its own ssid and is removed from that
            // list.
            if (!FragMenuContentRT.removedFromSlaveList || !FragMenuContentRT.groupDone) {
                if (System.currentTimeMillis() - startTime > 5000L) {
                    done = true;
                }
                DeviceItem item = DeviceListManager.getInstance().getDevice(FragMenuContentRT.ungroupUuid);
                if (item != null) {
                    AppLog.e("Device-Setting", "本地解组，找到子设备，本地更改为主设备");
                    item.pendSlave = "master";
                    item.Router = "";
                    item.RouterAlias = "";
                    item.devStatus.setInternet(1);
                    item.devStatus.ssid = item.ssidName;
                    WAApplication.instance.serviceManager.updateDevice(item);
                    DeviceListManager.getInstance().removeDevice(FragMenuContentRT.ungroupUuid);
                }
            } else {
                // When both flags are set, the list is reloaded. If ungroupUuid is no longer in
                // DeviceManager, the first slave is promoted, so slaves must hold at least one
                // item here.
                DeviceListManager.getInstance().removeDevice(FragMenuContentRT.ungroupUuid);
                DeviceManager.getInstance().reload();
                if (DeviceManager.getInstance().getDevice(FragMenuContentRT.ungroupUuid) == null) {
                    // Turn the first slave into a master using its online entry
                    DeviceItem item = (DeviceItem) slaves.get(0);
                    DeviceItem onlineItem = DeviceManager.onlineDevices.get(item.uuid);
                    if (onlineItem != null) {
                        item.IP = onlineItem.IP;
                        item.pendSlave = "master";
                        item.Router = "";
                        item.RouterAlias = "";
                        item.devStatus.setInternet(1);
                        // IP was first copied from the online entry and is now replaced by that
                        // entry's apcli0, so apcli0 is the value that remains.
                        item.IP = onlineItem.devStatus.apcli0;
                        item.devStatus.ssid = item.ssidName;
                        WAApplication.instance.serviceManager.updateDevice(item);
                    }
                }
                DeviceManager.getInstance().notifyChanged();
                done = true;
            }
        }
        if (done) {
            // Once the flag is set, later done ticks skip posting while it stays true; the timer
            // keeps running until GroupSuccessRunnable cancels it.
            if (!fragment.groupSuccessPosted) {
                fragment.groupSuccessPosted = true;
                fragment.actionHandler.postDelayed(new GroupSuccessRunnable(this), 10000L);
            }
        }
        // The search runs on every tick that did not time out, so the device lists keep updating
        // while the check waits.
        if (WAApplication.instance.deviceManager != null) WAApplication.instance.deviceManager.search();
        long end = System.currentTimeMillis();
        System.out.println("实际耗时(ms) " + (end - current));
    }
}
