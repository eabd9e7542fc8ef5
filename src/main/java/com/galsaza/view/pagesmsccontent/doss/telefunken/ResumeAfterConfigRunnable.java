/*
 * Runs 10 s after ApplyWifiConfigRunnable restored the Wi-Fi setting. It hides the loading view
 * and restarts device reconnection through onWifiSwitched.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

class ResumeAfterConfigRunnable implements Runnable {
   final ApplyWifiConfigRunnable applyTask;

   ResumeAfterConfigRunnable(ApplyWifiConfigRunnable applyTask) {
      this.applyTask = applyTask;
   }

   public void run() {
      this.applyTask.switchTask.owner.dismissLoadingView();
      this.applyTask.switchTask.owner.onWifiSwitched();
   }
}
