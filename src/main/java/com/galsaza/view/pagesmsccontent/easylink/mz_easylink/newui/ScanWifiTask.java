/*
 * Runs every three seconds on the Timer thread, trying to move the phone onto the router and to
 * find the device there. Each tick takes one of three branches. Past 45 seconds it stops the timer
 * and posts the ScanWifiRunnable fallback. If the phone is on the router SSID and DeviceManager
 * knows the device by uuid, it records the device, stops the timer and posts the success step.
 * Otherwise it enables or adds the router's Wi-Fi configuration, so a later tick can see the
 * connection. While the fragment is detached no branch runs.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.calvato.DeviceInfoHelper;

import java.util.TimerTask;

class ScanWifiTask extends TimerTask {
    final FragEasyLinkNetWorkConfig fragment;
    /**
     * Wall-clock milliseconds from scheduleConnectPoll; the timeout is measured from it.
     */
    final long startTime;
    final String ssid;
    final WifiConfigHelper configHelper;
    /**
     * The string used as the network key and handed to setRouterPassword.
     */
    final String deviceName;
    final String uuid;

    ScanWifiTask(FragEasyLinkNetWorkConfig fragment, long startTime, String ssid, WifiConfigHelper configHelper, String deviceName, String uuid)
    {
        this.fragment = fragment;
        this.startTime = startTime;
        this.ssid = ssid;
        this.configHelper = configHelper;
        this.deviceName = deviceName;
        this.uuid = uuid;
    }

    @Override
    public void run(){

        // For example, a tick 48 s after startTime gives 48000 > 45000 and takes the fallback. The
        // timeout also requires the fragment to be added, as do the other two branches.
        if(System.currentTimeMillis() - startTime > (1000 * 45)
                && fragment.isAdded()){
            // Cancelled before posting, so no later tick runs alongside the fallback.
            fragment.scanTimer.cancel();
            fragment.handler.post(new ScanWifiRunnable(this));
        }else if(fragment.getActivity() != null && fragment.isAdded() && DeviceUtils.isConnectedToSsid(WAApplication.instance, ssid)){
            DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(uuid);
            // An unknown uuid ends this tick without touching configurations; the next tick looks
            // again.
            if (device != null) {
                // Stored as the backup device so that later steps, such as
                // ConnectApDeviceRunnable, act on this device.
                WAApplication.instance.backupDevice = device;
                AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig ezlink FragEasySpeakerWirelesses device = " + device.ssidName);
                if (fragment.getActivity() == null || !(fragment.getActivity() instanceof LinkDeviceAddActivity))
                    return;
                ((LinkDeviceAddActivity) fragment.getActivity()).setRouterPassword(deviceName);
                ((LinkDeviceAddActivity) fragment.getActivity()).setDevice(device);
                if(fragment.scanTimer != null){
                    fragment.scanTimer.cancel();
                }

                LinkDeviceAddActivity.directLinkSucceeded = true;
                AppLog.e("DIRECT-LINK","FragEasyLinkNetWorkConfig ezlink setupIsFailed ---setup");


                // The step switch is posted to the main-looper handler because this code runs on
                // the Timer thread.
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((LinkDeviceAddActivity) fragment.getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SUCCESS);
                    }
                });



                return;
            }
        }else if(fragment.getActivity() != null && fragment.isAdded()) {
            WifiConfiguration wconfig = DeviceInfoHelper.findWifiConfiguration(WAApplication.instance, ssid);
            // With no saved configuration, one is created from the router's scan entry and
            // security type. If the router is not scanned yet, nothing is added this tick.
            if (wconfig == null) {
                ScanResult wifiScanResult = fragment.wifiHelper.findScanResult(ssid);
                if (wifiScanResult != null) {
                    int security = DeviceInfoHelper.getSecurity(wifiScanResult);
                    AppLog.e("DIRECT-LINK", "FragEasyLinkNetWorkConfig ezlink wconfig == null" + " security: " + security);

                    WifiConfiguration wificonfig = configHelper.createConfiguration(ssid, deviceName, security);
                    configHelper.addConfiguration(wificonfig);
                }
            } else {
                // An existing configuration is only enabled, not rebuilt.
                configHelper.enableConfiguration(wconfig);
            }
        }
    }
}
