/*
 * Posted to the owner's handler after a successful preset save, it passes the slot's previous name
 * and picture URL to the dialog, then redraws the slot with its new item.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.view.dlg.PresetKeyDialog;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class PresetSuccessTask implements Runnable {
    final PresetMusicCallback callback;
    PresetSuccessTask(PresetMusicCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        PresetKeyDialog dialog = callback.listener.owner.dialog;
        // The dialog is read from the owner at run time, so the update goes to whichever dialog
        // the owner holds when the task runs.
        dialog.processQueueName(callback.oldName, callback.oldPicUrl);
        dialog = callback.listener.owner.dialog;
        dialog.updatePreset((KeyMappingItem)callback.list.get(callback.index));
    }
}
