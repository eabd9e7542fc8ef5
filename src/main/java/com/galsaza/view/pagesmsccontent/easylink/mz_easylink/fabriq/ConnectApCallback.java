/*
 * Handles the device's reply to the request that sends it the chosen router's SSID and password.
 * On error it logs and closes the fragment's loading view. On success it logs, shows a waiting
 * message naming the normalized SSID, and after 3 s hands the same item and password to
 * ResendConnectTask, which starts the fragment's connection polling.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.http.NoOpCallback;

class ConnectApCallback extends NoOpCallback {
    final FragFabriqEasyLinkConnWiFi fragment;
    final ApScanItem scanItem;
    final String password;

    ConnectApCallback(FragFabriqEasyLinkConnWiFi fragment, ApScanItem scanItem, String password) {
        this.fragment = fragment;
        this.scanItem = scanItem;
        this.password = password;
    }

    @Override
    public void onError2(Exception exception) {
        super.onError2(exception);
        AppLog.log("EZLINK", "connectAp \u8def\u7531\u5668\u540d\u79f0\u548c\u5bc6\u7801\u53d1\u9001\u5931\u8d25");
        fragment.dismissLoadingView();
    }

    @Override
    public void onSuccess7(Object result) {
        super.onSuccess7(result);
        String successMessage = "connectAp \u8def\u7531\u5668\u540d\u79f0\u548c\u5bc6\u7801\u53d1\u9001\u6210\u529f";
        AppLog.log("EZLINK", successMessage);
        String deviceSSID = SsidUtils.normalizeSsid(scanItem.SSID);
        String message = SkinUtils.getString("Going on making Wi-Fi switched to ") + "\n" + deviceSSID + ", " + SkinUtils.getString("adddevice_Please_wait");
        fragment.showLoadingView(message);
        // The 3 s delay runs on the fragment's uiHandler; the task reads scanItem and password
        // back from this callback, so they are carried forward unchanged.
        fragment.uiHandler.postDelayed(new ResendConnectTask(this), 3000L);
    }
}
