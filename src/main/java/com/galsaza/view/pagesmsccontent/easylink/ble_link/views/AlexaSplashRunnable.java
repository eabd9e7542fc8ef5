/*
 * Posted for the onAmazonSplash outcome, this keeps the non-null profile handed over by the
 * callback. When it runs, it opens the splash screen for the callback's device with that profile.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.amazon.AlexaProfileInfo;

class AlexaSplashRunnable implements Runnable {
    final AlexaLoginCallback loginCallback;
    final AlexaProfileInfo profileInfo;

    AlexaSplashRunnable(AlexaLoginCallback alexaLoginCallback, AlexaProfileInfo alexaProfileInfo) {
        this.loginCallback = alexaLoginCallback;
        this.profileInfo = alexaProfileInfo;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:amazonSplash");
        loginCallback.fragment.showAlexaSplash(loginCallback.item, profileInfo);
    }
}
