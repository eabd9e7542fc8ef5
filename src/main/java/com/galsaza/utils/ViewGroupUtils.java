package com.galsaza.utils;

import android.view.ViewGroup;

/** ViewUtils3's theme, for the pages that use this name. */
public class ViewGroupUtils {

    public static void applyStyle(ViewGroup root) { ViewUtils3.applyStyle(root); }
}
