package com.galsaza.utils.device;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.galsaza.presenter.autotrack.TCP8819Item;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.HttpClient;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.regex.Pattern;

/** Addresses of devices on the LAN: checks of form and subnet, and reachability probes. */
public class IPUtils {

    public static final int CONNECT_TIMEOUT_MS = 3000;
    public static final int HTTPS_PORT = 443;

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** True for a dotted IPv4 address. */
    public static boolean isIpAddress(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    public static boolean isValidIp(String ip) { return isIpAddress(ip); }

    /** An IPv4 address a device can have on a LAN: not 0.0.0.0, loopback or multicast. */
    public static boolean isSupportedIp(String ip) {
        if (!isIpAddress(ip)) {
            return false;
        }
        int first = Integer.parseInt(ip.trim().split("\\.")[0]);
        return !ip.trim().equals("0.0.0.0") && first != 127 && (first < 224);
    }

    /** True when the address is in the phone's Wi-Fi subnet. */
    public static boolean isInSameNetwork(String ip) {
        if (!isIpAddress(ip)) {
            return false;
        }
        WifiManager wm = WifiUtils.getWifiManager();
        DhcpInfo dhcp = wm != null ? wm.getDhcpInfo() : null;
        if (dhcp == null || dhcp.ipAddress == 0) {
            return false;
        }
        int mask = dhcp.netmask != 0 ? dhcp.netmask : 0x00FFFFFF;
        String[] p = ip.trim().split("\\.");
        int addr = Integer.parseInt(p[0]) | (Integer.parseInt(p[1]) << 8) | (Integer.parseInt(p[2]) << 16) | (Integer.parseInt(p[3]) << 24);
        return (addr & mask) == (dhcp.ipAddress & mask);
    }

    /** ICMP/echo reachability within the connect timeout. Blocks; call off the main thread. */
    public static boolean isReachable(String ip) {
        if (ip == null || ip.isEmpty()) {
            return false;
        }
        try {
            return InetAddress.getByName(ip).isReachable(CONNECT_TIMEOUT_MS);
        } catch (Exception e) {
            return false;
        }
    }

    /** True when a TCP connection to the port opens within the timeout. Blocks. */
    public static boolean isReachable(String host, int port) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPortOpen(String host, int port) { return isReachable(host, port); }
    public static boolean connectTcp(String host, int port) { return isReachable(host, port); }

    /**
     * Probes the device's HTTPS port (or the given port when not 0) on a worker thread; the
     * callback gets 1 when it answers, 0 when not.
     */
    public static void probeDevice(String uuid, String ip, int port, HttpClient.ResultCallback callback) {
        final int p = port > 0 ? port : HTTPS_PORT;
        new Thread(() -> {
            boolean open = isReachable(ip, p);
            if (callback != null) {
                callback.onSuccess(open ? 1 : 0);
            }
        }, "probe-" + uuid).start();
    }

    /**
     * The TCP check of a device's port: connects, reads what the device sends until it stops
     * (or the read times out) and reports a TCP8819Item with the bytes read, the time taken and
     * the speed. A failed connection goes to the callback's error.
     */
    public static void c(String uuid, String ip, int port, HttpClient.ResultCallback callback) {
        new Thread(() -> {
            long start = System.currentTimeMillis();
            int size = 0;
            long last = start;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                socket.setSoTimeout(CONNECT_TIMEOUT_MS);
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        size += n;
                        last = System.currentTimeMillis();
                    }
                } catch (SocketTimeoutException ignored) {
                    // the device has sent all it will
                }
                int duration = (int) (last - start);
                TCP8819Item item = new TCP8819Item();
                item.setConnected(1);
                item.setDuration(duration);
                item.setSize(size);
                item.setSpeed(duration > 0 ? size * 1000f / duration : 0f);
                if (callback != null) {
                    callback.onSuccess(item);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, "tcp-" + uuid).start();
    }
}
