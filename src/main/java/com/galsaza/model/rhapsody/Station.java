/*
 * Holds a Napster radio station and makes a play item of it with its name and best picture, and no
 * artist or album line.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** A Napster radio station. */
public class Station implements Serializable {
    public String id;
    public String name;
    public Images images;

    public NapsterPlayItem covert2PlayItem() {
        return NapsterItems.playItem(this, id, name, "", "", images);
    }
}
