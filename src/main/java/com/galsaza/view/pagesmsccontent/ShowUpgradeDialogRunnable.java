/*
 * Shows the fragment's firmware dialog with the offered version, the notes and the device's
 * project. The dialog gets an UpgradeDialogListener that reads this runnable's device, context and
 * version.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

class ShowUpgradeDialogRunnable implements Runnable {
    final FragMenuContentRT fragment;
    final String version;
    final DeviceItem device;
    final Context context;
    final String notes;

    ShowUpgradeDialogRunnable(FragMenuContentRT rt, String s, DeviceItem item, Context context1, String s1) {
        fragment = rt;
        version = s;
        device = item;
        context = context1;
        notes = s1;
    }

    @Override
    public void run() {
        // Skipped when there is no dialog, when it is already showing or when the version is
        // empty, so a repeated post does not show it twice.
        if (fragment.firmwareDialog != null && !fragment.firmwareDialog.isShowing() && !TextUtils.isEmpty(version)) {
            fragment.firmwareDialog.setListener(new UpgradeDialogListener(this));
            fragment.firmwareDialog.showVersionInfo(version, notes, device.devStatus.project);
            fragment.firmwareDialog.show();
        }
    }
}
