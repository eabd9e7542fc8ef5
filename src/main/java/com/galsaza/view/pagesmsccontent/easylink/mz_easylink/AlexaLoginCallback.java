/*
 * Receives the result of an Alexa login-status check started by FragEasyConnSuccess and hands it
 * to that fragment's main-thread handler as a Runnable. A failure posts AlexaLoginFailureTask, and
 * a result posts AlexaLoginResultTask; both read the fragment and device item kept here.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AmazonLoginInfo;

class AlexaLoginCallback implements AmazonLoginApi.AmazonLoginCallback {
    final DeviceItem item;
    final FragEasyConnSuccess fragment;


    AlexaLoginCallback(FragEasyConnSuccess fragment, DeviceItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onLoginFailed(int errorCode, Exception e) {
        // Unlike the result path, this posts without first checking the handler or dismissing the
        // loading view; the failure task dismisses it when it runs.
        fragment.handler.post(new AlexaLoginFailureTask(this));
    }

    @Override
    public void onLoginResult(AmazonLoginInfo loginInfo) {
        fragment.dismissLoadingView();
        // The loading view is dismissed before this check, so it is hidden even when the result is
        // dropped.
        if (fragment.handler == null) return;
        fragment.handler.post(new AlexaLoginResultTask(this, loginInfo));
    }
}
