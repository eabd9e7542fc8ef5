/*
 * Receives the result of the Alexa login-status check started by
 * FragDirectConnectSuccess.requestAlexaLogin and turns each result into a page change. Every
 * callback first dismisses the fragment's loading view. It then posts a runnable to the fragment's
 * handler, which shows the Alexa ready-info or splash page for the device held here.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.styleables.voice.alexa.AlexaLinkCallback;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;

class AlexaLoginCallback implements AlexaLinkCallback {
    final FragDirectConnectSuccess fragment;
    final DeviceItem deviceItem;

    AlexaLoginCallback(FragDirectConnectSuccess fragment, DeviceItem deviceItem) {
        this.fragment = fragment;
        this.deviceItem = deviceItem;
    }

    @Override
    public void onFailure(Exception e) {
        fragment.dismissLoadingView();
        // A failure shows a toast, yet the user still moves on to the ready-info page in the
        // not-logged-in state.
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
        fragment.handler.post(new ShowAlexaRetryRunnable(this));
    }

    @Override
    public void onLoggedIn() {
        fragment.dismissLoadingView();
        fragment.handler.post(new ShowAlexaLoggedInRunnable(this));
    }

    @Override
    public void onLoggedOut() {
        fragment.dismissLoadingView();
        fragment.handler.post(new ShowAlexaReadyRunnable(this));
    }

    @Override
    public void onProfileLoaded(AlexaProfileInfo profileInfo) {
        fragment.dismissLoadingView();
        // A null profile posts nothing, so the user stays on this screen with only the loading
        // view removed.
        if (profileInfo == null) return;
        fragment.handler.post(new ShowAlexaSplashRunnable(this, profileInfo));
    }
}
