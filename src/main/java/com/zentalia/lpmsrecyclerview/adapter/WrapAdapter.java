package com.zentalia.lpmsrecyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter with header and footer views; see LPRecyclerViewAdapter.
 */
public class WrapAdapter extends LPRecyclerViewAdapter {
    @SuppressWarnings("rawtypes")
    public WrapAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
