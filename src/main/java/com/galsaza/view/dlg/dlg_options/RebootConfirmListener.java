/*
 * Starts a device reboot when the user confirms the reboot dialog. It shows a rebooting indicator
 * and sends the request with a RebootCallback that holds this listener, so the later steps can
 * reach the options object and the device name.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;

import com.common.util.KeyboardUtils2;
import com.skin.SkinUtils;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.view.dlg.ConfirmDialog;

class RebootConfirmListener implements ConfirmDialog.ConfirmCallback {
    final DlgDevSettingOptions_2 options;
    final String name;

    RebootConfirmListener(DlgDevSettingOptions_2 options, String name) {
        this.options = options;
        this.name = name;
    }

    @Override
    public void onConfirm() {
        KeyboardUtils2.showLoading((Activity) options.context, true, 15000L, SkinUtils.getString("devicelist_Rebooting____"));
        AppLogger.AppLog.e("Device-Setting", "showReboot:setReboot++");
        DeviceSettingAction.rebootDevice(options.deviceItem, new RebootCallback(this));

    }

    /**
     * Cancelling sends nothing to the device.
     */
    @Override
    public void onCancel() {

    }
}
