package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceManager;

/**
 * Puts a speaker whose details changed here (its new name, on the alias page) back into the
 * app's device list under its uuid, and tells the pages that list the speakers.
 */
public class DeviceStore {

    public void put(String uuid, DeviceItem device) {
        DeviceManager.getInstance().addDevice(uuid, device);
        MessageObservable.getInstance().notifyChange();
    }
}
