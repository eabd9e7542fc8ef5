package com.galsaza.model.albuminfo;

/**
 * The argument {@link AlbumInfoManager} hands its observers: the type, the device it is about
 * (may be null) and the data that goes with it (a cover bitmap in an Object[], an alarm
 * context, ...).
 */
public class AlbumMessage {

    private final MessageAlbumType type;
    private final String uuid;
    private final Object data;

    public AlbumMessage(MessageAlbumType type) {
        this(type, null, null);
    }

    public AlbumMessage(MessageAlbumType type, String uuid, Object data) {
        this.type = type;
        this.uuid = uuid;
        this.data = data;
    }

    public MessageAlbumType getType() {
        return type;
    }

    public MessageAlbumType getMessageType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Object getPayload() {
        return data;
    }
}
