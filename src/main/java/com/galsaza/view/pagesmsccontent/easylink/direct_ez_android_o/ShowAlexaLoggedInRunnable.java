/*
 * Runnable posted by AlexaLoginCallback.onLoggedIn; it shows the callback device's Alexa
 * ready-info page marked as logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

class ShowAlexaLoggedInRunnable implements Runnable {
    final AlexaLoginCallback callback;

    ShowAlexaLoggedInRunnable(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaReadyInfo(callback.deviceItem, true);
    }
}
