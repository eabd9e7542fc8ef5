package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

/** Playlist cells of the Deezer grids: cover, title, description; in picking mode (add to playlist) the tapped one is marked. */
public class EntryListAdapter2 extends BaseDeezerAdapter {

    public EntryListAdapter2(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_deezer_entry_grid;
    }

    @Override
    protected String subtitleOf(DeezerEntry entry) {
        return entry.description == null ? "" : entry.description;
    }
}
