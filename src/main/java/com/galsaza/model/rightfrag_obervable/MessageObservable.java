package com.galsaza.model.rightfrag_obervable;

import com.galsaza.model.DeviceItem;

import org.greenrobot.eventbus.EventBus;

import java.util.Observable;

/**
 * Tells the screens that a device or the device list changed. Observers get the argument
 * (a {@link MessageDataItem}, or null for "the list changed"); a MessageDataItem also goes to
 * the EventBus, where the play views subscribe to it.
 */
public class MessageObservable extends Observable {

    private static final MessageObservable instance = new MessageObservable();

    public static MessageObservable getInstance() {
        return instance;
    }

    @Override
    public void notifyObservers(Object arg) {
        // Observable delivers only while changed is set, and notifyObservers clears it.
        synchronized (this) {
            setChanged();
            super.notifyObservers(arg);
        }
        if (arg instanceof MessageDataItem) {
            EventBus.getDefault().post(arg);
        }
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    private static MessageDataItem item(String uuid, Object obj) {
        MessageDataItem item = new MessageDataItem();
        item.strDevUUID = uuid == null ? "" : uuid;
        item.obj = obj;
        return item;
    }

    public void notifyMessage(MessageDataItem item) {
        notifyObservers(item);
    }

    public void postMessage(MessageDataItem item) {
        notifyObservers(item);
    }

    public void publish(MessageDataItem item) {
        notifyObservers(item);
    }

    /** The device's state changed (a login, its status...). */
    public void notifyDevice(DeviceItem device) {
        if (device == null) {
            return;
        }
        notifyObservers(item(device.uuid, device));
    }

    public void notifyDeviceUpdated(String uuid) {
        notifyObservers(item(uuid, null));
    }

    public void notifyDeviceRemoved(String uuid) {
        notifyObservers(item(uuid, null));
    }

    /** The device list changed. */
    public void notifyDeviceListChanged() {
        notifyObservers(null);
    }

    public void notifyChange() {
        notifyObservers(null);
    }

    public void notifyChanged() {
        notifyObservers(null);
    }

    public void notifyRefresh() {
        notifyObservers(null);
    }

    public void notifyUpdate() {
        notifyObservers(null);
    }
}
