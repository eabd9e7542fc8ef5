/*
 * Carries a loaded preset list and the callback's fromPlayback flag onto the activity handler,
 * then passes both to applyPresetList when run.
 */
package com.galsaza.view.pagesdevcenter;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

import java.util.List;

class ApplyPresetListRunnable implements Runnable {
    final PresetLoadCallback callback;
    final List<KeyMappingItem> items;

    ApplyPresetListRunnable(PresetLoadCallback callback, List<KeyMappingItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        callback.activity.applyPresetList(callback.fromPlayback, items);
    }
}
