/*
 * Keeps one process-wide map from device uuid, normalized by DeviceManager.key, to its
 * DlnaServiceProvider. Every add alias goes through putService and every lookup alias through
 * getService, so the key rules live in those two methods. suspend and disconnect act on a provider
 * that stays in the map. removeService and clearAll take providers out of the map first and only
 * then stop them, so a lookup made meanwhile already finds nothing.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One DlnaServiceProvider per device, keyed by the device uuid (with or without "uuid:"). The
 * provider polls and subscribes to its device; suspend stops its timers, disconnect also ends its
 * subscriptions, removeService does both and forgets it.
 */
public class DeviceServiceManager {

    /**
     * Eagerly built singleton, so every caller shares the one provider map.
     */
    private static final DeviceServiceManager instance = new DeviceServiceManager();

    private final Map<String, DlnaServiceProvider> providers = new ConcurrentHashMap<>();

    private DeviceServiceManager() {
    }

    public static DeviceServiceManager getInstance() {
        return instance;
    }

    /**
     * A uuid whose key comes out empty is ignored. A null provider removes the entry instead,
     * because ConcurrentHashMap rejects null values and put would throw.
     */
    public void putService(String uuid, DlnaServiceProvider provider) {
        String k = DeviceManager.key(uuid);
        if (k.isEmpty()) {
            return;
        }
        if (provider == null) {
            providers.remove(k);
        } else {
            providers.put(k, provider);
        }
    }

    public void addService(String uuid, DlnaServiceProvider provider) {
        putService(uuid, provider);
    }

    public void addProvider(String uuid, DlnaServiceProvider provider) {
        putService(uuid, provider);
    }

    public DlnaServiceProvider getService(String uuid) {
        // A null uuid returns null before DeviceManager.key is reached; removeService guards the
        // same way.
        if (uuid == null) {
            return null;
        }
        return providers.get(DeviceManager.key(uuid));
    }

    public DlnaServiceProvider getProvider(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getServiceProvider(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getDlnaServiceProvider(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getDlnaService(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getDlnaProvider(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getServiceByUuid(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getDlnaServiceByUuid(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getProviderByUuid(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getDeviceService(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider getDeviceProvider(String uuid) {
        return getService(uuid);
    }

    public DlnaServiceProvider findProvider(String uuid) {
        return getService(uuid);
    }

    /** The device served under uuid: a listed master, else a listed slave. */
    public DeviceItem getDeviceByUuid(String uuid) {
        // The master list is asked first, so a uuid listed both as master and as slave resolves to
        // the master.
        DeviceItem item = DeviceManager.getInstance().getDevice(uuid);
        return item != null ? item : DeviceListManager.getInstance().getDevice(uuid);
    }

    /** Stops the polling timers of the device's provider; it stays registered. */
    public void suspend(String uuid) {
        DlnaServiceProvider provider = getService(uuid);
        if (provider != null) {
            provider.stop();
        }
    }

    /** Stops the provider and ends its event subscriptions; it stays registered. */
    public void disconnect(String uuid) {
        DlnaServiceProvider provider = getService(uuid);
        if (provider != null) {
            provider.stop();
            provider.unsubscribeAll();
        }
    }

    /**
     * Returns the provider that was actually removed, or null when none was registered under that
     * key; only that provider is stopped and unsubscribed.
     */
    public DlnaServiceProvider removeService(String uuid) {
        if (uuid == null) {
            return null;
        }
        DlnaServiceProvider provider = providers.remove(DeviceManager.key(uuid));
        if (provider != null) {
            provider.stop();
            provider.unsubscribeAll();
        }
        return provider;
    }

    public void clearAll() {
        // Copies the providers before clearing the map, so they can still be stopped and
        // unsubscribed after the map is empty.
        List<DlnaServiceProvider> all = new ArrayList<>(providers.values());
        providers.clear();
        for (DlnaServiceProvider provider : all) {
            provider.stop();
            provider.unsubscribeAll();
        }
    }
}
