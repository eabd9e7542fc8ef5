/*
 * Runnable posted when the Alexa user is already signed in; it logs the event and opens the
 * fragment's Alexa ready screen marked as logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.action.log.AppLogger.AppLog;

class AlreadyLoggedTask implements Runnable {
    final AlexaAuthCallback callback;
    AlreadyLoggedTask(AlexaAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:userAlreadyLogged");
        callback.fragment.openAlexaReadyInfo(callback.deviceItem, true);
    }

}
