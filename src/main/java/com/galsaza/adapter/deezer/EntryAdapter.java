/*
 * Binds Deezer albums into grid cells through BaseDeezerAdapter, choosing the grid layout and
 * taking the artist line from artistOrDescription.
 */
package com.galsaza.adapter.deezer;

import androidx.fragment.app.Fragment;

import com.vifa.home.R;
import com.galsaza.model.deezer.DeezerEntry;

/** Album cells of the Deezer grids: cover, title, artist. */
public class EntryAdapter extends BaseDeezerAdapter {

    public EntryAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_deezer_entry_grid;
    }

    @Override
    protected String subtitleOf(DeezerEntry entry) {
        // artistOrDescription uses the album's artist title when it is non-empty, and otherwise
        // the description, or "" when there is none.
        return artistOrDescription(entry);
    }
}
