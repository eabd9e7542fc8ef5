/*
 * Shows the given tags as grid cells that carry only the tag name: the subtitle is empty and no
 * image address is given.
 */
package com.galsaza.adapter.rhapsody;

import androidx.fragment.app.Fragment;

import com.galsaza.model.rhapsody.Tag;

import java.util.List;

/** Genre cells of the Napster main page (all genres): the genre name. */
public class TagAdapter extends RhapsodyRowsAdapter<Tag> {

    public TagAdapter(Fragment fragment, List<Tag> tags) {
        setItems(tags);
    }

    @Override
    protected boolean isGrid() {
        return true;
    }

    @Override
    protected String titleOf(Tag item) {
        return item.name;
    }

    @Override
    protected String subtitleOf(Tag item) {
        return "";
    }

    @Override
    protected String imageOf(Tag item) {
        // Null gives the base class no image address for the cell.
        return null;
    }
}
