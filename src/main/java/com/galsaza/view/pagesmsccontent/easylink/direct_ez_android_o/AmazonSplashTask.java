/*
 * Runnable posted only with a non-null Alexa profile. When the fragment's handler runs it, it logs
 * the event and switches the setup flow to the Amazon splash screen for the callback's device and
 * that profile.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.amazon.AlexaProfileInfo;

class AmazonSplashTask implements Runnable {
    final AlexaAuthCallback callback;
    final AlexaProfileInfo profileInfo;

    AmazonSplashTask(AlexaAuthCallback callback, AlexaProfileInfo profileInfo) {
        this.callback = callback;
        this.profileInfo = profileInfo;
    }

    @Override
    public void run() {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:amazonSplash");
        callback.fragment.openAmazonSplash(callback.deviceItem, this.profileInfo);
    }

}
