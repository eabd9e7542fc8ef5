/*
 * Holds a Napster playlist, with a sort letter that stays "#" until set, and makes a play item of
 * it with empty artist and album lines.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** A Napster playlist; sortLetters is the letter it is listed under. */
public class Playlists implements Serializable {
    public String id;
    public String name;
    public String description;
    public String numberOfTracks;
    public String numberOfFollowers;
    public Images images;
    private String sortLetters = "#";

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Description and counts reach the row only inside the JSON; the row's own fields get the id,
     * name and best picture.
     */
    public NapsterPlayItem covert2PlayItem() {
        return NapsterItems.playItem(this, id, name, "", "", images);
    }
}
