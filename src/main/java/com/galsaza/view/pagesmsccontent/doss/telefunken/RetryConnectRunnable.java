/*
 * Starts the 3 s polling of pollDeviceConnection for backupDevice's uuid, reusing the network and
 * password held by the ConnectCheckRunnable that posted it.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import com.galsaza.app.WAApplication;

class RetryConnectRunnable implements Runnable {
   final ConnectCheckRunnable checkTask;

   RetryConnectRunnable(ConnectCheckRunnable checkTask) {
      this.checkTask = checkTask;
   }

   public void run() {
      this.checkTask.owner.pollDeviceConnection(WAApplication.instance.backupDevice.uuid, this.checkTask.item, this.checkTask.password);
   }
}
