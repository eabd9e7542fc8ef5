/*
 * Maps each artist to a list row titled with its name, with no subtitle line and a picture from
 * the Napster image server built from the artist id.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Artist;

import java.util.List;

/** Artist rows of the Napster lists (search results, my artists): picture and name. */
public class ArtistListAdapter extends RhapsodyRowsAdapter<Artist> {

    /**
     * The fragment argument is not kept.
     */
    public ArtistListAdapter(Fragment fragment) {
    }

    public void setArtists(List<Artist> artists) {
        setItems(artists);
    }

    @Override
    protected String titleOf(Artist item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Artist item) {
        return "";
    }

    @Override
    protected String imageOf(Artist item) {
        return napsterImage("artists", item.id);
    }
}
