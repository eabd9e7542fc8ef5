/*
 * Passes the result of an Alexa login-status check back to the fragment that owns it. Every
 * callback first closes the fragment's loading view. It then posts a Runnable to the fragment's
 * handler, which opens the Alexa ready screen (logged in or not) or the splash screen. A failure
 * also shows a failure toast and then falls back to the not-logged-in ready screen.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.styleables.voice.alexa.AlexaLinkCallback;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;

class DeviceAddCallback implements AlexaLinkCallback {
    /**
     * The fragment and the device are kept here so the posted Runnables can reach both through
     * this callback.
     */
    final FragEasyLinkNewSuccess fragment;
    final DeviceItem deviceItem;

    DeviceAddCallback(FragEasyLinkNewSuccess fragment, DeviceItem deviceItem) {
        this.fragment = fragment;
        this.deviceItem = deviceItem;
    }

    /**
     * alexa login failed
     * @param exception the failure cause
     */
    @Override
    public void onFailure(Exception exception) {
        fragment.dismissLoadingView();
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
        fragment.handler.post(new RetryAlexaNotLoggedIn(this));
    }

    @Override
    public void onLoggedIn() {
        fragment.dismissLoadingView();
        fragment.handler.post(new ShowAlexaLoggedIn(this));
    }

    @Override
    public void onNotLoggedIn() {
        fragment.dismissLoadingView();
        fragment.handler.post(new ShowAlexaNotLoggedIn(this));
    }

    /**
     * show alexa splash
     * @param profileInfo the alexa profile info
     */
    @Override
    public void onProfileLoaded(AlexaProfileInfo profileInfo) {
        fragment.dismissLoadingView();
        // A null profile posts nothing, so the user stays on the success screen once the loading
        // view closes.
        if (profileInfo == null) {
            return;
        }
        fragment.handler.post(new ShowAlexaSplash(this, profileInfo));
    }
}
