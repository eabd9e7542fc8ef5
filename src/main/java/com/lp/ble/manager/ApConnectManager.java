/*
 * Drives Wi-Fi provisioning of a device over BLE through a lazily created singleton: scanning,
 * connecting, reading device info, sending Wi-Fi credentials and reporting the outcome.
 * connectDevice creates the BleConnector and stores the device. connectWithInfo or
 * connectWithCredentials then stores the target network in connectInfo and attaches
 * connectorCallback, which reacts to each device reply by parsing device info, optionally setting
 * a country code, optionally fetching the access-point list, and finally writing the credential
 * JSON. Shared fields carry this flow across asynchronous callbacks, so init must run first, then
 * connectDevice, then a connect call.
 */
package com.lp.ble.manager;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ble.core.BleConnector;
import com.ble.core.BleResponseListener;
import com.ble.core.BleScanListener;
import com.ble.core.BleScanner;
import com.ble.core.BleSdkManager;
import com.ble.core.listener.BleStateListener;
import com.ble.core.util.EncodeUtil;
import com.ble.core.util.JsonUtil;
import com.ble.core.util.LogUtil;
import com.ble.core.util.ProtocolUtil;
import com.ble.io.callback.WriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApConnectManager {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String sdkVersion = "1.0.0";
    /**
     * Created in init with encrypted false and read when the device-info reply arrives. If init
     * has not run, it stays null and the device-info branch stops after parsing.
     */
    private ConnectSetting protocolState;
    private com.lp.ble.entity.BleDeviceInfo deviceInfo;

    /**
     * Decides whether buildConnectJson passes the password through EncodeUtil.encode.
     * connectDevice and parseDeviceInfo reset it to false. It is set to true for protocol versions
     * above 102, when protocolState.encrypted is set, or when the session skips device info.
     */
    private boolean passwordEncrypted;
    /**
     * True when the device-info reply was a bare object with protocolVersion and no commonInfo
     * wrapper; parseApList then re-encodes every SSID in the AP list.
     */
    private boolean ssidEncoded;
    private BleConnector bleConnector;

    /**
     * Receives progress, success and failure for the current provisioning run; each
     * connectWithInfo call replaces it.
     */
    BleCallback resultCallback;

    /**
     * Long-lived listener attached by connectWithInfo. It steps through the provisioning exchange
     * in response to each device reply, and detaches itself when the device-info, credential or
     * country-code command times out.
     */
    BleResponseListener connectorCallback = new BleResponseListener() {

        // When passwordEncrypted is set, this defers to sendCredentialsOrScan, which may fetch the
        // AP list first; otherwise the stored network fields are sent as they are.
        private void sendCredentials() {
            if (passwordEncrypted) {
                sendCredentialsOrScan(2);
            } else {
                String wifiInfoJson = buildConnectJson(null);
                sendPassword(wifiInfoJson);
            }
        }

        // wlanFromCommand is only logged. For a network the user typed in (bOtherNetwork), the
        // stored SSID is sent directly. Otherwise the device's scan list is fetched so auth and
        // encry can come from the matching access point, and buildConnectJson falls back to stored
        // values if no SSID matches.
        private void fetchWlanListThenSend(int wlanFromCommand) {
            LogUtil.d("LPBLEServiceManager", "getWLANList start:" + wlanFromCommand);
            if (connectInfo.bOtherNetwork) {
                String wifiInfoJson = buildConnectJson(null);
                sendPassword(wifiInfoJson);
            } else {
                queryApList(new ApListCallback() {
                    @Override
                    public void onSuccess(List<ApItem> list) {
                        ApItem targetAp = findApBySsid(list, connectInfo.ssid);
                        String wifiInfoJson = buildConnectJson(targetAp);
                        sendPassword(wifiInfoJson);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(new Exception("getWLANList onFailed:" + e.getLocalizedMessage()));
                        }
                    }
                });
            }
        }

        // The AP list is needed only for a 2.0 device (isValid) when the caller left auth or encry
        // empty; in every other case the stored fields are sent unchanged.
        private void sendCredentialsOrScan(int wlanFromCommand) {
            if (deviceInfo.isValid() && (TextUtils.isEmpty(connectInfo.auth) || TextUtils.isEmpty(connectInfo.encry))) {
                fetchWlanListThenSend(wlanFromCommand);
            } else {
                String wifiInfoJson = buildConnectJson(null);
                sendPassword(wifiInfoJson);
            }
        }

        // Dispatches by command code: 4097 carries device info, 4099 answers the country-code
        // command, 4101 and 4102 report Wi-Fi join progress and outcome, and 0 carries a text
        // result. Other codes are ignored here.
        @Override
        public void onResponse(int command, String responseData) {
            LogUtil.d("LPBLEServiceManager", "onCharacteristicChanged responseCode: " + command + "; result: " + responseData);
            // Only once the country-code reply arrives does the credential step run, using the
            // same AP-list decision as sendCredentialsOrScan.
            if (command == 4099) {
                if (deviceInfo.isValid() && (TextUtils.isEmpty(connectInfo.auth) || TextUtils.isEmpty(connectInfo.encry))) {
                    if (connectInfo.bOtherNetwork) {
                        String wifiInfoJson = buildConnectJson(null);
                        sendPassword(wifiInfoJson);
                    } else {
                        queryApList(new ApListCallback() {
                            @Override
                            public void onSuccess(List<ApItem> list) {
                                ApItem targetAp = findApBySsid(list, connectInfo.ssid);
                                String wifiInfoJson = buildConnectJson(targetAp);
                                sendPassword(wifiInfoJson);
                            }

                            @Override
                            public void onError(Exception e) {
                                if (resultCallback != null) {
                                    resultCallback.onFailure(new Exception("getWLANList onFailed:" + e.getLocalizedMessage()));
                                }
                            }
                        });
                    }
                } else {
                    String wifiInfoJson = buildConnectJson(null);
                    sendPassword(wifiInfoJson);
                }
            } else if (command == 4101) {
                if (resultCallback != null) {
                    resultCallback.onConnectState(BLEConnectApResult.LP_CONNECT_AP_START, responseData);
                }
            } else if (command == 4102) {
                try {
                    JSONObject respJson = new JSONObject(responseData);
                    if (respJson.has("code")) {
                        int code = respJson.getInt("code");
                        if (code == 0) {
                            if (resultCallback != null) {
                                resultCallback.onConnectState(BLEConnectApResult.LP_CONNECT_AP_SUCCESS, responseData);
                            }
                        } else {
                            if (resultCallback != null) {
                                resultCallback.onConnectState(ProtocolUtil.toConnectApResult(code), responseData);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (command == 4097) {

                LogUtil.d("LPBLEServiceManager", "LP_GET_DEVICEINFO:" + responseData);
                // Parsing runs first because it updates passwordEncrypted and ssidEncoded, which
                // the credential JSON and AP-list handling below depend on.
                parseDeviceInfo(responseData);
                if (protocolState != null) {
                    // encrypted is false after init; when it is set, encryption is forced on
                    // whatever protocol version was parsed.
                    if (protocolState.encrypted) {
                        passwordEncrypted = true;

                        sendCredentials();
                    } else {
                        // The country code goes out under both code and ccode. Credentials are
                        // sent only when the device answers with 4099, and a timeout on 4099 ends
                        // the run.
                        if (protocolState.countryCodeRequired) {
                            String countryCodeJson = "{\n" +
                                    "\"code\":\"" + ProtocolUtil.getCountryCode() + "\"," + "\n" +
                                    "\"ccode\":\"" + ProtocolUtil.getCountryCode() + "\"" + "\n" +
                                    "}";

                            LogUtil.d("LPBLEServiceManager", "set country code :" + countryCodeJson);
                            bleConnector.sendCommand(4099, countryCodeJson, new WriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    LogUtil.d("LPBLEServiceManager", "country code onWriteFailure:" + exception.toString());
                                    if (resultCallback != null) {
                                        resultCallback.onFailure(new Exception(exception.getDescription()));
                                    }
                                }

                                @Override
                                public void onWriteSuccess(int Codes, int sendNumber, byte[] commandData) {
                                    LogUtil.d("LPBLEServiceManager", "country code onWriteSuccess");
                                }
                            });
                        } else {
                            // Here the AP list is fetched whenever auth or encry is missing on a
                            // 2.0 device, without a bOtherNetwork check, and the error message is
                            // passed on without a prefix.
                            if (deviceInfo.isValid() && (TextUtils.isEmpty(connectInfo.auth) || TextUtils.isEmpty(connectInfo.encry))) {
                                queryApList(new ApListCallback() {
                                    @Override
                                    public void onSuccess(List<ApItem> list) {
                                        ApItem targetAp = findApBySsid(list, connectInfo.ssid);
                                        String wifiInfoJson = buildConnectJson(targetAp);
                                        sendPassword(wifiInfoJson);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        if (resultCallback != null) {
                                            resultCallback.onFailure(new Exception(e.getMessage()));
                                        }
                                    }
                                });
                            } else {
                                String wifiInfoJson = buildConnectJson(null);
                                sendPassword(wifiInfoJson);
                            }
                        }
                    }
                }
            } else if (command == 0) {
                // Command 0 carries a plain-text result rather than JSON.
                parseConnectResult(responseData, resultCallback);
            }
        }

        @Override
        public void onTimeout(int command) {
            if (4099 == command) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception("set country code timeout"));
                }
                bleConnector.removeResponseListener(this);
            } else if (4098 == command) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception("send ssid password timeout"));
                }
                bleConnector.removeResponseListener(this);
            } else if (4097 == command) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception("get device info timeout"));
                }
                bleConnector.removeResponseListener(this);
            }
        }
    };

    /**
     * Null or empty text counts as not containing the target.
     */
    private boolean containsText(String text, String target) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (!text.contains(target)) {
            return false;
        }
        return true;
    }

    /**
     * Normalisation example: a reply of {"protocolVersion":"1.0.3"} is wrapped as
     * {"commonInfo":{...}} and ssidEncoded becomes true. Dots are stripped and the version is
     * compared as an integer. 1.0.3 gives 103 > 102, so passwordEncrypted is set; 1.0.2 gives 102
     * and leaves it false. A missing version leaves an empty string, whose parse throws into the
     * catch and keeps encryption off.
     */
    private void parseDeviceInfo(String responseData) {

        ssidEncoded = false;
        if (!responseData.contains("commonInfo") && responseData.contains("protocolVersion")) {
            responseData = "{\"commonInfo\":" + responseData + "}";
            ssidEncoded = true;
        }
        passwordEncrypted = false;

        try {
            LPBLEDeviceInfo info = JsonUtil.fromJson(responseData, LPBLEDeviceInfo.class);
            if (info != null && info.getCommonInfo() != null) {
                // A reply that never mentions first_oobe gets the field set to -1, keeping an
                // absent value apart from any value the device sent.
                if (!containsText(responseData, "first_oobe")) {
                    info.getCommonInfo().setFirst_oobe(-1);
                }
            }


            // The info is stored on the shared device object before the version check, so it is
            // kept even if version parsing throws.
            deviceInfo.setDeviceInfo(info);
            JSONObject respJson = new JSONObject(responseData);
            String protVer = "";
            if (respJson.has("commonInfo")) {
                JSONObject commonInfo = respJson.getJSONObject("commonInfo");
                if (commonInfo.has("protocolVersion")) {
                    protVer = commonInfo.getString("protocolVersion");
                }
            }
            LogUtil.d("LPBLEServiceManager", "protocolVersion:" + protVer);
            if (Integer.parseInt(protVer.replaceAll("\\.", "")) > 102) {
                passwordEncrypted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("LPBLEServiceManager", "protocolVersion Exception:" + e.getMessage());
        }
    }

    /**
     * Fields come from the matched access point when one is given, else from connectInfo. The
     * password goes under both pass and password, encoded only when passwordEncrypted; identity is
     * always encoded. A JSONException is printed, and the fields put so far are still returned.
     */
    private String buildConnectJson(ApItem targetAp) {
        JSONObject wifiInfoJson = new JSONObject();
        try {
            wifiInfoJson.put("ssid", targetAp == null ? connectInfo.ssid : targetAp.getSsid());
            wifiInfoJson.put("pass", passwordEncrypted ? EncodeUtil.encode(connectInfo.password) : connectInfo.password);
            wifiInfoJson.put("password", passwordEncrypted ? EncodeUtil.encode(connectInfo.password) : connectInfo.password);
            wifiInfoJson.put("auth", targetAp == null ? connectInfo.auth : targetAp.getAuth());
            wifiInfoJson.put("encry", targetAp == null ? connectInfo.encry : targetAp.getEncry());
            wifiInfoJson.put("identity", EncodeUtil.encode(connectInfo.getIdentity()));
            wifiInfoJson.put("appIP", connectInfo.getAppIP());
            wifiInfoJson.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wifiInfoJson.toString();
    }

    /**
     * Returns null for empty input, an unparsable reply or an empty list. Each entry's displaySSID
     * comes from EncodeUtil.toDisplayText after any re-encoding for ssidEncoded devices, so
     * findApBySsid can match either form.
     */
    private List<ApItem> parseApList(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        try {
            ApInfo apList = JsonUtil.fromJson(responseData, ApInfo.class);
            if (apList != null) {
                List<ApItem> list = apList.getAplist();
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ApItem itemWifi = list.get(i);
                        if (itemWifi != null) {
                            if (ssidEncoded) {
                                itemWifi.setSsid(EncodeUtil.encode(itemWifi.getSsid()));
                            }
                            //生成用于显示的SSID
                            itemWifi.setDisplaySSID(EncodeUtil.toDisplayText(itemWifi.getSsid()));

                        }
                    }
                    return list;
                } else {
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void parseConnectResult(String responseData, BleCallback resultCallback) {
        if (responseData.contains("IP:") && responseData.contains(":UUID:")) {
            int startIPIndex = responseData.indexOf("IP:");
            int startUUIDIndex = responseData.indexOf(":UUID:");
            String ip = responseData.substring(startIPIndex, startUUIDIndex).replace("IP:", "");
            String uuid = responseData.substring(startUUIDIndex).replace(":UUID:", "");
            if (resultCallback != null) {
                JSONObject correctJson = new JSONObject();
                try {
                    correctJson.put("IP", ip);
                    correctJson.put("UUID", uuid);
                    correctJson.put("code", "0");
                    resultCallback.onConnectState(BLEConnectApResult.LP_CONNECT_AP_SUCCESS, correctJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            if (responseData.startsWith("LP0.1:NETRES:ERR:CODE:")) {
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception("ble link error"));
                }
            }
        }
    }

    /**
     * Returns the first entry whose raw or display SSID equals the target. It returns null for a
     * null or empty list, or when nothing matches.
     */
    private ApItem findApBySsid(List<ApItem> destAPList, String targetWifi) {
        if (destAPList == null || destAPList.size() == 0) {
            return null;
        }
        for (int i = 0; i < destAPList.size(); i++) {
            ApItem tmpWifi = destAPList.get(i);
            if (TextUtils.equals(tmpWifi.getSsid(), targetWifi) || TextUtils.equals(tmpWifi.getDisplaySSID(), targetWifi)) {
                LogUtil.d("LPBLEServiceManager", "找到了目标路由 " + tmpWifi.getDisplaySSID());
                return tmpWifi;

            }
        }
        return null;
    }

    /**
     * The one-shot listener is added before the 4103 request goes out, and it removes itself on
     * the 4103 reply or on timeout. Write results are ignored, so the caller hears only success,
     * timeout or the missing-connector error.
     */
    private void queryApList(ApListCallback callback) {
        if (bleConnector != null) {
            bleConnector.addResponseListener(new BleResponseListener() {
                @Override
                public void onResponse(int type, String result) {
                    if (type == 4103) {
                        // A null list, from an empty or unparsable reply, is still delivered as
                        // success.
                        List<ApItem> list = parseApList(result);
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        bleConnector.removeResponseListener(this);
                    }
                }

                @Override
                public void onTimeout(int command) {
                    if (4103 == command) {
                        bleConnector.removeResponseListener(this);
                        if (callback != null) {
                            callback.onError(new Exception("response timeout"));
                        }
                    }


                }
            });

            bleConnector.sendCommand(4103, "", new WriteCallback() {
                @Override
                public void onWriteFailure(BleException exception) {

                }

                @Override
                public void onWriteSuccess(int Codes, int sendNumber, byte[] commandData) {

                }
            });
        } else {
            callback.onError(new Exception("mBLEConnector is null"));
        }
    }

    /**
     * Sends the credential JSON as command 4098, and only a write failure is reported here. The
     * device's outcome arrives later through connectorCallback as 4101, 4102 or 0; a missing reply
     * shows up as a 4098 timeout.
     */
    private void sendPassword(String wifiInfoJson) {
        LogUtil.d("LPBLEServiceManager", "send password command");
        bleConnector.sendCommand(4098, wifiInfoJson, new WriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                LogUtil.d("LPBLEServiceManager", "BLECommand LP_SEND_SSID_PASSWORD onWriteFailure: " + exception.getDescription());
                if (resultCallback != null) {
                    resultCallback.onFailure(new Exception(exception.getDescription()));
                }
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] bytes) {
            }
        });
    }

    /**
     * Generic request and reply: a listener is attached first, then the command is written. Every
     * reply is logged, but only one whose type matches command completes the call. The listener
     * detaches itself before the callback runs, so later replies of that type do not reach it.
     * Write failures are not reported, leaving completion to the reply or the timeout.
     */
    public void sendCommand(int command, String payload, CommandCallback callback) {
        if (bleConnector != null) {
            bleConnector.addResponseListener(new BleResponseListener() {
                @Override
                public void onResponse(int type, String result) {
                    LogUtil.d("LPBLEServiceManager", "sent " + command + " cmd result success:" + result);
                    if (type == command) {
                        bleConnector.removeResponseListener(this);
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                }

                @Override
                public void onTimeout(int type) {
                    LogUtil.d("LPBLEServiceManager", "sent " + command + "  cmd result timeout: " + type);
                    if (type == command) {
                        bleConnector.removeResponseListener(this);
                        if (callback != null) {
                            callback.onError(new Exception("response timeout"));
                        }
                    }


                }
            });

            bleConnector.sendCommand(command, payload, new WriteCallback() {
                @Override
                public void onWriteFailure(BleException exception) {

                }

                @Override
                public void onWriteSuccess(int Codes, int sendNumber, byte[] commandData) {

                }
            });
        } else {
            callback.onError(new Exception("mBLEConnector is null"));
        }
    }

    public void sendOobeCommand(CommandCallback callback) {
        // The flag is sent as the string "1", giving {"oobe": "1"}.
        String OobeInfoJson = "{\"oobe\": \"" + 1 + "\"}";
        sendCommand(4108, OobeInfoJson, callback);
    }

    public void registerCallback(BleStateListener callback) {
        BleSdkManager.getInstance().registerCallback(callback);
    }
    /**
     * 单例Instance
     */
    private static ApConnectManager instance;
    /**
     * 私有的构造方法
     */
    private ApConnectManager() {
    }
    /**
     * 获取类的实例
     * @return current instance
     */
    public static ApConnectManager getInstance() {
        // Created lazily; the instance is built inside the class lock after a second null check.
        if (instance == null) {
            synchronized (ApConnectManager.class) {
                if (instance == null) {
                    instance = new ApConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始蓝牙设备搜索
     * @param listener 设备搜索结果监听器
     */
    public void startDeviceScan(final DeviceScanListener listener) {
        // 停止之前的搜索
        BleScanner.getInstance().stopScan();
        // 启动蓝牙搜索
        BleScanner.getInstance().startScan(new BleScanListener() {
            // Each scan event is forwarded unchanged; with a null listener the scan still runs and
            // its results are dropped.
            @Override
            public void onDeviceFound(com.lp.ble.entity.BleDeviceInfo deviceInfo) {
                if (listener != null) {
                    listener.onDeviceFound(deviceInfo);
                }
            }

            @Override
            public void onScanFinished() {
                if (listener != null) {
                    listener.onScanFinished();
                }
            }

            @Override
            public void onScanError(int error) {
                if (listener != null) {
                    listener.onScanError(error);
                }
            }
        });
    }

    /**
     * 停止蓝牙设备搜索
     */
    public void stopDeviceScan() {
        BleScanner.getInstance().stopScan();
    }

    /**
     * 连接蓝牙设备
     * @param device 蓝牙设备信息
     * @param callback 连接结果回调
     */
    public void connectDevice(final com.lp.ble.entity.BleDeviceInfo device, final BleConnectCallback callback) {
        // Reset so that a flag from a previous device does not carry over. Disconnecting the old
        // connector also detaches connectorCallback from it.
        passwordEncrypted = false;
        if (bleConnector != null) {
            disconnect();
        }
        bleConnector = new BleConnector(device);
        // connectWithInfo and parseDeviceInfo later read this same object, and its isValid result
        // selects the 1.0 or 2.0 protocol path.
        deviceInfo = device;
        bleConnector.connect(new BleConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                // Only 2.0 devices get a device-info request before success is reported to the
                // caller.
                if (!device.isValid()) { //协议1.0不需要调用获取设备信息接口
                    if (callback != null) callback.onConnectSuccess(gatt, status);
                } else {
                    sendCommand(4097, "", new CommandCallback() {
                        @Override
                        public void onResult(String response) {
                            try {
                                LogUtil.d("LPBLEServiceManager", "LP_GET_DEVICEINFO:" + response);
                                LPBLEDeviceInfo info = JsonUtil.fromJson(response, LPBLEDeviceInfo.class);
                                if (info != null && info.getCommonInfo() != null) {
                                    if (!containsText(response, "first_oobe")) info.getCommonInfo().setFirst_oobe(-1);
                                }
                                if (null != device) device.setDeviceInfo(info);
                            } catch (Exception e) {
                                // 解析失败时仍然继续连接流程
                            } finally {
                                // Success is reported even when parsing throws; first_oobe is set
                                // to -1 by the same rule as in parseDeviceInfo.
                                if (callback != null) callback.onConnectSuccess(gatt, status);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // On API levels above 32, a failed info request is tolerated: the
                            // session is flagged so that connectWithInfo later skips device info
                            // and encrypts the password, and the connection is reported as
                            // successful. On older levels the error is passed on.
                            if (Build.VERSION.SDK_INT > 32) {
                                bleConnector.getSession().setSkipDeviceInfo(true);
                                if (callback != null) callback.onConnectSuccess(gatt, status);
                            } else {
                                if (callback != null) callback.onError(e);
                            }
                        }
                    });
                }
            }

            @Override
            public void onStartConnect() {
                if (callback != null) callback.onStartConnect();
            }

            @Override
            public void onConnectFail(int state, String result) {
                if (callback != null) callback.onConnectFail(state, result);
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) callback.onError(exception);
            }

            @Override
            public void onDisConnected(boolean connected, BluetoothGatt gatt, int status) {
                if (callback != null) callback.onDisConnected(connected, gatt, status);
            }
        });
    }

    /**
     * Holds the target network for the current run; it is created on first use and overwritten
     * field by field on each call.
     */
    ConnectBLEInfo connectInfo = null;

    /**
     * Requires connectDevice first: with no connector, the failure goes to callback and nothing is
     * stored. Because fields are copied one by one, later edits to info do not reach the running
     * flow.
     */
    public void connectWithInfo(final ConnectBLEInfo info, BleCallback callback) {
        if (bleConnector == null) {
            if (callback != null) callback.onFailure(new Exception("ble connector is null"));
            return;
        }
        if (connectInfo == null) {
            connectInfo = new ConnectBLEInfo();
        }
        connectInfo.appIP = info.appIP;
        connectInfo.ssid = info.ssid;
        connectInfo.password = info.password;
        connectInfo.auth = info.auth;
        connectInfo.encry = info.encry;
        connectInfo.bOtherNetwork = info.bOtherNetwork;
        connectInfo.identity = info.identity;
        resultCallback = callback;
        // Removing before adding keeps repeated calls from stacking a second registration of the
        // same listener.
        bleConnector.removeResponseListener(connectorCallback);
        bleConnector.addResponseListener(connectorCallback);
        // 1.0 devices get one legacy write built from the SSID and password only. Auth, encry and
        // identity are not sent, and no device-info step runs.
        if (!deviceInfo.isValid()) {
            LogUtil.d("LPBLEServiceManager", deviceInfo.getDevice().getName() + " is 1.0 protocol");
            LogUtil.d("LPBLEServiceManager", "ble1.0设备");
            bleConnector.sendLegacyData(ProtocolUtil.buildLegacyConfig(connectInfo.ssid, connectInfo.password), new WriteCallback() {
                @Override
                public void onWriteFailure(BleException exception) {
                    if (resultCallback != null) {
                        resultCallback.onFailure(new Exception(exception.getDescription()));
                    }
                }

                @Override
                public void onWriteSuccess(int current, int total, byte[] bytes) {

                }
            });
        } else {
            LogUtil.d("LPBLEServiceManager", "ble2.0设备");
            // connectDevice sets this flag when the info request failed on newer API levels;
            // encryption is then assumed and the credentials go out at once.
            if (bleConnector.getSession().isSkipDeviceInfo()) {
                passwordEncrypted = true;
                String json = buildConnectJson(null);
                sendPassword(json);
            } else {
                // Requests device info again. The reply reaches connectorCallback, whose 4097
                // branch drives the rest of the exchange; only a write failure is reported here.
                bleConnector.sendCommand(4097, "", new WriteCallback() {
                    @Override
                    public void onWriteFailure(BleException exception) {
                        if (resultCallback != null) {
                            resultCallback.onFailure(new Exception(exception.getDescription()));
                        }
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] bytes) {

                    }
                });
            }
        }
    }

    /**
     * 使用Wi-Fi信息给设备配网
     */
    public void connectWithCredentials(final String ssid, final String password, final String auth, final String encry,
                                       final BleCallback callback) {
        // Fills connectInfo with an empty appIP and identity and a false bOtherNetwork, then runs
        // the same flow as connectWithInfo.
        if (bleConnector == null) {
            if (callback != null) callback.onFailure(new Exception("ble connector is null"));
            return;
        }
        if(connectInfo == null){
            connectInfo = new ConnectBLEInfo();
        }
        connectInfo.appIP = "";
        connectInfo.ssid = ssid;
        connectInfo.password = password;
        connectInfo.auth = auth;
        connectInfo.encry = encry;
        connectInfo.bOtherNetwork = false;
        connectInfo.identity = "";
        connectWithInfo(connectInfo, callback);
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnect() {
        // After this, connect calls fail with the null-connector error until connectDevice runs
        // again.
        if (bleConnector != null) {
            bleConnector.disconnect();
            if (connectorCallback != null) {
                bleConnector.removeResponseListener(connectorCallback);
            }
            bleConnector = null;
        }
    }

    /**
     * 获取设备的Wi-Fi列表
     */
    public void getWlanList(ApListCallback callback) {
        // Uses the same one-shot 4103 request as the provisioning flow; with no connector, the
        // callback gets an error at once.
        queryApList(callback);
    }

    /**
     * 初始化数据
     */
    public void init(Application context) {
        // Must run before provisioning, because protocolState is read when the device-info reply
        // arrives.
        this.protocolState = new ConnectSetting();
        this.protocolState.encrypted=false;
        BleSdkManager.getInstance().init(context);
    }

    public boolean isReady() {
        return BleSdkManager.getInstance().isInitialized();
    }
    public boolean isConnected() {
        // False when no connector exists, including after disconnect.
        if (bleConnector != null) {
            return bleConnector.isConnected();
        } else {
            return false;
        }
    }

}
