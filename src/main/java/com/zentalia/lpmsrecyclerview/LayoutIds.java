package com.zentalia.lpmsrecyclerview;

import com.vifa.home.R;

/**
 * Layouts of the music-service page frame: RootFragment's container and CustomDetailView.
 */
public final class LayoutIds {
    public static final int ROOT_LAYOUT = R.layout.lpms_root_fragment;
    public static final int customDetailView = R.layout.lpms_custom_detail_view;

    private LayoutIds() {
    }
}
