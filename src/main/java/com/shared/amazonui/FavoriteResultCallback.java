package com.shared.amazonui;

import com.vifa.home.R;

/** Texts of the Amazon Music play sheet (AmazonPlayPopup). */
public final class FavoriteResultCallback {
    /** The favorite button of an item that already is a favorite. */
    public static final int favoritedText = R.string.lpms_remove_from_favorites;
    public static final int artistText = R.string.shared_am_go_to_artist;
    public static final int albumText = R.string.shared_am_go_to_album;
    public static final int radioText = R.string.shared_am_start_radio;
    /** Plays the item now. */
    public static final int firstActionText = R.string.shared_am_play_now;
    /** Adds the item to the queue. */
    public static final int secondActionText = R.string.shared_am_add_to_queue;
    public static final int shareText = R.string.shared_am_share;
    /** The artist or album of the item is not known (yet). */
    public static final int noDataText = R.string.shared_am_no_data;

    private FavoriteResultCallback() {
    }
}
