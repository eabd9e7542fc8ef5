/*
 * Keeps discovered devices in a process-wide map keyed by UUID. DeviceApi stores each fetched
 * device here as its last pipeline step, and callers read devices back by UUID. A later device
 * with the same UUID replaces the earlier entry.
 */
package com.zentalia.wiimu.common.dlna.api.internal.device;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;

import java.util.concurrent.ConcurrentHashMap;

public class DeviceCache {
  /**
   * clean cache from CacheStore
   */
  public static void clearCache() {
    CacheStore.instance().clear();
    // The logged size is read after clear, so it is zero unless another thread added a device in
    // between.
    CommonUtils.logMessage("clear size = " + CacheStore.instance().devices.size());
  }

  public static DeviceInfo getDevice(String deviceUUID) {
    return CacheStore.instance().get(deviceUUID);
  }

  /**
   * Add any DeviceInfo-Object with key to CacheStore.
   *
   * @param device is a DeviceInfo-Object
   * @return is DeviceInfo-Object
   */
  public static DeviceInfo cacheDevice(DeviceInfo device) {
    CacheStore.instance().put(device);
    return device;
  }

  /**
   * discovered devices cache
   */
  static class CacheStore {
    private ConcurrentHashMap<String, DeviceInfo> devices;

    private CacheStore() {
      devices = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: the store is created on first use, and the JVM initializes it only once.
     */
    static class InstanceHolder {
      static CacheStore instance = new CacheStore();
    }

    public static CacheStore instance() {
      return InstanceHolder.instance;
    }

    public void clear() {
      devices.clear();
    }

    public DeviceInfo get(String deviceUUID) {
      // An empty UUID returns null without a lookup, which also keeps a null key away from
      // ConcurrentHashMap, since its get throws on null.
      return CommonUtils.isEmptyObject(deviceUUID) ? null : devices.get(deviceUUID);
    }

    public void put(DeviceInfo device) {
      if (device != null) {
        // ConcurrentHashMap rejects null keys, so a device without a UUID makes this put throw.
        devices.put(device.getUuid(), device);
      }
    }
  }
}
