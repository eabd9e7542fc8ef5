package com.shared.amazonui;

import com.vifa.home.R;

/** Drawables of the Amazon Music play sheet. */
public final class ResponseCache {
    /** Icon of the favorite button of an item that already is a favorite. */
    public static final int favoriteIcon = R.drawable.lpms_icon_liked;

    private ResponseCache() {
    }
}
