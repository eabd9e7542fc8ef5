/*
 * Runnable posted by onSplash with a non-null profile. It opens the Alexa splash page for the
 * callback's device, passing the profile it holds to showAlexaSplash.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import com.galsaza.model.amazon.AlexaProfileInfo;

class ShowAlexaSplashTask implements Runnable {
    final AmazonLoginCallback callback;
    final AlexaProfileInfo profileInfo;

    ShowAlexaSplashTask(AmazonLoginCallback callback, AlexaProfileInfo profileInfo) {
        this.callback = callback;
        this.profileInfo = profileInfo;
    }

    @Override
    public void run() {
            this.callback.owner.showAlexaSplash(this.callback.deviceItem, this.profileInfo);
    }
}
