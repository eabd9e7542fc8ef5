package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where found speakers go when the masters' own lists drive the groups (featureFlag182): addDevice
 * and removeDevice keep the speakers by uuid, and notifyChanged sorts them into the lists the app
 * reads, masters into DeviceManager and slaves (devStatus.group 1, under their master's uuid) into
 * DeviceListManager, each marked as such (pendSlave, which the pages read), then refreshes
 * DeviceOnlineManager.
 */
public final class SearchCallback {

    private static final SearchCallback instance = new SearchCallback();

    private final Map<String, DeviceItem> devices = new LinkedHashMap<>();

    private SearchCallback() {
    }

    public static SearchCallback getInstance() {
        return instance;
    }

    public synchronized void addDevice(String uuid, DeviceItem item) {
        if (item != null && !TextUtils.isEmpty(uuid)) {
            devices.put(DeviceManager.key(uuid), item);
        }
    }

    public synchronized void removeDevice(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        devices.remove(DeviceManager.key(uuid));
        DeviceManager.getInstance().removeDevice(uuid);
        DeviceListManager.getInstance().removeDevice(uuid);
    }

    public void notifyChanged() {
        List<DeviceItem> all;
        synchronized (this) {
            all = new ArrayList<>(devices.values());
        }
        for (DeviceItem item : all) {
            if (item.devStatus != null && item.devStatus.group == 1) {
                if (TextUtils.isEmpty(item.Router)) {
                    item.Router = item.devStatus.master_uuid;
                }
                item.pendSlave = "slave";
                DeviceManager.getInstance().removeDevice(item.uuid);
                DeviceListManager.getInstance().addDevice(item.uuid, item);
            } else {
                item.pendSlave = "master";
                DeviceListManager.getInstance().removeDevice(item.uuid);
                DeviceManager.getInstance().addDevice(item.uuid, item);
            }
        }
        DeviceOnlineManager.getInstance().refresh();
    }
}
