package com.galsaza.model.qobuz.observable;

/**
 * A change posted to the music-service pages' observers: its type, and the object it carries
 * (a login status, a genre filter, a playlist name, ...), read back as the type the page expects.
 */
public class MessageItem {

    private final MessageType type;
    private Object message;

    public MessageItem(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getMessage() {
        return (T) message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "MessageItem{" + type + ", " + message + "}";
    }
}
