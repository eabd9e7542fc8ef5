package com.views.view.swipelayout;

/** A SwipeListener that ignores both events; rows override the ones they need. */
public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
