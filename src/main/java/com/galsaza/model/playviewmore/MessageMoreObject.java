package com.galsaza.model.playviewmore;

/**
 * A page that the play screen's "more" menu asks the main screen to open: its action
 * ("Action_Show_Artist", "Action_Show_Album", "Action_Show_PlayList",
 * "ACTION_Show_Qobuze_quatily") and the source it is about.
 */
public class MessageMoreObject {

    private final String type;
    private final Object message;

    public MessageMoreObject(String type, Object message) {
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
