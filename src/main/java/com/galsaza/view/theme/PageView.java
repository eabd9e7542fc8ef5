package com.galsaza.view.theme;

import android.view.View;

/**
 * A page whose root view gets the current theme: background, and the header (vheader) with its
 * back button, title and search button.
 */
public interface PageView {

    void initPageView(View view);
}
