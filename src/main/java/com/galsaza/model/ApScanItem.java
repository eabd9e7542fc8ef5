package com.galsaza.model;

import java.io.Serializable;

/**
 * One Wi-Fi network of a speaker's scan (its ap list): SSID (as the speaker reports it, hex
 * for non-ASCII names), BSSID, signal (RSSI), channel, authentication ("OPEN", "WPA2PSK" ...)
 * and encryption ("NONE", "AES" ...).
 */
public class ApScanItem implements Serializable {
    public String SSID = "";
    public String BSSID = "";
    public int RSSI = 0;
    public int Channel = 0;
    public String Auth = "";
    public String Encry = "";
}
