/*
 * Builds analytics events about device discovery and recovery, logins, playback, OTA updates and
 * request failures. Each event is a key/value map handed to the shared StatisticManager under an
 * event name and a level. A lazily created singleton keeps state between calls: the OTA start time
 * set by markStartTime, the last OTA action id, and the source held for a delayed play check. That
 * check runs on a main-thread handler five seconds after schedulePlayCheck. Many report methods
 * first check FeatureFlags.statisticsEnabled and do nothing when it is off. Source names go
 * through mapSourceName so that aliases are reported under one name.
 */
package com.galsaza.presenter.autotrack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceStreamServices;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.utils.device.RouterInfo;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper;
import com.lib.app.AppContext;
import config.FeatureFlags;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoTrackReporter {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static AutoTrackReporter instance;
    /**
     * Holds epoch seconds set by markStartTime, which getElapsedSeconds subtracts from the current
     * time. It stays 0 until markStartTime runs with statistics enabled, so without that call the
     * reported duration is the whole current epoch-seconds value.
     */
    private long startTimeSeconds;

    /**
     * Written by schedulePlayCheck and read when the delayed check fires. A newer schedule
     * overwrites it, so only the most recent source can be reported.
     */
    private String pendingSource = "";

    /**
     * Bound to the main looper, so the delayed check and its read of the play state run on the
     * main thread whichever thread scheduled it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // delayed check: report a playback failure if the device is still not playing
                case 206:
                    // The play state is read when the message fires, not when it was scheduled, so
                    // a device that started playing within the delay sends nothing.
                    if (!isDevicePlaying()) {
                        reportPlayFailure(pendingSource);
                    }
                    break;
            }
        }
    };
    private int retryCount = 0;
    /**
     * Kept across calls. reportOtaTrack replaces it only when the track has a non-blank device ID;
     * otherwise the previous id is sent again.
     */
    public String otaActionId = "";

    public static AutoTrackReporter getInstance() {
        if (instance == null) {
            instance = new AutoTrackReporter();
        }
        return instance;
    }

    public void reportRequestResult(boolean skipRetry, String current, long originalTimeStamp, String errorReason, String response) {
    }

    public void reportDeviceList(DeviceItem current, List<DeviceItem> alliances, List<DeviceItem> deviceList,
                                 int totalNum, int newDeviceNum, int newAndAlliances) {

    }

    /**
     * Sends the app's WiFi state now and before the toggle, the device's cloud state, router info
     * and the recovery item's fields. The item is read through its getters directly, so it must
     * not be null.
     */
    public void reportRecoverDeviceDiscovery
            (ToggleWiFiResultAppItem APPNow, ToggleWiFiResultAppItem APPBefore,
             CloudDeviceStates device, RepairTrackItem item) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }

        Map<String, Object> messageMap = new HashMap<>();
        DeviceTrackHelper trackHelper = DeviceTrackHelper.INSTANCE;
        messageMap.put("app", trackHelper.toggleWiFiResultToJson(APPNow));
        messageMap.put("beforeapp", trackHelper.toggleWiFiResultToJson(APPBefore));
        messageMap.put("device", trackHelper.cloudStatesDataToJson(device));
        messageMap.put("router", RouterInfo.INSTANCE.getRouterInfoForObj());
        messageMap.put("multicastfind", item.getMulticastfind());
        messageMap.put("casecode", item.getCasecode());
        messageMap.put("result", item.getResult());
        messageMap.put("type", item.getType());
        messageMap.put("recoverid", item.getRecoverid());

        StatisticManager.getInstance().ReportRecord_now("INFO", "RecoverDeviceDiscovery", messageMap);
    }

    public void reportPeripheralConnection(int code, String AppUUID, String DeviceUUID, String PeripheralUUID, String Middleware) {

    }

    public void reportRemotePairing(RemotePairingSituationItem item) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        // Drops the event when there is no item, and also when the item has no uuid.
        if (item == null) return;
        if (StringUtils2.isEmpty(item.getUuid())) return;

        // An empty error, or the literal text null in any letter case, is sent as an empty string.
        // For example, "NULL" becomes "".
        String error = item.getError();
        if (TextUtils.isEmpty(error) || TextUtils.equals(error.toLowerCase(), "null")) {
            error = "";
        }
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("error", error);
        messageMap.put("firmware", item.getFirmware());
        messageMap.put("mac", item.getMac());
        messageMap.put("rssi", item.getRssi());
        messageMap.put("type", item.getType());
        messageMap.put("uuid", item.getUuid());
        StatisticManager.getInstance().ReportRecord_now("INFO", "RemotePairingSituation", messageMap);
    }

    /**
     * The helper converts the item to JSON and its result is then read directly, so the item must
     * not be null.
     */
    public void reportSpotifyConnect(SpotifyInfoTrackItem item) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("device", DeviceTrackHelper.INSTANCE.spotifyTrackToJson(item));
        messageMap.put("result", item.getResult());
        StatisticManager.getInstance().ReportRecord_now("INFO", "SpotifyConnectResult", messageMap);
    }

    /**
     * Without a device, the device entry is left out and uuid is sent as "". The app block always
     * holds the phone's current hex-encoded SSID, BSSID, WiFi IP and gateway.
     */
    public void reportWifiDisconnected(DeviceItem device, String BLE, String externalId) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();
        JsonObject deviceMap = new JsonObject();
        if (device != null) {
            deviceMap = (JsonObject) DeviceTrackHelper.INSTANCE.cloudStatesToJson(device.cloudDeviceStates);
            messageMap.put("device", deviceMap);
        }
        JsonObject appMap = new JsonObject();
        appMap.addProperty("ssid", StringUtils2.encodeHex(WiFiUtils.getSsid()));
        appMap.addProperty("bssid", WiFiUtils.getBssid());
        appMap.addProperty("ip", NetworkUtils.getIpAddressByWifi());
        appMap.addProperty("gateway", NetworkUtils.getGatewayByWifi());
        messageMap.put("app", appMap);
        messageMap.put("router", RouterInfo.INSTANCE.getRouterInfoForObj());
        messageMap.put("externalId", BLE);
        messageMap.put("confirmationID", externalId);
        messageMap.put("uuid", device != null ? device.devStatus.uuid : "");

        StatisticManager.getInstance().ReportRecord_now("INFO", "WiFiDisconnectedException", messageMap);
    }

    /**
     * Drops empty sources and sends any other source exactly as given, without mapSourceName.
     */
    public void reportUserBrowse(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("source", source);
        StatisticManager.getInstance().ReportRecord_now("INFO", "UserBrowse", messageMap);
    }

    /**
     * Delegates with an empty error message, so a failed login still gets the default description.
     */
    public void reportUserLogin(DeviceItem item, String source, String result, long duration, String errorCode) {
        reportLoginResult(item, source, result, duration, errorCode, "");
    }

    /**
     * Passes no device, so reportLoginResult falls back to the backup or current device.
     * sourceIgnored lists sources whose events are dropped.
     */
    public void reportUserLoginWithoutDevice(String source, String result, long duration, String errorCode, String... sourceIgnored) {
        reportLoginResult(null, source, result, duration, errorCode, "", sourceIgnored);
    }

    /**
     * Returns early when the source is empty or exactly equals any entry in sourceIgnored. That
     * comparison is case-sensitive and happens before the source is mapped.
     */
    public void reportLoginResult(DeviceItem item, String source, String result, long duration, String errorCode, String errMsg, String... sourceIgnored) {
        if (TextUtils.isEmpty(source)) return;

        if (sourceIgnored != null) {
            for (String str : sourceIgnored) {
                if (source.equals(str)) {
                    return;
                }
            }
        }
        source = mapSourceName(source);
        // Keeps two decimals of duration/1000 by truncating. Integer division drops the last digit
        // first: 12345 becomes 1234, then 12.34.
        double durationT = (double) (duration / 10) / 100.0;
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("source", source);
        messageMap.put("result", result);
        messageMap.put("duration", durationT);
        if (!TextUtils.isEmpty(errorCode)) {
            messageMap.put("errorCode", errorCode);
        }

        // With no device given, uses the backup device when AppContext.useBackupDevice is set and
        // the current device otherwise. Either can still be null, which leaves uuid and firmware
        // empty.
        if (null == item) {
            if (AppContext.useBackupDevice) {
                item = WAApplication.instance.backupDevice;
            } else {
                item = WAApplication.instance.currentDevice;
            }
        }

        String deviceUUID = "";
        String deviceFirmware = "";
        if (item != null && item.devStatus != null) {
            deviceUUID = item.devStatus.uuid;
            deviceFirmware = item.devStatus.getNumFirmware();
        }

        JsonObject exceptionInfo = new JsonObject();
        // A result of "-1" marks failure: uuid, firmware and the error text (default "Login
        // failed") go inside exceptionInfo. Any other result puts uuid and firmware at the top
        // level and sends exceptionInfo empty.
        if ("-1".equals(result)) {
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = "Login failed";
            }
            exceptionInfo.addProperty("errorDescription", errMsg);
            exceptionInfo.addProperty("uuid", deviceUUID);
            exceptionInfo.addProperty("firmware", deviceFirmware);
        } else {
            messageMap.put("uuid", deviceUUID);
            messageMap.put("firmware", deviceFirmware);
        }
        messageMap.put("exceptionInfo", exceptionInfo);
        StatisticManager.getInstance().ReportRecord_now("INFO", "UserLogin", messageMap);
    }

    /**
     * Expects text that contains a SourceName tag pair. Without the opening tag, extraction yields
     * "" and reportPlayback then drops the event.
     */
    public void reportPlaybackFromSource(String source) {
        source = extractSourceName(source);
        reportPlayback(source, "");
    }

    /**
     * Empty sources are dropped. Uuid and firmware come from the current device and are empty when
     * there is none, and the source is mapped before it is sent.
     */
    public void reportPlayback(String source, String modelName) {
        if (TextUtils.isEmpty(source)) {
            return;
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        String currentUUID = "";
        String firmware = "";
        if (deviceItem != null && deviceItem.devStatus != null) {
            currentUUID = deviceItem.devStatus.uuid;
            firmware = deviceItem.devStatus.getNumFirmware();
        }
        source = mapSourceName(source);
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("source", source);
        JsonObject actionInfo = new JsonObject();
        actionInfo.addProperty("uuid", currentUUID);
        actionInfo.addProperty("firmware", firmware);
        actionInfo.addProperty("modelName", modelName);

        messageMap.put("actionInfo", actionInfo);
        StatisticManager.getInstance().ReportRecord_now("INFO", "UserPlayback", messageMap);
    }

    /** Which account a played queue's source runs under (isLogin 1 when signed in). */
    public void reportSourceUsage(int isLogin, String uuid, String userId, String sourceVersion, String source) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("source", mapSourceName(source));
        messageMap.put("isLogin", isLogin);
        messageMap.put("uuid", uuid);
        messageMap.put("userId", userId);
        messageMap.put("sourceVersion", sourceVersion);
        StatisticManager.getInstance().ReportRecord_now("INFO", "SourceUsage", messageMap);
    }

    /**
     * The end of a direct (hotspot) setup: result 1 when the speaker was found on the router,
     * 0 when it was not.
     */
    public void reportLinkResult(String uuid, int result) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("uuid", uuid);
        messageMap.put("result", result);
        messageMap.put("ssid", StringUtils2.encodeHex(WiFiUtils.getSsid()));
        // The level is INFO only for result 1; every other value, not just 0, is sent at ERROR
        // level.
        StatisticManager.getInstance().ReportRecord_now(result == 1 ? "INFO" : "ERROR", "DirectLinkResult", messageMap);
    }

    /**
     * Forwards unchanged to reportLinkResult.
     */
    public void trackDirectConnectResult(String uuid, int result) {
        reportLinkResult(uuid, result);
    }

    /** A speaker's event log went up to the cloud under externalId, confirmed by confirmationId. */
    public void reportEventLog(DeviceItem item, String externalId, String confirmationId) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();
        if (item != null && item.devStatus != null) {
            messageMap.put("uuid", item.devStatus.uuid);
            messageMap.put("firmware", item.devStatus.getNumFirmware());
        }
        messageMap.put("externalId", externalId);
        messageMap.put("confirmationID", confirmationId);
        StatisticManager.getInstance().ReportRecord_now("INFO", "EventLogUpload", messageMap);
    }

    public void reportNasModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return;
        }

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("modelName", model);
        StatisticManager.getInstance().ReportRecord_now("INFO", "NASModel", messageMap);
    }

    /**
     * Always reports under the fixed top-level source Queue with error code 1001 at WARNING level.
     * The given source goes only inside exceptionInfo, after extraction and mapping. Input without
     * the SourceName tags, or null input, therefore ends up as an empty source there.
     */
    public void reportPlayFailure(String source) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("source", "Queue");
        messageMap.put("exceptionType", "playback");
        messageMap.put("errorCode", 1001);
        JsonObject exceptionInfo = new JsonObject();
        exceptionInfo.addProperty("errorDescription", "Create play failed");
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item != null) {
            DeviceProperty devStatus = item.devStatus;
            if (devStatus != null) {
                exceptionInfo.addProperty("firmware", devStatus.getNumFirmware());
                exceptionInfo.addProperty("uuid", devStatus.uuid);
            }
            DeviceStreamServices service = item.getServicesCapability();
            if (service != null) {
                exceptionInfo.addProperty("ssVersion", service.getVersion());
            }
        }
        // A missing device, status or service leaves these fields absent, so they are filled with
        // "" to give the record the same keys every time.
        if (!exceptionInfo.has("firmware")) {
            exceptionInfo.addProperty("firmware", "");
        }
        if (!exceptionInfo.has("uuid")) {
            exceptionInfo.addProperty("uuid", "");
        }
        if (!exceptionInfo.has("ssVersion")) {
            exceptionInfo.addProperty("ssVersion", "");
        }

        source = extractSourceName(source);
        source = mapSourceName(source);
        exceptionInfo.addProperty("source", source);
        messageMap.put("exceptionInfo", exceptionInfo);
        StatisticManager.getInstance().ReportRecord_now("WARNING", "exception", messageMap);
    }

    /**
     * Changes the caller's HttpRequestItem: it sets source EQ, the device uuid and firmware, and a
     * JSON payload naming the EQ version, then reports it through reportHttpException. Nothing is
     * sent if the item, the device or its status is null.
     */
    public void reportEqualizerSettings(HttpRequestItem item, DeviceItem deviceItem) {
        if (item == null) return;
        if (deviceItem == null || deviceItem.devStatus == null) return;

        item.setSource("EQ");

        String eqVersion = EqHelper.getEqVersion(deviceItem);
        DeviceProperty deviceProperty = deviceItem.devStatus;

        item.setUuid(deviceProperty.uuid);
        item.setFirmware(deviceProperty.getNumFirmware());

        // For example, EQ version 2 gives the payload {"eqVersion": "2"}.
        String payload = String.format("{\"eqVersion\": \"%s\"}", eqVersion);
        item.setErrorPlayload(payload);
        reportHttpException(item);
    }

    public void reportBrowseSource(String SourceName) {
        if (TextUtils.isEmpty(SourceName)) {
            return;
        }
        reportUserBrowse(SourceName);
    }

    /**
     * httpRequest must not be null. Source, type and code go at the top level and the request
     * details nest under exceptionInfo, the same layout reportPlayFailure uses for the shared
     * exception event.
     */
    public void reportHttpException(HttpRequestItem httpRequest) {

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("source", httpRequest.getSource());
        messageMap.put("exceptionType", httpRequest.getExceptionType());
        messageMap.put("errorCode", httpRequest.getErrorCode());

        JsonObject exceptionInfo = new JsonObject();
        exceptionInfo.addProperty("commandName", httpRequest.getCommandName());
        exceptionInfo.addProperty("errorDescription", httpRequest.getErrorDescription());
        exceptionInfo.addProperty("uuid", httpRequest.getUuid());
        exceptionInfo.addProperty("firmware", httpRequest.getFirmware());
        exceptionInfo.addProperty("responseMsg", httpRequest.getResponseMsg());
        exceptionInfo.addProperty("errorPayload", httpRequest.getErrorPlayload());

        messageMap.put("exceptionInfo", exceptionInfo);
        StatisticManager.getInstance().ReportRecord_now("WARNING", "exception", messageMap);
    }

    /**
     * Returns an empty builder for the NasIndex event. Callers add parameters and then call send.
     */
    public static RecordBuilder createNasIndexBuilder() {
        return new RecordBuilder("NasIndex");
    }

    /**
     * Fills in the three top-level keys of the exception event. Detail fields are added through
     * withModelName and the inner builder.
     */
    public static RecordBuilder createExceptionBuilder(String source, String exceptionType, int errorCode) {
        RecordBuilder builder = new RecordBuilder("exception");
        builder.putParameter("source", source);
        builder.putParameter("exceptionType", exceptionType);
        builder.putParameter("errorCode", errorCode);
        return builder;
    }

    /**
     * Returns -1 when statistics are off. For example, marking at second 1000 and reading at
     * second 1075 gives 75.
     */
    private long getElapsedSeconds() {
        if (FeatureFlags.statisticsEnabled) {
            long interval = System.currentTimeMillis() / 1000 - startTimeSeconds;
            return interval;
        } else {
            return -1;
        }
    }

    /**
     * Should run before the OTA reports so their duration counts from this point. It does nothing
     * while statistics are off.
     */
    public void markStartTime() {
        if (FeatureFlags.statisticsEnabled) {
            startTimeSeconds = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Trims the source, then folds known aliases into one reported name. The _RemoteLocal
     * substring test runs first and wins, so "abc_RemoteLocal" becomes LocalMusic. The other
     * matches ignore case. Unknown names come back trimmed, and null or empty input comes back
     * unchanged.
     */
    private String mapSourceName(String source) {
        if (!TextUtils.isEmpty(source)) {
            source = source.trim();

            if (source.contains("_RemoteLocal")) {
                source = "LocalMusic";
            } else if ("TuneIn".equalsIgnoreCase(source)
                    || "newTuneIn".equalsIgnoreCase(source)) {
                source = "TuneIn";
            } else if ("Rhapsody".equalsIgnoreCase(source)) {
                source = "Napster";
            } else if ("Deezer2".equalsIgnoreCase(source)) {
                source = "Deezer";
            } else if ("Prime".equalsIgnoreCase(source)) {
                source = "AmazonMusic";
            } else if ("CustomRadio".equalsIgnoreCase(source)) {
                source = "OpenStream";
            } else if ("Zentalia Radio".equalsIgnoreCase(source)) {
                source = "BBCRadio";
            } else if ("ZentaliaSpotify".equalsIgnoreCase(source)
                    || "SPOTIFY".equalsIgnoreCase(source)) {
                source = "Spotify";
            }
        }

        return source;
    }

    /**
     * Restarts the five-second timer. Any pending check is removed first, so rapid calls lead to a
     * single check for the last source.
     */
    public void schedulePlayCheck(String source) {
        pendingSource = source;
        if (mainHandler.hasMessages(206)) {
            mainHandler.removeMessages(206);
        }
        mainHandler.sendEmptyMessageDelayed(206, 5000);
    }

    /**
     * Drops tracks with no parameter object, with type 0, with an empty project, or with a project
     * that neither project check accepts.
     */
    public void reportOtaTrack(OTATrackPram pram) {
        // 是否开启埋点，如果关闭了就不发OTA的埋点数据
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }

        if (pram == null) {
            return;
        }
        if (pram.getType() == 0) {
            return;
        }
        if (TextUtils.isEmpty(pram.getProject())) {
            return;
        }
        boolean isSupportedProject = DeviceProperty.isMUZOHomeProject(pram.getProject()) ||
                DeviceProperty.isWiiMLightProject(pram.getProject());
        if (!isSupportedProject) {
            return;
        }
        AppLogger.appLog.e("FIRMWARE-UPDATE", "ota track type:" + pram.getType());

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("deviceID", pram.getDeviceID());
        messageMap.put("uuid", DeviceManagerUtil.getInstance().getUuid(pram.getDeviceID()));
        messageMap.put("destVersion", pram.getDestVersion());
        messageMap.put("currentVersion", pram.getCurrentVersion());
        // The result is sent as an int when it parses and as 0 otherwise. For example, "1" gives 1
        // and "abc" gives 0.
        messageMap.put("result", StringUtils2.isInteger(pram.getResult()) ? Integer.parseInt(pram.getResult()) : 0);
        // Sent as text, measured from markStartTime; statistics are known to be on here, so it is
        // never -1.
        messageMap.put("duration", "" + getElapsedSeconds());
        messageMap.put("type", pram.getType());
        messageMap.put("otaStatus", pram.getOta_status());
        // The action id is the device uuid, an underscore and the current epoch seconds. For
        // example, uuid abc at second 500 gives abc_500.
        if (!StringUtils2.isBlank(pram.getDeviceID())) {
            otaActionId = DeviceManagerUtil.getInstance().getUuid(pram.getDeviceID()) + "_" + (System.currentTimeMillis() / 1000);
        }
        // 生成一个唯一的ota任务号，用于标记此次ota任务
        messageMap.put("otaActionid", otaActionId);
        // INFO only when the result text is exactly "1".
        String level = TextUtils.equals(pram.getResult(), "1") ? "INFO" : "ERROR";
        StatisticManager.getInstance().ReportRecord_now(level, "ota", messageMap);
    }

    /**
     * 发送 OTA Track
     *
     * @param deviceId    设备标识
     * @param destVersion 升级的版本
     * @param result      1：代表已升级，其他值：代表未升级
     */
    public void reportOtaResult(String deviceId, String destVersion, int result) {
        // 如果关闭统计就不管了
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        // Success sends type 1 with the target as the current version. Any other result sends type
        // 8 with current version -1. An unknown device gets an empty project, which reportOtaTrack
        // then drops, so nothing is sent for it.
        OTATrackPram ota = new OTATrackPram();
        ota.setDeviceID(deviceId);
        ota.setDestVersion(destVersion);
        DeviceItem deviceItem = DeviceManager.getInstance().getDeviceItem(deviceId);
        if (null != deviceItem) {
            ota.setProject(deviceItem.project);
        } else {
            ota.setProject("");
        }
        if (result == 1) {
            ota.setCurrentVersion(destVersion);
            ota.setType(1);
        } else {
            ota.setType(8);
            ota.setCurrentVersion("-1");
        }
        ota.setResult(String.valueOf(result));

        reportOtaTrack(ota);
    }

    /**
     * Every value is sent as a string through the delayed report call at ERROR level, with the
     * current time in milliseconds.
     */
    public void reportHttpRequest(String deviceID, int type, String command, String payload) {
        // 如果关闭统计就不管了
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("deviceIdentity", deviceID);
        map.put("type", "" + type);
        map.put("method", command);
        map.put("payload", payload);
        StatisticManager.getInstance().ReportRecord_delay("ERROR", "RequestHTTPCommand", map);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void reportActionResult(String actionId, int resultCode) {
        if (!FeatureFlags.statisticsEnabled) {

        }
    }

    /**
     * The app block is filled only when a device is given. The device's result and data are read
     * directly whenever device is not null.
     */
    public void reportDeviceDiscoveryFailure(CloudDeviceStates device, CustomDeviceInfo customDeviceInfo, String casecode) {
        if (!FeatureFlags.statisticsEnabled) {
            return;
        }
        Map<String, Object> messageMap = new HashMap<>();

        DeviceTrackHelper trackHelper = DeviceTrackHelper.INSTANCE;

        messageMap.put("device", trackHelper.cloudStatesToJson(device));
        messageMap.put("httpcode", trackHelper.httpCodeToJson(customDeviceInfo));

        JsonObject appMap = new JsonObject();
        if (device != null) {
            appMap.addProperty("ssid", StringUtils2.encodeHex(WiFiUtils.getSsid()));
            appMap.addProperty("bssid", WiFiUtils.getBssid());
            appMap.addProperty("ip", NetworkUtils.getIpAddressByWifi());
            appMap.addProperty("gateway", NetworkUtils.getGatewayByWifi());
        }
        messageMap.put("app", appMap);

        // samessid compares the hex-encoded phone SSID with the device's router SSID, ignoring
        // case. samebssid compares the BSSIDs segment by segment. Each gives 1 on a match, 0 on a
        // mismatch and 2 when either side is empty.
        messageMap.put("samessid", compareNames(StringUtils2.encodeHex(WiFiUtils.getSsid()), (device != null) ? device.getResult().getData().getRouterssid() : ""));
        messageMap.put("samebssid", compareVersionStrings(WiFiUtils.getBssid(), (device != null) ? device.getResult().getData().getBssid() : ""));

        messageMap.put("casecode", casecode);
        messageMap.put("router", RouterInfo.INSTANCE.getRouterInfoForObj());

        StatisticManager.getInstance().ReportRecord_now("INFO", "DeviceDiscoveryFailure", messageMap);
    }

    /**
     * Splits on colons and pads one-character segments with a leading zero before comparing them
     * without regard to case, so "a:b:c" equals "0A:0B:0C". Different segment counts give 0.
     */
    private int compareVersionStrings(String strVersion1, String strVersion2) {
        if (TextUtils.isEmpty(strVersion1) || TextUtils.isEmpty(strVersion2)) {
            return 2;
        }

        String[] split1 = strVersion1.split(":");
        String[] split2 = strVersion2.split(":");

        if (split1 == null || split2 == null) {
            return 2;
        }
        if (split1.length != split2.length) {
            return 0;
        }

        for (int i = 0; i < split1.length; i++) {
            String substring1 = split1[i];
            String substring2 = split2[i];
            if (substring1.length() == 1) {
                substring1 = "0" + substring1;
            }
            if (substring2.length() == 1) {
                substring2 = "0" + substring2;
            }
            if (!TextUtils.equals(substring1.toUpperCase(), substring2.toUpperCase())) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Compares without regard to case; the length check only ends mismatches early. For example,
     * "ABC" against "abc" gives 1.
     */
    private int compareNames(String strName1, String strName2) {
        if (TextUtils.isEmpty(strName1) || TextUtils.isEmpty(strName2)) {
            return 2;
        }

        if (strName1.length() != strName2.length()) {
            return 0;
        }

        if (!TextUtils.equals(strName1.toLowerCase(), strName2.toLowerCase())) {
            return 0;
        }
        return 1;
    }

    /**
     * True only when the current device's DLNA status is exactly PLAYING. A missing device or
     * missing extended info counts as not playing, so the delayed check then reports a failure.
     */
    private boolean isDevicePlaying() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice != null) {
            DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
            if (devInfoExt != null) {
                String dlnaPlayStatus = devInfoExt.getDlnaPlayStatus();
                return "PLAYING".equals(dlnaPlayStatus);
            }
        }
        return false;
    }


    /**
     * Collects parameters for one named event and sends them at INFO level, also logging them as
     * JSON. The inner builder nests detail fields under exceptionInfo and sends at WARNING level.
     */
    public static class RecordBuilder {
        Map<String, Object> parameters;
        private String eventName;

        public RecordBuilder(String eventName) {
            this.eventName = eventName;
            parameters = new HashMap<>();
        }

        /**
         * Returns this so calls can chain. A repeated key keeps the last value.
         */
        public RecordBuilder putParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        /**
         * Each call starts a fresh detail object tied to this builder. Nothing is attached until
         * attachInfo or the inner send runs.
         */
        public ExceptionInfoBuilder withModelName(String modelName) {
            return new ExceptionInfoBuilder(modelName);
        }

        public void send() {
            StatisticManager.getInstance().ReportRecord_now("INFO", eventName, parameters);
            CommonUtils.logMessage("AudioTrackKit.Parameter.track: message = " + GsonUtils.toJson(parameters));
        }

        public class ExceptionInfoBuilder {
            JsonObject info;

            public ExceptionInfoBuilder(String modelName) {
                info = new JsonObject();
                info.addProperty("modelName", modelName);
            }

            public ExceptionInfoBuilder setSubErrorCode(int errorCode) {
                info.addProperty("subErrorCode", errorCode);
                return this;
            }

            public ExceptionInfoBuilder setErrorDescription(String description) {
                info.addProperty("errorDescription", description);
                return this;
            }

            public ExceptionInfoBuilder setErrorPayload(String payload) {
                info.addProperty("errorPayload", payload);
                return this;
            }

            /**
             * Puts the detail object into the outer builder's parameters, replacing any earlier
             * exceptionInfo. It returns the outer builder so more parameters can follow.
             */
            public RecordBuilder attachInfo() {
                RecordBuilder.this.parameters.put("exceptionInfo", info);
                return RecordBuilder.this;
            }

            /**
             * Attaches the details and sends at WARNING level under the outer event name, without
             * the JSON logging the outer send does.
             */
            public void send() {
                RecordBuilder builder = attachInfo();
                StatisticManager.getInstance().ReportRecord_now("WARNING", eventName, builder.parameters);
            }
        }
    }

    /**
     * Returns the text after the first opening SourceName tag, up to the next closing tag. For
     * example, "x<SourceName>abc</SourceName>y" gives "abc". Input without the opening tag, or
     * null input, throws inside the try and yields "".
     */
    private String extractSourceName(String source) {
        try {
            String[] arrayString = source.split("<SourceName>");
            String[] arrayStringT = arrayString[1].split("</SourceName>");
            return arrayStringT[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
