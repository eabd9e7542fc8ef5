package com.galsaza.adapter;

import android.widget.AbsListView;

/**
 * Scroll events of an image list in the forms the screens override. When scrolling starts the
 * busy hooks run (the adapter stops loading artwork); when it settles the idle hooks run once per
 * visible row position, so the screen loads each visible row's artwork.
 */
public abstract class ListScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        onScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        onListScrollStateChanged(view, scrollState);
        onScrollStateChange(view, scrollState);
        onScrollStateUpdate(view, scrollState);
        if (scrollState != SCROLL_STATE_IDLE) {
            onScrollBusy(view, scrollState);
            onScrollStart(view, scrollState);
            onScrollStarted(view, scrollState);
            onStateChanged(view, scrollState);
            return;
        }
        int first = view.getFirstVisiblePosition();
        int last = view.getLastVisiblePosition();
        for (int position = first; position <= last; position++) {
            onScrollIdle(view, position);
            onScrollStop(view, position);
            onItemVisible(view, position);
            loadItemImage(view, position);
            loadItemIcon(view, position);
            onLoadItemImage(view, position);
        }
    }

    // every scroll step
    public void onListScroll(AbsListView view, int first, int visibleCount, int totalCount) {
    }

    public void onScrolled(AbsListView view, int first, int visibleCount, int totalCount) {
    }

    // every state change
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScrollStateChange(AbsListView view, int scrollState) {
    }

    public void onScrollStateUpdate(AbsListView view, int scrollState) {
    }

    // scrolling started (touch or fling)
    public void onScrollBusy(AbsListView view, int scrollState) {
    }

    public void onScrollStart(AbsListView view, int scrollState) {
    }

    public void onScrollStarted(AbsListView view, int scrollState) {
    }

    public void onStateChanged(AbsListView view, int scrollState) {
    }

    // settled: once per visible row position
    public void onScrollIdle(AbsListView view, int position) {
    }

    public void onScrollStop(AbsListView view, int position) {
    }

    public void onItemVisible(AbsListView view, int position) {
    }

    public void loadItemImage(AbsListView view, int position) {
    }

    public void loadItemIcon(AbsListView view, int position) {
    }

    public void onLoadItemImage(AbsListView view, int position) {
    }
}
