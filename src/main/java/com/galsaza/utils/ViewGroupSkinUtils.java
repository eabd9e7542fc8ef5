package com.galsaza.utils;

import android.view.ViewGroup;

/** ViewUtils3's theme on a list row. */
public class ViewGroupSkinUtils {

    public static void applyGroupSkin(ViewGroup root) { ViewUtils3.applyStyle(root); }
}
