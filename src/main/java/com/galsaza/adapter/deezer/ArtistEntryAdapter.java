package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

/** Artist cells of the Deezer grids: picture, name and what Deezer says of them (fans). */
public class ArtistEntryAdapter extends BaseDeezerAdapter {

    public ArtistEntryAdapter(Fragment fragment) {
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
