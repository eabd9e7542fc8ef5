/*
 * Receives the result of an Alexa account lookup for one device. It hides the fragment's loading
 * view and then posts a task to the fragment's handler that opens the next screen that fits the
 * result.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.skin.SkinUtils;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;

class AlexaAuthCallback implements AlexaLinkCallback {
    final FragDirectCheckUpgradeStatus fragment;
    final DeviceItem deviceItem;

    AlexaAuthCallback(FragDirectCheckUpgradeStatus fragUpdateStatus, DeviceItem deviceItem) {
        this.fragment = fragUpdateStatus;
        this.deviceItem = deviceItem;
    }

    @Override
    public void onFailure(Exception exception) {
        fragment.dismissLoadingView();
        // A failure shows a toast and then still moves on, to the ready screen in the
        // not-logged-in state.
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
        fragment.handler.post(new FailureSplashTask(this));
    }

    @Override
    public void userAlreadyLogged() {
        fragment.dismissLoadingView();
        fragment.handler.post(new AlreadyLoggedTask(this));
    }

    @Override
    public void vendorSplash() {
        fragment.dismissLoadingView();
        fragment.handler.post(new VendorSplashTask(this));
    }

    @Override
    public void amazonSplash(AlexaProfileInfo info) {
        fragment.dismissLoadingView();
        // A null profile leaves the user on the current screen with only the loading view hidden,
        // because no task is posted.
        if (info == null) {
            return;
        }
        fragment.handler.post(new AmazonSplashTask(this, info));
    }
}
