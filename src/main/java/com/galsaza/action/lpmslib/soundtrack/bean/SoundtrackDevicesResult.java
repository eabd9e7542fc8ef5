package com.galsaza.action.lpmslib.soundtrack.bean;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.devices.callback.DeviceListCallback;
import com.galsaza.view.pagesmsccontent.soundtrack.bean.SoundtrackDeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the pairing state of every device asked, and hands the whole list to the callback
 * when the last one has answered.
 */
public class SoundtrackDevicesResult {
    private int total;
    private final List<SoundtrackDeviceItem> devices = new ArrayList<>();

    /** Counts one more device whose answer is awaited. */
    public synchronized void addTotal() {
        total++;
    }

    public synchronized boolean noDevices() {
        return total == 0;
    }

    public synchronized void setResult(boolean paired, DeviceItem device, DeviceListCallback callback) {
        SoundtrackDeviceItem item = new SoundtrackDeviceItem();
        item.setDevice(device);
        item.setPaired(paired);
        devices.add(item);
        if (devices.size() == total && callback != null) {
            callback.onSuccess(new ArrayList<>(devices));
        }
    }
}
