package com.galsaza.model.rightfrag_obervable;

/**
 * A request to the main screen from the device pages, e.g. "Update Firmware" with the device
 * that must be upgraded first.
 */
public class MessageMenuRightFragObject {

    public static final Type TYPE_UPDATE_FIRMWARE = new Type("Update Firmware");

    private final Type type;
    private final Object message;

    public MessageMenuRightFragObject(Type type, Object message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }

    public static class Type {
        public final String name;

        public Type(String name) {
            this.name = name;
        }
    }
}
