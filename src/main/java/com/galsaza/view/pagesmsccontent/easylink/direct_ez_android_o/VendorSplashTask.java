/*
 * Runnable for the vendor splash result; it logs the event and opens the Alexa ready screen marked
 * not logged in, the same as a failure.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.action.log.AppLogger.AppLog;

class VendorSplashTask implements Runnable {
    final AlexaAuthCallback callback;
    VendorSplashTask(AlexaAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:vendorSplash");
        callback.fragment.openAlexaReadyInfo(callback.deviceItem, false);

    }

}
