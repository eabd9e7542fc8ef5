/*
 * Maps the names the Deezer code uses to the app's lpms_deezer_* layout resource ids from
 * com.vifa.home.R. Each constant equals exactly one R.layout field, so renaming or removing a
 * layout file means changing its constant here.
 */
package com.garlemex.res;

import com.vifa.home.R;

/**
 * Layouts of the Deezer pages, popups and list items.
 */
public final class DeezerLayouts {
    public static final int itemSort = R.layout.lpms_deezer_item_sort;
    public static final int trackItem = R.layout.lpms_deezer_track_item;
    public static final int fragDeezerDetail = R.layout.lpms_deezer_detail;
    public static final int frag_deezer_index = R.layout.lpms_deezer_index;
    public static final int LOGIN = R.layout.lpms_deezer_login;
    public static final int LOGIN_DIRECT = R.layout.lpms_deezer_login_direct;
    public static final int fragDeezerSearch = R.layout.lpms_deezer_search;
    public static final int deezerFlow = R.layout.lpms_deezer_flow;
    public static final int searchHistoryFootLayout = R.layout.lpms_deezer_search_history_foot;
    public static final int searchHistoryHeaderLayout = R.layout.lpms_deezer_search_history_header;
    public static final int sortPopup = R.layout.lpms_deezer_sort_popup;
    public static final int deezerAddPopupRes = R.layout.lpms_deezer_add_popup;
    /** Rows of PlaylistTypeFactory: a section, a history entry, a cover cell, a track. */
    public static final int sectionItem = R.layout.lpms_deezer_section_item;
    public static final int historyItem = R.layout.lpms_deezer_history_item;
    /**
     * galleryItem also serves as the view type TabIds.BROWSE, and sectionItem serves as
     * TabIds.RECENT, so these layout ids double as adapter view types.
     */
    public static final int galleryItem = R.layout.lpms_deezer_gallery_item;
    /**
     * listTrackItem is the value of both TabIds.VIDEO and TabIds.OTHER, so those two view types
     * compare equal, and a single holder choice covers both.
     */
    public static final int listTrackItem = R.layout.lpms_deezer_list_track_item;

    /**
     * The private constructor keeps the class from being instantiated, so only its static fields
     * are used.
     */
    private DeezerLayouts() {
    }
}
