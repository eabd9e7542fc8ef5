/*
 * Moves the setup activity to its direct-link failed step after the connect request fails. This
 * happens only when FeatureFlags.directLinkEnabled is on and the fragment is still attached;
 * otherwise it does nothing.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;

class ConnectApFailureRunnable implements Runnable {
    final ConnectApCallback connectCallback;

    ConnectApFailureRunnable(ConnectApCallback callback) {
        connectCallback = callback;
    }

    @Override
    public void run() {

        if(FeatureFlags.directLinkEnabled) {
            // The attached check guards the LinkDeviceAddActivity cast and the step switch after
            // the user has already left the page.
            if (connectCallback.fragment.getActivity() != null && connectCallback.fragment.isAdded()) {
                AppLog.e("DIRECT-LINK", "FragEasyLinkNetWorkConfig setupIsFailed ---onFailure");
                // The static flag is cleared before switching, so later steps read this as a
                // failed direct link.
                LinkDeviceAddActivity.directLinkSucceeded = false;
                ((LinkDeviceAddActivity) connectCallback.fragment.getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);
            }
        }
    }
}
