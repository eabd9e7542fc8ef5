/*
 * Keeps, as a process-wide singleton, the devices that failed discovery, keyed by the normalized
 * uuid so different spellings of one id share an entry. addDevice creates an ErrorDeviceInfo and
 * starts its 15-second check unless the key was earlier passed to markRemoved; removeDevice stops
 * that check and announces the removal. The query methods return only entries whose check flagged
 * them for display, in insertion order, and getShowingDevices further splits them by whether the
 * cloud-reported address answers. Every instance method is synchronized on the singleton, which
 * also guards the two upload flags that ErrorDeviceInfo reads and sets.
 */
package com.galsaza.service.errordevice;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.utils.device.IPUtils;
import com.galsaza.utils.uuid.DeviceManagerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.teleal.cling.protocol.SsdpHeaderCache;

public class ErrorDeviceManager {
    private static ErrorDeviceManager instance = new ErrorDeviceManager();
    private LinkedHashMap<String, ErrorDeviceInfo> errorDevices = new LinkedHashMap<>();
    /**
     * Keys blocked from addDevice, each mapped to the id as first given to markRemoved.
     */
    private LinkedHashMap<String, String> removedDevices = new LinkedHashMap<>();
    public String pendingUploadId = "";
    private boolean appLogUploading = false;
    private boolean eventLogUploading = false;

    private boolean feedbackSent = false;

    public boolean enabled = true;

    public synchronized void addDevice(String id, DeviceItem deviceItem) {
        String key = DeviceManagerUtil.getInstance().normalizeUuid(id);
        if (removedDevices == null) {
            removedDevices = new LinkedHashMap<>();
        }
        // Only markRemoved adds to this map; removeDevice does not, so a removed-then-added device
        // comes back unless it was marked.
        if (removedDevices.containsKey(key)) {
            return;
        }
        // A second add for a known key is ignored, so the first DeviceItem stays.
        if (!errorDevices.containsKey(key)) {
            AppLog.e("APPX-UI", "ErrorDeviceManager.add:" + id);
            ErrorDeviceInfo errorDevInfo = new ErrorDeviceInfo();
            if (TextUtils.isEmpty(deviceItem.Name)) {
                // An empty name is filled from SsdpHeaderCache using the raw id.
                deviceItem.Name = SsdpHeaderCache.f().i(id);
            }
            deviceItem.bOnlineDevice = false;
            errorDevInfo.mDeviceItem = deviceItem;
            // devStatus is dereferenced, so the item must carry one; its uuid is overwritten with
            // the formatted form.
            deviceItem.devStatus.uuid = DeviceManagerUtil.getInstance().formatUuid(deviceItem.uuid);
            errorDevices.put(key, errorDevInfo);
            // Starts the 15-second check; the entry is listed only after that check sets
            // isShowErrorDev.
            errorDevInfo.execute();
        }
    }

    public synchronized void markRemoved(String id) {
        String key = DeviceManagerUtil.getInstance().normalizeUuid(id);
        if (removedDevices == null) {
            removedDevices = new LinkedHashMap<>();
        }
        if (!removedDevices.containsKey(key)) {
            removedDevices.put(key, id);
            AppLog.e("APPX-UI", "ErrorDeviceManager.addRemoveDevice:" + id);
        }
    }

    public synchronized DeviceItem getDevice(String id) {
        String key = DeviceManagerUtil.getInstance().normalizeUuid(id);
        if (errorDevices.containsKey(key)) {
            ErrorDeviceInfo errorDevInfo = errorDevices.get(key);
            AppLog.e("APPX-UI", "ErrorDeviceManager.get:" + id);
            return errorDevInfo.mDeviceItem;
        }
        return null;
    }

    public synchronized List<DeviceItem> getErrorDevices() {
        List<DeviceItem> items = new ArrayList<>();
        Collection<ErrorDeviceInfo> list = errorDevices.values();
        Iterator<ErrorDeviceInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ErrorDeviceInfo item = iterator.next();
            if (item.isShowErrorDev) {
                items.add(item.mDeviceItem);
            }
        }
        return items;
    }

    public synchronized List<DeviceItem> getShowingDevices(boolean reachable) {
        List<DeviceItem> items = new ArrayList<>();
        Collection<ErrorDeviceInfo> list = errorDevices.values();
        try {
            boolean bFindOtherNetwork = false;
            Iterator<ErrorDeviceInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ErrorDeviceInfo item = iterator.next();
                if (item.mDeviceItem == null) {
                    continue;
                }
                if (item.mDeviceItem.cloudDeviceStates == null
                        || item.mDeviceItem.cloudDeviceStates.getResult() == null
                        || item.mDeviceItem.cloudDeviceStates.getResult().getData() == null) {
                    continue;
                }
                // Every entry with cloud data has otherNetwork reset to -1, even when it is not
                // returned.
                item.mDeviceItem.otherNetwork = -1;
                if (item.isShowErrorDev) {
                    if (reachable) {
                        // Reachability is tested on the apcli0 address alone.
                        if (IPUtils.isReachable(item.mDeviceItem.cloudDeviceStates.getResult().getData().getApcli0())) {
                            items.add(item.mDeviceItem);
                        }
                    } else {
                        if (!IPUtils.isReachable(item.mDeviceItem.cloudDeviceStates.getResult().getData().getApcli0())) {
                            // Among unreachable entries the first in insertion order gets
                            // otherNetwork 1 and the rest 2; three such entries give 1, 2, 2.
                            if (!bFindOtherNetwork) {
                                bFindOtherNetwork = true;
                                item.mDeviceItem.otherNetwork = 1;
                            } else {
                                item.mDeviceItem.otherNetwork = 2;
                            }
                            items.add(item.mDeviceItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return items;
    }

    public synchronized boolean isAppLogUploading() {
        return appLogUploading;
    }

    public synchronized boolean isEventLogUploading() {
        return eventLogUploading;
    }

    public synchronized boolean hasShownErrors() {
        // An empty map falls through to the loop and yields false.
        if (errorDevices == null && errorDevices.size() <= 0) {
            return false;
        }

        Collection<ErrorDeviceInfo> list = errorDevices.values();
        Iterator<ErrorDeviceInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ErrorDeviceInfo item = iterator.next();
            if (item.isShowErrorDev) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeDevice(String id) {
        String key = DeviceManagerUtil.getInstance().normalizeUuid(id);
        if (errorDevices.containsKey(key)) {
            // Stops the pending check, then passes the raw id to SsdpHeaderCache and notifies
            // observers with it.
            ErrorDeviceInfo errorDevInfo = errorDevices.remove(key);
            AppLog.e("APPX-UI", "ErrorDeviceManager.remove:" + id);
            errorDevInfo.stop();
            SsdpHeaderCache.f().s(id);
            MessageObservable.getInstance().notifyDeviceRemoved(id);
        }
    }

    private ErrorDeviceManager() {
    }

    public static ErrorDeviceManager getInstance() {
        return instance;
    }

    /**
     * Sets the flag that makes uploadAppLogs return early for every entry; this class has no
     * method that clears it.
     */
    public synchronized void startAppLogUpload() {
        appLogUploading = true;
    }

    /**
     * Sets the flag that makes uploadEventLog return early for every entry; this class has no
     * method that clears it.
     */
    public synchronized void startEventLogUpload() {
        eventLogUploading = true;
    }
}
