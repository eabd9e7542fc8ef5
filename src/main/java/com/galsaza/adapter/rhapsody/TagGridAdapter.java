/*
 * Shows sub-genre tags as grid cells with only the name. Each view from the base class gets a
 * click handler that passes the cell's position and the whole tag list to an optional listener.
 */
package com.galsaza.adapter.rhapsody;

import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.rhapsody.Tag;

import java.util.List;

/** Genre cells of a Napster genre page (its sub-genres); a tap reports the tag with the list. */
public class TagGridAdapter extends RhapsodyRowsAdapter<Tag> {

    public interface TagClickListener {
        void onTagClick(int position, List<Tag> tags);
    }

    private TagClickListener listener;

    /** maxCount caps the cells shown; -1 shows all. */
    public TagGridAdapter(List<Tag> tags, int maxCount) {
        this.maxCount = maxCount;
        setItems(tags);
    }

    public void setTagClickListener(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The position indexes items, the full list handed to setItems, so the listener can look
        // up the tapped tag as items.get(position).
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTagClick(position, items);
            }
        });
        return view;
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
        return null;
    }
}
