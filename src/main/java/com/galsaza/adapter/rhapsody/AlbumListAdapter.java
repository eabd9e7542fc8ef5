package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Album;

import java.util.List;

/** Album rows of the Napster lists (search results, my albums): cover, name, artist. setShowHeader keeps a header row above the list (the page adds it). */
public class AlbumListAdapter extends RhapsodyRowsAdapter<Album> {

    private boolean showHeader = false;

    public AlbumListAdapter(Fragment fragment) {
    }

    public void setAlbums(List<Album> albums) {
        setItems(albums);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    protected String titleOf(Album item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Album item) {
        return item.artist != null ? item.artist.name : "";
    }

    @Override
    protected String imageOf(Album item) {
        return AlbumGridAdapter.coverUrl(item);
    }
}
