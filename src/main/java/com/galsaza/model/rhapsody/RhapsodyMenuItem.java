package com.galsaza.model.rhapsody;

/** One row of the Napster "my music" menu: its position (type) and text. */
public class RhapsodyMenuItem {
    public int type;
    public String content = "";
}
