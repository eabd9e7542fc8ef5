package com.galsaza.model;

/** Posted on the EventBus when a device's name or remote-control status changed. */
public class DeviceUpdateEventMsgItem {

    public enum EventType {
        DeviceName,
        DeviceRemoteStatus
    }

    private EventType type;
    private String uuid;

    public void setType(EventType type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
