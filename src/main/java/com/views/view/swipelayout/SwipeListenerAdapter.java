package com.views.view.swipelayout;

/**
 * A SwipeListener to extend for the events one needs.
 */
public class SwipeListenerAdapter implements SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
