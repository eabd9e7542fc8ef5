package com.galsaza.action;

import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.NoOpCallback;

import java.nio.charset.StandardCharsets;

/**
 * Network setup commands: putting a speaker on a router, asking how far it got, and letting a
 * speaker join another speaker's group.
 */
public class DeviceActions {

    private static String commandUrl(DeviceItem d) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = d.IP;
        param.security = d.devStatus != null ? d.devStatus.security : null;
        return HttpClient.buildCommandUrl(param);
    }

    /** The bytes of the text as uppercase hex, as the device takes SSIDs and passwords. */
    private static String toHex(String text) {
        if (text == null) return "";
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static void send(DeviceItem device, String command, NoOpCallback callback) {
        if (device == null) {
            if (callback != null) callback.onFailure(new Exception("device item null"));
            return;
        }
        HttpClient.forDevice(device).get(commandUrl(device) + command, callback);
    }

    /**
     * Tells the speaker to connect to the router of the scan entry with the password. The SSID is
     * sent as the scan reported it (hex); the password is hex-encoded here.
     */
    public static void connectAp(DeviceItem device, ApScanItem ap, String password, NoOpCallback callback) {
        if (ap == null) {
            if (callback != null) callback.onFailure(new Exception("ap item null"));
            return;
        }
        String command = "wlanConnectApEx:ssid=" + ap.SSID
                + ":ch=" + ap.Channel
                + ":auth=" + ap.Auth
                + ":encry=" + ap.Encry
                + ":pwd=" + toHex(password)
                + ":chext=0";
        send(device, command, callback);
    }

    public static void connectToAp(DeviceItem device, ApScanItem ap, String password, NoOpCallback callback) {
        connectAp(device, ap, password, callback);
    }

    public static void configureRouter(DeviceItem device, ApScanItem ap, String password, NoOpCallback callback) {
        connectAp(device, ap, password, callback);
    }

    /**
     * The older form of the connect command, for speakers whose firmware lacks the Ex form:
     * the SSID and the password in hex, separated by ':'.
     */
    public static void connectApSecondary(DeviceItem device, ApScanItem ap, String password, NoOpCallback callback) {
        if (ap == null) {
            if (callback != null) callback.onFailure(new Exception("ap item null"));
            return;
        }
        send(device, "wlanConnectAp:" + ap.SSID + ":" + toHex(password), callback);
    }

    /**
     * Asks the speaker at ip (usually its own hotspot address) how far it got in connecting to
     * the router.
     */
    public static void getConnectState(String ip, NoOpCallback callback) {
        DefaultHttpClient.getInstance().get("http://" + ip + "/httpapi.asp?command=wlanGetConnectState", callback);
    }

    /** The speaker's full status (getStatusEx). */
    public static void queryDeviceInfo(DeviceItem device, NoOpCallback callback) {
        send(device, "getStatusEx", callback);
    }

    /** Makes slave join master's group, over the master's network address. */
    public static void joinGroup(DeviceItem master, DeviceItem slave) {
        if (master == null || slave == null) return;
        send(slave, "ConnectMasterAp:JoinGroupMaster:eth" + master.IP + ":wifi0.0.0.0", null);
    }
}
