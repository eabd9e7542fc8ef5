package com.galsaza.service;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The speakers that are online by the masters' own word (featureFlag182): every listed master,
 * and every slave in a master's SlaveList (its slaveListJson), even before the slave answered
 * SSDP itself. refresh() reads the lists again after one changed.
 */
public final class DeviceOnlineManager {

    private static final DeviceOnlineManager instance = new DeviceOnlineManager();

    private final Map<String, DeviceItem> online = new ConcurrentHashMap<>();

    private DeviceOnlineManager() {
    }

    public static DeviceOnlineManager getInstance() {
        return instance;
    }

    /** The online speaker of that uuid (a slave as its master lists it); null when none. */
    public DeviceItem getDevice(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        DeviceItem item = DeviceManager.getInstance().getDevice(uuid);
        if (item == null) {
            item = DeviceListManager.getInstance().getDevice(uuid);
        }
        return item != null ? item : online.get(DeviceManager.key(uuid));
    }

    public synchronized void refresh() {
        Map<String, DeviceItem> fresh = new HashMap<>();
        for (DeviceItem master : DeviceManager.getInstance().getDevices()) {
            fresh.put(DeviceManager.key(master.uuid), master);
            if (TextUtils.isEmpty(master.slaveListJson)) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(master.slaveListJson);
                if (json.optInt("slaves", 0) <= 0) {
                    continue;
                }
                JSONArray slaves = json.getJSONArray("slave_list");
                for (int i = 0; i < slaves.length(); i++) {
                    DeviceItem slave = DeviceItem.withJsonConvert(slaves.getJSONObject(i));
                    if (slave != null && !TextUtils.isEmpty(slave.uuid)) {
                        slave.Router = master.uuid;
                        fresh.put(DeviceManager.key(slave.uuid), slave);
                    }
                }
            } catch (Exception e) {
                // a list that can't be read leaves its slaves out until the next change
            }
        }
        online.putAll(fresh);
        online.keySet().retainAll(fresh.keySet());
    }
}
