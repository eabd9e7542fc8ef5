/*
 * A singleton registry of slave devices, kept in insertion order under the normalised key from
 * DeviceManager.key. Every map access synchronizes on the map, and the list methods work on
 * copies, so callers iterate without holding the lock. Lookups try the key first and then scan
 * devStatus.uuid. The master-related methods join this map with DeviceManager's masters. Many
 * public methods are plain aliases of getDevice, getAllDevices or getSlavesOfMaster.
 */
package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The slaves of multiroom groups (devStatus.group 1), keyed by their uuid. A slave's Router (and
 * devStatus.master_uuid) holds its master's uuid; a master can be named by its UPnP uuid or by its
 * status uuid (devStatus.uuid), and both find its slaves. DeviceManager keeps the masters.
 */
public class DeviceListManager {

    private static final DeviceListManager instance = new DeviceListManager();

    /**
     * LinkedHashMap is not thread-safe by itself, which is why every read and write locks on it;
     * it keeps slaves in the order they were added.
     */
    private final LinkedHashMap<String, DeviceItem> slaves = new LinkedHashMap<>();

    private DeviceListManager() {
    }

    public static DeviceListManager getInstance() {
        return instance;
    }

    public void addDevice(String uuid, DeviceItem item) {
        if (item == null) {
            return;
        }
        // An explicit uuid wins over item.uuid. Both are normalised, so "uuid:ABC" and "abc"
        // address the same entry. A null or blank key is dropped silently. Adding again under an
        // existing key replaces the item but keeps its original position.
        String k = DeviceManager.key(uuid != null ? uuid : item.uuid);
        if (k.isEmpty()) {
            return;
        }
        synchronized (slaves) {
            slaves.put(k, item);
        }
    }

    public DeviceItem removeDevice(String uuid) {
        synchronized (slaves) {
            // Removes only by the normalised key, not by a status uuid as getDevice also accepts;
            // returns null when nothing was stored.
            return slaves.remove(DeviceManager.key(uuid));
        }
    }

    /** Clears every slave (releaseAllDevices). */
    public void c() {
        synchronized (slaves) {
            slaves.clear();
        }
    }

    public boolean containsDevice(String uuid) {
        return getDevice(uuid) != null;
    }

    public List<DeviceItem> getAllDevices() {
        synchronized (slaves) {
            // The copy is taken under the lock, so changes to the returned list never touch the
            // map.
            return new ArrayList<>(slaves.values());
        }
    }

    public List<DeviceItem> getDevices() {
        return getAllDevices();
    }

    public List<DeviceItem> getAllSlaves() {
        return getAllDevices();
    }

    public DeviceItem getDevice(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        synchronized (slaves) {
            DeviceItem item = slaves.get(DeviceManager.key(uuid));
            if (item != null) {
                return item;
            }
            // This fallback is a linear scan that matches a device's status uuid, compared through
            // sameUuid.
            for (DeviceItem d : slaves.values()) {
                if (d.devStatus != null && DeviceManager.sameUuid(d.devStatus.uuid, uuid)) {
                    return d;
                }
            }
        }
        return null;
    }

    public DeviceItem getDeviceByUuid(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem findDevice(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem findByUuid(String uuid) {
        return getDevice(uuid);
    }

    /** The master of the slave uuid; null when uuid is no slave or its master is not listed. */
    public DeviceItem getSlave(String uuid) {
        DeviceItem slave = getDevice(uuid);
        if (slave == null) {
            return null;
        }
        // Looks up the slave's master id among DeviceManager's masters. For example, a slave whose
        // Router is "uuid:M1" returns the master stored under "m1", or null if none is.
        return DeviceManager.getInstance().getDevice(masterOf(slave));
    }

    public DeviceItem getDeviceByIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        // Exact string match on a copy; the first hit in insertion order wins.
        for (DeviceItem d : getAllDevices()) {
            if (ip.equals(d.IP)) {
                return d;
            }
        }
        return null;
    }

    public List<DeviceItem> getDevicesByName(String name) {
        List<DeviceItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(name)) {
            return list;
        }
        for (DeviceItem d : getAllDevices()) {
            // Either the shown Name or ssidName may match, exact and case sensitive; all matches
            // are returned, and none gives an empty list.
            if (name.equals(d.Name) || name.equals(d.ssidName)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The slaves whose Router is router. */
    public List<DeviceItem> getDevicesByRouter(String router) {
        List<DeviceItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(router)) {
            return list;
        }
        for (DeviceItem d : getAllDevices()) {
            if (DeviceManager.sameUuid(router, d.Router) || router.equals(d.Router)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The slaves of the master named by masterUuid (its UPnP uuid or its status uuid). */
    public List<DeviceItem> getSlavesOfMaster(String masterUuid) {
        List<DeviceItem> list = new ArrayList<>();
        if (TextUtils.isEmpty(masterUuid)) {
            return list;
        }
        // When the master is known, other holds its second identity. Example: a master with uuid
        // "uuid:A" and status uuid "B" is asked for by "B", so other becomes "uuid:A", and slaves
        // pointing at either "A" or "B" match.
        String other = null;
        DeviceItem master = DeviceManager.getInstance().getDevice(masterUuid);
        if (master != null) {
            other = DeviceManager.sameUuid(master.uuid, masterUuid)
                    ? (master.devStatus != null ? master.devStatus.uuid : null) : master.uuid;
        }
        for (DeviceItem d : getAllDevices()) {
            String m = masterOf(d);
            // sameUuid is false for a null other, so for an unknown master only masterUuid itself
            // can match.
            if (DeviceManager.sameUuid(m, masterUuid) || DeviceManager.sameUuid(m, other)) {
                list.add(d);
            }
        }
        return list;
    }

    public List<DeviceItem> getSlaves(String masterUuid) {
        return getSlavesOfMaster(masterUuid);
    }

    public List<DeviceItem> getSlaveDevices(String masterUuid) {
        return getSlavesOfMaster(masterUuid);
    }

    public List<DeviceItem> getSlaveList(String masterUuid) {
        return getSlavesOfMaster(masterUuid);
    }

    public List<DeviceItem> getGroupDevices(String masterUuid) {
        return getSlavesOfMaster(masterUuid);
    }

    public List<DeviceItem> getGroupMembers(String masterUuid) {
        return getSlavesOfMaster(masterUuid);
    }

    /** The slaves of the group of uuid: of the device itself, or of its master when it is a slave. */
    public List<DeviceItem> getDeviceItems(String uuid) {
        DeviceItem slave = getDevice(uuid);
        // A slave stands for its master's group; any other uuid is treated as the master itself.
        // Either way the result lists only slaves from this map.
        return getSlavesOfMaster(slave != null ? masterOf(slave) : uuid);
    }

    private static String masterOf(DeviceItem slave) {
        // A non-empty Router wins, and devStatus.master_uuid is the fallback. A null result
        // matches nothing in sameUuid and makes getSlave return null.
        if (!TextUtils.isEmpty(slave.Router)) {
            return slave.Router;
        }
        return slave.devStatus != null ? slave.devStatus.master_uuid : null;
    }
}
