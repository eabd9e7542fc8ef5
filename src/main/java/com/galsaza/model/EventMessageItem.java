package com.galsaza.model;

/** Posted on the EventBus when something the pages wait for changed (the Bluetooth state...). */
public class EventMessageItem {

    public enum MessageType {
        BlueTooth_Type
    }

    public MessageType type;
    public Object message;

    public EventMessageItem(MessageType type, Object message) {
        this.type = type;
        this.message = message;
    }
}
