package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

/** Rows of the Deezer search results (artists, tracks, albums, playlists): cover, title, artist or description, more button. */
public class DeezerEntryAdapter extends BaseDeezerAdapter {

    public DeezerEntryAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_deezer_entry_list;
    }

    @Override
    protected String subtitleOf(DeezerEntry entry) {
        return artistOrDescription(entry);
    }
}
