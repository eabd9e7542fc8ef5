package com.zentalia.lpmsrecyclerview.wrapper;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter;

/**
 * The search pages' list adapter: the page's own adapter with header views (the history title)
 * above it and footer views (the clear-history button) below it; see LPRecyclerViewAdapter.
 */
public class HeaderFooterAdapter extends LPRecyclerViewAdapter {

    @SuppressWarnings("rawtypes")
    public HeaderFooterAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
