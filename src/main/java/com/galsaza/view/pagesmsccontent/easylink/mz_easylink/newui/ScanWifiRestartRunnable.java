/*
 * Posted ten seconds after ScanWifiRunnable's fallback attempt; it returns the phone to the device
 * through startDeviceSearch.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

class ScanWifiRestartRunnable implements Runnable {
    final ScanWifiRunnable parent;

    ScanWifiRestartRunnable(ScanWifiRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.task.fragment.startDeviceSearch();
    }
}
