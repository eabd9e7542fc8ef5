/*
 * Polls on a java.util.Timer thread every 3 s, starting 3 s after pollDeviceConnection. Polling
 * goes on until the chosen SSID is connected and DeviceManager knows deviceUuid, or until 45 s
 * have passed since startTime. Each tick either reports success, pushes the Wi-Fi connection
 * again, or gives up and hands over to ApplyWifiConfigRunnable.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.skin.SkinUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.DeviceUtils;
import com.calvato.DeviceInfoHelper;

import java.util.Timer;
import java.util.TimerTask;

class SwitchNetworkTask extends TimerTask {
   final FragEasyLinkConnectNetwork_Telefunken owner;
   final long startTime;
   /**
    * The Timer running this task, kept so that the timeout branch and DeviceFoundRunnable can stop
    * all further ticks.
    */
   final Timer timer;
   final String ssid;
   final WifiConfigHelper wifiConfigHelper;
   final String password;
   final String deviceUuid;

   SwitchNetworkTask(FragEasyLinkConnectNetwork_Telefunken owner, long startTime, Timer timer, String ssid, WifiConfigHelper wifiConfigHelper, String password, String deviceUuid) {
      this.owner = owner;
      this.startTime = startTime;
      this.timer = timer;
      this.ssid = ssid;
      this.wifiConfigHelper = wifiConfigHelper;
      this.password = password;
      this.deviceUuid = deviceUuid;
   }

   public void run() {
      // The first tick more than 45 000 ms after startTime takes this branch.
      // ApplyWifiConfigRunnable is posted to handler, so it runs on that handler's looper rather
      // than on this timer thread.
      if(System.currentTimeMillis() - this.startTime > 45000L) {
         this.timer.cancel();
         this.owner.dismissLoadingView();
         WAApplication.instance.showToast(this.owner.getActivity(), true, SkinUtils.s("Can not Switch to the device"));
         this.owner.handler.post(new ApplyWifiConfigRunnable(this));
      } else {
         if(DeviceUtils.isConnectedToSsid(WAApplication.instance, this.ssid)) {
            // The timer is not cancelled here; DeviceFoundRunnable cancels it. Until the device
            // appears in DeviceManager, each tick just checks again.
            DeviceItem device = DeviceManager.getInstance().findDeviceByUuid(this.deviceUuid);
            if(device != null) {
               WAApplication.instance.backupDevice = device;
               this.owner.handler.postDelayed(new DeviceFoundRunnable(this, device), 1000L);
            }
         } else {
            // If not yet connected, a saved configuration is reconnected. Otherwise one is created
            // from the scan result's security type and added. If the SSID is not among the scan
            // results, this tick does nothing.
            WifiConfiguration configuration = DeviceInfoHelper.findConfiguration(WAApplication.instance, this.ssid);
            if(configuration == null) {
               ScanResult scanResult = this.owner.wifiManager.findScanResult(this.ssid);
               if(scanResult != null) {
                  int security = DeviceInfoHelper.getSecurityType(scanResult);
                  AppLog.e("EZLINK", "wconfig == null security: " + security);
                  WifiConfiguration newConfiguration = this.wifiConfigHelper.createConfiguration(this.ssid, this.password, security);
                  this.wifiConfigHelper.addNetwork(newConfiguration);
               }
            } else {
               this.wifiConfigHelper.connectNetwork(configuration);
            }
         }

      }
   }
}
