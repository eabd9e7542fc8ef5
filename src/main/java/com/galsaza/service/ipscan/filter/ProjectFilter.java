package com.galsaza.service.ipscan.filter;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.ipscan.entity.IPScanEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the IP scan and the device lists keep out, and the scan's cache: speakers whose status
 * names no project are not listed; an address is probed only inside the phone's /24 subnet, and
 * counts as a speaker when its port takes a TCP connection. The speakers found on a Wi-Fi network
 * are kept one a line in a file named after its SSID, so the next scan probes them first.
 */
public final class ProjectFilter {

    /** How long a probe waits for the speaker's port to answer. */
    static final int CONNECT_TIMEOUT_MS = 1500;

    /** Entities kept from an earlier scan by uuid; the scan writes them back into its cache file. */
    public static final Map<String, IPScanEntity> cachedEntities = new ConcurrentHashMap<>();

    private ProjectFilter() {
    }

    /** A speaker whose status names no project is left out of the online list. */
    public static boolean isExcludedProject(String project) {
        return DeviceProperty.DeviceProjectUtil.isExcludedProject(project);
    }

    /** A speaker whose status names no project is not registered from UPnP either. */
    public static boolean isIgnoredProject(String project) {
        return DeviceProperty.DeviceProjectUtil.isExcludedProject(project);
    }

    /**
     * The cache file of the Wi-Fi network (created empty when new), or null while the SSID is not
     * known.
     */
    public static File getCacheFile(String ssid) {
        String name = fileName(ssid);
        if (name == null || WAApplication.instance == null) {
            return null;
        }
        File dir = new File(WAApplication.instance.getFilesDir(), "ipscan");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File f = new File(dir, name);
        try {
            if (!f.exists() && !f.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            AppLog.info("IPScan", "ProjectFilter:getCacheFile: " + e);
            return null;
        }
        return f;
    }

    /** Replaces the cache of the Wi-Fi network with these lines. */
    public static void writeCache(String content, String ssid) {
        File f = getCacheFile(ssid);
        if (f == null) {
            return;
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f, false), StandardCharsets.UTF_8)) {
            w.write(content == null ? "" : content);
        } catch (IOException e) {
            AppLog.info("IPScan", "ProjectFilter:writeCache: " + e);
        }
    }

    /** Forgets what was found on the Wi-Fi network (it moved to another subnet). */
    public static void clearCache(String ssid) {
        cachedEntities.clear();
        writeCache("", ssid);
    }

    /** Both addresses are IPv4 addresses of the same /24 subnet. */
    public static boolean isSameSubnet(String address, String other) {
        String a = subnet(address);
        return a != null && a.equals(subnet(other));
    }

    /** The address takes a TCP connection on the port within the probe's timeout. */
    public static boolean isDeviceReachable(String address, int port) {
        if (TextUtils.isEmpty(address) || port <= 0) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static String subnet(String address) {
        if (address == null) {
            return null;
        }
        String[] parts = address.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        for (String p : parts) {
            try {
                int v = Integer.parseInt(p);
                if (v < 0 || v > 255) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    /** The SSID as a file name ("" and Android's "<unknown ssid>" give none). */
    private static String fileName(String ssid) {
        if (ssid == null) {
            return null;
        }
        String s = ssid.trim();
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.isEmpty() || "<unknown ssid>".equals(s)) {
            return null;
        }
        return s.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") + ".txt";
    }
}
