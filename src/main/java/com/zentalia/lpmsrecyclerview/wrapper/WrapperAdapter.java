package com.zentalia.lpmsrecyclerview.wrapper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The header/footer wrapper under the name the Deezer, Pandora and Soundtrack pages import; see
 * LPRecyclerViewAdapter.
 */
public class WrapperAdapter extends com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter {
    @SuppressWarnings("rawtypes")
    public WrapperAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }
}
