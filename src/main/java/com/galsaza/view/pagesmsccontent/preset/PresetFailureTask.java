/*
 * Posted to the owner's handler after a failed preset save, it redraws the slot at the callback's
 * index in the owner's dialog, using the item the callback already blanked.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.view.dlg.PresetKeyDialog;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class PresetFailureTask implements Runnable {
    final PresetMusicCallback callback;
    PresetFailureTask(PresetMusicCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        PresetKeyDialog dialog = callback.listener.owner.dialog;
        dialog.updatePresetAt((KeyMappingItem)callback.list.get(callback.index), callback.index);
    }
}
