package com.galsaza.view.pagesdevcenter;

/**
 * Posted after a failed load so the retry starts again from the status request.
 */
class RetryLoadRunnable implements Runnable {
    final PresetListCallback owner;

    RetryLoadRunnable(PresetListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.fetchDeviceStatus();
    }
}
