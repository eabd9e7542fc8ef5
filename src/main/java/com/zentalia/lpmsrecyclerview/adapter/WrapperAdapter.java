package com.zentalia.lpmsrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with header and footer views around a page's own adapter; see
 * LPRecyclerViewAdapter.
 */
public class WrapperAdapter extends LPRecyclerViewAdapter {
    @SuppressWarnings("rawtypes")
    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
