/*
 * Runs 2 s after connectToNetwork asked the device to join a network and checks whether
 * DeviceUtils reports the decoded SSID as connected. On success it only shows a toast. Otherwise
 * it updates the loading message and, 3 s later, starts polling through RetryConnectRunnable and
 * pollDeviceConnection.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;

class ConnectCheckRunnable implements Runnable {
   final FragEasyLinkConnectNetwork_Telefunken owner;
   final ApScanItem item;
   final String password;

   ConnectCheckRunnable(FragEasyLinkConnectNetwork_Telefunken owner, ApScanItem item, String password) {
      this.owner = owner;
      this.item = item;
      this.password = password;
   }

   public void run() {
      // Once the fragment is detached nothing more is scheduled, which ends the chain here.
      if(this.owner.getActivity() == null) {
         return;
      }

      String ssid = SsidUtils.decode(this.item.SSID);
      if(DeviceUtils.isConnectedToSsid(WAApplication.instance, ssid)) {
         WAApplication.instance.showToast(this.owner.getActivity(), true, SkinUtils.s("Configure Successfully"));
      } else {
         String message = SkinUtils.s("Going on making Wi-Fi switched to");
         message = message + "\n" + ssid + ", " + SkinUtils.s("adddevice_Please_wait");
         this.owner.showLoadingView(message);
         this.owner.handler.postDelayed(new RetryConnectRunnable(this), 3000L);
      }

   }
}
