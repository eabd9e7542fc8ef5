package com.galsaza.view.theme;

import android.view.View;

/**
 * Colors the header bar of a page (vheader) after the current theme.
 */
public interface HeaderStyler {

    void styleHeader(View header);
}
