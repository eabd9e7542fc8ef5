package com.zentalia.lpmsrecyclerview.listener;

/**
 * Called by LPRecyclerView when the list is scrolled to its end and more may be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
