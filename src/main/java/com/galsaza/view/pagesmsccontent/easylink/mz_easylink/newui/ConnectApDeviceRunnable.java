/*
 * Runs after a successful connect request and starts the phone-side join to the router for
 * WAApplication.instance.backupDevice. It uses the scan item and the string captured by the
 * callback, which initUtils fills from routerPassword.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

class ConnectApDeviceRunnable implements Runnable {
    final ConnectApCallback connectCallback;

    ConnectApDeviceRunnable(ConnectApCallback callback) {
        connectCallback = callback;
    }

    @Override
    public void run() {
        DeviceItem device = WAApplication.instance.backupDevice;
        // With no backup device nothing is started, and this path takes no further step.
        if (device != null) {
            connectCallback.fragment.connectWithScanResult(
                    device.uuid,
                    connectCallback.apScanItem,
                    connectCallback.deviceName);
        }
    }
}
