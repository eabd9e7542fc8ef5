/*
 * Posted by DeviceAddCallback.onProfileLoaded only for a non-null profile, it opens the fragment's
 * Alexa splash screen for the callback's device with that profile.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.model.amazon.AlexaProfileInfo;

class ShowAlexaSplash implements Runnable {
    final DeviceAddCallback callback;
    final AlexaProfileInfo profileInfo;

    ShowAlexaSplash(DeviceAddCallback callback, AlexaProfileInfo profileInfo) {
        this.callback = callback;
        this.profileInfo = profileInfo;
    }

    @Override
    public void run() {
        callback.fragment.showAlexaSplash(callback.deviceItem, profileInfo);
    }
}
