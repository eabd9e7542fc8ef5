/*
 * Posted by DeviceAddCallback.onFailure, it opens the fragment's Alexa ready screen as not logged
 * in.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

class RetryAlexaNotLoggedIn implements Runnable {
    final DeviceAddCallback callback;

    RetryAlexaNotLoggedIn(DeviceAddCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaReady(callback.deviceItem, false);
    }
}
