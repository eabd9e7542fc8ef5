package com.galsaza.model.playviewmore;

/**
 * A change of the current queue: "Action_Current_Change" (read the queue again) or
 * "Action_index_change" with the new index.
 */
public class MessageMoreCurrentObject {

    private final String type;
    private final Object message;

    public MessageMoreCurrentObject(String type, Object message) {
        this.type = type;
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public Object getMessage() {
        return message;
    }
}
