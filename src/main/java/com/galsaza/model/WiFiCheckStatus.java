package com.galsaza.model;

/**
 * The phone's Wi-Fi state as the IP scan checks it ("Connected", "Disconnnected").
 */
public class WiFiCheckStatus {

    private String wifiStatus = "";

    public String getWifiStatus() {
        return wifiStatus;
    }
}
