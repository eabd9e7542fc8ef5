/*
 * Opens the page-type popup as a drop-down under an anchor view and turns each choice into a page
 * switch on the given TuneIn index fragment; the custom choice goes to the host launcher instead.
 * It returns early, showing nothing, when the fragment or anchor is null or the fragment has no
 * activity.
 */
package com.zentalia.lpmstuneinui.menu;

import android.view.View;

import com.lib.app.AppContext;
import com.zentalia.lpmstuneinui.PageType;
import com.zentalia.lpmstuneinui.page.FragTuneInIndex;
import com.zentalia.lpmstuneinui.view.PageTypePopup;

/** The page picker of the TuneIn index: switches the page to the one chosen. */
public final class TuneInMenuHelper {
    private TuneInMenuHelper() {
    }

    public static void showMenu(final FragTuneInIndex fragment, View anchor, PageType current) {
        if (fragment == null || fragment.getActivity() == null || anchor == null) {
            return;
        }
        PageTypePopup popup = new PageTypePopup(fragment.getActivity(), current);
        // Each choice except custom calls switchPage with its PageType; custom does nothing when
        // AppContext.launcher is null.
        popup.setListener(new PageTypePopup.PageSelectListener() {
            @Override
            public void onHome() {
                fragment.switchPage(PageType.HOME);
            }

            @Override
            public void onCustom() {
                // The user's own station urls are the host app's page.
                if (AppContext.launcher != null) {
                    AppContext.launcher.openCustomRadio(fragment);
                }
            }

            @Override
            public void onSetting() {
                fragment.switchPage(PageType.SETTING);
            }

            @Override
            public void onFavorite() {
                fragment.switchPage(PageType.FAVORITE);
            }

            @Override
            public void onBrowse() {
                fragment.switchPage(PageType.BROWSE);
            }
        });
        popup.showAsDropDown(anchor);
    }
}
