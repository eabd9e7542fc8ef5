package com.galsaza.view.dlg;

import org.teleal.cling.c.a.a.v.b_2;

/**
 * Blanks fields e and a of the item at the captured position, then redraws the list.
 */
class ClearItemRunnable implements Runnable {
    final PresetUpdateCallback callback;

    ClearItemRunnable(PresetUpdateCallback presetUpdateCallback) {
        this.callback = presetUpdateCallback;
    }

    @Override
    public void run() {
        b_2 removedItem = (b_2) this.callback.items.get(this.callback.position);
        removedItem.source = "";
        removedItem.name = "";
        // The edit happens in place in the captured list. notifyDataSetChanged makes the adapter
        // redraw it.
        if (this.callback.dialog.adapter != null) {
            this.callback.dialog.adapter.notifyDataSetChanged();
        }
    }
}
