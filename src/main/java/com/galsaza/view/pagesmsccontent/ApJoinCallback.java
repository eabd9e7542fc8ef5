package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;

/**
 * Second step when WifiChannel was "0". The reloaded properties replace device.devStatus, keeping
 * the password and security mode that ApConnectCallback left there, then the join goes on as in
 * ApConnectCallback.
 */
class ApJoinCallback implements DeviceSettingAction.DevicePropertyCallback {
    final ApConnectCallback connectCallback;
    final String psk;
    final String securemode;

    ApJoinCallback(ApConnectCallback apconnectcallback) {
        connectCallback = apconnectcallback;
        // Taken before the reload, which parses into the same devStatus and overwrites both.
        psk = apconnectcallback.device.devStatus.psk;
        securemode = apconnectcallback.device.devStatus.securemode;
    }

    @Override
    public void onError(Throwable throwable) {
        // Mirrors ApConnectCallback.onFailure: same flag resets and the same timeout toast.
        connectCallback.fragment.groupFailed = false;
        connectCallback.fragment.refreshDevices();
        connectCallback.fragment.dismissLoadingView();
        WAApplication.instance.showToast(connectCallback.fragment.getActivity(), true, SkinUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        connectCallback.fragment.groupOperating = false;
        WAApplication.instance.isNetworkReady = true;
    }

    @Override
    public void onPropertyLoaded(String s, DeviceProperty deviceproperty) {
        // Assigned before joinGroup so the join receives the reloaded status, not the previous
        // one.
        deviceproperty.psk = psk;
        deviceproperty.securemode = securemode;
        connectCallback.device.devStatus = deviceproperty;
        AppLog.e("ACME-UI", "主音箱加组1");
        DeviceActions.joinGroup(connectCallback.target, connectCallback.device);
        connectCallback.fragment.finishSlaveJoin(connectCallback.target, connectCallback.device);
    }
}
