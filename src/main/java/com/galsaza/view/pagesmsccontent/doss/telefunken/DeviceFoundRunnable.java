/*
 * SwitchNetworkTask posts this one second after it sees the device. It passes the AP password and
 * the device to the host LinkDeviceAddActivity, stops the polling timer and picks the next screen.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.content.Intent;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

class DeviceFoundRunnable implements Runnable {
   final SwitchNetworkTask switchTask;
   final DeviceItem device;

   DeviceFoundRunnable(SwitchNetworkTask switchTask, DeviceItem device) {
      this.switchTask = switchTask;
      this.device = device;
   }

   public void run() {
      AppLog.e("EZLINK", "FragEasySpeakerWirelesses device = " + this.device.ssidName);
      this.switchTask.owner.dismissLoadingView();
      if(this.switchTask.owner.getActivity() != null) {
         // Only a LinkDeviceAddActivity host receives the result and cancels the timer. With any
         // other host the loading view is still dismissed, and SwitchNetworkTask keeps ticking
         // until its 45 s limit.
         if(this.switchTask.owner.getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity)this.switchTask.owner.getActivity()).setApPassword(this.switchTask.password);
            ((LinkDeviceAddActivity)this.switchTask.owner.getActivity()).setLinkedDevice(this.device);
            this.switchTask.timer.cancel();
            DeviceItem current = WAApplication.instance.backupDevice;
            // backupDevice is the device SwitchNetworkTask has just stored. A Name that differs
            // from ssidName and is not blank counts as already named, so the network list is
            // reloaded instead of opening alias setup.
            if(!current.ssidName.equals(current.Name) && current.Name.trim().length() != 0) {
               this.switchTask.owner.loadScanList();
            } else {
               this.switchTask.owner.startActivity(new Intent(this.switchTask.owner.getActivity(), AliasSettingActivity.class));
               this.switchTask.owner.getActivity().finish();
            }

         }

      }
   }
}
