package org.wireme.mediaserver;

import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * How the phone's media server names itself: the phone's model (sources read from it are
 * "Android_" + that name) and the phone's Wi-Fi MAC address.
 */
public final class MediaServerInfo {

    private MediaServerInfo() {
    }

    public static String getName() {
        String model = Build.MODEL;
        return model == null || model.isEmpty() ? "Phone" : model;
    }

    /** The MAC address of wlan0 (or the first interface that has one), "aa:bb:..."; "" if none. */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            String fallback = "";
            for (NetworkInterface nif : all) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return sb.toString();
                }
                if (fallback.isEmpty()) {
                    fallback = sb.toString();
                }
            }
            return fallback;
        } catch (Exception e) {
            return "";
        }
    }
}
