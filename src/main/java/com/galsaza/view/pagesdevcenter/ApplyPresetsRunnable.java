/*
 * Posted by PresetListCallback onto the activity's handler, it passes the loaded preset list and
 * the refreshing flag to DeviceContentActivity.applyPresets on that handler's thread.
 */
package com.galsaza.view.pagesdevcenter;

import java.util.List;

class ApplyPresetsRunnable implements Runnable {
    final PresetListCallback owner;
    final List presets;

    ApplyPresetsRunnable(PresetListCallback owner, List presets) {
        this.owner = owner;
        this.presets = presets;
    }

    @Override
    public void run() {
        owner.activity.applyPresets(owner.refreshing, presets);
    }
}
