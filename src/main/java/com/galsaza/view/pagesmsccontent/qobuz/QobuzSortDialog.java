package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.skin.SkinUtils;
import com.galsaza.view.pagesmsccontent.qobuz.history.QobuzPlaybackUtils;

/**
 * The sort choice of a Qobuz list. The key names the list; the orders offered are the ones that
 * list's page sorts by (favorite albums: date added 2, title 3, artist 4; favorite artists: date
 * added 2, name 3; playlists: Qobuz order 0, last updated 2, name 3; discography: Qobuz order 0,
 * release date 1). The chosen order is kept under the key and the page sorts again.
 */
public class QobuzSortDialog {

    public static void show(final FragQobuzSortBase page, final String key) {
        if (page == null || page.getActivity() == null || key == null) {
            return;
        }
        final String[] labels;
        final int[] orders;
        switch (key) {
            case "qobuz_favorite_albums_order":
                labels = new String[]{"qobuz_Sort_date_added", "qobuz_Sort_title", "qobuz_Sort_artist"};
                orders = new int[]{2, 3, 4};
                break;
            case "qobuz_favorite_artists_order":
                labels = new String[]{"qobuz_Sort_date_added", "qobuz_Sort_name"};
                orders = new int[]{2, 3};
                break;
            case "qobuz_favorite_playlists_order":
                labels = new String[]{"qobuz_Sort_default", "qobuz_Sort_last_updated", "qobuz_Sort_name"};
                orders = new int[]{0, 2, 3};
                break;
            case "qobuz_discography_order":
                labels = new String[]{"qobuz_Sort_default", "qobuz_Sort_release_date"};
                orders = new int[]{0, 1};
                break;
            default:
                return;
        }
        String[] texts = new String[labels.length];
        int checked = -1;
        int current = QobuzPlaybackUtils.getSortOrder(key);
        for (int i = 0; i < labels.length; i++) {
            texts[i] = SkinUtils.getString(labels[i]);
            if (orders[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(page.getActivity())
                .setTitle(SkinUtils.getString("qobuz_Sort_by"))
                .setSingleChoiceItems(texts, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QobuzPlaybackUtils.setSortOrder(key, orders[which]);
                        dialog.dismiss();
                        page.doSort();
                    }
                })
                .show();
    }
}
