/*
 * Shows a single-choice dialog of three sort orders for a NAS detail page, with the stored order
 * preselected. The chosen row index is saved through NasSourceUtil, and then the page is asked to
 * re-sort.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.view;

import android.app.AlertDialog;
import android.content.Context;

import com.skin.SkinUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASDetail;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import config.strings.LocalizedStrings;

/**
 * The detail page's menu: the order of its rows (the server's order, by title, by track order),
 * kept for every detail page.
 */
public final class NasDetailViewHelper {

    private NasDetailViewHelper() {
    }

    public static void showDetailMenu(FragNASDetail fragment) {
        // With no fragment, or a fragment that has no context, there is nothing to build the
        // dialog on, so no menu is shown.
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null) {
            return;
        }
        String[] orders = {
                SkinUtils.getString("Default"),
                SkinUtils.getString("Title"),
                SkinUtils.getString("Track Number"),
        };
        new AlertDialog.Builder(context)
                .setTitle(SkinUtils.getString("Sort by"))
                .setSingleChoiceItems(orders, Math.min(NasSourceUtil.getTracksOrder(), orders.length - 1), (dialog, which) -> {
                    // The row index is stored as the order itself: 0 is Default, 1 is Title and 2
                    // is Track Number.
                    NasSourceUtil.setTracksOrder(which);
                    dialog.dismiss();
                    // The choice is saved even if the page was removed while the dialog was open;
                    // only the refresh is skipped in that case.
                    if (fragment.isAdded()) {
                        fragment.refreshOrder();
                    }
                })
                .setNegativeButton(LocalizedStrings.CANCEL, null)
                .show();
    }
}
