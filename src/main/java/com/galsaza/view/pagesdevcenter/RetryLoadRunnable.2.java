package com.galsaza.view.pagesdevcenter;

/**
 * Restarts with a device property read, so a retry always reloads the full list, even after a
 * tap-to-play load.
 */
class RetryLoadRunnable implements Runnable {
    final PresetLoadCallback callback;

    RetryLoadRunnable(PresetLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.refreshDeviceStatus();
    }
}
