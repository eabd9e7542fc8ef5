package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

/** Genre cells of the Deezer genre grid: picture and name. */
public class GenreEntryAdapter extends BaseDeezerAdapter {

    public GenreEntryAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_deezer_entry_grid;
    }

    @Override
    protected String subtitleOf(DeezerEntry entry) {
        return "";
    }
}
