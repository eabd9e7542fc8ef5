/*
 * Fallback that runs on the main thread once ScanWifiTask has waited more than 45 seconds. With
 * direct link enabled it makes one last try to join the router, reusing a saved Wi-Fi
 * configuration or adding one built from the scan result. Ten seconds later it sends the phone
 * back to the device. With direct link off it jumps to the device settings step.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.calvato.DeviceInfoHelper;

import config.FeatureFlags;

class ScanWifiRunnable implements Runnable {
    final ScanWifiTask task;

    ScanWifiRunnable(ScanWifiTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if(FeatureFlags.directLinkEnabled) {
            WifiConfiguration wconfig = DeviceInfoHelper.findWifiConfiguration(WAApplication.instance,
                    task.ssid);
            // A saved configuration is connected directly. Otherwise a new one is built from the
            // scan's security type with deviceName as its key, and nothing is added if the router
            // is not in the scan.
            if (wconfig != null) {
                task.configHelper.connectConfiguration(wconfig);
            } else {
                ScanResult wifiScanResult = task.fragment.wifiHelper.findScanResult(task.ssid);
                if (wifiScanResult != null) {
                    int security = DeviceInfoHelper
                            .getSecurity(wifiScanResult);

                    WifiConfiguration wificonfig = task.configHelper.createConfiguration(task.ssid,
                            task.deviceName,
                            security);
                    task.configHelper.addConfiguration(wificonfig);
                }
            }

            // The restart is scheduled whether or not a join was attempted.
            task.fragment.handler.postDelayed(new ScanWifiRestartRunnable(this), 10 * 1000);
        }else{

            ((LinkDeviceAddActivity)task.fragment.getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
        }



    }
}
