/*
 * Posted after a failed login lookup, this logs the failure and opens the ready-info screen for
 * the callback's device with the logged-in flag false.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import com.galsaza.action.log.AppLogger.AppLog;

class AlexaFailureRunnable implements Runnable {
    final AlexaLoginCallback loginCallback;

    AlexaFailureRunnable(AlexaLoginCallback alexaLoginCallback) {
        this.loginCallback = alexaLoginCallback;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:onFailure");
        loginCallback.fragment.showAlexaReadyInfo(loginCallback.item, false);
    }
}
