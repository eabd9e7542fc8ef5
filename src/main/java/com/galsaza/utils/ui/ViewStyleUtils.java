package com.galsaza.utils.ui;

import android.view.View;

import com.galsaza.utils.skin.ViewSkinHelper;

/** ViewSkinHelper under the name one page uses. */
public class ViewStyleUtils {

    public static void apply(View root, boolean fitStatusBar) { ViewSkinHelper.applySkin(root, fitStatusBar); }
}
