package com.lp.ble.manager;

import java.io.Serializable;

/**
 * One Wi-Fi network that a speaker sees, from the ap list it sends over BLE. ssid is what the
 * speaker reported (hex when its protocol encodes names); displaySSID is the readable name.
 */
public class ApItem implements Serializable {
    private String ssid;
    private String displaySSID;
    private String bssid;
    private int rssi;
    private String signal;
    private String auth;
    private String encry;
    private String identity;
    private int wpa_auth;
    private int wpa_cipher;
    /** The network's Wi-Fi channel; -1 when not known (a network typed in by hand). */
    private int channel;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDisplaySSID() {
        return displaySSID;
    }

    public void setDisplaySSID(String displaySSID) {
        this.displaySSID = displaySSID;
    }

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getSignal() {
        return signal;
    }

    public String getAuth() {
        return auth;
    }

    public String getEncry() {
        return encry;
    }

    public String getIdentity() {
        return identity;
    }

    public int getWpa_auth() {
        return wpa_auth;
    }

    public int getWpa_cipher() {
        return wpa_cipher;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setEncry(String encry) {
        this.encry = encry;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
