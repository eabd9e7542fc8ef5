/*
 * Maps each playlist to a list row with name and track count and no picture; the constructor and
 * updateData both pass the list to setItems.
 */
package com.galsaza.adapter.rhapsody;

import android.content.Context;

import com.galsaza.model.rhapsody.Playlists;

import java.util.List;

/** Rows of the user's Napster playlists: name and track count; updateData shows a new list. */
public class RhapsodyPlaylistsAdapter extends RhapsodyRowsAdapter<Playlists> {

    public RhapsodyPlaylistsAdapter(Context context, List<Playlists> playlists) {
        setItems(playlists);
    }

    public void updateData(List<Playlists> playlists) {
        setItems(playlists);
    }

    @Override
    public Playlists getItem(int position) {
        // Returns the element typed as Playlists, read straight from the item list.
        return items.get(position);
    }

    @Override
    protected String titleOf(Playlists item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Playlists item) {
        return item.numberOfTracks == null ? "" : item.numberOfTracks;
    }

    @Override
    protected String imageOf(Playlists item) {
        // Null, unlike an empty URL, makes the base row hide the picture view.
        return null;
    }
}
