package com.zentalia.lpmsrecyclerview.factory;

import android.view.View;

import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;

/**
 * What a list adapter asks of its page: the view type (also the layout inflated for it) of a
 * layout name, and the holder of each view type.
 */
public interface TypeFactory {
    BaseViewHolder onCreateViewHolder(View itemView, int viewType);

    int getType(String layoutType);
}
