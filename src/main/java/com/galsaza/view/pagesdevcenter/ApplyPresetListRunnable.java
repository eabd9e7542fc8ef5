package com.galsaza.view.pagesdevcenter;

import org.teleal.cling.c.a.a.v.b_2;

import java.util.List;

/**
 * Runs applyPresetList on the handler's thread with the loaded list, so the adapter is updated
 * there.
 */
class ApplyPresetListRunnable implements Runnable {
    final PresetLoadCallback callback;
    final List<b_2> items;

    ApplyPresetListRunnable(PresetLoadCallback callback, List<b_2> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        callback.activity.applyPresetList(callback.fromPlayback, items);
    }
}
