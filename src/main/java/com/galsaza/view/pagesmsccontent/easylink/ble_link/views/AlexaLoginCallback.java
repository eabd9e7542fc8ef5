/*
 * Receives the outcome of the account lookup started by FragBLECheckUpgradeStatus.checkAlexaLogin
 * and turns each outcome into a screen. Every callback first hides the fragment's loading view. It
 * then posts the screen change to the fragment's handler, so the change runs on that handler's
 * thread rather than the caller's.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import com.styleables.voice.alexa.AlexaLinkCallback;
import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;

class AlexaLoginCallback implements AlexaLinkCallback {
    final FragBLECheckUpgradeStatus fragment;
    final DeviceItem item;

    AlexaLoginCallback(FragBLECheckUpgradeStatus fragment, DeviceItem deviceItem) {
        this.fragment = fragment;
        this.item = deviceItem;
    }

    private void onUserAlreadyLogged(DeviceItem deviceItem) {
        AppLog.e("BLE-SETUP", "AlexaPresenter.getUserInfo:userAlreadyLogged");
        fragment.showAlexaReadyInfo(deviceItem, true);
    }

    @Override // com.styleables.alexa.login.AlexaLinkCallback
    public void onFailure(Exception exc) {
        fragment.dismissLoadingView();
        // On failure a toast is shown before falling back to the ready-info screen as not logged
        // in.
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
        fragment.handler.post(new AlexaFailureRunnable(this));
    }

    @Override // com.styleables.alexa.login.AlexaLinkCallback
    public void onUserLogged() {
        fragment.dismissLoadingView();
        fragment.handler.post(() -> onUserAlreadyLogged(item));
    }

    @Override // com.styleables.alexa.login.AlexaLinkCallback
    public void onZentaliaSplash() {
        fragment.dismissLoadingView();
        fragment.handler.post(new AlexaReadyRunnable(this));
    }

    @Override
    public void onAmazonSplash(AlexaProfileInfo alexaProfileInfo) {
        fragment.dismissLoadingView();
        // With no profile nothing is posted, so once the loading view is hidden the fragment stays
        // on screen.
        if (alexaProfileInfo == null) {
            return;
        }
        fragment.handler.post(new AlexaSplashRunnable(this, alexaProfileInfo));
    }
}
