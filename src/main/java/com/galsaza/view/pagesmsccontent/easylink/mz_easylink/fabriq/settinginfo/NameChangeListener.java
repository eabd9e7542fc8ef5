/*
 * Takes the name chosen in the rename dialog and, two seconds later, runs a NameUpdateTask on the
 * settings page's uiHandler for the row it was created with.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

import com.galsaza.view.dlg.RenameDialog;

class NameChangeListener implements RenameDialog.RenameListener {
    final FragFabriqDevSettingInfo owner;
    final SettingInfoItem item;

    NameChangeListener(FragFabriqDevSettingInfo fragFabriqDevSettingInfo, SettingInfoItem settingInfoItem) {
        owner = fragFabriqDevSettingInfo;
        item = settingInfoItem;
    }

    @Override
    public void onNameChanged(String str) {
        owner.uiHandler.postDelayed(new NameUpdateTask(this, str), 2000);
    }
}
