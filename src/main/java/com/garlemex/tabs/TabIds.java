package com.garlemex.tabs;

import com.garlemex.res.DeezerLayouts;

/**
 * View types of the Deezer tab pages (DeezerPageFactory); each is the layout inflated for it:
 * sections for recent and channel pages, cover cells for browse, track rows for video and others
 * (VIDEO and OTHER share the track row layout, so both get the track holder).
 */
public final class TabIds {
    public static final int RECENT = DeezerLayouts.sectionItem;
    public static final int BROWSE = DeezerLayouts.galleryItem;
    public static final int VIDEO = DeezerLayouts.listTrackItem;
    public static final int OTHER = DeezerLayouts.listTrackItem;

    private TabIds() {
    }
}
