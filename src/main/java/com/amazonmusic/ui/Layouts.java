package com.amazonmusic.ui;

import com.vifa.home.R;

/** Layouts of the Amazon Music module pages. */
public final class Layouts {
    /** A browse page: title bar with search and settings, the list, its status and tip lines. */
    public static final int frag_am_index = R.layout.lpms_am_index;
    /** The Login with Amazon page: title bar with back and reload, progress line, web page. */
    public static final int frag_am_login = R.layout.lpms_am_login;

    private Layouts() {
    }
}
