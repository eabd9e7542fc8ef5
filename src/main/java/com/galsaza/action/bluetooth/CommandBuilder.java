/*
 * Builds the request URLs of the speaker's Bluetooth commands as plain strings and sends nothing.
 * Each public method appends one fixed command name, and for some a ':' plus its argument, to the
 * prefix that base gets from HttpClient.buildCommandUrl. The methods share no state, so they can
 * be called in any order.
 */
package com.galsaza.action.bluetooth;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

/**
 * The httpapi.asp URLs of the speaker's Bluetooth transmitter commands (discovery, pairing with
 * an A2DP sink, history and the BT server), addressed like every other device command.
 */
public final class CommandBuilder {

    private CommandBuilder() {
    }

    /**
     * Only IP and security are copied into a fresh DeviceInfoParam, so other fields of the item
     * have no effect on the prefix; dev must not be null, since its IP is read.
     */
    private static String base(DeviceItem dev) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = dev.IP;
        // devStatus can be null, and then a null security goes to buildCommandUrl.
        param.security = dev.devStatus == null ? null : dev.devStatus.security;
        return HttpClient.buildCommandUrl(param);
    }

    public static String clearBtDiscoveryResultUrl(DeviceItem dev) {
        return base(dev) + "clearbtdiscoveryresult";
    }

    /**
     * The address is appended as given, with no encoding; an ad of "AA:BB" gives the prefix plus
     * "connectbta2dpsynk:AA:BB".
     */
    public static String connectBtA2dpSinkUrl(DeviceItem dev, String ad) {
        return base(dev) + "connectbta2dpsynk:" + ad;
    }

    public static String delBtHistoryUrl(DeviceItem dev, String ad) {
        return base(dev) + "delbthistory:" + ad;
    }

    public static String disconnectBtA2dpSinkUrl(DeviceItem dev, String ad) {
        return base(dev) + "disconnectbta2dpsynk:" + ad;
    }

    public static String getBtDiscoveryResultUrl(DeviceItem dev) {
        return base(dev) + "getbtdiscoveryresult";
    }

    public static String getBtHistoryUrl(DeviceItem dev) {
        return base(dev) + "getbthistory";
    }

    /**
     * The mixed case of this name and of startgetbtPairDevStat is sent exactly as written.
     */
    public static String getBtPairDevStatUrl(DeviceItem dev) {
        return base(dev) + "getbtPairDevStat";
    }

    public static String getBtPairStatusUrl(DeviceItem dev) {
        return base(dev) + "getbtpairstatus";
    }

    public static String getBtStatusUrl(DeviceItem dev) {
        return base(dev) + "getbtstatus";
    }

    /**
     * The int is appended in decimal, so a value of 3 gives the prefix plus "startbtdiscovery:3".
     */
    public static String startBtDiscoveryUrl(DeviceItem dev, int value) {
        return base(dev) + "startbtdiscovery:" + value;
    }

    public static String startBtServerUrl(DeviceItem dev, int server) {
        return base(dev) + "startbtserver:" + server;
    }

    public static String startGetBtPairDevStatUrl(DeviceItem dev) {
        return base(dev) + "startgetbtPairDevStat";
    }

    public static String stopBtDiscoveryUrl(DeviceItem dev) {
        return base(dev) + "stopbtdiscovery";
    }

    public static String stopBtServerUrl(DeviceItem dev, int server) {
        return base(dev) + "stopbtserver:" + server;
    }
}
