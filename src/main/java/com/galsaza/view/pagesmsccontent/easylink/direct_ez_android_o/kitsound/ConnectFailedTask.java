/*
 * Runs on the UI thread after the device failed to join the access point; only when
 * showDirectConnectFailure is set does it clear connectSuccess and move to the connect-failed
 * step.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.kitsound;

import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;

class ConnectFailedTask implements Runnable {

    final ConnectApCallback callback;

    ConnectFailedTask(ConnectApCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        if(FeatureFlags.showDirectConnectFailure) {
            LinkDeviceAddActivity.connectSuccess = false;
            LinkDeviceAddActivity activity = (LinkDeviceAddActivity) callback.fragment.getActivity();
            // Null once the fragment has detached, in which case the step stays as it is.
            if (activity != null) {
                activity.gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
            }
        }
    }

}
