package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The speakers that answered as masters (group 0), keyed by their UPnP uuid, in the order they
 * came. UpnpDeviceListener adds a device once its status has been read, DlnaServiceProvider moves
 * it to DeviceListManager when it becomes a slave and back when it leaves its group. The lookups
 * all match a uuid with or without its "uuid:" prefix, and ignore case.
 */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    /** Kotlin callers reach the singleton as DeviceManager.INSTANCE. */
    public static final DeviceManager INSTANCE = instance;

    /** Devices seen by SSDP whose status query has not finished yet, by uuid. */
    public static final Map<String, DeviceItem> ssdpDevices = new ConcurrentHashMap<>();

    /** Devices that are waiting for their first status reply, by uuid. */
    public static final Map<String, DeviceItem> pendingDevices = new ConcurrentHashMap<>();

    /** Devices that answered at least once while the app ran, by uuid. */
    public static final Map<String, DeviceItem> onlineDevices = new ConcurrentHashMap<>();

    /** The IP address of each known device, by uuid; the IP scan skips these addresses. */
    public static final Map<String, String> deviceIps = new ConcurrentHashMap<>();

    /** True while a device search runs; UpnpDeviceListener clears it when a device answers. */
    public static volatile boolean searching = false;

    private final LinkedHashMap<String, DeviceItem> devices = new LinkedHashMap<>();

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return instance;
    }

    public static DeviceManager me() {
        return instance;
    }

    public static DeviceManager getDeviceManager() {
        return instance;
    }

    static String key(String uuid) {
        if (uuid == null) {
            return "";
        }
        String k = uuid.trim();
        if (k.regionMatches(true, 0, "uuid:", 0, 5)) {
            k = k.substring(5);
        }
        return k.toLowerCase();
    }

    static boolean sameUuid(String a, String b) {
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && key(a).equals(key(b));
    }

    // ----- changes -----

    public void addDevice(String uuid, DeviceItem item) {
        if (item == null) {
            return;
        }
        String k = key(uuid != null ? uuid : item.uuid);
        if (k.isEmpty()) {
            return;
        }
        synchronized (devices) {
            devices.put(k, item);
        }
        onlineDevices.put(item.uuid != null ? item.uuid : uuid, item);
        if (!TextUtils.isEmpty(item.IP)) {
            deviceIps.put(item.uuid != null ? item.uuid : uuid, item.IP);
        }
        pendingDevices.remove(uuid != null ? uuid : item.uuid);
    }

    /** Replaces the stored device of the same uuid, or adds it when none is stored. */
    public void updateDevice(DeviceItem item) {
        if (item == null) {
            return;
        }
        addDevice(item.uuid, item);
    }

    public DeviceItem removeDevice(String uuid) {
        DeviceItem removed;
        synchronized (devices) {
            removed = devices.remove(key(uuid));
        }
        if (uuid != null) {
            deviceIps.remove(uuid);
            if (removed != null && removed.uuid != null) {
                deviceIps.remove(removed.uuid);
            }
        }
        return removed;
    }

    public DeviceItem deleteDevice(String uuid) {
        return removeDevice(uuid);
    }

    /** Forgets every device and every map of the search. */
    public void release() {
        synchronized (devices) {
            devices.clear();
        }
        ssdpDevices.clear();
        pendingDevices.clear();
        deviceIps.clear();
        searching = false;
    }

    public void shutdown() {
        release();
        onlineDevices.clear();
    }

    /**
     * Brings back the devices that answered before: a master in onlineDevices that is no longer
     * listed (for example after an ungroup) is listed again.
     */
    public void reload() {
        for (DeviceItem item : new ArrayList<>(onlineDevices.values())) {
            if (item != null && !isSlave(item) && getDevice(item.uuid) == null
                    && DeviceListManager.getInstance().getDevice(item.uuid) == null) {
                addDevice(item.uuid, item);
            }
        }
    }

    /** Re-keys every device under its current uuid and IP, after devices changed in place. */
    public void notifyChanged() {
        synchronized (devices) {
            List<DeviceItem> all = new ArrayList<>(devices.values());
            devices.clear();
            for (DeviceItem item : all) {
                devices.put(key(item.uuid), item);
                if (!TextUtils.isEmpty(item.IP) && item.uuid != null) {
                    deviceIps.put(item.uuid, item.IP);
                }
            }
        }
    }

    // ----- lists -----

    public List<DeviceItem> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    public List<DeviceItem> getDeviceList() {
        return getDevices();
    }

    public List<DeviceItem> getDeviceItems() {
        return getDevices();
    }

    /** The masters here and the slaves of DeviceListManager. */
    public List<DeviceItem> getAllDevices() {
        List<DeviceItem> all = getDevices();
        all.addAll(DeviceListManager.getInstance().getAllDevices());
        return all;
    }

    /** Kotlin reads getAllDevices() as the property allDevices. */
    public List<DeviceItem> getUpnpDeviceMasterList() {
        List<DeviceItem> masters = new ArrayList<>();
        for (DeviceItem item : getDevices()) {
            if (!isSlave(item)) {
                masters.add(item);
            }
        }
        return masters;
    }

    /** The devices that answered over the LAN this session and are still listed. */
    public List<DeviceItem> getLocalDevices() {
        List<DeviceItem> local = new ArrayList<>();
        for (DeviceItem item : getDevices()) {
            if (!TextUtils.isEmpty(item.IP)) {
                local.add(item);
            }
        }
        return local;
    }

    public List<DeviceItem> getOnlineDevices() {
        List<DeviceItem> online = new ArrayList<>();
        for (DeviceItem item : getDevices()) {
            if (item.uuid != null ? onlineDevices.containsKey(item.uuid) : onlineDevices.containsValue(item)) {
                online.add(item);
            }
        }
        return online;
    }

    /** The devices found by the running search: listed ones and those still being queried. */
    public List<DeviceItem> getFoundDevices() {
        List<DeviceItem> found = getDevices();
        for (DeviceItem item : ssdpDevices.values()) {
            if (getDevice(item.uuid) == null) {
                found.add(item);
            }
        }
        return found;
    }

    public boolean hasDevices() {
        synchronized (devices) {
            return !devices.isEmpty();
        }
    }

    /** The number of listed devices. */
    public int getDeviceCount() {
        synchronized (devices) {
            return devices.size();
        }
    }

    /** The number of listed devices that answered this session. */
    public int getOnlineDeviceCount() {
        return getOnlineDevices().size();
    }

    /** Whether the device (by its uuid) is still listed. */
    public boolean containsDevice(DeviceItem item) {
        return item != null && getDevice(item.uuid) != null;
    }

    /** A speaker is listed, so the phone reaches one over the network. */
    public boolean isConnected() {
        return hasDevices();
    }

    public boolean hasDevice() {
        return hasDevices();
    }

    /** A speaker was set up before and is on the network now. */
    public boolean hasPairedDevices() {
        return hasDevices() || DeviceListManager.getInstance().getAllDevices().size() > 0;
    }

    public boolean isDeviceConnected() {
        return hasDevices();
    }

    /** Setup pages: with a speaker already listed, back and exit return to the main screen. */
    public boolean shouldExitOnBack() {
        return hasDevices();
    }

    public boolean shouldFinishOnBack() {
        return hasDevices();
    }

    public boolean shouldFinishSetupOnExit() {
        return hasDevices();
    }

    // ----- lookups -----

    public DeviceItem getDevice(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        DeviceItem item;
        synchronized (devices) {
            item = devices.get(key(uuid));
        }
        if (item != null) {
            return item;
        }
        // a device's own status uuid (devStatus.uuid) finds it too
        for (DeviceItem d : getDevices()) {
            if (d.devStatus != null && sameUuid(d.devStatus.uuid, uuid)) {
                return d;
            }
        }
        return null;
    }

    public DeviceItem getDeviceByUuid(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem getDeviceById(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem getDeviceItem(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem findDevice(String uuid) {
        return getDevice(uuid);
    }

    /** By uuid or by IP address (the BLE and channel commands name the speaker by its IP). */
    public DeviceItem findDeviceById(String uuid) {
        return getDeviceByKey(uuid);
    }

    public DeviceItem findDeviceByUuid(String uuid) {
        return getDevice(uuid);
    }

    public DeviceItem findByUuid(String uuid) {
        return getDevice(uuid);
    }

    /** By uuid first, then by IP address. */
    public DeviceItem getDeviceByKey(String key) {
        DeviceItem item = getDevice(key);
        return item != null ? item : getDeviceByIp(key);
    }

    public DeviceItem getDeviceByIp(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        for (DeviceItem d : getDevices()) {
            if (ip.equals(d.IP)) {
                return d;
            }
        }
        return null;
    }

    public DeviceItem findDeviceByIp(String ip) {
        return getDeviceByIp(ip);
    }

    /** host may carry a port ("192.168.1.5:49152"). */
    public DeviceItem getDeviceByHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int colon = host.indexOf(':');
        return getDeviceByIp(colon > 0 ? host.substring(0, colon) : host);
    }

    public DeviceItem getDeviceByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        for (DeviceItem d : getDevices()) {
            if (d.devStatus != null && mac.equalsIgnoreCase(d.devStatus.mac)) {
                return d;
            }
        }
        return null;
    }

    public DeviceItem getDeviceItemByMac(String mac) {
        return getDeviceByMac(mac);
    }

    public DeviceItem findDeviceByMac(String mac) {
        return getDeviceByMac(mac);
    }

    /** By the name shown (Name), then by the network name (ssidName). */
    public DeviceItem findDeviceByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (DeviceItem d : getDevices()) {
            if (name.equals(d.Name)) {
                return d;
            }
        }
        for (DeviceItem d : getDevices()) {
            if (name.equals(d.ssidName)) {
                return d;
            }
        }
        return null;
    }

    /** The device whose Wi-Fi name (devStatus.ssid) is ssid. */
    public DeviceItem getDeviceBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        for (DeviceItem d : getDevices()) {
            if ((d.devStatus != null && ssid.equals(d.devStatus.ssid)) || ssid.equals(d.ssidName)) {
                return d;
            }
        }
        return null;
    }

    /** A slave's Router holds its master's uuid: this finds that master. */
    public DeviceItem getDeviceByRouter(String router) {
        return getDevice(router);
    }

    public DeviceItem findByRouter(String router) {
        return getDevice(router);
    }

    /** A slave by its own status, or one that its master lists (DeviceListManager). */
    static boolean isSlave(DeviceItem item) {
        return item != null && ((item.devStatus != null && item.devStatus.group == 1)
                || DeviceListManager.getInstance().getDevice(item.uuid) != null);
    }
}
