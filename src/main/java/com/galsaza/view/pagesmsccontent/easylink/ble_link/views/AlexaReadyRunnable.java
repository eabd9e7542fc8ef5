/*
 * Posted for the onZentaliaSplash outcome, this logs it and opens the ready-info screen for the
 * callback's device, marked as not logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import com.galsaza.action.log.AppLogger.AppLog;

class AlexaReadyRunnable implements Runnable {
    final AlexaLoginCallback loginCallback;

    AlexaReadyRunnable(AlexaLoginCallback alexaLoginCallback) {
        this.loginCallback = alexaLoginCallback;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:zentaliaSplash");
        loginCallback.fragment.showAlexaReadyInfo(loginCallback.item, false);
    }
}
