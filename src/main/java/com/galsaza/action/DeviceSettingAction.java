/*
 * Sends setting and query commands from the app to a networked speaker over HTTP and hands the
 * replies back through callbacks. Nearly every public method takes a DeviceItem, or a device id
 * resolved through DeviceManager, and reports a missing device to its callback. It then builds a
 * URL, either with CommandUrls or by appending a command word to HttpClient.buildCommandUrl fed
 * with the device IP and devStatus.security, and sends it through the client that
 * HttpClient.forDevice returns. Most replies reach the caller's NoOpCallback untouched; a few
 * methods unwrap HttpResult.message for string callbacks, parse it into a DeviceProperty or an
 * ApScanItem list, or only log the outcome. The property refreshers, the battery reader and the
 * time-zone sync read or write shared DeviceItem state (devStatus, devInfoExt), and the callback
 * interfaces at the end chain their default methods so pages can implement whichever method name
 * they use.
 */
package com.galsaza.action;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.version.compare.VersionComparator;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.galsaza.action.command.CommandUrls;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.setup.SetupManager;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.ConfigureIPParam;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.DefaultHeaders;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.http.SecureHttpClient;
import com.galsaza.utils.http.StandardHttpClient;
import com.galsaza.view.alarm.time.DateFormatter;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.pagesdevcenter.audioOutput.RateBitSource;
import config.FeatureFlags;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that send setting commands to a device over {@link HttpClient}
 * and report the responses through callbacks.
 */
public class DeviceSettingAction {

