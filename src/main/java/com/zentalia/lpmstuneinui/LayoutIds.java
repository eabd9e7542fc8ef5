/*
 * Gathers the layout resource ids of the TuneIn pages and list rows as constants. The row layouts
 * double as RecyclerView view types, so TuneInAdapter inflates a view type directly. Because
 * resource ids differ from each other, each row layout is a type of its own.
 */
package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Layouts of the TuneIn pages and of their list rows (a row's view type is its layout). */
public final class LayoutIds {
    public static final int fragTuneInIndex = R.layout.lpms_tunein_frag_index;
    public static final int fragTuneInSearch = R.layout.lpms_tunein_frag_search;
    public static final int fragTuneInWeb = R.layout.lpms_tunein_frag_web;
    /**
     * The four row layouts TuneInViewHolderFactory maps section layout names to: brick, list,
     * detail and reveal.
     */
    public static final int itemBrick = R.layout.lpms_tunein_item_brick;
    public static final int itemList = R.layout.lpms_tunein_item_list;
    public static final int itemDetail = R.layout.lpms_tunein_item_detail;
    public static final int itemReveal = R.layout.lpms_tunein_item_reveal;
    public static final int settingView = R.layout.lpms_tunein_setting_view;
    public static final int historyItem = R.layout.lpms_tunein_history_item;
    public static final int historyClear = R.layout.lpms_tunein_history_clear;
    public static final int noMessageView = R.layout.lpms_tunein_no_message;
    public static final int searchTipsView = R.layout.lpms_tunein_search_tips;

    private LayoutIds() {
    }
}
