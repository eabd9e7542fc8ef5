/*
 * Turns a row type string into a view type and builds the row holder that matches a view type,
 * handing every holder the owning fragment. Adapters ask getViewType for each row, inflate the
 * layout with that id, and pass the view and the same id back to createViewHolder.
 */
package com.zentalia.radio.factory;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zentalia.radio.res.LayoutIds;
import com.zentalia.radio.holder.SectionViewHolder;
import com.zentalia.radio.holder.TrackViewHolder;
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

public class ViewHolderFactory implements ViewHolderCreator {
    private Fragment fragment;

    public ViewHolderFactory(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        // A section holder is the fallback for any view type other than the two known ones; the
        // default type also yields one.
        BaseViewHolder holder = new SectionViewHolder(fragment, view);
        if (viewType == LayoutIds.intactViewType) {
            holder = new TrackViewHolder(fragment, view);
        } else if (viewType == LayoutIds.defaultViewType) {
            holder = new SectionViewHolder(fragment, view);
        }
        return holder;
    }

    @Override
    public int getViewType(String type) {
        // The match ignores case, so "intact" and "INTACT" both give the intact type; any other
        // string, null included, gives the default type.
        if ("Intact".equalsIgnoreCase(type)) {
            return LayoutIds.intactViewType;
        }
        return LayoutIds.defaultViewType;
    }
}
