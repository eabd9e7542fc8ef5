/*
 * Runnable posted by AlexaLoginCallback.onProfileLoaded with the non-null profile it received. It
 * shows the Alexa splash page for the callback's device using that profile, through the fragment's
 * showAlexaSplash.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.galsaza.model.amazon.AlexaProfileInfo;

class ShowAlexaSplashRunnable implements Runnable {
    final AlexaLoginCallback callback;
    final AlexaProfileInfo profileInfo;

    ShowAlexaSplashRunnable(AlexaLoginCallback callback, AlexaProfileInfo profileInfo) {
        this.callback = callback;
        this.profileInfo = profileInfo;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaSplash(callback.deviceItem, profileInfo);
    }
}
