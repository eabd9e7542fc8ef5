package com.galsaza.utils.rxjava;

/** An event on the RxBus: its type and an optional payload. */
public class RxBusEvent {

    private final RxBusEventType type;
    private final Object data;

    public RxBusEvent(RxBusEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public RxBusEventType getType() { return type; }
    public RxBusEventType type() { return type; }
    public Object getData() { return data; }
    public Object payload() { return data; }
    public Object data() { return data; }
}
