package com.galsaza.utils.statusbar;

import com.galsaza.utils.StatusBarUtils;

/** StatusBarUtils under the name that pages import from the statusbar package. */
public class ViewUtils extends StatusBarUtils {
}
