package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Artist;

import java.util.List;

/** Artist cells of the Napster grids (similar artists of an artist): picture and name; setMaxCount caps the cells. */
public class ArtistAdapter extends RhapsodyRowsAdapter<Artist> {

    public ArtistAdapter(Fragment fragment) {
    }

    public void setArtists(List<Artist> artists) {
        setItems(artists);
    }

    @Override
    protected boolean isGrid() {
        return true;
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
