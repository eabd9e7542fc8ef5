/*
 * Runs the BLE step of speaker setup. It opens a link to the chosen BLE device, sends the phone's
 * current Wi-Fi name and saved password, and waits for the speaker to report its IP and UUID.
 * onResume starts the attempt along with a 90-second timeout. bleCallback's connect event
 * registers a notify listener and sends either a device-info request or a raw config command,
 * depending on bleDevice.isValid(). A success result starts a once-per-second search for the UUID
 * among known devices. Every outcome ends in messageHandler, where message 2 shows the success
 * screen and message 3 shows the failure screen with errorMessage.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ble.manager.BleSetupListener;
import com.ble.manager.CompletionCounter;
import com.ble.manager.ResponseCache;
import com.ble.manager.util.TimeUtils;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.bean.BLEConnectModel;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lp.ble.entity.BleDeviceInfo;
import com.styleables.storage.PasswordStore;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.ZentaLiaBleCommand;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FragBLELink2Connecting extends FragBLELink2Base {
    /**
     * Polls for the configured speaker's UUID after a success result. It is cancelled on a match,
     * after 90 seconds, on stop and on Back.
     */
    private Timer searchTimer;
    /**
     * Enforces the 90-second limit on the BLE link attempt. It is cancelled once a setup result
     * arrives, on stop and on Back.
     */
    private Timer timeoutTimer;
    ImageView icon;
    ImageView iconBackground;
    /**
     * Holds the last non-negative error code given to updateErrorMessage.
     */
    private int errorType;
    private String ssid;
    private String password;
    /**
     * Created in onCreate. connectWifi reads the saved password for the current SSID from it, so
     * onCreate must run before any connect.
     */
    private PasswordStore passwordStore = null;
    /**
     * Keeps startConnecting from opening a second attempt while one is running. It is cleared on
     * success, on failure and on timeout.
     */
    private boolean isConnecting = false;
    /**
     * Built in initView from bleDevice, so setBleDevice has to be called before the view is
     * created.
     */
    private CompletionCounter bleManager;
    /**
     * connectWifi does nothing while this is true.
     */
    private boolean stopped = false;
    /**
     * Text for the failure screen sent by message 3. It keeps its last value, initially empty,
     * when no code from 1 to 7 was reported, for example after a timeout.
     */
    private String errorMessage = "";
    TextView subtitleText;
    TextView titleText;
    BleDeviceInfo bleDevice;
    /**
     * Set from a success result. A non-null onlineUuid makes onResume restart the network search
     * instead of reconnecting over BLE, and onSpeakerNotFound clears it.
     */
    private String onlineIp;
    private String onlineUuid;

    /**
     * Announces the speaker with a local broadcast carrying uuid and ip. It then replaces any
     * running search with a new one whose 90-second window starts now.
     */
    private void broadcastOnlineAndWatch(final String ip, final String uuid) {
        Intent localOnlineIntent = new Intent("LOCAL_ONLINE_NOTIFY_DEVICE");
        localOnlineIntent.putExtra("uuid", uuid);
        localOnlineIntent.putExtra("ip", ip);
        getActivity().sendBroadcast(localOnlineIntent);
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        final long startTS = System.currentTimeMillis();
        this.searchTimer = new Timer();
        // Polls for the device to appear on the network, giving up after 90 seconds
        this.searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks every second after a 500 ms delay. The tick at 90,500 ms gives duration
                // 90500 > 90000 and gives up; the tick at 89,500 ms still searches.
                long now = System.currentTimeMillis();
                long duration = now - startTS;
                if (duration > 90000L) {
                    FragBLELink2Connecting.this.onSpeakerNotFound();
                    return;
                }
                // Keeps polling while no device with this UUID is known or the fragment is
                // detached. A match stores the device in the host and goes to the success page,
                // which cancels this timer.
                DeviceItem item = DeviceManager.getInstance().getDeviceByUuid(uuid);
                if (item != null && FragBLELink2Connecting.this.getActivity() != null) {
                    AppLogger.info("BLE-SETUP", "BLE-setup is successful");
                    ((LinkDeviceAddActivity) FragBLELink2Connecting.this.getActivity()).setDeviceItem(item);
                    FragBLELink2Connecting.this.gotoSuccessPage();
                }
            }
        }, 500L, 1000L);
    }

    /**
     * With onlineUuid cleared, the next onResume starts a fresh BLE connection instead of resuming
     * the search. The failure screen shows whatever errorMessage currently holds.
     */
    private void onSpeakerNotFound() {
        AppLogger.error("BLE-SETUP", "cannot found the speaker");
        if (getActivity() == null) {
            return;
        }
        this.onlineUuid = null;
        cancelSearchTimer();
        this.messageHandler.sendEmptyMessage(3);
    }

    /**
     * Stops the search, then waits 3 seconds before sending message 2, which drops the BLE link
     * and shows the success screen.
     */
    private void gotoSuccessPage() {
        AppLogger.info("BLE-SETUP", "goto the page of success ");
        cancelSearchTimer();
        this.messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragBLELink2Connecting.this.messageHandler.sendEmptyMessage(2);
            }
        }, 3000L);
    }

    /**
     * Uses the phone's current Wi-Fi. The SSID is trimmed before it is sent, but the password is
     * looked up with the untrimmed SSID as the key. The BLE connect reports back through
     * bleCallback, whose onBleConnected continues the setup.
     */
    private void connectWifi() {
        if (this.bleDevice != null && !this.stopped) {
            WifiInfo info = WifiUtils.getConnectionInfo();
            this.ssid = WifiUtils.trimSsid(info.getSSID());
            this.password = this.passwordStore.getPassword(info.getSSID());
            this.bleManager.connect(this.bleCallback);
        }
    }

    /**
     * Common failure path. It logs a statistic when enabled, drops the BLE link, and clears
     * isConnecting so a later resume can retry. It then sets the error text from the code and
     * stops the timeout before showing the failure screen through message 3.
     */
    private void onWifiConnectFailed(int code) {
        if (FeatureFlags.bleStatisticsEnabled) {
            BLEConnectModel bleConnectModel = new BLEConnectModel();
            bleConnectModel.setModule("connectWiFiFail");
            bleConnectModel.setLevel("ERROR");
            bleConnectModel.setPayload(TimeUtils.formatTimestampWithCode(System.currentTimeMillis(), code));
            StatisticManager.getInstance().AddModule(bleConnectModel);
        }
        if (this.bleManager != null) {
            this.bleManager.disconnect();
        }
        this.isConnecting = false;
        updateErrorMessage(code);
        cancelTimeoutTimer();
        AppLogger.info("BLE-SETUP", "connectBLEDevice failed: " + code);
        this.messageHandler.sendEmptyMessage(3);
    }

    /**
     * Common success path for both result formats. It drops the BLE link, stops the timeout and
     * keeps the IP and UUID for onResume, then starts the network search.
     */
    private void onBleConnectSuccess(String ip, String uuid) {
        if (FeatureFlags.bleStatisticsEnabled) {
            StatisticManager.getInstance().SetNowOptionDevice(uuid);
        }
        if (this.bleManager != null) {
            this.bleManager.disconnect();
        }
        AppLogger.info("BLE-SETUP", "connectBLEDevice success: " + ip + ",  " + uuid);
        this.isConnecting = false;
        cancelTimeoutTimer();
        this.onlineIp = ip;
        this.onlineUuid = uuid;
        broadcastOnlineAndWatch(ip, uuid);
    }

    private void cancelSearchTimer() {
        // Nulling the field after cancelling makes a repeated call do nothing.
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
            this.searchTimer = null;
        }
    }

    private void cancelTimeoutTimer() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();
        updateTheme();
    }

    private void updateTheme() {
        if (this.titleText != null) {
            this.titleText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (this.subtitleText != null) {
            this.subtitleText.setTextColor(ThemeColors.cardBackgroundColor);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
    }

    /**
     * Must be called before the view is created, since initView builds bleManager from this
     * device.
     */
    public void setBleDevice(BleDeviceInfo device) {
        this.bleDevice = device;
    }

    @Override
    public void initView() {
        super.initView();
        this.titleText = (TextView) this.rootView.findViewById(R.id.tv_info1);
        this.subtitleText = (TextView) this.rootView.findViewById(R.id.tv_info2);
        this.iconBackground = (ImageView) this.rootView.findViewById(R.id.iv_icon_bg);
        this.icon = (ImageView) this.rootView.findViewById(R.id.iv_icon);
        this.titleText.setText(SkinUtils.getString("newble_028"));
        this.subtitleText.setText(SkinUtils.getString("newble_029"));
        // A fresh manager is made each time the view is created.
        this.bleManager = new CompletionCounter(this.bleDevice);
    }

    @Override
    public void onClickPrev() {
        // Back stops both timers and the BLE link, then finishes the host activity, which ends the
        // setup flow.
        super.onClickPrev();
        cancelTimeoutTimer();
        cancelSearchTimer();
        if (this.bleManager != null) {
            this.bleManager.disconnect();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.passwordStore = new PasswordStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initView has to run first because it creates the views and
        // bleManager the later steps use.
        this.rootView = inflater.inflate(R.layout.frag_blelink2_connecting, (ViewGroup) null);
        initView();
        bindSlots();
        initUtils();
        return this.rootView;
    }

    @Override
    public void onResume() {
        // Each resume restarts the 90-second link timeout. startConnecting does not reconnect
        // while an attempt is still running. Once the credentials are sent, the search for the
        // speaker resumes instead.
        super.onResume();
        if (this.onlineUuid != null) {
            broadcastOnlineAndWatch(this.onlineIp, this.onlineUuid);
            return;
        }
        startConnecting();
        startLinkTimeoutTimer();
    }

    @Override
    public void onStop() {
        // Both timers stop while the fragment is not visible; onResume restarts the one that
        // applies.
        super.onStop();
        cancelTimeoutTimer();
        cancelSearchTimer();
    }

    /**
     * Checks every 2 seconds from the start. Ticks at 0 through 90,000 ms pass; the tick at 92,000
     * ms is the first past 90 s, and it cancels this timer and starts the teardown.
     */
    private void startLinkTimeoutTimer() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
        final long startTS = System.currentTimeMillis();
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long duration = now - startTS;
                if (duration > 90000L) {
                    AppLogger.error("BLE-SETUP", FragBLELink2Connecting.this.getClassName() + " link speaker timeout!");
                    this.cancel();
                    // The teardown is posted to messageHandler, so the disconnect, the flag reset
                    // and the failure message run there instead of on the timer thread.
                    FragBLELink2Connecting.this.messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (FragBLELink2Connecting.this.bleManager != null) {
                                FragBLELink2Connecting.this.bleManager.disconnect();
                            }
                            FragBLELink2Connecting.this.isConnecting = false;
                            FragBLELink2Connecting.this.messageHandler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        }, 0L, 2000L);
    }

    private void startConnecting() {
        // Returns at once while an attempt is running, so repeated resumes do not open a second
        // link.
        if (this.isConnecting) {
            return;
        }
        this.isConnecting = true;
        connectWifi();
    }

    private void sendDeviceInfoRequest() {
        // A device whose isValid() is true gets command 4097, and the notify listener carries on
        // from the reply. Otherwise the SSID and password go out together in one raw config
        // command.
        if (this.bleDevice.isValid()) {
            AppLogger.info("LPBLEServiceManager", "ble2.0设备");
            this.bleManager.sendCommand(4097, "", null);
            return;
        }
        AppLogger.info("LPBLEServiceManager", "ble1.0设备");
        this.bleManager.writeRaw(ZentaLiaBleCommand.buildConfigCommand(this.ssid, this.password), null);
    }

    private void registerBleCallback() {
        // Registered on each BLE connect before the first command is sent, so the first reply
        // already has a listener. The listener removes itself when a final result (4102 or 0)
        // arrives.
        this.bleManager.addNotifyListener(new BleSetupListener() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onNotify(int actionID, String result) {
                // Reply to the info request. It reads commonInfo.protocolVersion, then answers
                // with command 4098 carrying ssid and pass as JSON.
                if (actionID == 4097) {
                    AppLogger.info("LPBLEServiceManager", "LP_GET_DEVICEINFO:" + result);
                    // Protocol versions above 1.0.2 expect hex-encoded credentials
                    boolean isV10 = false;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject commonObject = jsonObject.getJSONObject("commonInfo");
                        String protocolVersion = commonObject.getString("protocolVersion");
                        AppLogger.info("LPBLEServiceManager", "protocolVersion:" + protocolVersion);
                        // Dots are removed before comparing: "1.0.3" becomes 103, which is over
                        // 102 and turns on hex, while "1.0.2" gives 102 and plain text. A missing
                        // field or a non-numeric version ends in the catch and keeps plain text.
                        if (Integer.parseInt(protocolVersion.replaceAll("\\.", "")) > 102) {
                            isV10 = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.info("LPBLEServiceManager", "protocolVersion:" + e.getMessage());
                    }
                    JSONObject wifiInfoObj = new JSONObject();
                    try {
                        String str = "ssid";
                        String str2 = isV10 ? StringUtils2.encodeHex(FragBLELink2Connecting.this.ssid) : FragBLELink2Connecting.this.ssid;
                        wifiInfoObj.put(str, str2);
                        String str3 = "pass";
                        String str4 = isV10 ? StringUtils2.encodeHex(FragBLELink2Connecting.this.password) : FragBLELink2Connecting.this.password;
                        wifiInfoObj.put(str3, str4);
                        FragBLELink2Connecting.this.bleManager.sendCommand(4098, wifiInfoObj.toString(), null);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } else if (actionID == 4098) {
                    AppLogger.info("LPBLEServiceManager", "LP_SEND_SSID_PASSWORD:" + result);
                } else if (actionID == 4101) {
                    AppLogger.info("LPBLEServiceManager", "LP_BLESETUP_START:" + result);
                } else if (actionID == 4102) {
                    // Final result: the listener removes itself so later notifications are not
                    // parsed again, and the JSON then decides success or failure.
                    AppLogger.info("LPBLEServiceManager", "LP_BLESETUP_RESULT:" + result);
                    FragBLELink2Connecting.this.bleManager.removeNotifyListener(this);
                    FragBLELink2Connecting.this.parseSetupResult(result);
                } else if (actionID == 0) {
                    // Result of the raw config command, parsed as plain text.
                    FragBLELink2Connecting.this.bleManager.removeNotifyListener(this);
                    FragBLELink2Connecting.this.parseLegacyResult(result);
                }
            }
        });
    }

    /**
     * Reads code, uuid/UUID and ip/IP, and the upper-case key wins when both are present. Only
     * code 0 counts as success. A missing code or unparsable JSON leaves -1, which takes the
     * failure path; updateErrorMessage ignores negative codes, so the previous error text stays.
     */
    private void parseSetupResult(String message) {
        int code;
        int code2 = -1;
        String ip = "";
        String uuid = "";
        try {
            JSONObject jo = new JSONObject(message);
            boolean hasCode = jo.has("code");
            if (hasCode) {
                code2 = jo.getInt("code");
            }
            boolean hasUUID = jo.has("uuid");
            if (hasUUID) {
                uuid = jo.getString("uuid");
            }
            boolean hasUUID2 = jo.has("UUID");
            if (hasUUID2) {
                uuid = jo.getString("UUID");
            }
            boolean hasIP = jo.has("ip");
            if (hasIP) {
                ip = jo.getString("ip");
            }
            boolean hasIP2 = jo.has("IP");
            if (hasIP2) {
                ip = jo.getString("IP");
            }
            int code3 = code2;
            code = code3;
        } catch (JSONException e) {
            e.printStackTrace();
            code = code2;
        }
        if (code != 0) {
            onWifiConnectFailed(code);
        } else {
            onBleConnectSuccess(ip, uuid);
        }
    }

    // Parses results of the form "IP:<ip>:UUID:<uuid>"
    private void parseLegacyResult(String message) {
        // Text without both markers is ignored, and then only the timeout ends the attempt. For
        // example, "IP:x:UUID:y" is cut at the marker positions into "IP:x" and ":UUID:y", and
        // removing the markers leaves x and y.
        if (message.contains("IP:") && message.contains(":UUID:")) {
            int ipIndex = message.indexOf("IP:");
            int uuidIndex = message.indexOf(":UUID:");
            String ip = message.substring(ipIndex, uuidIndex);
            String uuid = message.substring(uuidIndex);
            String ip2 = ip.replace("IP:", "");
            String uuid2 = uuid.replace(":UUID:", "");
            onBleConnectSuccess(ip2, uuid2);
        }
    }

    private void updateErrorMessage(int errorType) {
        // Negative codes leave errorType and errorMessage unchanged. Codes 1 to 7 pick a localized
        // text, and any other non-negative code updates errorType but keeps the old text.
        if (errorType < 0) {
            return;
        }
        this.errorType = errorType;
        switch (errorType) {
            case 1:
                this.errorMessage = SkinUtils.getString("BLE_Have_not_scanned__the_specified_SSID");
                return;
            case 2:
                this.errorMessage = SkinUtils.getString("BLE_WIFI_connection_timeout");
                return;
            case 3:
                this.errorMessage = SkinUtils.getString("BLE_DHCP_timeout");
                return;
            case 4:
                this.errorMessage = SkinUtils.getString("BLE_The_password_you_entered_is_incorrect");
                return;
            case 5:
                this.errorMessage = SkinUtils.getString("BLE_Unsupported_router_encryption_protocol");
                return;
            case 6:
                this.errorMessage = SkinUtils.getString("BLE_Parameter_error");
                return;
            case 7:
                this.errorMessage = SkinUtils.getString("BLE_Other_errors");
                return;
            default:
                return;
        }
    }

    /**
     * Link events from the BLE manager. A connection continues the setup, and a failed connection
     * goes to the failure path as code 2, the Wi-Fi connection timeout text. The other events take
     * no action.
     */
    private ResponseCache bleCallback = new ResponseCache() {
        @Override
        public void onBleSetupError(int code, String message) {
        }

        @Override
        public void onBleConnected(BluetoothGatt gatt, int errCode) {
            FragBLELink2Connecting.this.registerBleCallback();
            FragBLELink2Connecting.this.sendDeviceInfoRequest();
        }

        @Override
        public void onBleDisconnected(boolean isSuccess, BluetoothGatt gatt, int errCode) {
        }

        @Override
        public void onBleConnectFailed(Exception error) {
            FragBLELink2Connecting.this.onWifiConnectFailed(2);
            if (FeatureFlags.bleStatisticsEnabled) {
                BLEConnectModel bleConnectModel = new BLEConnectModel();
                bleConnectModel.setModule("sendConnectFail");
                bleConnectModel.setLevel("ERROR");
                bleConnectModel.setPayload(TimeUtils.formatTimestamp(System.currentTimeMillis()));
                StatisticManager.getInstance().AddModule(bleConnectModel);
            }
        }

        @Override
        public void onBleDisconnect() {
        }
    };
    int connectCount = 0;
    /**
     * Routes outcomes: 2 drops the BLE link and shows the success screen, 3 shows the failure
     * screen with errorMessage, -2 shows it with a fixed resource string, and -1 only disconnects.
     * Messages 2 and 3 are skipped when the fragment is no longer attached.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == -2) {
                FragBLELink2ConnectFailed fail = new FragBLELink2ConnectFailed();
                fail.setDeviceInfo(FragBLELink2Connecting.this.getActivity().getString(R.string.ble_link_error_07));
                fail.setBleDevice(FragBLELink2Connecting.this.bleDevice);
                ((LinkDeviceAddActivity) FragBLELink2Connecting.this.getActivity()).showFragment(fail, true);
            } else if (what == -1) {
                if (FragBLELink2Connecting.this.bleManager != null) {
                    FragBLELink2Connecting.this.bleManager.disconnect();
                }
            } else if (what != 2) {
                if (what == 3 && FragBLELink2Connecting.this.getActivity() != null && FragBLELink2Connecting.this.isAdded()) {
                    FragBLELink2ConnectFailed fail2 = new FragBLELink2ConnectFailed();
                    fail2.setDeviceInfo(FragBLELink2Connecting.this.errorMessage);
                    fail2.setBleDevice(FragBLELink2Connecting.this.bleDevice);
                    ((LinkDeviceAddActivity) FragBLELink2Connecting.this.getActivity()).showFragment(fail2, true);
                }
            } else if (FragBLELink2Connecting.this.getActivity() != null && FragBLELink2Connecting.this.isAdded()) {
                if (FragBLELink2Connecting.this.bleManager != null) {
                    FragBLELink2Connecting.this.bleManager.disconnect();
                }
                FragBLELink2ConnectSuccess success = new FragBLELink2ConnectSuccess();
                ((LinkDeviceAddActivity) FragBLELink2Connecting.this.getActivity()).showFragment(success, true);
            }
        }
    };
}
