/*
 * Runs on the fragment's handler after SwitchNetworkTask gives up at its 45 s limit. With
 * restoreWifiOnTimeout set, it restores a Wi-Fi configuration for the chosen SSID, shows the
 * loading view and, 10 s later, continues through ResumeAfterConfigRunnable into onWifiSwitched.
 * Otherwise it sends the host back to the device settings step.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.calvato.DeviceInfoHelper;

import config.FeatureFlags;

class ApplyWifiConfigRunnable implements Runnable {
   final SwitchNetworkTask switchTask;

   ApplyWifiConfigRunnable(SwitchNetworkTask switchTask) {
      this.switchTask = switchTask;
   }

   public void run() {
      if(FeatureFlags.restoreWifiOnTimeout) {
         WifiConfiguration configuration = DeviceInfoHelper.findConfiguration(WAApplication.instance, this.switchTask.ssid);
         // A saved configuration is only enabled. Without one, a new configuration is built from
         // the scan result's security type and added. If the SSID is not among the scan results,
         // nothing is added, but the 10 s hand-off still happens.
         if(configuration != null) {
            this.switchTask.wifiConfigHelper.enableNetwork(configuration);
         } else {
            ScanResult scanResult = this.switchTask.owner.wifiManager.findScanResult(this.switchTask.ssid);
            if(scanResult != null) {
               int security = DeviceInfoHelper.getSecurityType(scanResult);
               WifiConfiguration newConfiguration = this.switchTask.wifiConfigHelper.createConfiguration(this.switchTask.ssid, this.switchTask.password, security);
               this.switchTask.wifiConfigHelper.addNetwork(newConfiguration);
            }
         }

         this.switchTask.owner.showLoadingView();
         this.switchTask.owner.handler.postDelayed(new ResumeAfterConfigRunnable(this), 10000L);
      } else {
         LinkDeviceAddActivity activity = (LinkDeviceAddActivity)this.switchTask.owner.getActivity();
         if(activity != null) {
            activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
         }
      }

   }
}
