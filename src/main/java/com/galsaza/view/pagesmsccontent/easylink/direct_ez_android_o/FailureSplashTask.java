/*
 * Runnable posted after an Alexa lookup fails; it logs the failure and opens the Alexa ready
 * screen for the callback's device, marked not logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.action.log.AppLogger.AppLog;

class FailureSplashTask implements Runnable {
    final AlexaAuthCallback callback;

    FailureSplashTask(AlexaAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:onFailure");
        callback.fragment.openAlexaReadyInfo(callback.deviceItem, false);
    }

}