    /**
     * Sends the status query that CommandUrls builds for d. As in most methods here, a null device
     * is reported to cb as onFailure and nothing is sent, while a null cb means the outcome is
     * simply dropped.
     */
    public static void queryStatus(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.queryStatus(d), cb);
    }

    /**
     * Builds the URL by hand. A fresh DeviceInfoParam carries the device IP and
     * d.devStatus.security into HttpClient.buildCommandUrl, and the command word is appended to
     * that base. The same steps repeat in many methods below and in the private sendCommand.
     * d.devStatus must be non-null, or the security read throws before any request goes out.
     */
    public static void disableCast(DeviceItem d, NoOpCallback cb) {
       if (null == d) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Cast:Disable", cb);
    }

    /**
     * Hands the name to CommandUrls.setDeviceSetting exactly as given. Compare setDeviceName,
     * which percent-encodes its name first.
     */
    public static void setDeviceSetting(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.setDeviceSetting(d, name), cb);
    }

    // --- Device name / properties ---

    public static void setDeviceName(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        // Uri.encode turns spaces and reserved characters into percent escapes before the name
        // enters the URL, so a name such as "Living Room" is sent as "Living%20Room".
        HttpClient.forDevice(d).get(CommandUrls.setDeviceName(d, Uri.encode(name)), cb);
    }

    public static void setAudioSetting(DeviceItem d, int on, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        // on is passed as an int to CommandUrls.audioSetting; no range check is made here.
        HttpClient.forDevice(d).get(CommandUrls.audioSetting(d, on), cb);
    }

    /**
     * Fetches the property JSON and parses it with d.devStatus as the base argument. The result
     * goes only to cb and d.devStatus is left as it was; refreshDeviceProperty is the variant that
     * stores the result.
     */
    public static void fetchDeviceProperty(DeviceItem d, DevicePropertyCallback cb) {
        if (d == null) { if (cb != null) cb.onError(new Exception("device item null")); return; }

        HttpClient.forDevice(d).get(CommandUrls.deviceProperties(d), new NoOpCallback() {
            @Override
            public void onSuccess(Object body) {
                // A null body is turned into a failure, so cb gets onError rather than a null
                // property.
                if (body == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) body;
                try {
                    // Parsing can throw on malformed JSON, and the catch below routes that to
                    // onFailure and on to cb.onError. Because the try also wraps
                    // cb.onPropertyLoaded, an exception thrown inside the callback leads to a
                    // second call, cb.onError, after the success call.
                    DeviceProperty p= d != null ? DeviceProperty.withJsonConvert(d.devStatus, r.message): DeviceProperty.withJsonConvert(r.message);
                    if (cb != null) cb.onPropertyLoaded(r.message, p);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }
            @Override
            public void onFailure(Exception error) {
                // The only place a failure reaches cb; both the network error path and the parse
                // error path above end here.
                if (cb != null) cb.onError(error);
            }
        });
    }

    /**
     * Like {@link #fetchDeviceProperty}, but also stores the parsed property on the device.
     */
    public static void refreshDeviceProperty(DeviceItem d, DevicePropertyCallback cb) {
        // Same request and parsing as fetchDeviceProperty, with one extra step: the parsed
        // DeviceProperty replaces d.devStatus before cb is told. Other readers of this DeviceItem
        // therefore see the new values even when cb is null, which refreshDeviceInfo relies on.
        if (d == null) { if (cb != null) cb.onError(new Exception("device item null")); return; }

        HttpClient.forDevice(d).get(CommandUrls.deviceProperties(d), new NoOpCallback() {
            @Override
            public void onSuccess(Object body) {
                if (body == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) body;
                try {
                    DeviceProperty p;
                    if (d != null) {
                        p = DeviceProperty.withJsonConvert(d.devStatus, r.message);
                        // Assigned before the callback runs, so code inside cb that reads
                        // d.devStatus sees the same object it is handed. If parsing throws, this
                        // line is skipped and the old devStatus stays in place.
                        d.devStatus = p;
                    } else {
                        p = DeviceProperty.withJsonConvert(r.message);
                    }
                    if (cb != null) cb.onPropertyLoaded(r.message, p);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }
            @Override
            public void onFailure(Exception error) {
                if (cb != null) cb.onError(error);
            }
        });
    }

    // --- AP / Wlan / Network ---

    public static void getWlanApFullList(DeviceItem d, NoOpCallback cb) {
        // Hands the raw reply to cb without parsing. getApScanList is the method that parses its
        // own scan request into ApScanItem objects.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "wlanGetApFullList", cb);
    }

    /**
     * Reads back the state that disableWlanConnect sets; the reply goes to cb unparsed.
     */
    public static void getWlanConnectDisableStatus(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getWlanConnectDisableStatus", cb);
    }

    /**
     * ap must be non-null, since its SSID and BSSID are read while building the command.
     */
    public static void switchConnectedAp(DeviceItem d, ApScanItem ap, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        // Both values are inserted as given, with no encoding step here, unlike setDeviceName. An
        // SSID of Home gives wlanSwitchConnectedAp:ssid=Home:bssid= followed by the BSSID.
        String path = String.format("wlanSwitchConnectedAp:ssid=%s:bssid=%s", ap.SSID, ap.BSSID);
        client.get(HttpClient.buildCommandUrl(param) + path, cb);
    }

    public static void disableWlanConnect(DeviceItem d, String dis, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        // dis is appended after setWlanConnectDisable: exactly as the caller passes it.
        client.get(HttpClient.buildCommandUrl(param) + "setWlanConnectDisable:" + dis, cb);
    }
    /**
     * Takes an id instead of a DeviceItem and returns silently when DeviceManager has no such
     * device. There is no caller callback; the only effect is on item.devInfoExt.
     */
    public static void refreshBatteryLevel(String deviceId) {
        DeviceItem item = DeviceManager.getInstance().findDeviceById(deviceId);
        if (item == null) { return; }
        HttpClient.forDevice(item).get(CommandUrls.batteryLevel(item), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                // super.onSuccess runs first and the null and type checks come after it, so a null
                // or non-HttpResult body ends the work without storing anything.
                if (arg0 == null){
                    return;
                }
                if (!(arg0 instanceof HttpResult)){
                    return;
                }
                // Worked example: for a message ending in "capacity: 85%", indexOf finds the
                // label, substring keeps "capacity: 85%", the two replaces leave " 85", trim gives
                // "85", and valueOf yields 85.
                String result= ((HttpResult) arg0).message;
                int index = result.indexOf("capacity:");
                if (index < 0) return;
                // Everything after the label is kept. If any further text follows the number,
                // valueOf throws; that is caught below, and the stored percent stays unchanged.
                String capacity = result.substring(index).replace("capacity:", "").replace("%","").trim();
                try {
                    Integer value = Integer.valueOf(capacity);
                    // A device without devInfoExt still has its reply parsed, but nothing is
                    // stored.
                    DeviceInfoExt ext = item.devInfoExt;
                    if (ext != null){
                        ext.setBatteryPercent(value);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
    /**
     * queryNameChangeable, checkRenameAllowed and requestAliasCheck further down send this same
     * request.
     */
    public static void getDeviceNameChangeable(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getDeviceNameChangeable", cb);
    }

    /**
     * The router information URL comes from CommandUrls, and the reply is passed on unparsed.
     */
    public static void getRouterInfo(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.routerInfo(d), cb);
    }

    /**
     * Reads the DNS preference that setNetworkPreferDns writes; the reply goes to cb as an
     * HttpResult.
     */
    public static void getNetworkPreferDns(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getNetworkPreferDNS", cb);
    }

    /**
     * dns is appended after setNetworkPreferDNS: as given; a null dns becomes the text "null"
     * through string concatenation.
     */
    public static void setNetworkPreferDns(DeviceItem d, String dns, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setNetworkPreferDNS:" + dns, cb);
    }

    /**
     * Reads back the value that setIpv6Enable writes.
     */
    public static void getIpv6Enable(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getIPV6Enable", cb);
    }

    /**
     * en is appended after setIPV6Enable: as given; this code does not restrict which values are
     * accepted.
     */
    public static void setIpv6Enable(DeviceItem d, String en, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setIPV6Enable:" + en, cb);
    }

    /**
     * Sends a single getNetworkHealth query and hands the raw reply to cb.
     */
    public static void getNetworkHealth(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getNetworkHealth", cb);
    }

    /**
     * Unlike the device methods, this takes a bare host and has no device or null check. It always
     * uses DefaultHttpClient and a form POST to port 8008 over plain http.
     */
    public static void saveWifiSetup(String ip, NoOpCallback cb) {
        DefaultHttpClient.getInstance().postForm(String.format("http://%s:8008/setup/save_wifi", ip), cb);
    }

    /**
     * Parses the scan reply into ApScanItem objects. When FeatureFlags.recordScanDevice is set,
     * the device is handed to SetupManager before the request goes out, whether or not the scan
     * then succeeds.
     */
    public static void getApScanList(DeviceItem d, ApScanListener listener) {
        if (d == null) { if (listener != null) listener.onError(new Exception("device item null")); return; }

        if (FeatureFlags.recordScanDevice) {
            SetupManager.getInstance().recordDevice(d);
        }

        HttpClient.forDevice(d).get(CommandUrls.apScanList(d), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                if (listener != null) listener.onError(error);
            }
            @Override
            public void onSuccess(Object body) {
                // A null body is reported as onError. From here on, every path ends in
                // onApScanList, even when nothing could be parsed.
                if (body == null) { onFailure(new Exception("err")); return; }
                String raw = ((HttpResult) body).message;
                // A null message is treated as empty text. That fails the JSON check below,
                // contains no "},", stays empty, and so the listener gets "" and an empty list.
                if (raw == null) raw = "";

                // If the response is not valid JSON, cut it after the last complete
                // entry ("},") and close the list with "]}".
                boolean invalid = false;
                // The first parse only tests validity; its result is discarded, and the text is
                // parsed again below after any repair.
                try { new JSONObject(raw); } catch (Exception e) { e.printStackTrace(); invalid = true; }
                if (invalid) {
                    // Worked example: a cut-off reply {"aplist":[{"ssid":"A"},{"ssid":"B keeps the
                    // text up to and including the closing brace of A, then "]}" is added, giving
                    // {"aplist":[{"ssid":"A"}]} with one entry. Only the entry after the last
                    // complete separator is lost.
                    int marker = raw.lastIndexOf("},");
                    if (marker != -1) {
                        raw = raw.substring(0, marker + 1) + "]}";
                    }
                }

                // Each entry is parsed in its own try, so one bad entry is skipped and the rest
                // are still returned. A missing "aplist" key or an unparseable root leaves the
                // list empty instead of producing onError.
                List<ApScanItem> items = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(raw);
                    JSONArray arr = root.getJSONArray("aplist");
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            ApScanItem item = JsonParser2.parseObject(arr.getJSONObject(i).toString(), ApScanItem.class);
                            items.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                // raw here is the repaired text when the repair ran, not the reply as received.
                if (listener != null) listener.onApScanList(raw, items);
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback parameter, and a null device returns without logging.
     * The outcome reaches only AppLogger, at error level even on success.
     */
    public static void switchMode(DeviceItem d, String mode) {
        if (d == null) return;
        HttpClient client = HttpClient.forDevice(d);
        String path = CommandUrls.switchMode(d, mode);
        // The full URL is logged before sending, so the log shows the exact mode string that was
        // used.
        AppLogger.INSTANCE.error("APP-UI", "switchMode url:" + path);
        client.get(path, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                if (error != null) AppLogger.INSTANCE.error("APP-UI", "switchMode failed: " + error.getLocalizedMessage());
            }
            @Override
            public void onSuccess(Object body) {
                AppLogger.INSTANCE.error("APP-UI", "switchMode success");
            }
        });
    }

    /**
     * Same fire-and-forget pattern as switchMode: a null device does nothing, and both outcomes
     * are only logged.
     */
    public static void startCheckUpdate(DeviceItem d) {
        if (d == null) return;
        HttpClient.forDevice(d).get(CommandUrls.checkUpdate(d), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                if (error != null) AppLogger.INSTANCE.error("APP-UI", "startCheckUpdate failed: " + error.getLocalizedMessage());
            }
            @Override
            public void onSuccess(Object body) {
                AppLogger.INSTANCE.error("APP-UI", "startCheckUpdate success");
            }
        });
    }

    /** Plays the speaker's preset with the given 1-based number. */
    public static void playPreset(DeviceItem d, int preset) {
        // Delegates without change; preset goes to CommandUrls.playPreset as given, with no range
        // check here.
        startPresetPlayback(d, preset);
    }

    /**
     * Shared body of both preset methods. A null device returns silently, and failures are only
     * logged.
     */
    public static void startPresetPlayback(DeviceItem d, int preset) {
        if (d == null) return;
        HttpClient.forDevice(d).get(CommandUrls.playPreset(d, preset), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                if (error != null) AppLogger.INSTANCE.error("APP-UI", "start play Preset failed: " + error.getMessage());
            }

            @Override
            public void onSuccess(Object body) {
                AppLogger.INSTANCE.error("APP-UI", "start play Preset success");
            }
        });

    }

    /**
     * Sends StartRebootTime with the fixed argument 1; the caller cannot pass another value.
     */
    public static void startRebootTime(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "StartRebootTime:1", cb);
    }

    // --- BLE ---

    public static void pairBleHid(String deviceId, String mac, NoOpCallback cb) {
        // The BLE methods take a device id, not a DeviceItem, and resolve it through
        // DeviceManager. An unknown id is reported to cb as a failure before any request is made.
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        // mac is appended after blehidpair: as given; this code applies no format check to it.
        client.get(HttpClient.buildCommandUrl(param) + "blehidpair:" + mac, cb);
    }

    /**
     * getBleHIDStatus further down is a second name for this method.
     */
    public static void getBleHidStatus(String deviceId, NoOpCallback cb) {
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getblehidstatus", cb);
    }

    /**
     * Fetches the result of a scan started with startBleScan; the reply is passed on unparsed.
     */
    public static void getBleDiscoveryResult(String deviceId, NoOpCallback cb) {
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getblediscoveryresult", cb);
    }

    /**
     * Takes no argument besides the id. The command word blehidremoveall is sent with nothing
     * after it.
     */
    public static void removeAllBleHid(String deviceId, NoOpCallback cb) {
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "blehidremoveall", cb);
    }

    /**
     * seconds is written in decimal, so 10 gives startblescan:10. No bound is checked here, and
     * zero or negative values are sent as they are.
     */
    public static void startBleScan(String deviceId, int seconds, NoOpCallback cb) {
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "startblescan:" + seconds, cb);
    }

    // --- Mute / channel / balance / input ---

    public static void getSoftMute(DeviceItem d, NoOpCallback cb) {
        // Reads the mute state that setSoftMute writes; the reply reaches cb as an HttpResult.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getSoftMute", cb);
    }

    /**
     * mute is a String appended after setSoftMute: without translation, so the caller must pass
     * the value form the device expects.
     */
    public static void setSoftMute(DeviceItem d, String mute, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setSoftMute:" + mute, cb);
    }

    /**
     * Reports a null device with the message "deviceitem is null", which differs from most other
     * methods here.
     */
    public static void getChannelBalance(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getChannelBalance", cb);
    }

    /**
     * balance is appended after setChannelBalance: as given.
     */
    public static void setChannelBalance(DeviceItem d, String balance, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setChannelBalance:" + balance, cb);
    }

    /**
     * Looks up the device by id, like the BLE methods. ch is written in decimal, so 2 gives
     * setChannelMode:2.
     */
    public static void setChannelMode(String deviceId, int ch, NoOpCallback cb) {
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setChannelMode:" + ch, cb);
    }

    /**
     * Reads back the channel mode set by setChannelMode through the same id lookup.
     */
    public static void getChannelMode(String deviceId, NoOpCallback cb) {
        DeviceItem d = DeviceManager.getInstance().findDeviceById(deviceId);
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getChannelMode", cb);
    }

    /**
     * src is handed to CommandUrls.setSource as an int, and the reply goes to cb unparsed.
     */
    public static void setSourceSetting(DeviceItem d, int src, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.setSource(d, src), cb);
    }

    // --- Roam / wlan band / button ---

    public static void getWlanRoamConfig(DeviceItem d, NoOpCallback cb) {
        // Reads the roaming configuration that setWlanRoamConfig writes.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getWlanRoamConfig", cb);
    }

    /**
     * config is appended after setWlanRoamConfig: as given; its format is left to the caller.
     */
    public static void setWlanRoamConfig(DeviceItem d, String config, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setWlanRoamConfig:" + config, cb);
    }

    /**
     * Reads the band configuration that setWlanBandConfig writes.
     */
    public static void getWlanBandConfig(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getWlanBandConfig", cb);
    }

    /**
     * config is appended after setWlanBandConfig: as given.
     */
    public static void setWlanBandConfig(DeviceItem d, String config, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setWlanBandConfig:" + config, cb);
    }

    /**
     * Reload_Button_GET reads the value that setReloadButtonUpdate writes with
     * Reload_Button_UPDATE.
     */
    public static void getReloadButton(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Reload_Button_GET", cb);
    }

    /**
     * v is appended after Reload_Button_UPDATE: as given.
     */
    public static void setReloadButtonUpdate(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Reload_Button_UPDATE:" + v, cb);
    }

    /**
     * en is appended after Button_Enable_SET: as given.
     */
    public static void setButtonEnable(DeviceItem d, String en, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Button_Enable_SET:" + en, cb);
    }

    // --- Static IP ---

    public static void setStaticIp(DeviceItem d, ConfigureIPParam ip, NoOpCallback cb) {
        // Like the other hand-built commands, d.devStatus must be non-null here; it is read both
        // for security and for apcli0 below.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;

        String apcli0 = d.devStatus.apcli0;
        boolean ethernetMode = TextUtils.equals(apcli0, "0.0.0.0") || TextUtils.isEmpty(apcli0);
        String cmd = ethernetMode ? "setEthStaticIp" : "setWlanStaticIp";

        // getPort fills the slash suffix through %d, producing the form
        // setWlanStaticIp:ipAddr=<addr>/24:gateWay=<gw>:dnsServer=<dns>. getPort must return an
        // integer type, or String.format throws IllegalFormatConversionException before any
        // request.
        String path = HttpClient.buildCommandUrl(param) + String.format("%s:ipAddr=%s/%d:gateWay=%s:dnsServer=%s",
                cmd, ip.getAddr(), ip.getPort(), ip.getGetWay(), ip.getDnsServer());
        // The full URL, addresses included, is logged at error level.
        AppLogger.INSTANCE.error("Device-Setting", "setStaticIP:url " + path);
        client.get(path, cb);
    }

    /**
     * Reads back the static address information; the reply goes to cb unparsed.
     */
    public static void getStaticIpInfo(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getStaticIpInfo", cb);
    }

    // --- Auto sense ---

    public static void getAutoSenseEnable(DeviceItem d, NoOpCallback cb) {
        // General auto-sense query. The S/PDIF and aux variants further down go through
        // getSettingValue instead and hand cb only the message text.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getAutoSenseEnable", cb);
    }

    /**
     * enable is a String appended as given. Compare setSpdifAutoSenseEnable, which takes a boolean
     * and writes 1 or 0.
     */
    public static void setAutoSenseEnable(DeviceItem d, String enable, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setAutoSenseEnable:" + enable, cb);
    }

    // --- EQ ---

    public static void getEqSourceModes(DeviceItem d, NoOpCallback cb) {
        // Lists the source modes the equalizer supports; the reply goes to cb raw.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQGetSourceModes", cb);
    }

    /**
     * band is appended after EQGetLV2Band:, and getEqBandV2 is an alias for this method.
     */
    public static void getEqLv2Band(DeviceItem d, String band, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQGetLV2Band:" + band, cb);
    }

    /**
     * The String parameter named band is the whole argument of EQSetLV2Band:, sent as given.
     */
    public static void setEqLv2Band(DeviceItem d, String band, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQSetLV2Band:" + band, cb);
    }

    /**
     * band is appended after EQGetLV2SourceBand: as given.
     */
    public static void getEqLv2SourceBand(DeviceItem d, String band, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQGetLV2SourceBand:" + band, cb);
    }

    /**
     * getHardwareInfo further down sends this same EQGetBand request.
     */
    public static void getEqBand(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQGetBand", cb);
    }

    /**
     * EQOn and EQOff take no argument; the reply reaches cb as an HttpResult.
     */
    public static void turnEqOn(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQOn", cb);
    }

    public static void turnEqOff(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQOff", cb);
    }

    /**
     * fx is appended after EQChangeFX: as given.
     */
    public static void changeEqFx(DeviceItem d, String fx, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQChangeFX:" + fx, cb);
    }

    /**
     * name is passed to CommandUrls.getEqSettingByName as given, with no encoding step in this
     * method.
     */
    public static void getEqSettingByName(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.getEqSettingByName(d, name), cb);
    }

    /**
     * Lists the equalizer presets as the device reports them; no parsing is done here.
     */
    public static void getEqList(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQGetList", cb);
    }

    /**
     * multi selects the URL variant in CommandUrls.buildByFlag. The flag comes first in the
     * signature, before the device.
     */
    public static void queryByFlag(boolean multi, DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.buildByFlag(multi, d), cb);
    }

    /**
     * value goes to CommandUrls.queryByValue unchanged.
     */
    public static void queryByValue(DeviceItem d, String value, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.queryByValue(d, value), cb);
    }

    // --- Preset ---

    public static void setPresetFlag(DeviceItem d, String prefix, NoOpCallback cb) {
        // prefix must be non-null, since length() is called on it before any request. A non-empty
        // prefix gives flag 1 and an empty one gives flag 0, so "abc" sends 1 with "abc" and ""
        // sends 0 with "".
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        int flag = prefix.length() > 0 ? 1 : 0;
        HttpClient.forDevice(d).get(CommandUrls.presetFlag(d, flag, prefix), cb);
    }

    /**
     * name goes to CommandUrls.presetName as given.
     */
    public static void setPresetName(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.presetName(d, name), cb);
    }

    /**
     * uuid is appended after EQv2GetList: as given.
     */
    public static void getEqV2List(DeviceItem d, String uuid, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQv2GetList:" + uuid, cb);
    }

    /**
     * loadEqV2Preset is an alias; name is appended after EQv2Load: as given.
     */
    public static void loadEqV2(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQv2Load:" + name, cb);
    }

    /**
     * deleteEqV2Preset is an alias, and this method reports a null device with the "deviceitem is
     * null" text.
     */
    public static void deleteEqV2(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQv2Delete:" + name, cb);
    }

    /**
     * renameEqV2Preset is an alias. The single name argument is the whole text after EQv2Rename:,
     * so any old and new name parts must already be joined by the caller.
     */
    public static void renameEqV2(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQv2Rename:" + name, cb);
    }

    /**
     * preset is appended after EQSave: as given.
     */
    public static void saveEq(DeviceItem d, String preset, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQSave:" + preset, cb);
    }

    /**
     * name is appended after EQLoad: as given; compare loadEqV2, which sends EQv2Load.
     */
    public static void loadEq(DeviceItem d, String name, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQLoad:" + name, cb);
    }

    /**
     * Sends EQGetFXList with no argument.
     */
    public static void getEqFxList(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "EQGetFXList", cb);
    }

    /**
     * v goes to CommandUrls.setGroup as given.
     */
    public static void setGroupSetting(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.setGroup(d, v), cb);
    }

    /**
     * v goes to CommandUrls.deviceValue as given.
     */
    public static void setDeviceValue(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.deviceValue(d, v), cb);
    }

    // --- Shutdown / sleep timer / play status ---

    /**
     * Sets the sleep timer: the speaker shuts down after the given seconds ("setShutdown:<s>").
     * The callback gets the speaker's reply as it comes.
     */
    public static void setSleepTimer(DeviceItem d, int seconds, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        // Uses the same CommandUrls.shutDown builder as shutDownDevice; the two differ only in how
        // the reply is handed over.
        HttpClient.forDevice(d).get(CommandUrls.shutDown(d, seconds), cb);
    }

    /**
     * Same request as setSleepTimer, but the HttpResult is unwrapped, so cb gets the message
     * string on success. A null body becomes onFailure.
     */
    public static void shutDownDevice(DeviceItem d, int active, SimpleStringCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("shut down device null exception")); return; }
        HttpClient.forDevice(d).get(CommandUrls.shutDown(d, active), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) { if (cb != null) cb.onFailure(error); }
            @Override
            public void onSuccess(Object body) {
                if (body == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) body;
                if (cb != null) cb.onSuccess(r.message);
            }
        });
    }

    /**
     * Unwraps the reply message for cb and logs it at error level. SleepTimerCallback can be
     * passed here because it extends SimpleStringCallback.
     */
    public static void getSleepTimer(DeviceItem d, SimpleStringCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.sleepTimer(d), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) { if (cb != null) cb.onFailure(error); }
            @Override
            public void onSuccess(Object body) {
                if (body == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) body;
                AppLogger.INSTANCE.error("Device", "getSleepTimer:result:" + r.message);
                if (cb != null) cb.onSuccess(r.message);
            }
        });
    }

    /**
     * For a device whose pendSlave is "slave", the query is rebuilt with the IP of its master,
     * found by matching d.Router against device names in DeviceManager. pendSlave must be
     * non-null, since equals is called on it.
     */
    public static void queryPlayStatus(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        String path = CommandUrls.queryPlay(d);
        if (d.pendSlave.equals("slave")) {
            DeviceItem master = DeviceManager.getInstance().findDeviceByName(d.Router);
            // When no master is found, the method returns without sending anything and without
            // calling cb.
            if (master == null) return;
            path = CommandUrls.queryPlaySlave(d, master.IP);
        }
        client.get(path, cb);
    }

    /**
     * For a slave device the command is routed through its master.
     */
    public static void sendPlayerValue(DeviceItem d, int value, NoOpCallback cb) {
        // Uses the same master lookup as queryPlayStatus, and value goes into both URL forms. An
        // unknown master means nothing is sent and cb is not called; pendSlave must be non-null.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        String path = CommandUrls.playerValue(d, value);
        if (d.pendSlave.equals("slave")) {
            DeviceItem master = DeviceManager.getInstance().findDeviceByName(d.Router);
            if (master == null) return;
            path = CommandUrls.playerValueViaMaster(d, master.IP, value);
        }
        client.get(path, cb);
    }

    // --- Low-level get ---

    public static <T> void requestDeviceData(DeviceItem d, String command, ResultCallback<T> cb) {
        // Forwards to DeviceFirmwareApi.execute with the flag fixed at false.
        // requestDeviceDataWithFlag is the variant that lets the caller choose it.
        DeviceFirmwareApi.execute(d, command, false, cb);
    }

    public static <T> void requestDeviceDataWithFlag(DeviceItem d, String command, boolean flag, ResultCallback<T> cb) {
        DeviceFirmwareApi.execute(d, command, flag, cb);
    }

    public static void requestBooleanValue(DeviceItem d, String command, ResultCallback<Boolean> cb) {
        // requestBooleanValue and requestBooleanFlag call different DeviceFirmwareApi entry
        // points; the command is passed unchanged to either.
        DeviceFirmwareApi.requestOkFailed(d, command, cb);
    }

    public static void requestBooleanFlag(DeviceItem d, String command, ResultCallback<Boolean> cb) {
        DeviceFirmwareApi.requestOneZero(d, command, cb);
    }

    /**
     * raw goes to CommandUrls.runCommand, which builds the full URL. Compare sendRawCommand, which
     * takes a path that is already complete.
     */
    public static void runActionCommand(DeviceItem d, String raw, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.runCommand(d, raw), cb);
    }

    /**
     * en is appended after LED_SWITCH_SET: as given.
     */
    public static void setLedSwitch(DeviceItem d, String en, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "LED_SWITCH_SET:" + en, cb);
    }

    /**
     * Reads back the idle interval that setPowerModeTime writes as JSON.
     */
    public static void getPowerModeTime(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getPowerModeTime", cb);
    }

    /**
     * The URL comes from CommandUrls.getDeviceSettings, and the reply is passed on unparsed.
     */
    public static void getDeviceSettings(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.getDeviceSettings(d), cb);
    }

    /**
     * queryDeviceState further down is an alias for this method.
     */
    public static void getDeviceState(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.deviceState(d), cb);
    }

    /**
     * Asks for the device's configuration through the CommandUrls builder and returns the raw
     * reply.
     */
    public static void getDeviceConfig(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.deviceConfig(d), cb);
    }

    /**
     * Asks for the device's options through the CommandUrls builder and returns the raw reply.
     */
    public static void getDeviceOptions(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.deviceOptions(d), cb);
    }

    /**
     * mode is passed as an int to CommandUrls.castMode.
     */
    public static void setCastMode(DeviceItem d, int mode, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.castMode(d, mode), cb);
    }

    /**
     * The boolean is passed to CommandUrls.castState; how it is written into the URL is decided
     * there.
     */
    public static void setCastState(DeviceItem d, boolean enabled, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.castState(d, enabled), cb);
    }

    /**
     * The reply goes to cb as an HttpResult, unparsed.
     */
    public static void getPlaybackInfo(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.playbackInfo(d), cb);
    }

    /**
     * getGroupAudioDelay and the ResultCallback overload below both end up in this request.
     */
    public static void getSyncPlayExtraDelay(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "GetSyncPlayExtraDelay", cb);
    }

    /**
     * delay is written in decimal after SetSyncPlayExtraDelay:, so 120 gives
     * SetSyncPlayExtraDelay:120. A null device has its own message text here.
     */
    public static void syncPlayExtraDelay(DeviceItem d, int delay, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("SetSyncPlay device item is null.")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "SetSyncPlayExtraDelay:" + delay, cb);
    }

    /** For the sync-audio pages, which take the reply (an HttpResult) as a ResultCallback. */
    public static void getSyncPlayExtraDelay(DeviceItem d, ResultCallback<Object> cb) {
        // Java picks this overload when the callback is a ResultCallback<Object> and the one above
        // when it is a NoOpCallback.
        getSyncPlayExtraDelay(d, replyTo(cb));
    }

    /** Sets the extra delay (ms) of synchronised playback; the reply goes to cb as an HttpResult. */
    public static void setSyncPlayExtraDelay(DeviceItem d, int delay, ResultCallback<Object> cb) {
        // Routes through syncPlayExtraDelay, so the same null-device message applies.
        syncPlayExtraDelay(d, delay, replyTo(cb));
    }

    /** Hands an HTTP request's reply or failure on to a ResultCallback. */
    private static NoOpCallback replyTo(final ResultCallback<Object> cb) {
        // The reply object is forwarded unchanged, null included. Unlike the property fetchers, a
        // null body therefore reaches cb.onSuccess rather than onFailure, and a null cb makes both
        // paths no-ops.
        return new NoOpCallback() {
            @Override
            public void onSuccess(Object o) {
                if (cb != null) cb.onSuccess(o);
            }

            @Override
            public void onFailure(Exception e) {
                if (cb != null) cb.onFailure(e);
            }
        };
    }

    /**
     * v is appended after multiroom:ConfigSet:leadtime: as given. getMultiroomLeadTime reads the
     * same key with ConfigGet.
     */
    public static void setMultiroomLeadTime(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "multiroom:ConfigSet:leadtime:" + v, cb);
    }

    /**
     * Reads the lead time written by setMultiroomLeadTime; the reply goes to cb unparsed.
     */
    public static void getMultiroomLeadTime(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "multiroom:ConfigGet:leadtime", cb);
    }

    public static void getSpdifAutoSenseEnable(DeviceItem d, final SimpleCallback cb) {
        // Goes through getSettingValue, so cb gets the reply message text rather than an
        // HttpResult.
        getSettingValue(d, "getSpdifAutoSenseEnable", cb);
    }

    public static void getAuxAutoSenseEnable(DeviceItem d, final SimpleCallback cb) {
        // Same path as the S/PDIF getter, with only the command word changed.
        getSettingValue(d, "getAuxAutoSenseEnable", cb);
    }

    /**
     * Reads the value written by setAvsMusicHdEnable.
     */
    public static void getAvsMusicHdEnable(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getAvsMusicHDEnable", cb);
    }

    /**
     * enable is appended after setAvsMusicHDEnable: as given.
     */
    public static void setAvsMusicHdEnable(DeviceItem d, String enable, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setAvsMusicHDEnable:" + enable, cb);
    }

    /**
     * With a master, the URL is built by CommandUrls.propertyFromRouter from master.IP. Without
     * one, d's own properties are requested, as in fetchDeviceProperty. Unlike
     * fetchDeviceProperty, this request carries the default header list.
     */
    public static void fetchDevicePropertyFromRouter(DeviceItem d, DeviceItem master, DevicePropertyCallback cb) {
        if (d == null) { if (cb != null) cb.onError(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        StringBuffer sb = new StringBuffer();
        if (master != null) {
            sb.append(CommandUrls.propertyFromRouter(d, master.IP));
        } else {
            sb.append(CommandUrls.deviceProperties(d));
        }

        client.getWithHeaders(DefaultHeaders.getDefaultHeaderList(), sb.toString(), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (cb != null) cb.onError(error);
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                if (arg0 == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) arg0;
                try {
                    DeviceProperty p= null;
                    if (master != null) {
                        if (master != null) {
                            // The parse uses master.devStatus as its base and only master is
                            // updated; d.devStatus is left as it was even though d named the
                            // target.
                            p = DeviceProperty.withJsonConvert(master.devStatus, r.message);
                            master.devStatus = p;
                        }
                    } else if (d != null) {
                        p = DeviceProperty.withJsonConvert(d.devStatus, r.message);
                        // Without a master, d.devStatus is replaced, as refreshDeviceProperty
                        // does.
                        d.devStatus = p;
                    }
                    if (p == null) {
                        p = DeviceProperty.withJsonConvert(r.message);
                    }
                    // As in fetchDeviceProperty, an exception thrown by cb.onPropertyLoaded is
                    // caught and reported again through onError.
                    if (cb != null) cb.onPropertyLoaded(r.message, p);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }
        });
    }

    /**
     * ratebitSrc is compared with the three RateBitSource values in the order S/PDIF, coax, aux.
     * The first match picks the command; the aux case reads an input capability rather than an
     * output one.
     */
    public static void getOutputMaxCap(DeviceItem d, int ratebitSrc, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;

        String cmd = "";
       if (ratebitSrc == RateBitSource.instance.getSpdifValue()){
           cmd = HttpClient.buildCommandUrl(param) + "getSpdifOutMaxCap";
       }else if (ratebitSrc == RateBitSource.instance.getCoaxValue()){
           cmd = HttpClient.buildCommandUrl(param) + "getCoaxOutMaxCap";
       }else if (ratebitSrc == RateBitSource.instance.getAuxValue()){
           cmd = HttpClient.buildCommandUrl(param) + "getAuxInMaxCap";
       }

        client.get(cmd, cb);
    }

    /**
     * Asks the speaker for its line-in input's highest rate and depth; the reply's message is
     * "rate:bits" (for example "192000:24"). lineInType names the input the page shows.
     */
    public static void getAuxInMaxCap(DeviceItem d, int lineInType, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        // The URL comes from CommandUrls.auxInMaxCap for d alone.
        HttpClient.forDevice(d).get(CommandUrls.auxInMaxCap(d), cb);
    }

    /**
     * Selects the set command exactly as getOutputMaxCap selects its get command, and appends v as
     * given after the matching word.
     */
    public static void setOutputMaxCap(DeviceItem d, String v, int ratebitSrc, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        String cmd = "";
        if (ratebitSrc == RateBitSource.instance.getSpdifValue()){
            cmd = HttpClient.buildCommandUrl(param) + "setSpdifOutMaxCap:" + v;
        }else if (ratebitSrc == RateBitSource.instance.getCoaxValue()){
            cmd = HttpClient.buildCommandUrl(param) + "setCoaxOutMaxCap:" + v;
        }else if (ratebitSrc == RateBitSource.instance.getAuxValue()){
            cmd = HttpClient.buildCommandUrl(param) + "setAuxInMaxCap:" + v;
        }

        client.get(cmd, cb);
    }

    public static void requestStatusByProtocol(final String id, String protocol, DeviceRequestCallback callback) {
        // An empty or null id returns without calling callback, so the caller gets no reply at
        // all.
        if (TextUtils.isEmpty(id))
            return;
        HttpClient client = DefaultHttpClient.getInstance();
        // Protocol strings are compared ignoring case. "https 3.0" and "https 2.0" choose
        // StandardHttpClient, "https" or "HTTPS" choose SecureHttpClient, and anything else, null
        // included, stays on DefaultHttpClient.
        if ("https 3.0".equalsIgnoreCase(protocol) || "https 2.0".equalsIgnoreCase(protocol)) {
            client = StandardHttpClient.getInstance();
        } else if ("https".equalsIgnoreCase(protocol)) {
            client = SecureHttpClient.getInstance();
        }

        // The scheme flag is set separately from the client, and only "http" gives false. A null
        // or unknown string such as "ftp" therefore gets the default client but an https path.
        boolean https = !"http".equalsIgnoreCase(protocol);
        String path = CommandUrls.statusByProtocol(id, https);

        // Like fetchDevicePropertyFromRouter, this request carries the default header list.
        client.getWithHeaders(DefaultHeaders.getDefaultHeaderList(), path, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (callback != null) callback.onFailure(error);
            }

            @Override
            public void onSuccess(Object arg0) {
                super.onSuccess(arg0);
                if (arg0 == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) arg0;
                // Only the message text reaches the callback, not the HttpResult.
                if (callback != null) callback.onSuccess(r.message);
            }
        });
    }

    public static void fetchPropertyWithSecurity(final String id, boolean secure, final DevicePropertyCallback cb) {
        // secure alone chooses both the client and the https flag of the path. There is no
        // empty-id check here, unlike fetchPropertyByProtocol.
        HttpClient client = secure ? SecureHttpClient.getInstance() : DefaultHttpClient.getInstance();
        client.get(CommandUrls.propertyByProtocol(id, secure), new NoOpCallback() {
            @Override
            public void onSuccess(Object arg0) {
                if (arg0 == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) arg0;
                try {
                    // The device is looked up by id only when the reply arrives. An unknown id is
                    // parsed without a base object, and nothing is stored back into any device.
                    DeviceItem d = DeviceManager.getInstance().findDeviceById(id);
                    DeviceProperty p = d != null ? DeviceProperty.withJsonConvert(d.devStatus, r.message) : DeviceProperty.withJsonConvert(r.message);
                    if (cb != null) cb.onPropertyLoaded(r.message, p);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Logged at info level before cb is told. error.getMessage may be null, which only
                // affects the log text.
                AppLogger.INSTANCE.info("APP-UI", "DeviceProperty==>failure==>" + error.getMessage());
                if (cb != null) cb.onError(error);
            }
        });
    }

    /**
     * Chooses the client and scheme exactly as requestStatusByProtocol does, but parses the reply
     * into a DeviceProperty and sends no extra headers.
     */
    public static void fetchPropertyByProtocol(final String id, String protocol, final DevicePropertyCallback cb) {
        if (TextUtils.isEmpty(id))
            return;
        HttpClient client = DefaultHttpClient.getInstance();
        if ("https 3.0".equalsIgnoreCase(protocol) || "https 2.0".equalsIgnoreCase(protocol)) {
            client = StandardHttpClient.getInstance();
        } else if ("https".equalsIgnoreCase(protocol)) {
            client = SecureHttpClient.getInstance();
        }

        boolean https = !"http".equalsIgnoreCase(protocol);
        String path = CommandUrls.propertyByProtocol(id, https);

        client.get(path, new NoOpCallback() {
            @Override
            public void onSuccess(Object arg0) {
                if (arg0 == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) arg0;
                try {
                    // Same late lookup as fetchPropertyWithSecurity; the parsed result is handed
                    // to cb but never stored on the device.
                    DeviceItem d = DeviceManager.getInstance().findDeviceById(id);
                    DeviceProperty p = d != null ? DeviceProperty.withJsonConvert(d.devStatus, r.message) : DeviceProperty.withJsonConvert(r.message);
                    if (cb != null) cb.onPropertyLoaded(r.message, p);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (cb != null) cb.onError(error);
            }
        });
    }

    /**
     * Each of the four Cast: commands takes no argument and hands the raw reply to cb; a null
     * device gets the "null deviceItem exception" text.
     */
    public static void disableCastUsageReport(DeviceItem d, NoOpCallback cb) {
       if (null == d) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Cast:DisableUsageReport", cb);
    }

    /**
     * Sends Cast:EnableCast, the counterpart of the Cast:Disable command that disableCast sends.
     */
    public static void enableCast(DeviceItem d, NoOpCallback cb) {
        if (null == d) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Cast:EnableCast", cb);
    }

    /**
     * Counterpart of disableCastUsageReport, with the same null handling.
     */
    public static void enableCastUsageReport(DeviceItem d, NoOpCallback cb) {
        if (null == d) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "Cast:EnableUsageReport", cb);
    }

    /**
     * getSubwooferLpf is an alias for this method; the reply goes to cb raw.
     */
    public static void getSubLpf(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getSubLPF", cb);
    }

    /**
     * v is appended after setSubLPF: as given.
     */
    public static void setSubLpf(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setSubLPF:" + v, cb);
    }

    /**
     * Reads the enable flag that setPlayModeVolumeEnable writes.
     */
    public static void getPlayModeVolumeEnable(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getPlayModeVolumeEnable", cb);
    }

    /**
     * v is appended after setPlayModeVolumeEnable: as given.
     */
    public static void setPlayModeVolumeEnable(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setPlayModeVolumeEnable:" + v, cb);
    }

    /**
     * Reads the value that setPlayModeVolumeValue writes.
     */
    public static void getPlayModeVolumeValue(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getPlayModeVolumeValue", cb);
    }

    /**
     * v is appended after setPlayModeVolumeValue: as given.
     */
    public static void setPlayModeVolumeValue(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("deviceitem is null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setPlayModeVolumeValue:" + v, cb);
    }

    /**
     * Reads the receiver capability that setMqaReceiverCap writes.
     */
    public static void getMqaReceiverCap(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getMQAReceiverCap", cb);
    }

    /**
     * v is appended after setMQAReceiverCap: as given.
     */
    public static void setMqaReceiverCap(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setMQAReceiverCap:" + v, cb);
    }

    /**
     * Reads the output hardware mode; the matching setter can send a different command word
     * depending on the device project.
     */
    public static void getNewAudioOutputHardwareMode(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getNewAudioOutputHardwareMode", cb);
    }

    public static void setAudioOutputHardwareMode(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        // The command word depends on d.project. When DeviceProperty.isWiiMNotMiniDevice returns
        // true, v follows setAudioOutputHardwareMode:; otherwise it follows GNOTIFY=KeyEvent:.
        String cmd = DeviceProperty.isWiiMNotMiniDevice(d.project) ? "setAudioOutputHardwareMode:" : "GNOTIFY=KeyEvent:";
        client.get(HttpClient.buildCommandUrl(param) + cmd+v, cb);
    }

    /**
     * vol is written in decimal after setMaxVolume:, with no range check here.
     */
    public static void setMaxVolume(DeviceItem d, int vol, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setMaxVolume:" + vol, cb);
    }

    /**
     * v goes to CommandUrls.volumeSetting as given.
     */
    public static void setVolumeSetting(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.volumeSetting(d, v), cb);
    }

    /**
     * v is written in decimal after setVolumeControl:.
     */
    public static void setVolumeControl(DeviceItem d, int v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setVolumeControl:" + v, cb);
    }

    /**
     * v goes to CommandUrls.spdifSetting as given.
     */
    public static void setSpdifSetting(DeviceItem d, String v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.spdifSetting(d, v), cb);
    }

    public static void setSpdifAutoSenseEnable(DeviceItem d, boolean enable, final SimpleCallback cb) {
        // enable becomes 1 or 0, so true gives setSpdifAutoSenseEnable:1. The command goes through
        // getSettingValue, and cb gets the reply text.
        getSettingValue(d, String.format("setSpdifAutoSenseEnable:%d", (enable ? 1 : 0)), cb);
    }

    public static void setAuxAutoSenseEnable(DeviceItem d, boolean enable, final SimpleCallback cb) {
        // Same mapping as the S/PDIF setter: false gives setAuxAutoSenseEnable:0.
        getSettingValue(d, String.format("setAuxAutoSenseEnable:%d", (enable ? 1 : 0)), cb);
    }

    public static void setMvRemoteSilenceUpdateTime(DeviceItem d, String hour, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        // hour goes to CommandUrls.silenceUpdateTime as given, and the resulting URL is logged at
        // debug level before sending.
        String path = CommandUrls.silenceUpdateTime(d, hour);
        AppLogger.INSTANCE.debug("UPnP", "DeviceSettingAction:setMvRemoteSilenceUpdateTime: " + path);
        client.get(path, cb);
    }

    public static void setPowerModeTime(DeviceItem d, String timeMinute, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        // timeMinute is placed inside a small JSON object, so "30" gives
        // setPowerModeTime:{"idleInterval":"30" }. Quotes or braces inside timeMinute would change
        // that JSON.
        String cmd = String.format("setPowerModeTime:{\"idleInterval\":\"%s\" }", timeMinute);
        String url = HttpClient.buildCommandUrl(param) + cmd;
        // Logged through android.util.Log rather than AppLogger, so this line does not appear in
        // the app's own log.
        Log.i("setPowerModeTime", "url=" + url);
        client.get(url, cb);
    }

    /**
     * Reads the value written by setOutputVoltage.
     */
    public static void getOutputVoltage(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "getOutputVoltage", cb);
    }

    /**
     * v is written in decimal after setOutputVoltage:.
     */
    public static void setOutputVoltage(DeviceItem d, int v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        client.get(HttpClient.buildCommandUrl(param) + "setOutputVoltage:" + v, cb);
    }

    public static void setInitialConfiguration(DeviceItem d, int v, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("null deviceItem exception")); return; }
        HttpClient client = HttpClient.forDevice(d);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        // v is formatted as a decimal int, so 1 gives setInitialConfiguration:1.
        String path = String.format("setInitialConfiguration:%d", v);
        client.get(HttpClient.buildCommandUrl(param) + path, cb);
    }

    public static void setTimezone(DeviceItem d, float zone, boolean withDst, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        // zone goes to CommandUrls.setTimezone. When withDst is true, the literal suffix ":0" is
        // added to the finished path. syncTimezone calls this with withDst false, so no suffix is
        // added there.
        String path = CommandUrls.setTimezone(d, zone);
        if (withDst) {
            path = path + ":0";
        }
        // The log line names the device by d.ssidName along with the URL.
        AppLogger.INSTANCE.debug("Device-Setting", "setTimezone: deviceName=" + d.ssidName + ", url=" + path);
        client.get(path, cb);
    }

    public static void setTimezoneEx(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);

        // The pattern ".#" keeps at most one fraction digit and requires no integer digit, so 5.5
        // gives "5.5", 8.0 gives "8" and 0.5 gives ".5".
        DecimalFormat df = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
        // The US symbols are replaced by the default locale's set, with the decimal separator
        // forced to '.'. The offset is therefore written with a dot whatever the phone's locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        TimeZone timeZone = TimeZone.getDefault();
        var zone = DateFormatter.getTimezoneOffset();
        var withDst =  DateFormatter.getDstOffset();
        // The zone ID of the phone's default time zone is sent along with the numeric offset.
        var timezoneName = timeZone.getID();

        var zoneValue = df.format(zone);
        // Any non-zero DST offset is sent as "1", and zero as "0".
        var withDstValue = withDst == 0.0f ? "0" : "1";

        var path = CommandUrls.setTimezoneEx(d, zoneValue, withDstValue, timezoneName);
        AppLogger.INSTANCE.debug("Device-Setting", "setTimezoneEx: deviceName=" + d.ssidName + ", url=" + path);
        client.get(path, cb);
    }

    public static void syncTimezone(DeviceItem d, boolean force, NoOpCallback cb) {
        // Unlike the other methods, this also checks devStatus, because the tz fields are read
        // before any request.
        if (d == null || d.devStatus == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        String tzVer = d.devStatus.tz_info_ver;
        float tz = d.devStatus.tz;
        float pos = DateFormatter.getTimezoneOffset();
        String name = d.ssidName;
        AppLogger.INSTANCE.debug("Device-Setting", "DeviceSettingAction:setTimezone: deviceName=" + name + ", deviceTimezone=" + tz + ", phoneTimezone=" + pos);
        String timezoneName = TimeZone.getDefault().getID();
        // Compares floats exactly: 5.5 against 5.5 counts as equal, while 5.5 against 5.75
        // triggers a request.
        boolean sameZone = tz == pos;
        if (!force && sameZone) {
            AppLogger.INSTANCE.debug("Device-Setting", "DeviceSettingAction:setTimezone: timezone are equal, not set timezone");
            // An equal zone is reported through onFailure, so cb can tell it from a request error
            // only by the exception message.
            if (cb != null) cb.onFailure(new Exception("timezone qeuals"));
            return;
        }
        // A tz_info_ver of at least "1.0" selects the extended command, which carries the offset,
        // a DST flag and the zone name. An empty, missing or older version falls back to
        // setTimezone with DateFormatter.getOffsetWithDst(false) and no suffix.
        if (!TextUtils.isEmpty(tzVer) && new VersionComparator(tzVer).isAtLeast("1.0")) {
            AppLogger.INSTANCE.debug("Device-Setting", "setTimezone: deviceName=" + name + ", tz_info_ver= " + tzVer);
            setTimezoneEx(d, cb);
        } else {
            setTimezone(d, DateFormatter.getOffsetWithDst(false), false, cb);
        }
    }

    // --- Update server ---

    public static void getUpdateServer(DeviceItem d) {
        // Reads the device's update-server setting. Only when the reply contains the origin string
        // is a second request made, through setUpdateServer, with that string replaced. There is
        // no callback; both outcomes go to the log.
        if (d == null) return;
        HttpClient.forDevice(d).get(CommandUrls.updateServer(d), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                AppLogger.INSTANCE.warn("FIRMWARE-UPDATE", "DeviceSettingAction:getUpdateServer:onFailure:error=" + error);
            }

            @Override
            public void onSuccess(Object body) {
                if (body == null) return;
                HttpResult r = (HttpResult) body;
                // An empty reply ends here without any write.
                if (TextUtils.isEmpty(r.message)) return;
                AppLogger.INSTANCE.debug("FIRMWARE-UPDATE", "DeviceSettingAction:getUpdateServer:onSuccess:response=" + r.message);
                String origin = "old-firmware-host.example:8020";
                String replaceDomain = "new-firmware-host.example:8020";
                // The containment test lowercases both sides, so a reply with the host in
                // different letter case still passes this check.
                if (r.message.toLowerCase().contains(origin.toLowerCase())) {
                    String temp = r.message;
                    String replaceUrl = temp.replaceAll(origin, replaceDomain);
                    setUpdateServer(d, replaceUrl);
                }
            }
        });
    }

    /**
     * Private, and called only from getUpdateServer after the URL has been rewritten.
     */
    private static void setUpdateServer(DeviceItem d, String url) {
        if (d == null) return;
        HttpClient.forDevice(d).get(CommandUrls.setUpdateServer(d, url), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                AppLogger.INSTANCE.warn("FIRMWARE-UPDATE", "DeviceSettingAction:SetUpdateServer:onFailure:error=" + error);
            }

            @Override
            public void onSuccess(Object body) {
                super.onSuccess(body);
                if (body == null) return;
                HttpResult r = (HttpResult) body;
                AppLogger.INSTANCE.debug("FIRMWARE-UPDATE", "DeviceSettingAction:SetUpdateServer:onSuccess:response=" + r.message);
            }
        });
    }

    // --- Get/set one setting ---

    public static void getSettingValue(DeviceItem d, String setting, final SimpleCallback cb) {
        // Shared by the auto-sense getters and setters. setting is the full command string handed
        // to CommandUrls.getSetting, cb gets the reply message text, and a null body becomes
        // onFailure.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient.forDevice(d).get(CommandUrls.getSetting(d, setting), new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                if (cb != null) cb.onFailure(error);
            }

            @Override
            public void onSuccess(Object body) {
                super.onSuccess(body);
                if (body == null) { onFailure(new Exception("err")); return; }
                HttpResult r = (HttpResult) body;
                if (cb != null) cb.onSuccess(r.message);
            }
        });
    }

    // --- Miscellaneous current settings ---

    public static void getCurrentSettings(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        // The URL comes from CommandUrls.currentSettings, and the reply goes to cb unparsed.
        HttpClient.forDevice(d).get(CommandUrls.currentSettings(d), cb);
    }

    // --- Get device status (detail) ---

    public static void getDeviceStatusDetail(DeviceItem d, NoOpCallback cb) {
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        HttpClient client = HttpClient.forDevice(d);
        String url = CommandUrls.deviceStatusDetail(d);
        // Like fetchDevicePropertyFromRouter, this request carries the default header list; the
        // reply goes to cb unparsed.
        client.getWithHeaders(DefaultHeaders.getDefaultHeaderList(), url, cb);
    }

    /**
     * Sends an already built request path to the device and reports the response through {@code cb}.
     */
    public static void sendRawCommand(DeviceItem d, String path, NoOpCallback cb) {
        if (d == null) {
            if (cb != null) cb.onFailure(new Exception("device item null"));
            return;
        }
        // The device decides only which client is used; path must already hold the full URL.
        HttpClient.forDevice(d).get(path, cb);
    }

    // --- Names the pages call these requests by ---

    private static void sendCommand(DeviceItem d, String command, NoOpCallback cb) {
        // Private form of the hand-built pattern: it checks d, builds the base URL from the IP and
        // devStatus.security, and appends command as given. getEqStatus through sendHttpCommand
        // below all use it.
        if (d == null) { if (cb != null) cb.onFailure(new Exception("device item null")); return; }
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus.security;
        HttpClient.forDevice(d).get(HttpClient.buildCommandUrl(param) + command, cb);
    }

    public static void loadDeviceProperty(DeviceItem d, DevicePropertyCallback cb) {
        // loadDeviceProperty, getDeviceProperty, requestDeviceProperty, requestDeviceStatus and
        // getStatusEx are five names for fetchDeviceProperty, so none of them stores into
        // d.devStatus.
        fetchDeviceProperty(d, cb);
    }

    public static void getDeviceProperty(DeviceItem d, DevicePropertyCallback cb) {
        fetchDeviceProperty(d, cb);
    }

    public static void requestDeviceProperty(DeviceItem d, DevicePropertyCallback cb) {
        fetchDeviceProperty(d, cb);
    }

    public static void requestDeviceStatus(DeviceItem d, DevicePropertyCallback cb) {
        fetchDeviceProperty(d, cb);
    }

    public static void getStatusEx(DeviceItem d, DevicePropertyCallback cb) {
        fetchDeviceProperty(d, cb);
    }

    /**
     * The device's properties, asked through its master when one is given.
     */
    public static void getDeviceStatus(DeviceItem d, DeviceItem master, DevicePropertyCallback cb) {
        // master may be null, in which case d's own properties are fetched and stored in
        // d.devStatus.
        fetchDevicePropertyFromRouter(d, master, cb);
    }

    /**
     * Reloads the device's properties into d.devStatus; the result is not reported.
     */
    public static void refreshDeviceInfo(DeviceItem d) {
        // refreshDeviceProperty checks cb for null before each use, so passing null is allowed.
        refreshDeviceProperty(d, null);
    }

    public static void fetchPropertyById(String ip, boolean secure, DevicePropertyCallback cb) {
        // The first argument, named ip here, becomes the id used both for the URL and for the
        // DeviceManager lookup.
        fetchPropertyWithSecurity(ip, secure, cb);
    }

    public static void saveWifi(String ip, NoOpCallback cb) {
        // Alias of saveWifiSetup, with the same bare host argument and no null check.
        saveWifiSetup(ip, cb);
    }

    public static void wlanGetApListEx(DeviceItem d, ApScanListener listener) {
        // Alias of getApScanList, including the scan-device recording and the truncation repair.
        getApScanList(d, listener);
    }

    public static void queryNameChangeable(DeviceItem d, NoOpCallback cb) {
        // One of three aliases of getDeviceNameChangeable; all send the same request.
        getDeviceNameChangeable(d, cb);
    }

    public static void checkRenameAllowed(DeviceItem d, NoOpCallback cb) {
        getDeviceNameChangeable(d, cb);
    }

    public static void requestAliasCheck(DeviceItem d, NoOpCallback cb) {
        getDeviceNameChangeable(d, cb);
    }

    public static void queryDeviceState(DeviceItem d, NoOpCallback cb) {
        // Alias of getDeviceState; the reply is the raw HttpResult.
        getDeviceState(d, cb);
    }

    public static void getBleHIDStatus(String deviceId, NoOpCallback cb) {
        // Differs from getBleHidStatus only in the letter case of the name.
        getBleHidStatus(deviceId, cb);
    }

    public static void getEqBandV2(DeviceItem d, String band, NoOpCallback cb) {
        // Alias of getEqLv2Band; band is passed on unchanged.
        getEqLv2Band(d, band, cb);
    }

    public static void getSubwooferLpf(DeviceItem d, NoOpCallback cb) {
        // Alias of getSubLpf.
        getSubLpf(d, cb);
    }

    public static void getGroupAudioDelay(DeviceItem d, NoOpCallback cb) {
        // The NoOpCallback overload is the one called, so the reply arrives as a raw HttpResult
        // rather than through a ResultCallback.
        getSyncPlayExtraDelay(d, cb);
    }

    public static void loadEqV2Preset(DeviceItem d, String name, NoOpCallback cb) {
        // Alias of loadEqV2.
        loadEqV2(d, name, cb);
    }

    public static void deleteEqV2Preset(DeviceItem d, String name, NoOpCallback cb) {
        // Alias of deleteEqV2.
        deleteEqV2(d, name, cb);
    }

    public static void renameEqV2Preset(DeviceItem d, String name, NoOpCallback cb) {
        // Alias of renameEqV2.
        renameEqV2(d, name, cb);
    }

    /** Switches the playing input, e.g. "line-in", "line-in2", "optical". */
    public static void switchInputSource(DeviceItem d, String mode) {
        // mode goes straight to switchMode, so this method also takes no callback and only logs
        // the result.
        switchMode(d, mode);
    }

    /** Sets a new password (key) on the device's own hotspot. */
    public static void setNetwork(DeviceItem d, String key, NoOpCallback cb) {
        // key is passed as the prefix argument of setPresetFlag. A non-empty key sends flag 1 and
        // an empty one flag 0, and a null key throws before any request.
        setPresetFlag(d, key, cb);
    }

    /** The bass and treble the device plays with. */
    public static void getHardwareInfo(DeviceItem d, NoOpCallback cb) {
        // Sends EQGetBand through getEqBand; the reply is the raw HttpResult.
        getEqBand(d, cb);
    }

    /** Whether the equalizer is on ({"EQStat":"On"}). */
    public static void getEqStatus(DeviceItem d, NoOpCallback cb) {
        // Uses sendCommand, so cb receives the raw HttpResult and must parse the JSON itself.
        sendCommand(d, "EQGetStat", cb);
    }

    /** The equalizer preset in use. */
    public static void getEqInfo(DeviceItem d, NoOpCallback cb) {
        // EQGet takes no argument; the reply is handed to cb without parsing.
        sendCommand(d, "EQGet", cb);
    }

    /** Restores the device's factory settings; the reset pages call it by this name. */
    public static void queryNetworkInfo(DeviceItem d, NoOpCallback cb) {
        sendCommand(d, "restoreToDefault", cb);
    }

    public static void rebootDevice(DeviceItem d, NoOpCallback cb) {
        // reboot takes no argument, and whatever reply arrives reaches cb as an HttpResult.
        sendCommand(d, "reboot", cb);
    }

    /** Turns the device's voice prompts on or off. */
    public static void setPromptStatus(boolean enabled, DeviceItem d, NoOpCallback cb) {
        // enabled chooses between the two command words; neither carries an argument part.
        sendCommand(d, enabled ? "PromptEnable" : "PromptDisable", cb);
    }

    /** The network mode the preset key at this position plays with. */
    public static void getNetworkModeSetting(DeviceItem d, int position, NoOpCallback cb) {
        // position is written in decimal, so 3 gives getPresetNetworkMode:3.
        sendCommand(d, "getPresetNetworkMode:" + position, cb);
    }

    /**
     * Sends a command as given and hands the reply body to the callback, or the error.
     */
    public static void sendHttpCommand(DeviceItem d, String command, final CommandCallback cb) {
        sendCommand(d, command, new NoOpCallback() {
            @Override
            public void onSuccess(Object body) {
                // A reply that is not an HttpResult, null included, arrives as onSuccess(null)
                // rather than as a failure.
                if (cb != null) cb.onSuccess(body instanceof HttpResult ? ((HttpResult) body).message : null);
            }

            @Override
            public void onFailure(Exception error) {
                if (cb != null) cb.onFailure(error);
            }
        });
    }

    // --- Callbacks ---

    public interface ApScanListener {
        /**
         * raw is the text that was actually parsed, possibly after the truncation repair. items
         * may be empty when that text is unusable. Pages that call it onSuccess get it there.
         */
        default void onApScanList(String raw, List<ApScanItem> items) {
            // The default methods chain: onApScanList forwards to onSuccess, and onError to
            // onFailure, so an implementer may override either name. Overriding onApScanList or
            // onError stops the forwarding, and the other name is then never called.
            onSuccess(raw, items);
        }

        /**
         * Empty defaults, so an implementer that overrides nothing ignores both results.
         */
        default void onSuccess(String raw, List<ApScanItem> items) {
        }

        default void onError(Throwable error) {
            onFailure(error);
        }

        /**
         * End of the error chain; without an override, errors are dropped here.
         */
        default void onFailure(Throwable error) {
        }
    }

    public interface DevicePropertyCallback {
        /** The answer; pages that call it onSuccess(raw, property) get it there. */
        default void onPropertyLoaded(String raw, DeviceProperty property) {
            // Overriding this method instead of onSuccess stops the forwarding, so only one of the
            // two should hold the page's handling.
            onSuccess(raw, property);
        }

        default void onSuccess(String raw, DeviceProperty property) {
        }

        /** The failure; pages that call it onFailure or onFailed get it there. */
        default void onError(Throwable error) {
            // Errors pass through onError, then onFailure, then onFailed. Whichever of these the
            // implementer overrides first receives the error, and the later ones are not reached.
            onFailure(error);
        }

        default void onFailure(Throwable error) {
            onFailed(error);
        }

        /**
         * Empty end of the chain, so an unhandled error is dropped without a log entry.
         */
        default void onFailed(Throwable error) {
        }
    }

    /**
     * Same shape as SimpleStringCallback, but a distinct type. getSettingValue and the auto-sense
     * methods take this one, the shutdown and sleep-timer methods take the other, and neither can
     * be passed where the other is expected.
     */
    public interface SimpleCallback {
        void onSuccess(String message);
        void onFailure(Throwable error);
    }

    /**
     * Used by shutDownDevice and getSleepTimer. Both hand it only the reply message text and turn
     * a null body into onFailure.
     */
    public interface SimpleStringCallback {
        void onSuccess(String message);
        void onFailure(Throwable error);
    }

    /** The reply of sendHttpCommand. */
    public interface CommandCallback {
        void onSuccess(String body);
        void onFailure(Throwable error);
    }

    /** The reply of getSleepTimer: the seconds left, as text. */
    public interface SleepTimerCallback extends SimpleStringCallback {
    }
}
