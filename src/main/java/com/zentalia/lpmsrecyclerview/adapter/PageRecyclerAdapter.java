package com.zentalia.lpmsrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with header and footer views; see LPRecyclerViewAdapter.
 */
public class PageRecyclerAdapter extends LPRecyclerViewAdapter {
    @SuppressWarnings("rawtypes")
    public PageRecyclerAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
