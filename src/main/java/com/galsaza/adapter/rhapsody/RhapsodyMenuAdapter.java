package com.galsaza.adapter.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyMenuItem;

/** Rows of the Napster "My Music" menu (history, favorites, tracks, albums, artists, stations, playlists). */
public class RhapsodyMenuAdapter extends RhapsodyRowsAdapter<RhapsodyMenuItem> {

    @Override
    protected String titleOf(RhapsodyMenuItem item) {
        return item.content;
    }

    @Override
    protected String subtitleOf(RhapsodyMenuItem item) {
        return "";
    }

    @Override
    protected String imageOf(RhapsodyMenuItem item) {
        return null;
    }
}
