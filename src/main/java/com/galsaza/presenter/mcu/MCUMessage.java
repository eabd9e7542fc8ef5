/*
 * Holds one MCU reply as a type string and a value of any type, plus the uuid of the device that
 * sent it; the constructor leaves uuid empty, so senders call setUuid afterwards.
 */
package com.galsaza.presenter.mcu;

public class MCUMessage<T> {

    private String type = "";
    private T value;
    private String uuid;

    public MCUMessage(String type, T value) {
        this.uuid = "";
        this.type = type;
        this.value = value;

    }

    public String getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
