/*
 * Runnable posted by AlexaLoginCallback.onLoggedOut; it shows the callback device's Alexa
 * ready-info page marked as not logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

class ShowAlexaReadyRunnable implements Runnable {
    final AlexaLoginCallback callback;

    ShowAlexaReadyRunnable(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaReadyInfo(callback.deviceItem, false);
    }
}
