package com.zentalia.lpmsrecyclerview.listener;

/**
 * Called by LPRecyclerView when the list is pulled down at its top, or refresh() is called.
 */
public interface OnRefreshListener {
    void onRefresh();
}
