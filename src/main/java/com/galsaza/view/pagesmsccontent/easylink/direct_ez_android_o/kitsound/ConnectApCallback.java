/*
 * Receives the result of DeviceActions.connectAp for FragDirectAlmostDone and carries the access
 * point and password to the next step. A failure runs ConnectFailedTask on the UI thread; a
 * success waits 3 seconds on the fragment's handler, then runs ConnectRouterTask.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.kitsound;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.http.NoOpCallback;

class ConnectApCallback extends NoOpCallback {

    final FragDirectAlmostDone fragment;
    final ApScanItem apItem;
    final String password;

    ConnectApCallback(FragDirectAlmostDone f, ApScanItem i, String pwd) {
        fragment = f;
        apItem = i;
        password = pwd;
    }

    @Override
    public void onFailure(Exception e) {
        super.onFailure(e);
        AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  ApcliConfigAction.connectAp onFailure");
        // fragment.activity is captured in onCreateView and must be set before a failure arrives.
        fragment.activity.runOnUiThread(new ConnectFailedTask(this));
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  ApcliConfigAction.connectAp onSuccess");
        fragment.handler.postDelayed(new ConnectRouterTask(this), 3000);
    }
}
