package com.galsaza.model.event_bus;

/** Posted on the EventBus a while after a device was added, with its uuid. */
public class DeviceAddedEvent {

    private final String uuid;

    public DeviceAddedEvent(String uuid) {
        this.uuid = uuid;
    }
}
