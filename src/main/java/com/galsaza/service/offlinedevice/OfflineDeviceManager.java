package com.galsaza.service.offlinedevice;

import com.galsaza.model.DeviceItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last state the app saw of each speaker, by uuid, kept also after it went offline
 * (UpnpDeviceListener updates it when a speaker comes, changes identity or leaves).
 */
public final class OfflineDeviceManager {

    public static final OfflineDeviceManager INSTANCE = new OfflineDeviceManager();

    private final Map<String, DeviceItem> devices = new ConcurrentHashMap<>();

    private OfflineDeviceManager() {
    }

    public void updateDevice(DeviceItem item) {
        if (item != null && item.uuid != null) {
            devices.put(item.uuid, item);
        }
    }
}
