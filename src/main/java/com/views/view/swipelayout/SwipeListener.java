package com.views.view.swipelayout;

/**
 * Hears a SwipeLayout open (its bottom view shown) and close.
 */
public interface SwipeListener {

    void onOpen(SwipeLayout layout);

    void onClose(SwipeLayout layout);
}
