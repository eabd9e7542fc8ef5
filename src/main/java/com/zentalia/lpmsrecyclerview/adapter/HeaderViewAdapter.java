package com.zentalia.lpmsrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with header and footer views; see LPRecyclerViewAdapter.
 */
public class HeaderViewAdapter extends LPRecyclerViewAdapter {
    @SuppressWarnings("rawtypes")
    public HeaderViewAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
