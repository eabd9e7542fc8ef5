/*
 * getIpAddress tries WifiManager's address first and then scans the network interfaces. formatIpv4
 * turns WifiManager's packed ints (address and gateway) into dotted text. The five alias methods
 * all return the result of getIpAddress.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The phone's own addresses on the LAN. */
public class NetworkUtils2 {

    static String formatIpv4(int littleEndian) {
        return (littleEndian & 0xFF) + "." + ((littleEndian >> 8) & 0xFF) + "."
                + ((littleEndian >> 16) & 0xFF) + "." + ((littleEndian >> 24) & 0xFF);
    }

    /**
     * The phone's IPv4 address: the Wi-Fi one when Wi-Fi has one, else the first non-loopback
     * IPv4 address of any interface; "" when there is none.
     */
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        // WifiManager reports 0 when Wi-Fi has no address.
        if (info != null && info.getIpAddress() != 0) {
            return formatIpv4(info.getIpAddress());
        }
        try {
            // The first non-loopback IPv4 address found wins, and it may belong to an interface
            // other than Wi-Fi.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // This is also the result when the interface scan throws.
        return "";
    }

    public static String getLocalIpAddress(Context context) { return getIpAddress(context); }
    public static String getLocalAddress(Context context) { return getIpAddress(context); }
    public static String getWifiIpAddress(Context context) { return getIpAddress(context); }
    public static String getLocalIp(Context context) { return getIpAddress(context); }
    public static String getDeviceIp(Context context) { return getIpAddress(context); }

    /** The Wi-Fi gateway's IPv4 address, "" when there is none. */
    public static String getGatewayAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm != null ? wm.getDhcpInfo() : null;
        // A gateway of 0 means DHCP gave none.
        return dhcp != null && dhcp.gateway != 0 ? formatIpv4(dhcp.gateway) : "";
    }

    /**
     * The context is not used.
     */
    public static String getCurrentSsid(Context context) { return WifiUtils.getSsid(); }
}
