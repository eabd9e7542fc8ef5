package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

/** Rows of the Deezer mixes lists: cover, title, description and a more button. */
public class EntryListAdapter extends BaseDeezerAdapter {

    public EntryListAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_deezer_entry_list;
    }

    @Override
    protected String subtitleOf(DeezerEntry entry) {
        return entry.description == null ? "" : entry.description;
    }
}
