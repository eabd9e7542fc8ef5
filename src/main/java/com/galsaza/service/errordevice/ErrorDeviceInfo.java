/*
 * Follows one device that failed discovery: execute arms a one-shot 15-second check, and if
 * DeviceManager still cannot find the uuid the entry is flagged for display and the cloud is asked
 * for the device's state. The cloud reply updates the item's offline flag, Wi-Fi frequency and
 * cached IP, and, when the cloud-reported address answers, starts a once-per-uuid log upload and a
 * diagnostic probe whose results are logged as a table and reported with a six-digit case code.
 * The log upload sends a cloud device log and an app feedback log side by side, and whichever
 * completion finds both results ready reports the event log. Shared upload flags live in the
 * ErrorDeviceManager singleton, and observers learn of changes through MessageObservable.
 */
package com.galsaza.service.errordevice;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.zentalia.wiimu.common.utils.StringUtils;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.log.FeedbackSender;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogPaths;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.IPCacheItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.presenter.autotrack.CustomDeviceInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.utils.cloudRequest.model.UploadLogResp;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.ApSetupPrefs;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.device.IPUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import config.FeatureFlags;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class ErrorDeviceInfo implements Serializable {
    /**
     * Set by ErrorDeviceManager before execute; the timer task skips its check while it is null.
     */
    public DeviceItem mDeviceItem;
    /**
     * Written on the Timer thread and read by ErrorDeviceManager to choose which entries are
     * shown.
     */
    public boolean isShowErrorDev = false;
    private Timer checkTimer;

    /**
     * A TimerTask can be scheduled only once, so each instance supports a single execute call.
     * Calling stop here cancels the Timer from its own thread; the running task still goes on to
     * the cloud query.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (mDeviceItem != null) {
                if (DeviceManager.getInstance().findDevice(mDeviceItem.uuid) == null) {
                    isShowErrorDev = true;
                    stop();
                    getCloudDeviceInfo(mDeviceItem);
                }
            }
        }
    };

    private void getCloudDeviceInfo(final DeviceItem item) {
        String src = item.uuid;
        ApiRequest.instance.queryDeviceState(src)
                .subscribe(respJson -> {
                                   CloudDeviceStates obj = GsonHelper.Companion.getInstance().fromJson(respJson, CloudDeviceStates.class);
                                   AppLog.a("Device", "getDeviceInfo:respJson= " + respJson);
                                   String curIP = "";
                                   boolean bReachable = false;
                                   if (obj != null && obj.getResult() != null) {
                                       item.cloudDeviceStates = obj;
                                       curIP = obj.getResult().getData().getApcli0();
                                       if (TextUtils.isEmpty(curIP) || TextUtils.equals(curIP, "0.0.0.0")) {
                                           curIP = obj.getResult().getData().getEth0();
                                       }
                                       if (TextUtils.isEmpty(curIP)) {
                                           curIP = item.IP;
                                       }

                                       // Reachability gates the log upload, the IP cache update
                                       // and the diagnostic printout below.
                                       bReachable = IPUtils.isReachable(curIP);
                                       if (bReachable) {
                                           uploadLog(item);
                                       }

                                       item.devStatus.wlanFreq = "" + obj.getResult().getData().getWlanFreq();
                                       // Only the exact string connected clears the offline flag;
                                       // any other status marks the device offline.
                                       if (TextUtils.equals(obj.getResult().getConnectStatus(), "connected")) {
                                           item.bOfflineDevice = false;
                                           if (FeatureFlags.cloudConnectedFlag) {

                                           }
                                       } else {
                                           item.bOfflineDevice = true;
                                       }

                                       // The cache is written only when the new address answers,
                                       // differs from the known IP, and UPnP discovery has not
                                       // already found the device; an existing entry just gets the
                                       // new IP, otherwise one is built from the formatted uuid
                                       // and the hex-decoded cloud device name.
                                       if (bReachable && !TextUtils.equals(item.IP, curIP)) {
                                           AppLog.e("Device", "getDeviceInfo:oldDevIP=" + item.IP + ",cloudDevIP=" + curIP);
                                           if (UpnpDeviceRegistry.getInstance().findDevice(item.uuid) == null) {     //设备未被发现时缓存IP
                                               IPCacheUtil cache = IPCacheUtil.INSTANCE;
                                               IPCacheItem ipObj = cache.getItem(item.uuid);

                                               if (ipObj != null) {
                                                   ipObj.setIp(curIP);
                                               } else {
                                                   ipObj = new IPCacheItem(curIP, DeviceManagerUtil.getInstance().formatUuid(item.uuid), item.uuid, "", "", StringUtils.decodeHex(obj.getResult().getData().getDeviceName()));
                                               }
                                               cache.updateItem(ipObj);
                                               cache.saveItem(ipObj);
                                           }
                                       }
                                   } else {
                                       // No parsable result marks the device offline, and no
                                       // diagnostics run since bReachable stays false.
                                       item.bOfflineDevice = true;
                                   }

                                   if (bReachable) {
                                       printFormLog(item);
                                   }

                                   // The success and error paths both end by notifying observers
                                   // for this uuid.
                                   MessageObservable.getInstance().notifyDeviceUpdated(item.uuid);
                           },
                        e -> {
                                AppLog.e("Device", "getDeviceInfo:error=" + e);
                                item.bOfflineDevice = true;
                                MessageObservable.getInstance().notifyDeviceUpdated(item.uuid);
                        });
    }

    private void printFormLog(DeviceItem item) {
        if (item == null) {
            return;
        }
        try {
            // Skips diagnostics when the cloud reports the connection as unknown in any letter
            // case; a null cloudDeviceStates or nested value throws here and the empty catch
            // swallows it.
            if (TextUtils.equals(item.cloudDeviceStates.getResult().getConnectStatus().toLowerCase(), "unknown")) {
                return;
            }
            // Same address fallback as getCloudDeviceInfo, kept in tmpCurIP for use inside the
            // probe callback.
            String curIP = item.cloudDeviceStates.getResult().getData().getApcli0();
            if (TextUtils.isEmpty(curIP) || TextUtils.equals(curIP, "0.0.0.0")) {
                curIP = item.cloudDeviceStates.getResult().getData().getEth0();
            }
            if (TextUtils.isEmpty(curIP)) {
                curIP = item.IP;
            }
            String tmpCurIP = curIP;
            // The callback receives the HTTP check result plus ping and TCP status, where 1 means
            // success.
            new DeviceProbe().startCheck(item.uuid, tmpCurIP, (httpCodeItem, pingStatus, tcpStatus) -> {
                {
                    if (item == null) {
                        return;
                    }
                    String deviceName = item.Name;
                    String iot_state;
                    if (item.bOfflineDevice) {
                        iot_state = "offline";
                    } else {
                        iot_state = "online";
                    }

                    int rssi = item.cloudDeviceStates.getResult().getData().getRssi();

                    String ssdpresult;
                    // A device whose discovery source is IP-Cache was not found by multicast, so
                    // SSDP/mDNS reads NO.
                    if (TextUtils.equals(item.multicastFindSource, "IP-Cache")) {
                        ssdpresult = "NO";
                    } else {
                        ssdpresult = "YES";
                    }
                    String tcpresult;
                    if (tcpStatus == 1) {
                        tcpresult = "YES";
                    } else {
                        tcpresult = "NO";
                    }

                    String pingresult;
                    if (pingStatus == 1) {
                        pingresult = "YES";
                    } else {
                        pingresult = "NO";
                    }

                    int httpcode = -1;
                    if (httpCodeItem != null) {
                        httpcode = httpCodeItem.getErrorcode();
                    }

                    // Placeholder used when the cloud has no router SSID; otherwise the SSID
                    // arrives hex-encoded and is decoded.
                    String router_ssid = "-------N/A-------";
                    if (item.cloudDeviceStates.getResult().getData().getRouterssid() != null) {
                        router_ssid = StringUtils.decodeHex(item.cloudDeviceStates.getResult().getData().getRouterssid());
                    }

                    String router_bssid = item.cloudDeviceStates.getResult().getData().getBssid();
                    String phone_ssid = WifiUtils.getSsid();
                    WifiInfo info = WifiUtils.getWifiInfo();
                    String phone_bssid = info.getBSSID();

                    // The App column takes the values gathered here; the last three rows pair the
                    // phone's SSID and BSSID with the router's from the cloud, and the item's
                    // local IP with the cloud-derived one.
                    AppLog.e("Log-Tag", String.format("|______CheckList______|_____App______|____%s_____|\n" +
                                    "|_____IoT status______|____%s____|_______N/A_______|\n" +
                                    "|________RSSI_________|______%d______|_______N/A_______|\n" +
                                    "|______SSDP/mDNS______|______%s______|_______N/A_______|\n" +
                                    "|_______TCP443________|______%s_______|_______N/A_______|\n" +
                                    "|________Ping_________|______%s_______|_______N/A_______|\n" +
                                    "|_GetControlDeviceInfo|______%d______|_______N/A_______|\n" +
                                    "|________SSID_________| %s | %s |\n" +
                                    "|________BSSID________| %s | %s |\n" +
                                    "|___LocalIP/CloudIP___| %s | %s |",
                            deviceName,
                            iot_state,
                            rssi,
                            ssdpresult,
                            tcpresult,
                            pingresult,
                            httpcode,
                            phone_ssid, router_ssid,
                            phone_bssid, router_bssid,
                            item.IP, tmpCurIP));

                    // Six digits in fixed order: online, found by multicast, ping ok, TCP ok, HTTP
                    // result 1, address reachable now. Example: online, found via IP-Cache, ping
                    // ok, TCP failed, no HTTP item, reachable gives 101001.
                    StringBuffer caseCodeBuf = new StringBuffer();
                    if (item.bOfflineDevice) {
                        caseCodeBuf.append("0");
                    } else {
                        caseCodeBuf.append("1");
                    }

                    if (TextUtils.equals(item.multicastFindSource, "IP-Cache")) {
                        caseCodeBuf.append("0");
                    } else {
                        caseCodeBuf.append("1");
                    }

                    if (pingStatus == 1) {
                        caseCodeBuf.append("1");
                    } else {
                        caseCodeBuf.append("0");
                    }

                    if (tcpStatus == 1) {
                        caseCodeBuf.append("1");
                    } else {
                        caseCodeBuf.append("0");
                    }

                    if (httpCodeItem != null && httpCodeItem.getResult() == 1) {
                        caseCodeBuf.append("1");
                    } else {
                        caseCodeBuf.append("0");
                    }

                    // Reachability is tested again here, so this digit reflects the state when the
                    // probe finishes, not the earlier check.
                    if (IPUtils.isReachable(tmpCurIP)) {
                        caseCodeBuf.append("1");
                    } else {
                        caseCodeBuf.append("0");
                    }

                    // The code is stored on the item and reported with the cloud state and the
                    // HTTP result.
                    item.casecode = caseCodeBuf.toString();
                    CustomDeviceInfo cusItem = new CustomDeviceInfo();
                    cusItem.setHttpcode(httpCodeItem);
                    AutoTrackReporter.getInstance().reportDeviceDiscoveryFailure(item.cloudDeviceStates, cusItem, caseCodeBuf.toString());
                }
            });
        } catch (Exception e) {
        }
    }

    LPDeviceCloudRepair cloudRepair = null;

    /**
     * Cancels any repair still running so one LPDeviceCloudRepair exists per entry; each callback
     * sets repairStatus (1 while repairing, 0 on timeout or once online) and posts an empty
     * message for the uuid so views refresh.
     */
    private void repairDevice(DeviceItem device) {
        if (null != cloudRepair) {
            cloudRepair.cancel();
            cloudRepair = null;
        }
        cloudRepair = new LPDeviceCloudRepair(device, new LPDeviceCloudRepair.RepairCallback() {
            @Override
            public void onTimeout() {
                AppLog.a("Device", "ErrorDeviceInfo:repairDevice:onTimeout:" + device.uuid);
                device.repairStatus = 0;
                MessageDataItem msg = new MessageDataItem();
                msg.strDevUUID = device.uuid;
                msg.obj = "";
                MessageObservable.getInstance().postMessage(msg);
            }

            @Override
            public void onRepairStarted() {
                AppLog.a("Device", "ErrorDeviceInfo:repairDevice:onStartRepair:" + device.uuid);
                device.repairStatus = 1;
                device.isFixing = true;
                MessageDataItem msg = new MessageDataItem();
                msg.strDevUUID = device.uuid;
                msg.obj = "";
                MessageObservable.getInstance().postMessage(msg);
            }

            @Override
            public void onDeviceOnline() {
                AppLog.a("Device", "ErrorDeviceInfo:repairDevice:onDeviceFindSuccess:" + mDeviceItem.uuid);
                device.repairStatus = 0;
                MessageDataItem msg = new MessageDataItem();
                msg.strDevUUID = device.uuid;
                msg.obj = "";
                MessageObservable.getInstance().postMessage(msg);
            }
        });
        cloudRepair.start();
    }

    /**
     * Filled by the cloud log upload, or an empty object on failure or null parse; uploadEventLog
     * waits for it.
     */
    private UploadLogResp uploadLogResp = null;
    private LogInfoItem logInfoItem = null;

    private void uploadAppLogs(DeviceItem device) {
        // The check and the start flag are separate calls on the manager singleton, and the flag
        // is shared by all devices, so while it is set no other entry starts an app-log upload and
        // that entry's logInfoItem stays null.
        if (ErrorDeviceManager.getInstance().isAppLogUploading()) {
            return;
        }
        ErrorDeviceManager.getInstance().startAppLogUpload();
        AppLog.a("Device", "ErrorDeviceInfo:uploadFeedbackLogs++");

        if (logInfoItem == null) {
            logInfoItem = new LogInfoItem();
        }

        // Success and failure both move on to uploadEventLog, so the event report does not depend
        // on the feedback upload succeeding.
        final FeedbackSender.FeedbackCallback callback = new FeedbackSender.FeedbackCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                AppLog.a("Device", "ErrorDeviceInfo:uploadFeedbackLogs:onSuccess=" + result.message);
                uploadEventLog(device);
            }

            @Override
            public void onFailed(Exception error) {
                AppLog.a("Device", "ErrorDeviceInfo:uploadFeedbackLogs:onFailed=" + error.getLocalizedMessage());
                uploadEventLog(device);
            }
        };

        String appName = WAApplication.instance.getPackageShortName();
        if (!TextUtils.isEmpty(appName)) {
            // Spaces are stripped from the package short name; a null or empty one becomes an
            // empty string.
            appName = appName.replaceAll(" ", "");
        } else {
            appName = "";
        }

        logInfoItem.feedback_type = "FeedbackDebug";
        logInfoItem.appName = appName;
        logInfoItem.subject = "";
        logInfoItem.email = "";
        logInfoItem.desc = "";
        logInfoItem.issueType = "custom_feedback";
        logInfoItem.actionType = "wifidisconnect";
        logInfoItem.filePath = LogPaths.LOG_PATH;
        logInfoItem.hasEmailReceivers = false;
        logInfoItem.deleteAfterUploaded = false;
        FeedbackSender.getInstance().uploadFeedback(logInfoItem, callback);
    }

    private void uploadEventLog(DeviceItem item) {
        // Called from both the cloud-upload and the feedback callbacks; returns until the cloud
        // response is stored and logInfoItem exists, and the manager's event-log flag lets only
        // the first call that passes these checks report.
        if (null == uploadLogResp) {
            return;
        }
        if (null == logInfoItem) {
            return;
        }
        if (ErrorDeviceManager.getInstance().isEventLogUploading()) {
            return;
        }
        ErrorDeviceManager.getInstance().startEventLogUpload();
        String uuid = item.devStatus.uuid;
        AppLog.e("Device", "ErrorDeviceInfo:uploadEventLog:externalId="
                + uploadLogResp.getExternalId()
                + ", confirmationID=" + logInfoItem.getConfirmationID()
                + ",uuid=" + uuid);
        AutoTrackReporter.getInstance().reportEventLog(item, uploadLogResp.getExternalId(), logInfoItem.getConfirmationID());
    }

    private void uploadLog(final DeviceItem item) {
        // The uuid is marked before the request is sent, so a later error device with the same
        // uuid skips the upload even if this request fails.
        if (ApSetupPrefs.INSTANCE.hasCloudUploadLog(item.uuid)) {
            return;
        }
        ApSetupPrefs.INSTANCE.saveCloudUploadLog(item.uuid, true);
        String logType = "getcontroldeviceinfofail";
        ApiRequest.instance.uploadDeviceLog(DeviceManagerUtil.getInstance().formatUuid(item.uuid), logType)
                .subscribe(respJson -> {
                        AppLog.a("Device", "ErrorDeviceInfo:notifydevice.uploadLog(" + item.uuid + "):respJson=" + respJson);
                        uploadLogResp = GsonHelper.Companion.getInstance().fromJson(respJson, UploadLogResp.class);
                        // A null parse or a failed request is replaced by an empty response so the
                        // event-log step can still run.
                        if (uploadLogResp == null) {
                            uploadLogResp = new UploadLogResp();
                        }
                        uploadEventLog(item);
                }, e -> {
                        AppLog.e("Device", "ErrorDeviceInfo:notifydevice.uploadLog(" + item.uuid + "):error=" + e);
                        if (uploadLogResp == null) {
                            uploadLogResp = new UploadLogResp();
                        }
                        uploadEventLog(item);
                });
        // Started right after subscribing, so the feedback upload runs alongside the cloud
        // request.
        uploadAppLogs(item);
    }

    public void execute() {
        if (checkTimer == null) {
            checkTimer = new Timer();
        }
        // One-shot run 15000 ms later; calling stop before then discards it.
        checkTimer.schedule(timerTask, 15000);
    }

    public void stop() {
        // Cancelling the Timer drops the pending check; timerTask also calls this once the device
        // is confirmed missing.
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }
}
