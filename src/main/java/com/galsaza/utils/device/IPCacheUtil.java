package com.galsaza.utils.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device IP addresses by device uuid, as the mDNS search (MDNSUtil) finds them. Entries go when
 * a device is removed and all of them when the network changes.
 */
public class IPCacheUtil {

    public static final IPCacheUtil INSTANCE = new IPCacheUtil();
    public static final IPCacheUtil instance = INSTANCE;

    private final Map<String, String> ips = new ConcurrentHashMap<>();

    public void put(String uuid, String ip) {
        if (uuid != null && ip != null) {
            ips.put(uuid, ip);
        }
    }

    /** The cached IP of the device, or null. */
    public String getItem(String uuid) {
        return uuid == null ? null : ips.get(uuid);
    }

    public void remove(String uuid) {
        if (uuid != null) {
            ips.remove(uuid);
        }
    }

    public void removeItem(String uuid) { remove(uuid); }

    public static void removeCache(String uuid) { INSTANCE.remove(uuid); }

    public void clear() {
        ips.clear();
    }
}
