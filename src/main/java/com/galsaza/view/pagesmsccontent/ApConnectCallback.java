/*
 * Finishes the network-item step of joining a device to a group. A non-empty security mode or
 * password is copied into the device status. Then DeviceActions.joinGroup and finishSlaveJoin are
 * called with target and device: right away when WifiChannel is set, or after ApJoinCallback has
 * reloaded the device properties. A failure resets the fragment's grouping flags, refreshes the
 * list and shows the multi-room timeout toast.
 */
package com.galsaza.view.pagesmsccontent;

import android.text.TextUtils;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;

class ApConnectCallback implements DeviceAction.NetworkItemsCallback {
    final FragMenuContentRT fragment;
    final DeviceItem device;
    final DeviceItem target;

    ApConnectCallback(FragMenuContentRT rt, DeviceItem item, DeviceItem item1) {
        fragment = rt;
        device = item;
        target = item1;
    }

    @Override
    public void onNetworkItems(GetNetWorkItems getnetworkitem) {
        // Both fields are copied when either one is non-empty, so a reply with only a security
        // mode also writes its empty password; when both are empty the stored values stay.
        if (!TextUtils.isEmpty(getnetworkitem.secureMode) || !TextUtils.isEmpty(getnetworkitem.pwd)) {
            device.devStatus.psk = getnetworkitem.pwd;
            device.devStatus.securemode = getnetworkitem.secureMode;
        }
        AppLog.e("ACME-UI", (new StringBuilder()).append("wlanConnectAp WifiChannel: ").append(device.devStatus.WifiChannel).toString());
        // A WifiChannel of "0" or null reloads the device properties before joining, and any other
        // value joins at once.
        if (device.devStatus.WifiChannel == null || device.devStatus.WifiChannel.equals("0"))
            DeviceSettingAction.loadDeviceProperty(device, new ApJoinCallback(this));
        else {
            AppLog.e("ACME-UI", "主音箱加组2");
            DeviceActions.joinGroup(target, device);
            fragment.finishSlaveJoin(target, device);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // These steps return the fragment to idle so a later grouping can start; groupFailed must
        // be false or PollDeviceRunnable skips its requests.
        fragment.groupFailed = false;
        fragment.refreshDevices();
        fragment.dismissLoadingView();
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        fragment.groupOperating = false;
        WAApplication.instance.isNetworkReady = true;
    }
}
