package com.galsaza.utils;

import android.content.Context;

/**
 * The address under which speakers reach the phone's own media server: the phone's Wi-Fi IPv4
 * address (see NetworkUtils2.getIpAddress), or "" when it has none.
 */
public class LocalAddressUtils {

    public static String getLocalAddress(Context context) {
        return NetworkUtils2.getIpAddress(context);
    }
}
