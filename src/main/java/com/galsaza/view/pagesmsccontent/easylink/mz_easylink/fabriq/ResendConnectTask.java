/*
 * Starts the fragment's connectToDevice polling with the ConnectApCallback's item and password,
 * using the backupDevice uuid read when the task runs.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import com.galsaza.app.WAApplication;

class ResendConnectTask implements Runnable {
    final ConnectApCallback callback;

    ResendConnectTask(ConnectApCallback connectApCallback) {
        super();
        this.callback = connectApCallback;
    }

    public void run() {
        callback.fragment.connectToDevice(
                WAApplication.instance.backupDevice.uuid,
                callback.scanItem,
                callback.password
        );
    }
}
