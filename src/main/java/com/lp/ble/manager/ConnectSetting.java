package com.lp.ble.manager;

/**
 * How ApConnectManager sends credentials: encrypted (hex-encoded) or plain, and whether the
 * speaker asks for the country code first.
 */
class ConnectSetting {
    boolean encrypted;
    boolean countryCodeRequired;
}
