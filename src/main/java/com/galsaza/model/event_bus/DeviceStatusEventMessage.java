package com.galsaza.model.event_bus;

/** Posted on the EventBus when a device went online (event_dev_status 1) or offline. */
public class DeviceStatusEventMessage {

    private String uuid;
    private int event_dev_status;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getEvent_dev_status() {
        return event_dev_status;
    }

    public void setEvent_dev_status(int event_dev_status) {
        this.event_dev_status = event_dev_status;
    }
}
