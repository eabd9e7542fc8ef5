package com.zentalia.lpmstidal.bean;

/**
 * Body of Tidal's artist biography: the text (with Tidal's [wimpLink] marks).
 */
public class TidalArtistBio {
    private String text;

    public String getText() {
        return text;
    }
}
