/*
 * Posted by DeviceAddCallback.onLoggedIn, it opens the fragment's Alexa ready screen as logged in
 * for that device.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

class ShowAlexaLoggedIn implements Runnable {
    final DeviceAddCallback callback;

    ShowAlexaLoggedIn(DeviceAddCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaReady(callback.deviceItem, true);
    }
}
