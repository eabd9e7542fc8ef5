package com.zentalia.lpmsrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with header and footer views; see LPRecyclerViewAdapter.
 */
public class HeaderWrapperAdapter extends LPRecyclerViewAdapter {
    @SuppressWarnings("rawtypes")
    public HeaderWrapperAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
