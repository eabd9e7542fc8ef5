/*
 * Supplies playlist cells to the shared Rhapsody rows base: a grid cell with the playlist name, no
 * subtitle, and a cover image address.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Playlists;

import java.util.List;

/** Playlist cells of a Napster tag page: cover and name. */
public class SearchCallback extends RhapsodyRowsAdapter<Playlists> {

    public SearchCallback(Fragment fragment) {
    }

    public void setData(List<Playlists> playlists) {
        setItems(playlists);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    @Override
    protected String titleOf(Playlists item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Playlists item) {
        return "";
    }

    @Override
    protected String imageOf(Playlists item) {
        // The listed best image is used only when images exists and best() is non-empty; otherwise
        // the address comes from napsterImage with "playlists" and the id.
        return item.images != null && !item.images.best().isEmpty() ? item.images.best() : napsterImage("playlists", item.id);
    }
}
