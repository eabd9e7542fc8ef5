/*
 * Runs after the device accepted the access point: it releases all application devices, then calls
 * phoneConnectRouter with the backed-up device's uuid, the access point and the password.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.kitsound;

import com.galsaza.app.WAApplication;

class ConnectRouterTask implements Runnable {

    final ConnectApCallback callback;

    ConnectRouterTask(ConnectApCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        WAApplication.releaseAllDevices();
        callback.fragment.phoneConnectRouter(WAApplication.instance.backupDevice.uuid, callback.apItem, callback.password);
    }
}
