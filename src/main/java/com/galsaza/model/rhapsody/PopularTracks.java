/*
 * Wraps a Napster tag whose id and name become the play item's id and title; a missing tag gives
 * empty ones.
 */
package com.galsaza.model.rhapsody;

import com.galsaza.action.lpmsdblib.bean.napster.NapsterPlayItem;

import java.io.Serializable;

/** The top tracks of a Napster tag. */
public class PopularTracks implements Serializable {
    public Tag tag;

    public NapsterPlayItem covert2PlayItem() {
        String id = tag == null ? "" : tag.id;
        String name = tag == null ? "" : tag.name;
        return NapsterItems.playItem(this, id, name, "", "", null);
    }
}
