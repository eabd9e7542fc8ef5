/*
 * Handles the reply to the request that tells the device to join the chosen router. On failure it
 * hands the failure step to the UI thread. On success it waits three seconds and then has the
 * fragment join the phone to that same router.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.http.NoOpCallback;

class ConnectApCallback extends NoOpCallback {
    /**
     * Fragment whose handler, activity and connectWithScanResult carry the follow-up work.
     */
    final FragEasyLinkNetWorkConfig fragment;
    final ApScanItem apScanItem;
    final String deviceName;

    ConnectApCallback(FragEasyLinkNetWorkConfig fragment, ApScanItem item, String deviceName) {
        this.fragment = fragment;
        this.apScanItem = item;
        this.deviceName = deviceName;
    }

    @Override
    public void onFailure(Exception e)
    {
        super.onFailure(e);
        fragment.setProgressVisible(false);
        AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig connectAp 设置设备连接路由器失败");

        // The step change is handed to the activity's UI thread rather than run in whatever thread
        // delivered the failure.
        fragment.activity.runOnUiThread(new ConnectApFailureRunnable(this));

    }

    @Override
    public void onSuccess(Object t) {
        super.onSuccess(t);
        AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig connectAp 设置设备连接路由器成功");
        // Posted on the fragment's main-looper handler with a 3000 ms delay before the phone-side
        // join starts.
        fragment.handler.postDelayed(new ConnectApDeviceRunnable(this), 3000);


    }
}
