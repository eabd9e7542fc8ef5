package com.galsaza.model.menuslide;

/**
 * The argument {@link MenuSlideManager} hands its observers: a type and the data that goes
 * with it (a menu list, a play-queue message, a flag, ...).
 */
public class MessageMenuObject {

    private MessageMenuType type;
    private Object message;

    public MessageMenuObject(MessageMenuType type) {
        this.type = type;
    }

    public MessageMenuObject(MessageMenuType type, Object message) {
        this.type = type;
        this.message = message;
    }

    public MessageMenuType getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
