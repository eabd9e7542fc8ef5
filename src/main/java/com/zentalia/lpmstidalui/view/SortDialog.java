/*
 * Builds the sort choices of a Tidal list from the visibility flags in params, shows them as a
 * single-choice dialog and stores the pick. labels and orders are filled side by side, so a
 * choice's position in the dialog indexes both. Playlist filters are kept as an int under
 * PLAYLIST_FILTER, while a sort order is kept as a string under key. The value 2 under
 * PLAYLIST_FILTER means the stored order is in effect rather than a filter.
 */
package com.zentalia.lpmstidalui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.l.x.tidal.VisibilityState;
import com.music.tidal.util.TidalSettings;
import com.vifa.home.R;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort choice of a Tidal list. The key names the list; params says which choices it offers
 * (list: date added, label: name, title: title, detail: album, release: release date, copyright:
 * artist, header: the playlist filters "all" and "recently updated"). The chosen Tidal order is
 * kept under the key (TidalSettings) and a reload notification (type 6) reloads the page.
 */
public class SortDialog {
    /**
     * One value shared by every playlist key: 0 and 1 are the two filters, and 2 means a sort
     * order was picked.
     */
    static final String PLAYLIST_FILTER = "tidal_my_music_playlist_filter";

    public static void showSortDialog(final Fragment page, final String key, VisibilityState params) {
        // Without an activity there is nothing to show the dialog on, and without a key there is
        // nowhere to store the order.
        if (page == null || page.getActivity() == null || key == null) {
            return;
        }
        if (params == null) {
            params = new VisibilityState();
        }
        // A visible header marks the playlist list, the only one offered filter choices.
        final boolean playlists = params.headerVisibility == View.VISIBLE;
        final List<Integer> labels = new ArrayList<>();
        final List<String> orders = new ArrayList<>();
        if (playlists) {
            // Filter 0 lists every playlist, 1 the ordered list; other choices sort by the order.
            add(labels, orders, R.string.tidal_Sort_all, "#0");
            add(labels, orders, R.string.tidal_Sort_recently_updated, "#1");
        }
        if (params.listVisibility == View.VISIBLE) add(labels, orders, R.string.tidal_Sort_date_added, "DATE");
        if (params.labelVisibility == View.VISIBLE) add(labels, orders, R.string.tidal_Sort_name, "NAME");
        // Name and title both map to NAME, and add skips a repeated order, so with both flags
        // visible only the Name choice appears.
        if (params.titleVisibility == View.VISIBLE) add(labels, orders, R.string.tidal_Sort_title, "NAME");
        if (params.detailVisibility == View.VISIBLE) add(labels, orders, R.string.tidal_Sort_album, "ALBUM");
        if (params.releaseVisibility == View.VISIBLE) add(labels, orders, R.string.tidal_Sort_release_date, "RELEASE_DATE");
        if (params.copyrightVisibility == View.VISIBLE) add(labels, orders, R.string.tidal_Sort_artist, "ARTIST");

        String current = TidalSettings.getString(key);
        // While filter 0 or 1 is active it is the checked choice: filter 1 gives "#1", at position
        // 1. With filter 2 the order stored under key is checked, and an order that is not offered
        // gives -1, which leaves nothing checked.
        if (playlists && TidalSettings.getInt(PLAYLIST_FILTER) != 2) {
            current = "#" + TidalSettings.getInt(PLAYLIST_FILTER);
        }
        int checked = orders.indexOf(current);
        String[] texts = new String[labels.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = page.getString(labels.get(i));
        }
        new AlertDialog.Builder(page.getActivity())
                .setTitle(R.string.tidal_Sort_by)
                .setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String order = orders.get(which);
                        if (order.startsWith("#")) {
                            // "#1" stores 1.
                            TidalSettings.putInt(PLAYLIST_FILTER, Integer.parseInt(order.substring(1)));
                        } else {
                            if (playlists) {
                                // Marks the playlist list as sorted, so the next dialog checks
                                // this order rather than a filter.
                                TidalSettings.putInt(PLAYLIST_FILTER, 2);
                            }
                            TidalSettings.putString(key, order);
                        }
                        dialog.dismiss();
                        // Sent after storing, so a reload reads the new setting.
                        NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("Tidal").type(6).build());
                    }
                })
                .show();
    }

    /**
     * A choice goes into both lists or neither, which keeps them the same length and aligned.
     */
    private static void add(List<Integer> labels, List<String> orders, int label, String order) {
        if (!orders.contains(order)) {
            labels.add(label);
            orders.add(order);
        }
    }
}
