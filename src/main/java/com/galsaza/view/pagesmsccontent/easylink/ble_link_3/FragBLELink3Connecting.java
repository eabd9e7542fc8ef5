/*
 * Runs one attempt to put a Bluetooth-attached device onto a Wi-Fi network and then routes the
 * user to the matching result page. When the fragment resumes, it either fetches the device's AP
 * list first (if the chosen AP lacks a BSSID or auth data) or calls startConnectFlow directly.
 * startConnectFlow sends the credentials through ApConnectManager, or through GoogleSetupManager
 * for paired devices, and starts a 130 s timeout timer. The shared connectCallback turns each
 * device result into success or failure: success leads through onConnectSuccess and the scan timer
 * to onDeviceFound, and failure goes through reportError. Both Timer threads report back only by
 * sending message codes to handler, which opens the next page. The callbacks and timers share
 * state held in fields: connectResult, selectedAp, deviceIp/deviceUuid and startTime.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.ApListCallback;
import com.lp.ble.manager.BLEConnectApResult;
import com.lp.ble.manager.BleCallback;
import com.lp.ble.manager.CommandCallback;
import com.lp.ble.manager.ConnectBLEInfo;
import com.lp.ble.manager.LPBLEDeviceInfo;
import com.module.setup.ble.GoogleSetupManager;
import com.pairing.ble.manager.PairedBleManager;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceNetStatusChecker;
import com.galsaza.presenter.autotrack.BleSetupTrack;
import com.galsaza.presenter.autotrack.CustomDeviceInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.WifiSsidUtils;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.ApSetupPrefs;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.custom_view.RaceLamp;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEDHCPTimeout;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEFailToConnectToYourNetwork;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.LPBLEConnectSuccessItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragBLELink3Connecting extends FragBLELink3Base {

    TextView titleText, messageText;
    Button cancelButton;
    RaceLamp raceLamp;

    /**
     * Supplied by setDeviceInfo before the page runs; startConnect does nothing while it is null,
     * and the result pages receive the same object.
     */
    private BleDeviceInfo bleDeviceInfo;
    /**
     * Set through setSsidAndPassword or setCredentials. In the non-paired path ssid is formatted
     * before it is sent, while password goes out unchanged and is also stored with the AP after
     * success.
     */
    private String ssid, password;

    private ImageView iconView;
    private SimpleProgressBar progressBar;
    private View logoView;

    /**
     * Filled by onConnectSuccess from the device's success reply, then used for the device lookup,
     * the status check, the log upload and the factory record.
     */
    String deviceIp;
    String deviceUuid;
    private String deviceName;

    /**
     * Set in startConnectFlow and cleared on success or on a failure handled while visible, so a
     * repeated onResume does not send the credentials twice during one attempt.
     */
    private boolean connectInProgress = false;
    /**
     * May be replaced in getApList by the scanned entry matching the phone's current network;
     * initView or startConnect create an empty ApItem when none was given.
     */
    private ApItem selectedAp;
    /**
     * Outcome of the latest attempt; reportError and the handler's failure case both read it, so
     * it must be assigned before either runs.
     */
    BLEConnectApResult connectResult;
    LPBLEConnectSuccessItem connectSuccessItem = null;
    /**
     * Taken from a successful reply whose code is "0"; they stay empty until then and are passed
     * on to the success page.
     */
    String wifiFreq = "";
    String wifiRssi = "";

    /**
     * java.util.Timer runs its tasks on its own background thread, so these tasks hand page
     * changes to handler instead of touching views.
     */
    private Timer scanTimer;
    private Timer timeoutTimer;

    /**
     * AP list from the device's scan; getApList only queries again while it is empty, and the
     * select-network page gets it as-is.
     */
    private List<ApItem> apList = new ArrayList<>();
    /**
     * Counts failed AP-list requests since the last onResume. Failures 1 to 3 each schedule a
     * retry, and the 4th opens the network picker, so there are at most four requests.
     */
    private int apRetryCount = 0;
    /**
     * Sent in ConnectBLEInfo; when true, onResume skips the AP-list lookup and connects with the
     * credentials it was given.
     */
    private boolean otherNetwork = false;

    /**
     * Tracking payload: startConnectFlow fills its uuid and rssi, and onStatusResult copies both
     * into the checker's result.
     */
    CustomDeviceInfo customDeviceInfo = new CustomDeviceInfo();
    /**
     * Written by reportError and handed to the generic failure page, so reportError must run
     * before message 3 is sent.
     */
    String errorMessage = "";
    /**
     * A no-argument Handler uses the looper of the thread that builds the fragment. Code 2 opens
     * the success page, 3 opens a failure page, -1 only disconnects, and -2 opens the
     * wrong-network page.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: the check guards against a detached fragment because the message can
                // arrive up to 3000 ms after onDeviceFound posted it.
                case 2:
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    // Without skipDeviceDiscovery the Bluetooth links are closed here. With it
                    // they stay open, and the success page receives the AP, address, uuid, signal,
                    // name, band and start time directly.
                    if (!FeatureFlags.skipDeviceDiscovery) {
                        if (FeatureFlags.googleSetupEnabled) {
                            GoogleSetupManager.getInstance().disconnect();
                        }
                        ApConnectManager.getInstance().disconnect();
                    }
                    FragBLELink3ConnectSuccess success = new FragBLELink3ConnectSuccess();

                    if (FeatureFlags.skipDeviceDiscovery) {
                        success.setApItem(selectedAp);
                        success.setDeviceDetails(deviceIp, deviceUuid, wifiRssi, deviceName, wifiFreq);
                        success.setBleDeviceInfo(bleDeviceInfo);
                        success.startTime = startTime;
                    }
                    ((LinkDeviceAddActivity) getActivity()).showFragment(success, true);
                    break;
                // Failure: with detailedFailPages, DHCP and Wi-Fi timeouts get their own pages;
                // every other result, and every result when the flag is off, uses the generic page
                // with errorMessage and connectResult.
                case 3:
                    if (getActivity() == null) {
                        return;
                    }
                    if (FeatureFlags.detailedFailPages) {
                        if (connectResult == BLEConnectApResult.LP_CONNECT_AP_DHCP_TIMEOUT) {
                            FragBLELInk3BLEDHCPTimeout fragBLELInk3BLEDHCPTimeout = new FragBLELInk3BLEDHCPTimeout();
                            fragBLELInk3BLEDHCPTimeout.setApItem(selectedAp);
                            fragBLELInk3BLEDHCPTimeout.setDeviceInfo(bleDeviceInfo);
                            ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELInk3BLEDHCPTimeout, true);
                        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT) {
                            FragBLELInk3BLEFailToConnectToYourNetwork fragBLELInk3BLEFailToConnectToYourNetwork = new FragBLELInk3BLEFailToConnectToYourNetwork();
                            fragBLELInk3BLEFailToConnectToYourNetwork.setApItem(selectedAp);
                            fragBLELInk3BLEFailToConnectToYourNetwork.setDeviceInfo(bleDeviceInfo);
                            ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELInk3BLEFailToConnectToYourNetwork, true);
                        } else {
                            FragBLELink3ConnectFailed failed = new FragBLELink3ConnectFailed();
                            failed.setApItem(selectedAp);
                            failed.setDeviceInfo(bleDeviceInfo);
                            failed.setErrorMessage(errorMessage);
                            failed.setApResult(connectResult);
                            ((LinkDeviceAddActivity) getActivity()).showFragment(failed, true);
                        }
                    } else {
                        FragBLELink3ConnectFailed failed = new FragBLELink3ConnectFailed();
                        failed.setApItem(selectedAp);
                        failed.setDeviceInfo(bleDeviceInfo);
                        failed.setErrorMessage(errorMessage);
                        failed.setApResult(connectResult);
                        ((LinkDeviceAddActivity) getActivity()).showFragment(failed, true);
                    }
                    break;
                case -1:
                    if (FeatureFlags.googleSetupEnabled) {
                        GoogleSetupManager.getInstance().disconnect();
                    }
                    ApConnectManager.getInstance().disconnect();
                    break;
                // Sent by onScanTimeout when the phone has moved to another SSID; the page
                // receives the AP, the password and the device's address and uuid.
                case -2:
                    if (!FeatureFlags.skipDeviceDiscovery) {
                        if (FeatureFlags.googleSetupEnabled) {
                            GoogleSetupManager.getInstance().disconnect();
                        }
                        ApConnectManager.getInstance().disconnect();
                    }
                    FragBLELink3ConnectErrorNetwork network = new FragBLELink3ConnectErrorNetwork();
                    network.setApItemAndPassword(selectedAp, password);
                    network.setSsidAndDeviceId(deviceIp, deviceUuid);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(network, true);
                    break;
            }
        }
    };

    /**
     * Builds and sends the credentials. It needs bleDeviceInfo and returns without sending
     * anything when it is null; the answer arrives in connectCallback.
     */
    private void startConnect() {
        if (null == bleDeviceInfo) {
            return;
        }
        if (null == selectedAp) {
            selectedAp = new ApItem();
        }
        // Kept for the success page when discovery is skipped.
        deviceName = bleDeviceInfo.getDevice().getName();
        if (!FeatureFlags.newConnectingUi) {
            if (SkinUtils.hasString("newadddevice_Connecting____to______")) {
                // Old UI only: the title is filled with the device name and the AP's display SSID,
                // provided the skin defines the string.
                String strTip1 = String.format(SkinUtils.getString("newadddevice_Connecting____to______"), bleDeviceInfo.getDevice().getName(), selectedAp.getDisplaySSID());
                titleText.setText(strTip1);
            }
        }
        // Logging only: any exception while reading the phone's Wi-Fi details is swallowed so it
        // cannot stop the send.
        try {
            AppLogger.log.info("BLE-SETUP", "MobileConnectRouterInfo[SSID:" + NetworkUtils.getSSID()
                    + ",IP:" + NetworkUtils.getIpAddressByWifi() + ",BSSID:" + WiFiUtils.getBssid());
        } catch (Exception e) {
            /* Best effort error handling */
        }
        AppLogger.log.debug("BLE-SETUP", "startConnect:isGoogle="
                + bleDeviceInfo.isPaired() + ",currApItem=" + GsonUtils.toJson(selectedAp));

        // Stays empty when the BLE info has no common info; in that case no setup record is saved
        // and tracking gets the empty uuid.
        String uuidBLESetupStatus = "";
        if (bleDeviceInfo != null) {
            if (bleDeviceInfo.getDeviceInfo() != null) {
                if (bleDeviceInfo.getDeviceInfo().getCommonInfo() != null) {
                    uuidBLESetupStatus = bleDeviceInfo.getDeviceInfo().getCommonInfo().getUuid();

                    int status = bleDeviceInfo.getDeviceInfo().getCommonInfo().getFirst_oobe();
                    // A first_oobe of -1 stores 0 when a record already exists for this uuid, and
                    // 1 otherwise; any other value is stored as-is, for example 2 stays 2.
                    if(status == -1){
                        if(ApSetupPrefs.INSTANCE.hasBleSetupRecord(uuidBLESetupStatus)){
                            ApSetupPrefs.INSTANCE.saveBleSetupRecord(uuidBLESetupStatus, 0);
                        }else{
                            ApSetupPrefs.INSTANCE.saveBleSetupRecord(uuidBLESetupStatus, 1);
                        }
                    }else{
                        ApSetupPrefs.INSTANCE.saveBleSetupRecord(uuidBLESetupStatus, status);
                    }
                }
            }
        }

        if(FeatureFlags.bleSetupTrackEnabled){
            BleSetupTrack.INSTANCE.reportBleConnectWiFiStart(uuidBLESetupStatus);
        }

        // Paired devices with Google setup enabled take this path only. The display SSID replaces
        // the raw SSID when they differ, and the method returns, so the ssid field, otherNetwork
        // and the app IP are not sent.
        if (FeatureFlags.googleSetupEnabled) {
            if (bleDeviceInfo != null && bleDeviceInfo.isPaired()) {
                if (!TextUtils.equals(selectedAp.getDisplaySSID(), selectedAp.getSsid())) {
                    selectedAp.setSsid(selectedAp.getDisplaySSID());
                }
                GoogleSetupManager.getInstance().connectAp(selectedAp, password, connectCallback);
                return;
            }
        }
        // The SSID sent comes from the ssid field, not from selectedAp. A null auth becomes an
        // empty string, while encry is passed unchanged.
        ssid = WifiSsidUtils.formatSsid(ssid);
        String auth = selectedAp.getAuth();
        String encry = selectedAp.getEncry();
        if (auth == null) {
            auth = "";
        }
        String pwd = password;

        ConnectBLEInfo connectBLEInfo = new ConnectBLEInfo();
        connectBLEInfo.setSsid(ssid);
        connectBLEInfo.setPassword(pwd);
        connectBLEInfo.setAuth(auth);
        connectBLEInfo.setEncry(encry);
        connectBLEInfo.setbOtherNetwork(otherNetwork);
        connectBLEInfo.setIdentity(selectedAp.getIdentity());
        // The phone's Wi-Fi IP is attached only when it is non-empty; a failure to read it is
        // ignored.
        try {
            String appIp = NetworkUtils.getIpAddressByWifi();
            if (!TextUtils.isEmpty(appIp)) {
                connectBLEInfo.setAppIP(appIp);
            }
        } catch (Exception e) {
            /* Best effort error handling */
        }
        // Clears any success item left from an earlier attempt before the new result arrives.
        BleSetupTrack.INSTANCE.setBleConnectSuccessItem(null);
        ApConnectManager.getInstance().connectWithInfo(connectBLEInfo, connectCallback);
    }

    /**
     * Shared by both send paths; every branch either waits, restarts the timeout, or ends in
     * onConnectSuccess or onConnectFailed.
     */
    BleCallback connectCallback = new BleCallback() {

        @Override
        public void onFailure(Exception g) {
            // A transport-level failure is reported as OTHER_ERROR.
            AppLogger.log.error("BLE-SETUP", tag + " connectBLEDevice:LPConnectFailed: "+g.getLocalizedMessage());
            connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
            onConnectFailed();
        }

        @Override
        public void onConnectState(BLEConnectApResult bleConnectApResult, String body) {
            AppLogger.log.info("BLE-SETUP", "LPConnectResult: " + bleConnectApResult.name() + ", body: " + body);
            // A success state still needs a reply body that parses and carries code "0"; a missing
            // body, another code such as "1", or a parse exception all become OTHER_ERROR.
            if (bleConnectApResult == BLEConnectApResult.LP_CONNECT_AP_SUCCESS) {
                try {
                    activateBle();
                    connectSuccessItem = JsonUtils.fromJson(body, LPBLEConnectSuccessItem.class);
                    BleSetupTrack.INSTANCE.setBleConnectSuccessItem(connectSuccessItem);
                    if (connectSuccessItem != null) {
                        if (TextUtils.equals(connectSuccessItem.getCode(), "0")) {
                            wifiFreq = connectSuccessItem.getFREQ();
                            wifiRssi = connectSuccessItem.getRSSI();
                            onConnectSuccess(connectSuccessItem.getIP(), connectSuccessItem.getUUID());
                        } else {
                            connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                            onConnectFailed();
                        }
                    } else {
                        connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                        onConnectFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                    onConnectFailed();
                }
            } else if (bleConnectApResult == BLEConnectApResult.LP_CONNECT_AP_START) {
                // 连接已开始，等待后续结果
            } else if (bleConnectApResult == BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR) {
                // A wrong password is passed through as its own result, so reportError shows the
                // password message.
                connectResult = BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR;
                onConnectFailed();
            }
            else if (bleConnectApResult == BLEConnectApResult.LP_CONNECT_AP_RETRY) {
                // A retry restarts the 130 s window instead of failing; a retry 100 s in gives the
                // device another full 130 s.
                connectResult = BLEConnectApResult.LP_CONNECT_AP_RETRY;
                cancelTimeoutTimer();
                startTimeoutTimer();
            }
            else {
                // Other results such as the DHCP or Wi-Fi timeouts are kept as reported, so the
                // handler can choose their dedicated pages.
                connectResult = bleConnectApResult;
                onConnectFailed();
            }
        }
    };

    /**
     * Runs only when the flag is set, the full chain of device info is present, and the active
     * status is "0". Its reply is only logged, and a failure does not change the connection
     * outcome.
     */
    private void activateBle() {
        if(!FeatureFlags.bleActivateOnConnect){
            return;
        }
        if(bleDeviceInfo == null){
            return;
        }
        if(bleDeviceInfo.getDeviceInfo() == null){
            return;
        }
        if(bleDeviceInfo.getDeviceInfo().getCommonInfo() == null){
            return;
        }
        if(TextUtils.equals(bleDeviceInfo.getDeviceInfo().getCommonInfo().getBleActiveStatus(), "0")){

            ApConnectManager.getInstance().sendCommand(0x100E, "{\"bypass\":\"setBleActiveStatus:1\"}", new CommandCallback() {
                @Override
                public void onResult(String result) {
                    AppLogger.log.error("BLE-SETUP", tag + " setBLEActive:result:"+result);
                }

                @Override
                public void onError(Exception e) {
                    AppLogger.log.error("BLE-SETUP", tag + " setBLEActive:failed:"+e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Set when a flow starts; every reported duration is measured from it in whole seconds.
     */
    private long startTime = 0;

    /**
     * 开始连接流程
     */
    private void startConnectFlow() {
        // A second call during an attempt does nothing; only onConnectSuccess or a visible
        // onConnectFailed clears the flag.
        if (connectInProgress) {
            return;
        }
        connectInProgress = true;
        startTime = System.currentTimeMillis();
        if (customDeviceInfo == null) {
            customDeviceInfo = new CustomDeviceInfo();
        }
        if (bleDeviceInfo != null) {
            LPBLEDeviceInfo lpbleDeviceInfo = bleDeviceInfo.getDeviceInfo();
            if (lpbleDeviceInfo != null) {
                LPBLEDeviceInfo.CommonInfo commonInfo = lpbleDeviceInfo.getCommonInfo();
                if (commonInfo != null) {
                    customDeviceInfo.setUuid(commonInfo.getUuid());
                }
            }
        }
        // A non-integer signal value, which is the case before any success has filled wifiRssi, is
        // reported as 0.
        if (StringUtils2.isInteger(wifiRssi)) {
            customDeviceInfo.setRssi(StringUtils2.parseIntSafe(wifiRssi));
        } else {
            customDeviceInfo.setRssi(0);
        }
        // 发送配网信息
        startConnect();
        // 启动Wifi连接超时计时器
        startTimeoutTimer();
    }

    /**
     * 启动超时计时器
     */
    private void startTimeoutTimer() {
        // Only one timeout timer runs at a time; starting again throws away the old window.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        // 定义一个新的计时器来执行超时检查
        final long startTime = System.currentTimeMillis();
        timeoutTimer = new Timer();
        // The first tick runs at once, then every 2000 ms.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 130 s is 130000 ms; with 2 s ticks the first tick past that limit comes at about
                // 132 s. The timeout is reported to tracking with code 11.
                if (System.currentTimeMillis() - startTime > 1000 * 130) {
                    //超时时间130s
                    timeoutTimer.cancel();
                    connectResult = BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT;
                    reportError();
                    handler.sendEmptyMessage(3);
                    BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, (int) (System.currentTimeMillis() - FragBLELink3Connecting.this.startTime) / 1000, 11);
                }
                // Each tick also checks the link: paired devices with Google setup check
                // GoogleSetupManager, all others check ApConnectManager. A link that is not ready
                // or not connected ends the attempt with OTHER_ERROR.
                if(FeatureFlags.googleSetupEnabled){
                    if(bleDeviceInfo != null && bleDeviceInfo.isPaired()){

                        if(!GoogleSetupManager.getInstance().isReady() || !GoogleSetupManager.getInstance().isConnected()){
                            timeoutTimer.cancel();
                            connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                            onConnectFailed();
                        }
                    }
                    else{
                        if(!ApConnectManager.getInstance().isReady() || !ApConnectManager.getInstance().isConnected()){
                            timeoutTimer.cancel();
                            connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                            onConnectFailed();
                        }
                    }
                }
                else{
                    if(!ApConnectManager.getInstance().isReady() || !ApConnectManager.getInstance().isConnected()){
                        timeoutTimer.cancel();
                        connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
                        onConnectFailed();
                    }
                }
            }

        }, 0, 2000);
    }

    /**
     * 取消超时定时器
     */
    private void cancelTimeoutTimer() {
        // Safe to call repeatedly, because the field is nulled after cancelling.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 启动配网成功后的扫描定时器
     */
    private void startScanTimer(final String newIp, final String newUuid) {
        // Called on the callback's thread from onConnectSuccess; the sleep below blocks that
        // thread for 3 s before polling starts.
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        statusFlag = false;
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        final long startTime = System.currentTimeMillis();
        scanTimer = new Timer();
        // Polls every 1000 ms after a 500 ms delay, with its own 130 s limit counted from after
        // the sleep.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if (currentTime - startTime > 1000 * 130) { // 130秒超时
                    // No device appeared in time even though the router connection succeeded; this
                    // ends the attempt through message 3 with that result.
                    connectResult = BLEConnectApResult.LP_CONNECT_Type_Connect_Router_Success_App_Not_Found;
                    cancelScanTimer();
                    reportError();
                    handler.sendEmptyMessage(3);
                    return;
                }

                // 30秒后，检查当前 SSID
                if (currentTime - startTime > 1000 * 30) {
                    final String currentSsid = WifiSsidUtils.getCurrentSsid();
                    if (!currentSsid.equals(selectedAp.getDisplaySSID())) {
                        onScanTimeout();

                        startStatusCheck();

                        return;
                    }
                }

                // The lookup tries the uuid first, then the IP in DeviceManager, then the uuid in
                // DeviceListManager; the first hit is stored in the activity and ends the scan.
                DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(newUuid);
                if (deviceItem == null) {
                    deviceItem = DeviceManager.getInstance().getDeviceByIp(newIp);
                }

                // instanceof is false for a null activity, so a detached fragment simply waits for
                // the next tick.
                if (deviceItem != null && getActivity() instanceof LinkDeviceAddActivity) {
                    ((LinkDeviceAddActivity) getActivity()).setDeviceItem(deviceItem);
                    onDeviceFound();
                } else {
                    DeviceItem device = DeviceListManager.getInstance().getDeviceByUuid(newUuid);
                    if (device != null && getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                        ((LinkDeviceAddActivity) getActivity()).setDeviceItem(device);
                        onDeviceFound();
                    }
                }
            }
        }, 500, 1000);
    }

    /**
     * Created once and reused, and its callback goes to onStatusResult; statusFlag is only reset
     * in startScanTimer.
     */
    DeviceNetStatusChecker statusChecker = null;
    boolean statusFlag = false;

    private void startStatusCheck() {
        if (statusChecker == null) {
            statusChecker = new DeviceNetStatusChecker();
            statusChecker.setCallback(info -> onStatusResult(info));
        }
        // The check runs asynchronously on the address and uuid from the success reply, so it
        // needs onConnectSuccess to have run first.
        statusChecker.checkStatusAsync(deviceUuid, deviceIp);

        uploadConnectLog();
    }

    private void uploadConnectLog() {
        // The request is tied to this fragment through RxLife; both its result and its error are
        // only logged.
        String productId = DeviceManagerUtil.getInstance().formatUuid(deviceUuid);
        ApiRequest.instance.uploadDeviceLog(productId, "blesetup")
                .as(RxLife.b(this))
                .b(respJson -> AppLogger.log.debug("BLE-SETUP", "notifydevice.uploadLog:respJson=" + respJson), error -> AppLogger.log.info("BLE-SETUP", "notifydevice.uploadLog:error=" + error));
    }

    /**
     * Copies the flow's uuid and signal into the checker's result and reports it with code 10 and
     * the elapsed seconds.
     */
    private void onStatusResult(CustomDeviceInfo customDeviceInfo) {
        customDeviceInfo.setUuid(this.customDeviceInfo.getUuid());
        customDeviceInfo.setRssi(this.customDeviceInfo.getRssi());
        BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, (int) (System.currentTimeMillis() - startTime) / 1000, 10);
    }

    private void cancelScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }

    /**
     * Ends the scan, saves the AP and password for later setups, writes the factory record, then
     * posts the success message after a short delay.
     */
    private void onDeviceFound() {
        cancelScanTimer();
        APItemInfo apItemInfo = new APItemInfo(selectedAp, password);
        if (bleDeviceInfo != null) {
            apItemInfo.setGoogle(bleDeviceInfo.isPaired());
        }
        ApSetupPrefs.INSTANCE.saveApItemInfo(apItemInfo);

        // Factory record: 0 when the BLE info says factory state, otherwise 1. It also defaults to
        // 1 when there is no BLE info. Oobe flag 8 marks a speaker that was set up before (the
        // search pages drop "flag 16 without flag 8" as a quick-setup speaker never used), so the
        // factory state is its absence.
        int factoryStt = 1;
        if (bleDeviceInfo != null) {
            if (!bleDeviceInfo.hasOobeFlag8()) {
                factoryStt = 0;
            } else {
                factoryStt = 1;
            }
        }
        ApSetupPrefs.INSTANCE.saveFactoryRecord(deviceUuid, factoryStt);

        int delay = 1;
        boolean isprofessional = false;

        // isprofessional becomes true only when the device is missing from DeviceManager and
        // skipDeviceDiscovery is set. That case skips the tracking report and uses a 1 ms delay;
        // every other case waits 3000 ms.
        DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(deviceUuid);
        if(deviceItem == null){
            deviceItem = DeviceManager.getInstance().getDeviceByIp(deviceIp);
        }
        if (deviceItem == null) {
            isprofessional = FeatureFlags.skipDeviceDiscovery;
        }

        if (!isprofessional && !FeatureFlags.skipDeviceDiscovery) {
            BleSetupTrack.INSTANCE.reportBleSetup(deviceItem, 1, (int) (System.currentTimeMillis() - startTime) / 1000, 12);
        }

        // Paired devices with Google setup enabled also have their Wi-Fi settings saved on the
        // device found by the scan, addressed by its IP.
        if (FeatureFlags.googleSetupEnabled) {
            if (bleDeviceInfo != null && bleDeviceInfo.isPaired() && !isprofessional) {
                DeviceItem target = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
                if (target != null) {
                    saveWifiSettings(target.IP);
                }
            }
        }
        if (!isprofessional) {
            delay = 3000;
        }
        // The delay runs through handler, so the page change happens on the handler's looper even
        // when a Timer thread calls this.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, delay);
    }

    /**
     * Opens the network picker with the current target SSID, the device and the scanned list, and
     * keeps the password step.
     */
    private void showSelectNetwork() {
        FragBLELink3SelectNetwork fragBLELink3SelectNetwork = new FragBLELink3SelectNetwork();
        fragBLELink3SelectNetwork.setTargetSsid(selectedAp.getSsid());
        fragBLELink3SelectNetwork.setBleDevice(bleDeviceInfo);
        fragBLELink3SelectNetwork.setApItems(apList);
        fragBLELink3SelectNetwork.skipPassword = false;
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink3SelectNetwork, true);
    }

    /**
     * After cancelling, the whole activity closes if any device is already known; otherwise it
     * returns to the device search step.
     */
    private void onCancelClicked(View view) {
        cancelConnect();
        if (getActivity() == null) {
            return;
        }
        if (DeviceManager.getInstance().hasDevices()) {
            getActivity().finish();
        } else {
            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    /**
     * Timers are cancelled before the activity checks, so they stop even when the fragment is
     * detached. The links are closed only inside LinkDeviceAddActivity.
     */
    private void cancelConnect() {
        cancelTimeoutTimer();
        cancelScanTimer();
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof LinkDeviceAddActivity)) {
            return;
        }
        if (FeatureFlags.googleSetupEnabled) {
            GoogleSetupManager.getInstance().disconnect();
        }
        ApConnectManager.getInstance().disconnect();
    }

    /**
     * Records the device's new address and uuid, stops the timeout, and broadcasts them in a
     * LOCAL_ONLINE_NOTIFY_DEVICE intent. It sends the OOBE command, whose result is ignored, then
     * either finishes at once (discovery skipped) or starts polling for the device.
     */
    private void onConnectSuccess(String newIp, String newUuid) {
        connectInProgress = false;
        deviceIp = newIp;
        deviceUuid = newUuid;
        if(FeatureFlags.bleSetupTrackEnabled){
            BleSetupTrack.INSTANCE.reportBleConnectWiFiSuccess(DeviceManagerUtil.getInstance().formatUuid(newUuid));
        }
        cancelTimeoutTimer();
        // 发送通知以触发网络监听器
        Intent data = new Intent("LOCAL_ONLINE_NOTIFY_DEVICE");
        data.putExtra("uuid", newUuid);
        data.putExtra("ip", newIp);
        if (getActivity() != null) {
            getActivity().sendBroadcast(data);
        }
        ApConnectManager.getInstance().sendOobeCommand(new CommandCallback() {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
        if (FeatureFlags.skipDeviceDiscovery) {
            onDeviceFound();
        } else {
            startScanTimer(newIp, newUuid);
        }
    }

    /**
     * Re-reads the SSID: if the phone is back on the chosen network the attempt fails with
     * OTHER_ERROR, otherwise message -2 opens the wrong-network page.
     */
    private void onScanTimeout() {
        if (getActivity() == null) {
            return;
        }
        cancelScanTimer();
        String currentSsid = WifiSsidUtils.getCurrentSsid();
        if (currentSsid.equals(selectedAp.getDisplaySSID())) {
            connectResult = BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
            onConnectFailed();
        } else {
            handler.sendEmptyMessage(-2);
        }
    }

    /**
     * 连接失败
     */
    private void onConnectFailed() {
        // When the fragment is not visible the call does nothing, so connectInProgress and the
        // timeout timer are left as they were.
        if (!isVisible()) {
            return;
        }
        connectInProgress = false;
        cancelTimeoutTimer();
        // reportError must come first, because the failure page reads errorMessage and the stored
        // AP info is removed there.
        reportError();
        handler.sendEmptyMessage(3);
    }

    /**
     * 获取AP列表
     */
    private void getApList() {
        AppLogger.log.debug("BLE-SETUP", tag + ":getApList: start getApList");
        ApListCallback callback = new ApListCallback() {
            @Override
            public void onSuccess(List<ApItem> list) {
                boolean found = false;
                try {
                    if (list != null) {
                        AppLogger.log.debug("BLE-SETUP", tag + ":getApList:onSuccess:" + "list= " + JsonParser2.toJson(list));
                    }
                    apList = list;

                    // 检查当前连接的 SSID 是否在列表中
                    String currentSsid = WifiSsidUtils.getCurrentSsid();

                    // An entry matches when its raw SSID equals the Base64 form of the phone's
                    // SSID after upper-casing, or its display SSID equals the phone's SSID; a
                    // phone on "Home" matches an entry shown as "Home".
                    if (!TextUtils.isEmpty(currentSsid)) {
                        String base64Ssid = com.blankj.utilcode.util.EncodeUtils.base64Encode2String(currentSsid.getBytes());
                        if (list != null) {
                            for (ApItem item : list) {
                                if (!TextUtils.isEmpty(item.getSsid()) && (TextUtils.equals(base64Ssid, item.getSsid().toUpperCase()) || TextUtils.equals(currentSsid, item.getDisplaySSID()))) {
                                    selectedAp = item;
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    /* Best effort error handling */
                } finally {
                    // 未找到当前网络时，展示选择网络列表
                    if (!found) {
                        // This runs in finally, so a null list, no match or an exception during
                        // matching all lead to the network picker.
                        showSelectNetwork();
                    }
                }

                if (found) {
                    startConnectFlow();
                }
            }

            @Override
            public void onError(Exception e) {
                AppLogger.log.debug("BLE-SETUP",tag + ":getApList:onFailed:" + "e= " + e);
                apRetryCount++;
                // Retries wait 1000 ms through handler; see apRetryCount for the count.
                if (apRetryCount <= 3) {
                    handler.postDelayed(() -> retryGetApList(), 1000);
                } else {
                    showSelectNetwork();
                }
            }

            private void retryGetApList() {
                getApList();
            }
        };

        // A list that is already filled sends no request, so neither callback runs and the page
        // waits.
        if (null == apList || apList.isEmpty()) {
            if (FeatureFlags.googleSetupEnabled) {
                if (bleDeviceInfo != null && bleDeviceInfo.isPaired()) {
                    PairedBleManager.getInstance().fetchApList(callback);
                    return;
                }
            }
            ApConnectManager.getInstance().getWlanList(callback);
        }
    }

    /**
     * 保存Wi-Fi设置
     */
    private void saveWifiSettings(String ip) {
        // Both outcomes are only logged, so a failed save does not change the success path.
        DeviceSettingAction.saveWifi(ip, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.log.error("BLE-SETUP", "FragBLELink3Connecting:checkSuccess:saveWiFi failed:" + e.getLocalizedMessage());
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                AppLogger.log.info("BLE-SETUP", "FragBLELink3Connecting:checkSuccess:saveWiFi success");
            }
        });
    }

    public void setApItem(ApItem apItem) {
        selectedAp = apItem;
    }

    public void setDeviceInfo(BleDeviceInfo bleDeviceInfo) {
        this.bleDeviceInfo = bleDeviceInfo;
    }

    /** The name under which BleSetupManager and the audio-output page hand over the network. */
    public void setCredentials(String ssid, String password) {
        setSsidAndPassword(ssid, password);
    }

    /**
     * Must be called before the page resumes, since startConnect reads both values.
     */
    public void setSsidAndPassword(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public void setOtherNetwork(boolean otherNetwork) {
        this.otherNetwork = otherNetwork;
    }

    @Override
    public void onPageReady() {
        LPFontUtils.getInstance().applyFont(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyFont(messageText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyFont(cancelButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    @Override
    public void bindSlots() {
        // The cancel listener needs cancelButton, which initView finds, so initView has to run
        // first.
        super.bindSlots();

        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Also sets the colors, which needs the views found in initView.
        applyBaseTheme(rootView);

        applyColors();
    }

    @Override
    public void initView() {
        super.initView();

        // Product image, title and message texts depend on bleDeviceInfo and selectedAp, so those
        // setters must be called before the view is created.
        raceLamp = rootView.findViewById(R.id.race_wave);
        titleText = rootView.findViewById(R.id.tv_label1);
        messageText = rootView.findViewById(R.id.tv_label2);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        progressBar = rootView.findViewById(R.id.anim_load);
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        iconView = rootView.findViewById(R.id.iv_product);
        if (null != iconView) {
            Drawable drawable = getProductDrawable(bleDeviceInfo);
            iconView.setImageDrawable(drawable);
        }
        logoView = rootView.findViewById(R.id.iv_logo);

        String detailTip = SkinUtils.getString("newadddevice_Please_wait_while_the_connection_is_completed__This_might_take_a_minute_");

        cancelButton.setText(SkinUtils.getString("adddevice_Cancel"));
        // New UI: the title keeps the connecting text with both placeholders empty, plus a second
        // HTML line with the SSID in the accent color.
        if(FeatureFlags.newConnectingUi){
            setHeaderTitle(rootView, SkinUtils.getString("")); // Blank title on connecting page
            if(selectedAp == null){
                selectedAp = new ApItem();
            }
            String strTip1 = String.format(SkinUtils.getString("newadddevice_Connecting____to______"), "", "");
            strTip1 += "<br><font color=" + ThemeColors.accentColor + ">" + selectedAp.getDisplaySSID() + "</font>";
            titleText.setText(Html.fromHtml(strTip1));
            detailTip = SkinUtils.getString("devicelist_Please_wait__this_might_take_a_minute_");
        }else {
            setHeaderTitle(rootView, SkinUtils.getString("adddevice_Please_wait"));
            titleText.setText(SkinUtils.getString("adddevice_Connecting___"));
        }
        messageText.setText(detailTip);

        // The flag chooses whether the next control is shown through showNextView or through
        // showNextViewInVisible.
        if(FeatureFlags.altNextViewMode){
            showNextView(rootView, false);
        } else {
            showNextViewInVisible(rootView, false);
        }
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, false);
    }

    /**
     * Title and message are null-checked, while raceLamp and cancelButton are used directly, so
     * both layouts must contain them.
     */
    private void applyColors() {
        if(titleText!=null)
            titleText.setTextColor(ThemeColors.titleColor);
        if(messageText !=null)
            messageText.setTextColor(ThemeColors.subtitleColor);
        raceLamp.setColor(ThemeColors.lampColor);
        if (FeatureFlags.newConnectingUi) {
            cancelButton.setTextColor(ThemeColors.accentColor);
            cancelButton.setBackground(null);
        } else {
            // Old UI: the tinted background is applied only with customCancelBackground, and the
            // text color only when the base drawable loads.
            Drawable btnCancelBgNormal = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
            Drawable btnCancelBg = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(btnCancelBgNormal),
                    SkinUtils.createColorStateList(ThemeColors.buttonColor, ThemeColors.buttonPressedColor));
            if (null != btnCancelBgNormal) {
                if (FeatureFlags.customCancelBackground) {
                    cancelButton.setBackground(btnCancelBg);
                }

                cancelButton.setTextColor(ThemeColors.buttonTextColor);
            }
        }
    }

    @Override
    public void onCreate(Bundle arg0) {
        // tag is assigned before super.onCreate, and the log lines in this class prefix it.
        tag = "FragBLELink3Connecting";
        super.onCreate(arg0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag chooses the layout; the setup calls below follow a fixed order because each one
        // uses views found by initView.
        if (FeatureFlags.newConnectingUi) {
            rootView = inflater.inflate(R.layout.frag_blelink3_connecting_new, null);
        } else {
            rootView = inflater.inflate(R.layout.frag_blelink3_connecting, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops both timers so no tick sends messages or fails the attempt after the fragment is
        // gone.
        cancelTimeoutTimer();
        cancelScanTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the keep-screen-on flag that onResume sets before connecting.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the network picker, restarts the AP-list retry
        // count.
        apRetryCount = 0;

        //无密码当不需要密码时，需要选Network获取apItem
        AppLogger.log.debug("BLE-SETUP", tag + ":onResume:" + "currApItem=" + JsonParser2.toJson(selectedAp));
        boolean isgoogle = false;
        if (bleDeviceInfo != null) {
            isgoogle = bleDeviceInfo.isPaired();
        }
        // A valid or paired device that is not yet connected, without otherNetwork, needs the AP
        // list first when the AP lacks a BSSID, when a paired device's AP has zero auth and
        // cipher, or when an unpaired device's AP has no auth. In those cases the flow starts from
        // the list callback instead.
        if (bleDeviceInfo != null && (bleDeviceInfo.isValid() || isgoogle) && !otherNetwork && !bleDeviceInfo.isConnected()) {
            // 没有bssid
            // or 编码是NONE
            // or auth是OPEN
            if (TextUtils.isEmpty(selectedAp.getBssid())
                    || (isgoogle && selectedAp.getWpa_auth() == 0 && selectedAp.getWpa_cipher() == 0)
                    || (!isgoogle && TextUtils.isEmpty(selectedAp.getAuth()))) {
                apRetryCount = 0;
                getApList();
                return;
            }
        }

        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Keeps the screen on for the attempt; startConnectFlow ignores the call if one is already
        // running.
        startConnectFlow();
    }

    /**
     * Sets errorMessage and reports tracking codes 1 to 9 by result. A result not listed, such as
     * RETRY, leaves the previous message and sends no report. Durations are truncated seconds, so
     * 45500 ms gives 45.
     */
    private void reportError() {
        int duration = (int) (System.currentTimeMillis() - startTime) / 1000;
        if (connectResult == BLEConnectApResult.LP_CONNECT_AP_NO_SSID) {
            errorMessage = SkinUtils.getString("BLE_Have_not_scanned__the_specified_SSID");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 1);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT) {
            errorMessage = SkinUtils.getString("BLE_WIFI_connection_timeout");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 2);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_DHCP_TIMEOUT) {
            errorMessage = SkinUtils.getString("BLE_DHCP_timeout");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 3);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR) {
            errorMessage = SkinUtils.getString("BLE_The_password_you_entered_is_incorrect");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 4);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_NO_SUPPORT_SECRET) {
            errorMessage = SkinUtils.getString("BLE_Unsupported_router_encryption_protocol");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 5);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_PARAMETER_ERROR) {
            errorMessage = SkinUtils.getString("BLE_Parameter_error");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 6);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR) {
            errorMessage = SkinUtils.getString("BLE_Other_errors");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 7);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_Type_Connect_Router_Success_App_Not_Found) {
            errorMessage = SkinUtils.getString("BLE_Finding_Speakers_for_set_up");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 8);
        } else if (connectResult == BLEConnectApResult.LP_CONNECT_Type_User_Close_Bluetooth) {
            errorMessage = SkinUtils.getString("BLE_Turn_on_bluetooth");
            BleSetupTrack.INSTANCE.reportSetup(customDeviceInfo, 0, duration, 9);
        }
        AppLogger.log.error("BLE-SETUP", "the errorCode:" + connectResult + ", errorMessage: " + errorMessage);
        // Either way the stored AP info for this display SSID is removed; the device's paired flag
        // chooses the suffix variant.
        if (bleDeviceInfo != null) {
            ApSetupPrefs.INSTANCE.removeApInfoWithSuffix(selectedAp.getDisplaySSID(), bleDeviceInfo.isPaired());
        } else {
            ApSetupPrefs.INSTANCE.removeApInfo(selectedAp.getDisplaySSID());
        }
    }
}
