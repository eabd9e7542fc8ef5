/*
 * Runnable posted by AlexaLoginCallback.onFailure after its toast; it shows the Alexa ready-info
 * page marked as not logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

class ShowAlexaRetryRunnable implements Runnable {
    final AlexaLoginCallback callback;

    ShowAlexaRetryRunnable(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaReadyInfo(callback.deviceItem, false);
    }
}
