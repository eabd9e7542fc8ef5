/*
 * Posted with a delay to restart a load. Built from a PresetListCallback, it calls
 * fetchDeviceStatus on that callback's activity; built from a PresetLoadCallback, it calls
 * refreshDeviceStatus on that callback's activity. Each constructor leaves the other field null,
 * and run relies on this.
 */
package com.galsaza.view.pagesdevcenter;

class RetryLoadRunnable implements Runnable {
    final PresetListCallback owner;
    final PresetLoadCallback callback;

    RetryLoadRunnable(PresetListCallback owner) {
        this.owner = owner;
        this.callback = null;
    }

    RetryLoadRunnable(PresetLoadCallback callback) {
        this.owner = null;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (owner != null) {
            owner.activity.fetchDeviceStatus();
        } else {
            callback.activity.refreshDeviceStatus();
        }
    }
}
