package com.galsaza.model.multidev;

/**
 * Posted on the EventBus when a group member's volume or channel changed; the group volume
 * dialog refreshes its sliders or channel icons by the type.
 */
public class MultiDeviceEventItem {

    public static final String TYPE_VOLUME = "volume type";
    public static final String TYPE_CHANNEL = "channel type";

    private String uuid;
    private String type;

    public MultiDeviceEventItem(String uuid, String type) {
        this.uuid = uuid;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
