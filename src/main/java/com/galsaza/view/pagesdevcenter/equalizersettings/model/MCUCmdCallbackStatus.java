package com.galsaza.view.pagesdevcenter.equalizersettings.model;

/**
 * A reply of a speaker's MCU, posted on the EventBus: key is the reply type (for example
 * "MCU+PAS+EQ:bass:" or "MCU+PAS+SL"), value the parsed value, uuid the device that answered.
 */
public class MCUCmdCallbackStatus {
    private String key;
    private int value;
    private String uuid = "";

    public MCUCmdCallbackStatus(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
