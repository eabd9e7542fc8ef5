/*
 * Handles the two buttons of the new-firmware dialog that ShowUpgradeDialogRunnable shows. Both
 * clear the fragment's firmwareDialog reference and turn off the automatic upgrade prompt.
 * Upgrading also starts the update, opens DeviceUpgradeActivity and saves the offered version
 * under the device's uuid.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;

import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.DevicePrefs;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateHelper;
import com.galsaza.view.dlg.FindNewVersionDialog;

class UpgradeDialogListener implements FindNewVersionDialog.UpgradeListener {
    final ShowUpgradeDialogRunnable dialogRunnable;

    UpgradeDialogListener(ShowUpgradeDialogRunnable showupgradedialogrunnable) {
        dialogRunnable = showupgradedialogrunnable;
    }

    @Override
    public void onUpgrade() {
        // With firmwareDialog null, ShowUpgradeDialogRunnable skips any later post until the
        // fragment sets a new dialog.
        dialogRunnable.fragment.firmwareDialog = null;
        WAApplication.instance.backupDevice = dialogRunnable.device;
        AppLog.e("FIRMWARE-UPDATE", "showUpgradeCustomDlg confirm");
        dialogRunnable.device.devStatus.setCancelClick(true);
        FirmwareUpdateHelper.startUpdate(dialogRunnable.device);
        // The device is kept in backupDevice and the multicast flag is set before the upgrade
        // screen opens.
        WAApplication.keepMulticastLock = true;
        Intent intent = new Intent(dialogRunnable.context, DeviceUpgradeActivity.class);
        dialogRunnable.context.startActivity(intent);
        AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
        DevicePrefs.Companion.saveVersion(dialogRunnable.device.uuid, dialogRunnable.version);
    }

    @Override
    public void onCancel() {
        dialogRunnable.fragment.firmwareDialog = null;
        AppLog.e("FIRMWARE-UPDATE", "showUpgradeCustomDlg cancel");
        AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
    }
}
