package com.galsaza.model;

/**
 * A change of a device's play queue, as the speaker reports it: the current track index or the
 * name of the current play list, with its new value.
 */
public class PlayQueueMessage {

    public enum PlayQueueMessageType {
        CurrentIndex,
        CurretPlayListName
    }

    private final String deviceUuid;
    private final PlayQueueMessageType type;
    private final String value;

    public PlayQueueMessage(String deviceUuid, PlayQueueMessageType type, String value) {
        this.deviceUuid = deviceUuid;
        this.type = type;
        this.value = value;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public PlayQueueMessageType getType() {
        return type;
    }
}
