package com.galsaza.utils.device;

import com.galsaza.model.IPCacheItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app last learnt of each speaker's address, by device uuid: the UPnP registry saves an
 * IPCacheItem when a speaker comes online (with its name, security and static-IP flag), the cloud
 * check updates the IP of a speaker that discovery has not found, and the mDNS search (MDNSUtil)
 * adds the addresses it resolves. Entries go when a device is removed and all of them when the
 * network changes.
 */
public class IPCacheUtil {

    public static final IPCacheUtil INSTANCE = new IPCacheUtil();
    public static final IPCacheUtil instance = INSTANCE;

    private final Map<String, IPCacheItem> items = new ConcurrentHashMap<>();

    /** An address resolved for a uuid: updates the cached item, or starts one. */
    public void put(String uuid, String ip) {
        if (uuid == null || ip == null) {
            return;
        }
        IPCacheItem item = getItem(uuid);
        if (item != null) {
            item.setIp(ip);
        } else {
            items.put(uuid, new IPCacheItem(ip, uuid, uuid, "", "", ""));
        }
    }

    /**
     * The cached item of the device, or null. Items are found by their uuid or by their UPnP uuid
     * (the cloud check stores the formatted uuid next to the raw one).
     */
    public IPCacheItem getItem(String uuid) {
        if (uuid == null) {
            return null;
        }
        IPCacheItem item = items.get(uuid);
        if (item != null) {
            return item;
        }
        for (IPCacheItem cached : items.values()) {
            if (uuid.equals(cached.getUpnp_uuid())) {
                return cached;
            }
        }
        return null;
    }

    /** Stores the item under its uuid, replacing what was cached for that device. */
    public void saveItem(IPCacheItem item) {
        if (item == null) {
            return;
        }
        IPCacheItem old = getItem(item.getUpnp_uuid());
        if (old != null && old != item) {
            items.values().remove(old);
        }
        items.put(item.getUuid(), item);
    }

    /** Same as saveItem: an item changed in place is stored again under its uuid. */
    public void updateItem(IPCacheItem item) {
        saveItem(item);
    }

    /**
     * A speaker that went offline keeps its entry (name, security, static-IP flag) for when it
     * comes back, but its address is no longer known.
     */
    public void markOffline(String uuid) {
        IPCacheItem item = getItem(uuid);
        if (item != null) {
            item.setIp("");
        }
    }

    public void remove(String uuid) {
        IPCacheItem item = getItem(uuid);
        if (item != null) {
            items.values().remove(item);
        }
    }

    public void removeItem(String uuid) { remove(uuid); }

    public static void removeCache(String uuid) { INSTANCE.remove(uuid); }

    public void clear() {
        items.clear();
    }
}
