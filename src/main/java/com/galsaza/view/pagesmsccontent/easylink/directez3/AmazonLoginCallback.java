/*
 * Passes the result of an Alexa account link back to FragDirectEZ3Success. Every outcome first
 * dismisses the owner's loading view. Then it posts a task on the owner's main-thread handler, and
 * that task replaces the screen with one of three pages: the not-logged-in ready page (onReady,
 * onFailure), the logged-in ready page (onLoggedIn) or the splash page (onSplash). Failures also
 * log and show a toast.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import com.styleables.voice.alexa.AlexaLinkCallback;
import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;

class AmazonLoginCallback implements AlexaLinkCallback {
    final DeviceItem deviceItem;

    final FragDirectEZ3Success owner;

    AmazonLoginCallback(FragDirectEZ3Success owner, DeviceItem deviceItem) {
        this.owner = owner;
        this.deviceItem = deviceItem;
    }

    @Override
    public void onReady() {
        this.owner.dismissLoadingView();
        this.owner.mainHandler.post(new ShowAlexaReadyTask(this));
    }

    @Override
    public void onLoggedIn() {
        this.owner.dismissLoadingView();
        this.owner.mainHandler.post(new ShowAlexaReadyLoggedInTask(this));
    }

    @Override
    public void onFailure(Exception e) {
        // The error is logged only when an exception is supplied. The toast and the fallback page
        // are shown in either case.
        if (e != null) {
            AppLogger.e("AMAZON-ALEXA", this.owner.getClassName() + " clickAmazonWithAccount getUserInfo failed: " + e.getLocalizedMessage());
        }

        this.owner.dismissLoadingView();
        WAApplication.instance.showToast(this.owner.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
        this.owner.mainHandler.post(new ShowAlexaReadyAfterFailTask(this));
    }

    @Override
    public void onSplash(AlexaProfileInfo profileInfo) {
        this.owner.dismissLoadingView();
        // With no profile the loading view is gone but no page is posted, so the user stays on the
        // success screen.
        if (profileInfo == null) {
            return;
        }

        this.owner.mainHandler.post(new ShowAlexaSplashTask(this, profileInfo));
    }
}
