/*
 * Holds a Napster artist and makes a play item of it, with its name as both title and artist line
 * and no album or picture.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** A Napster artist. */
public class Artist implements Serializable {
    public String id;
    public String name;
    public Genre genre;

    public NapsterPlayItem covert2PlayItem() {
        return NapsterItems.playItem(this, id, name, name, "", null);
    }
}
