package com.galsaza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.galsaza.app.WAApplication;

/**
 * Whether the phone is in a state where speakers on the local network can't be reached the usual
 * way: a VPN carries its traffic (the repair flow then shows the VPN hint).
 */
public class SpecialDeviceUtils {

    public static boolean isSpecialDevice() {
        try {
            ConnectivityManager cm = (ConnectivityManager) WAApplication.instance.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            for (Network network : cm.getAllNetworks()) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
