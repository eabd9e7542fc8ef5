package com.ble.core.util;

import com.lp.ble.manager.BLEConnectApResult;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Values of the speaker's BLE setup protocol.
 */
public final class ProtocolUtil {

    private ProtocolUtil() {
    }

    /**
     * The result of a speaker's answer code to the Wi-Fi credentials (command 4102): 0 success,
     * 1 wrong password, 2 network not found, 3 no address from DHCP, 4 Wi-Fi timeout,
     * 5 security not supported, 6 bad parameters, 7 retrying; any other code is an other error.
     */
    public static BLEConnectApResult toConnectApResult(int code) {
        switch (code) {
            case 0:
                return BLEConnectApResult.LP_CONNECT_AP_SUCCESS;
            case 1:
                return BLEConnectApResult.LP_CONNECT_AP_PASSWORD_ERROR;
            case 2:
                return BLEConnectApResult.LP_CONNECT_AP_NO_SSID;
            case 3:
                return BLEConnectApResult.LP_CONNECT_AP_DHCP_TIMEOUT;
            case 4:
                return BLEConnectApResult.LP_CONNECT_AP_WIFI_TIMEOUT;
            case 5:
                return BLEConnectApResult.LP_CONNECT_AP_NO_SUPPORT_SECRET;
            case 6:
                return BLEConnectApResult.LP_CONNECT_AP_PARAMETER_ERROR;
            case 7:
                return BLEConnectApResult.LP_CONNECT_AP_RETRY;
            default:
                return BLEConnectApResult.LP_CONNECT_AP_OTHER_ERROR;
        }
    }

    /** The phone's country (ISO code), which the speaker uses for its Wi-Fi channels. */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        return country == null || country.isEmpty() ? "US" : country.toUpperCase(Locale.ROOT);
    }

    /** The credentials for a 1.0 speaker: the plain text "LP0.1:NETCFG:SSID:<ssid>:PWD:<password>". */
    public static byte[] buildLegacyConfig(String ssid, String password) {
        String text = "LP0.1:NETCFG:SSID:" + (ssid == null ? "" : ssid) + ":PWD:" + (password == null ? "" : password);
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
