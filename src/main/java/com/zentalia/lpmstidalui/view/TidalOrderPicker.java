package com.zentalia.lpmstidalui.view;

import androidx.fragment.app.Fragment;

import com.l.x.tidal.VisibilityState;

/** The sort choice of a playlist's tracks on the Tidal detail page (see SortDialog). */
public class TidalOrderPicker {
    public static void show(Fragment page, String key, VisibilityState params) {
        SortDialog.showSortDialog(page, key, params);
    }
}
