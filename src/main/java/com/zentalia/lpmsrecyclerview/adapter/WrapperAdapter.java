package com.zentalia.lpmsrecyclerview.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list adapter of the music-service pages: the page's own adapter with header and footer
 * views around it; see LPRecyclerViewAdapter.
 */
public class WrapperAdapter extends LPRecyclerViewAdapter {
    private View headerView;

    @SuppressWarnings("rawtypes")
    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    @Override
    public void addHeaderView(View view) {
        super.addHeaderView(view);
        if (headerView == null) {
            headerView = view;
        }
    }

    @Override
    public void setHeaderView(View view) {
        super.setHeaderView(view);
        headerView = view;
    }

    @Override
    public void removeHeaderView() {
        super.removeHeaderView();
        headerView = null;
    }

    /** The first header view, or null when the list has none. */
    public View getHeaderView() {
        return headerView;
    }
}
