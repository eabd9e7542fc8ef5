/*
 * Drives the Wi-Fi credential step of BLE device setup and decides whether it succeeded or failed.
 * On resume it sends the phone's current SSID and stored password through ApConnectManager and
 * starts a 90 s link timer. The callback either reports an error code or returns the device's IP
 * and UUID. After that the device is broadcast and a check timer polls two device registries by
 * UUID for another 90 s. Timer tasks report only through resultHandler, where message 2 opens the
 * success page and message 3 opens the failure page with the stored error text and code.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.BLEConnectApResult;
import com.lp.ble.manager.BleCallback;
import com.skin.SkinUtils;
import com.stats.time.util.TimeFormatter;
import com.vifa.home.R;
import com.styleables.storage.PasswordStore;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RaceLamp;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timer tasks run on their own threads and hand results to resultHandler; sending is the only
 * field that is read and set under connectLock.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FragBLEConnConfig extends FragBLEBase {
    private final String TAG = "FragBLEConnConfig ";

    private View           rootView;
    private ImageView      tip1Image;
    private TextView       tip2Text;
    private TextView       tip3Text;
    private TextView       tip5Text;
    Button cancelButton;

    /**
     * Device chosen earlier in the flow. connectWifi does nothing while it is null, and it is
     * passed to the failure page so a retry can use the same device.
     */
    private BleDeviceInfo device;
    /**
     * speakerLinkTimer covers the wait for the credential result, and checkTimer covers the wait
     * for the device to appear on the network; each stop method cancels and nulls its timer, so
     * the next start creates a fresh Timer.
     */
    private Timer          speakerLinkTimer;
    private Timer          checkTimer;

    private Handler        handler = new Handler();

    public void setDevice(BleDeviceInfo device) {
        this.device = device;
    }

    /**
     * The null check lets onStop, onClickPrev and the result paths all call this without tracking
     * whether polling is running.
     */
    private void stopCheckTimer() {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    private void stopLinkTimer() {
        if (speakerLinkTimer != null) {
            speakerLinkTimer.cancel();
            speakerLinkTimer = null;
        }
    }

    // Polls for the device on the network for up to 90 seconds after BLE setup.
    private void checkDeviceOnline(final String ip, final String uuid) {
        AppLog.info("BLE-SETUP", "FragBLEConnConfig check the device after BLE, MAX time is 90s");
        AppLog.info("BLE-SETUP", "FragBLEConnConfig BLE-setup check ip " + ip + ", uuid " + uuid);
        WAApplication.releaseAllDevices();
        try {
            // Waits 3000 ms on the calling thread before the broadcast, so the 90 s check window
            // only starts after this pause.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The broadcast carries the UUID and IP the device returned. It is skipped if the fragment
        // is already detached, but polling starts either way.
        Intent intent = new Intent("LOCAL_ONLINE_NOTIFY_DEVICE");
        intent.putExtra("uuid", uuid);
        intent.putExtra("ip", ip);
        if ((FragBLEConnConfig.this.getActivity()) != null)
            FragBLEConnConfig.this.getActivity().sendBroadcast(intent);
        startCheckTimer(uuid);
    }

    private void startCheckTimer(final String uuid) {
        // Cancels any earlier check timer so only one polling task is scheduled; onResume relies
        // on this when it restarts polling.
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        // Each call restarts the 90000 ms window. The task first runs after 500 ms and then every
        // 1000 ms, so about 90 polls happen before the timeout branch is taken.
        final long startTime = System.currentTimeMillis();
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - startTime > 90000) {
                    AppLog.info("BLE-SETUP", "FragBLEConnConfig BLE-setup check timeout");
                    onSpeakerNotFound();
                    if (FeatureFlags.statisticsEnabled) {
                        StatisticManager.getInstance().ReportRecord_now("ERROR", "WiFiTimeout", null);
                    }
                    return;
                }
                // Looks in DeviceManager first and falls back to DeviceListManager. A hit in
                // either hands the item to the activity and ends polling through onConnectSuccess.
                final DeviceItem item = DeviceManager.getInstance().findDeviceByUuid(uuid);
                if (null != item) {
                    AppLog.info("BLE-SETUP", "FragBLEConnConfig BLE-setup is successful");
                    if (getActivity() == null) {
                        return;
                    }
                    ((LinkDeviceAddActivity) FragBLEConnConfig.this.getActivity()).setDeviceItem(item);
                    if (FeatureFlags.statisticsEnabled) {
                        StatisticManager.getInstance().ReportRecord_now("ERROR", "WiFiConnected", null);
                    }
                    onConnectSuccess();
                } else {
                    DeviceItem deviceItem2 = DeviceListManager.getInstance().findByUuid(uuid);
                    if (null != deviceItem2 && getActivity() != null) {
                            ((LinkDeviceAddActivity) FragBLEConnConfig.this.getActivity()).setDeviceItem(deviceItem2);
                            if (FeatureFlags.statisticsEnabled) {
                                StatisticManager.getInstance().ReportRecord_now("ERROR", "WiFiConnected", null);
                            }
                            onConnectSuccess();
                    }
                }
            }
        }, 500, 1000);
    }

    private void onSpeakerNotFound() {
        AppLog.error("BLE-SETUP", TAG + "cannot found the speaker");
        if (getActivity() == null) {
            return;
        }
        stopCheckTimer();
        // Message 3 is handled on resultHandler's looper, where the failure page is shown.
        resultHandler.sendEmptyMessage(3);
    }

    private void onConnectSuccess() {
        if (FeatureFlags.statisticsEnabled) {
            BLEConnectModel model = new BLEConnectModel();
            model.setModule("connectWiFiSuccess");
            model.setLevel("INFO");
            model.setPayload(TimeFormatter.format(System.currentTimeMillis()));
            StatisticManager.getInstance().AddModule(model);
        }
        AppLog.info("BLE-SETUP", TAG + "goto the page of success ");
        // The check timer is stopped before the delayed post so later ticks cannot find the device
        // again and post a second success; the success page appears 3000 ms after the device is
        // found.
        stopCheckTimer();
        resultHandler.postDelayed(new Runnable() {
            public void run() {
                FragBLEConnConfig.this.resultHandler.sendEmptyMessage(2);
            }
        }, 3000);
    }

    /**
     * Clears both in-progress flags, but connectStarted still blocks a second send. Example:
     * onFailure passes 0, which matches no case in showErrorMessage, so errorCode becomes 0 and
     * errorMessage keeps its previous text.
     */
    private void onConnectError(int error) {
        AppLog.error("BLE-SETUP", TAG + "connectBLEDevice:connectError code: " + error);
        connectInProgress = false;

        // sending is reset under connectLock so the reset cannot interleave with the check-and-set
        // in onInfoSent.
        connectLock.lock();
        sending = false;
        connectLock.unlock();

        showErrorMessage(error);
        stopLinkTimer();
        resultHandler.sendEmptyMessage(3);
    }

    private void onInfoSent(final String ip, final String uuid) {
        if (FeatureFlags.statisticsEnabled) {
            StatisticManager.getInstance().SetNowOptionDevice(uuid);
        }
        AppLog.info("BLE-SETUP", TAG + "BLE Service send info successfully");
        connectInProgress = false;
        // The check-and-set under connectLock lets only the first success report start online
        // checking; any later report returns here.
        connectLock.lock();
        if (sending) {
            connectLock.unlock();
            return;
        }
        sending = true;
        connectLock.unlock();
        stopLinkTimer();
        // checkUuid is kept so onResume can restart polling for the same device after onStop has
        // cancelled the timers.
        checkUuid = uuid;
        checkDeviceOnline(ip, uuid);
    }

    /**
     * sending stays true from the first accepted success report until an error resets it. Together
     * with checkUuid, it tells onResume to poll instead of restarting the link timer.
     */
    private boolean          sending;
    private String           checkUuid;
    private ReentrantLock    connectLock   = new ReentrantLock();

    private PasswordStore    passwordStore = null;
    /**
     * connectInProgress guards tryConnectWifi and is cleared by both outcome paths.
     */
    private boolean          connectInProgress = false;
    /**
     * errorMessage and errorCode are set by showErrorMessage and forwarded to the failure page;
     * they start as empty text and 0.
     */
    private String           errorMessage  = "";
    private int              errorCode     = 0;

    /**
     * Maps a setup error code to a localized string. A negative code changes nothing, and a code
     * outside 1 to 7 updates errorCode but leaves errorMessage as it was.
     */
    private void showErrorMessage(int id) {
        if (id < 0) {
            return;
        }
        errorCode = id;
        switch (id) {
        case 7:
            errorMessage = SkinUtils.getString("BLE_Other_errors");
            break;
        case 2:
            errorMessage = SkinUtils.getString("BLE_WIFI_connection_timeout");
            break;
        case 1:
            errorMessage = SkinUtils.getString("BLE_Have_not_scanned__the_specified_SSID");
            break;
        case 4:
            errorMessage = SkinUtils.getString("BLE_The_password_you_entered_is_incorrect");
            break;
        case 5:
            errorMessage = SkinUtils.getString("BLE_Unsupported_router_encryption_protocol");
            break;
        case 3:
            errorMessage = SkinUtils.getString("BLE_DHCP_timeout");
            break;
        case 6:
            errorMessage = SkinUtils.getString("BLE_Parameter_error");
            break;
        }
    }

    private void startLinkTimer() {
        // Each onResume before the info is sent restarts the 90 s window. The task runs every 2000 ms from now and only
        // acts once 90000 ms have passed. It then cancels itself and posts failure.
        if (speakerLinkTimer != null) {
            speakerLinkTimer.cancel();
        }
        final long start_time = System.currentTimeMillis();
        speakerLinkTimer = new Timer();
        speakerLinkTimer.schedule(new TimerTask() {
            public void run() {
                if (System.currentTimeMillis() - start_time > 90000) {
                    AppLog.error("BLE-SETUP", TAG + "link speaker timeout!");
                    FragBLEConnConfig.this.speakerLinkTimer.cancel();
                    FragBLEConnConfig.this.resultHandler.sendEmptyMessage(3);
                    if (FeatureFlags.statisticsEnabled) {
                        StatisticManager.getInstance().ReportRecord_now("ERROR", "WiFiTimeout", null);
                    }
                }
            }
        }, 0, 2000);
    }

    /**
     * Set once and never cleared in this class, so credentials are sent at most once per fragment
     * instance.
     */
    private boolean connectStarted = false;

    private void connectWifi() {
        if (device == null) {
            return;
        }
        if(connectStarted)
            return;
        connectStarted = true;

        // The SSID is normalized for sending, but the stored password is looked up with the raw
        // SSID string from WifiInfo.
        WifiInfo wifiInfo = WifiUtils.getConnectionInfo();

        String ssid = WifiUtils.normalizeSsid(wifiInfo.getSSID());
        String password = passwordStore.getPassword(wifiInfo.getSSID());

        AppLog.info("BLE-SETUP", "ConnectWLAN Name: " + ssid);
        // Results other than success, other-error and password-error are only logged. In that case
        // the link timer reports failure once 90 s have passed.
        ApConnectManager.getInstance().connectWithCredentials(ssid, password, "","",new BleCallback() {
            @Override
            public void onConnectState(BLEConnectApResult result, String message) {
                AppLog.info("BLE-SETUP", "LPConnectResult: " + result.name());
                if (result == BLEConnectApResult.LP_CONNECT_AP_SUCCESS) {
                    try {
                        JSONObject jsonObj = new JSONObject(message);
                        String code = jsonObj.has("code") ? jsonObj.getString("code") : "";
                        // Success needs code "0" plus a non-empty IP and UUID. If either is
                        // missing, or the JSON fails to parse, the setup fails with the
                        // other-errors code.
                        if (code.equals("0")) {
                            String ip = jsonObj.has("IP") ? jsonObj.getString("IP") : "";
                            String uuid = jsonObj.has("UUID") ? jsonObj.getString("UUID") : "";
                            if ((!TextUtils.isEmpty(ip)) && (!TextUtils.isEmpty(uuid))) {
                                onInfoSent(ip, uuid);
                            } else {
                                onConnectError(7);
                            }
                        } else {
                            onConnectError(7);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onConnectError(7);
                    }

                } else if(result == BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR) {
                    onConnectError(7);
                } else if(result == BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR) {
                    onConnectError(4);
                }
            }

            @Override
            public void onFailure(Exception e) {
                AppLog.info("BLE-SETUP", "ble conn config failed:" + e.getLocalizedMessage());
                // An exception maps to code 0; the failure page treats that code as a cue to offer
                // the WPS step on retry.
                onConnectError(0);
            }
        });
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so timer
     * threads post here to change the UI. The getActivity and isAdded checks drop messages that
     * arrive after the fragment has left its activity.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 2:// setup success
                if ((getActivity() != null) && (isAdded())) {
                    // The BLE link is closed before the success page replaces this one.
                    ApConnectManager.getInstance().disconnect();
                    FragBLEConnSuccess fragBLEConnSuccess = new FragBLEConnSuccess();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLEConnSuccess, true);
                }

                break;
            case 3:// setup timeout,fail
                if ((getActivity() != null) && (isAdded())) {
                    // Message 3 comes from an error callback, the link timeout or the online-check
                    // timeout. On a timeout, errorMessage and errorCode are not updated, so they
                    // may still be empty text and 0.
                    FragBLEConnFailed bleConnFailed = new FragBLEConnFailed();
                    bleConnFailed.setDevice(device);
                    bleConnFailed.setMessage(errorMessage);
                    bleConnFailed.setErrorCode(errorCode);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(bleConnFailed, true);
                }

                break;
            }
        }
    };

    /**
     * connectInProgress stops repeated resumes from re-entering connectWifi while a send is
     * pending.
     */
    private void tryConnectWifi() {
        if (connectInProgress) {
            return;
        }
        connectInProgress = true;
        connectWifi();
    }

    private void applySkin() {
        Drawable drawable = SkinUtils.getDrawable("deviceaddflow_connectprocess_001_an");
        if (drawable != null) {
            // Bounds come from the drawable's own minimum size before it is placed in tip1Image.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.tip1Image.setImageDrawable(drawable);
        }
        tip2Text.setTextColor(ThemeColors.buttonColor);

        // The step indicator and the cancel button are looked up again from rootView instead of
        // using the cached fields.
        RaceLamp origenStepView = (RaceLamp)rootView.findViewById(R.id.tip4);
        origenStepView.setColor(ThemeColors.buttonColor);

        Button cpBtn = (Button) rootView.findViewById(R.id.btn_cancel);
        Drawable drawable2 = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background2);
        Drawable d = SkinUtils.mutateDrawable(drawable2);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        d = SkinUtils.tintDrawable(d, csl);
        cpBtn.setBackground(d);
        cpBtn.setTextColor(ThemeColors.progressColor);
    }

    public void bindSlots() {
        // cancelButton is assigned in initView, which onCreateView runs first. Cancel takes the
        // same exit as the back action.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPrev();
            }
        });
    }

    public void initUtils() {
        initTopBar(rootView);
        applySkin();
    }

    public void initView() {
        tip1Image =   (ImageView) rootView.findViewById(R.id.tip1);
        tip2Text  =   (TextView)  rootView.findViewById(R.id.tip2);
        tip3Text=(TextView)   rootView.findViewById(R.id.tip3);
        cancelButton=(Button) rootView.findViewById(R.id.btn_cancel);
        if (cancelButton != null)
            cancelButton.setText(SkinUtils.getString("adddevice_Cancel"));
        tip5Text=(TextView)   rootView.findViewById(R.id.tip5);
        if (tip5Text != null)
            tip5Text.setText(SkinUtils.getString("adddevice_If_you_hear_the_voice_prompt_you_for_an_error__please_go_back_and_retry_"));
        if (tip2Text != null)
            tip2Text.setText(SkinUtils.getString("adddevice_Wait_for_device_to_be_connected_to_Wi_Fi____"));
        if (tip3Text != null)
            tip3Text.setText(SkinUtils.getString("adddevice_Don_t_operate_the_device_during_the_Wi_Fi_setup__Please_wait_for_the_completion_of_the_set"));
        // passwordStore is created here, before any onResume, because connectWifi reads the
        // password from it.
        passwordStore = new PasswordStore(getActivity());
        setHeaderTitle(rootView, SkinUtils.getString("BLE_Please_wait").toUpperCase());
        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
    }

    @Override
    public void onClickPrev() {
        // Back leaves the whole setup: both timers stop, the BLE link is closed and the activity
        // finishes.
        super.onClickPrev();
        stopLinkTimer();
        stopCheckTimer();
        AppLog.info("BLE-SETUP", "ClickPrev bleDisconnected");
        ApConnectManager.getInstance().disconnect();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initView finds the views and creates passwordStore, bindSlots then
        // wires cancelButton, and initUtils skins the views that were found.
        rootView = inflater.inflate(R.layout.frag_ble_conn_config, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Credentials are sent only on resume. startLinkTimer follows, so the timeout window
        // starts at the send. Once the info is sent, online polling resumes instead.
        tryConnectWifi();
        if (sending && checkUuid != null) {
            // After onStop cancelled the timers, this restarts polling for the saved UUID with a
            // fresh 90 s window.
            startCheckTimer(checkUuid);
        } else {
            startLinkTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both timers stop when the fragment is no longer visible; onResume restarts whichever one
        // matches the current stage.
        stopLinkTimer();
        stopCheckTimer();
    }

    int     pendingState   = 0;

}
