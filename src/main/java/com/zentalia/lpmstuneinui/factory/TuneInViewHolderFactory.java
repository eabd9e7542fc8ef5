package com.zentalia.lpmstuneinui.factory;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmsrecyclerview.factory.ViewHolderProvider;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstuneinui.LayoutIds;
import com.zentalia.lpmstuneinui.viewholder.TuneInBrickHolder;
import com.zentalia.lpmstuneinui.viewholder.TuneInDetailHolder;
import com.zentalia.lpmstuneinui.viewholder.TuneInListHolder;
import com.zentalia.lpmstuneinui.viewholder.TuneInRevealHolder;

/**
 * Maps a TuneIn section layout to its row layout (the view type) and a view type to its holder:
 * tiles for "Brick"/"Gallery"/"Tile", the expandable row for "Detail", a whole section for
 * "Reveal", and a list row for everything else.
 */
public class TuneInViewHolderFactory implements ViewHolderProvider {
    protected final Fragment fragment;

    public TuneInViewHolderFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView, int viewType) {
        if (viewType == LayoutIds.itemBrick) {
            return new TuneInBrickHolder(fragment, itemView);
        } else if (viewType == LayoutIds.itemDetail) {
            return new TuneInDetailHolder(fragment, itemView);
        } else if (viewType == LayoutIds.itemReveal) {
            return new TuneInRevealHolder(fragment, itemView);
        }
        return new TuneInListHolder(fragment, itemView);
    }

    @Override
    public int viewTypeFor(String layoutType) {
        if ("Reveal".equalsIgnoreCase(layoutType)) {
            return LayoutIds.itemReveal;
        }
        if ("Brick".equalsIgnoreCase(layoutType) || "Gallery".equalsIgnoreCase(layoutType) || "Tile".equalsIgnoreCase(layoutType)) {
            return LayoutIds.itemBrick;
        }
        if ("Detail".equalsIgnoreCase(layoutType)) {
            return LayoutIds.itemDetail;
        }
        return LayoutIds.itemList;
    }
}
