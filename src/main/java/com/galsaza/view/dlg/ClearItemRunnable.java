/*
 * Posted to the dialog's handler once a key-mapping write succeeds, it blanks the source and name
 * of the callback's slot, then redraws the dialog's adapter if one exists.
 */
package com.galsaza.view.dlg;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class ClearItemRunnable implements Runnable {
    final PresetUpdateCallback callback;

    ClearItemRunnable(PresetUpdateCallback presetUpdateCallback) {
        this.callback = presetUpdateCallback;
    }

    @Override
    public void run() {
        KeyMappingItem removedItem = (KeyMappingItem) this.callback.items.get(this.callback.position);
        removedItem.source = "";
        removedItem.name = "";
        if (this.callback.dialog.adapter != null) {
            this.callback.dialog.adapter.notifyDataSetChanged();
        }
    }
}
