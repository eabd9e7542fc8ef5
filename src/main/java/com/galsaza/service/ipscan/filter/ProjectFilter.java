package com.galsaza.service.ipscan.filter;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.ipscan.entity.IPScanEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the IP scan keeps and checks: which speakers' projects are left out, whether an address
 * answers on the scan port and lies in the phone's subnet, and the file of speakers found on each
 * Wi-Fi network (one "ip@uuid@statUUID" line each, named after the SSID).
 */
public final class ProjectFilter {

    private static final int CONNECT_TIMEOUT_MS = 1500;

    /** Speakers the scan holds by uuid besides those of its file; written out with them. */
    public static final Map<String, IPScanEntity> cachedEntities = new ConcurrentHashMap<>();

    private ProjectFilter() {
    }

    /** Products that name no project are left out of the online list. */
    public static boolean isExcludedProject(String project) {
        return DeviceProperty.DeviceProjectUtil.isExcludedProject(project);
    }

    /** A speaker whose status names no project is not registered. */
    public static boolean isIgnoredProject(String project) {
        return DeviceProperty.DeviceProjectUtil.isExcludedProject(project);
    }

    /** True when a TCP connection to address:port opens within the timeout. */
    public static boolean isDeviceReachable(String address, int port) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Both IPv4 addresses share their first three octets (a /24 network). */
    public static boolean isSameSubnet(String address, String other) {
        if (address == null || other == null) {
            return false;
        }
        int a = address.lastIndexOf('.');
        int b = other.lastIndexOf('.');
        return a > 0 && b > 0 && address.substring(0, a).equals(other.substring(0, b));
    }

    /** The scan file of this network (created empty when new); null when storage fails. */
    public static File getCacheFile(String ssid) {
        File dir = new File(WAApplication.instance.getFilesDir(), "ipscan");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File f = new File(dir, fileName(ssid));
        try {
            if (!f.exists() && !f.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f;
    }

    public static void clearCache(String ssid) {
        File f = new File(new File(WAApplication.instance.getFilesDir(), "ipscan"), fileName(ssid));
        if (f.exists()) {
            f.delete();
        }
    }

    public static void writeCache(String content, String ssid) {
        File f = getCacheFile(ssid);
        if (f == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(f, false)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String fileName(String ssid) {
        String name = ssid == null ? "" : ssid.replace("\"", "");
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        return (name.isEmpty() ? "unknown" : name) + ".txt";
    }
}
