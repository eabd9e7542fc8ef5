/*
 * Maps each playlist to a list row: its name as title, its track count as subtitle, and its own
 * best image or else the image server picture for its id.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Playlists;

import java.util.List;

/** Playlist rows of the Napster lists (search results, my playlists): cover, name, track count. */
public class PlaylistListAdapter extends RhapsodyRowsAdapter<Playlists> {

    public PlaylistListAdapter(Fragment fragment) {
    }

    public void setPlaylists(List<Playlists> playlists) {
        setItems(playlists);
    }

    @Override
    protected String titleOf(Playlists item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Playlists item) {
        // A missing count becomes the empty string, which makes the base row hide the subtitle
        // line.
        return item.numberOfTracks == null ? "" : item.numberOfTracks;
    }

    @Override
    protected String imageOf(Playlists item) {
        return item.images != null && !item.images.best().isEmpty() ? item.images.best() : napsterImage("playlists", item.id);
    }
}
