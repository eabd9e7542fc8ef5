package com.zentalia.lpmsrecyclerview.factory;

import android.view.View;

import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

/**
 * What a music-service list needs of a page to show its sections: the view type (also the layout
 * inflated for it) of each layout name the service sends ("Gallery", "Intact", ...), and the holder
 * of each view type.
 */
public interface ViewHolderCreator {
    BaseViewHolder createViewHolder(View itemView, int viewType);

    int getViewType(String layoutType);
}
