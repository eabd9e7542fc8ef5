package com.galsaza.utils.rxjava;

/** What an RxBus event is about. */
public enum RxBusEventType {
    /** A device was found; data: the DeviceItem. */
    DEVICE_ADD,
    /** A slave joined a group; data: the MRM notification. */
    SLAVE_ADD,
    /** A slave left a group; data: the MRM notification. */
    SLAVE_RM,
    /** Volume keys: up, down, or set to the Integer in data. */
    VOLUME_UP,
    VOLUME_DOWN,
    VOLUME_SET,
    /** Login state of the PDA account changed; data: Boolean. */
    EVENT_PDA_LOGIN_STATUS
}
