package com.galsaza.utils.skin;

import android.view.View;
import android.view.ViewGroup;

import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.ViewUtils3;

/** A page root: the theme on its views, and the status bar padding when fit is true. */
public class ViewSkinHelper {

    public static void applySkin(View root, boolean fitStatusBar) {
        if (root instanceof ViewGroup) {
            ViewUtils3.applyStyle((ViewGroup) root);
        }
        StatusBarUtils.fitStatusBar(root, fitStatusBar);
    }
}
