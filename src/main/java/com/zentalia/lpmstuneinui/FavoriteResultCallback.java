/*
 * Holds the string resource ids of the TuneIn popups as constants, so the popup code reads them
 * from one place. The first four label the page picker; the rest are the follow, add-preset and
 * close actions with the texts of their outcomes.
 */
package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Texts of the TuneIn popups: the page picker and the follow/add actions with their results. */
public final class FavoriteResultCallback {
    public static final int homeLabel = R.string.lpms_tunein_home;
    public static final int browseLabel = R.string.lpms_tunein_browse;
    public static final int favoriteLabel = R.string.lpms_tunein_favorite;
    public static final int settingLabel = R.string.lpms_tunein_setting;

    /**
     * followLabel and followText point at the same resource; unfollow has only its text, not a
     * separate label.
     */
    public static final int followLabel = R.string.lpms_tunein_follow;
    public static final int followText = R.string.lpms_tunein_follow;
    public static final int unfollowText = R.string.lpms_tunein_unfollow;
    public static final int addLabel = R.string.lpms_tunein_add_preset;
    public static final int closeLabel = R.string.lpms_tunein_close;
    public static final int collectedText = R.string.lpms_tunein_collected;
    public static final int followFailed = R.string.lpms_tunein_follow_failed;
    public static final int followDone = R.string.lpms_tunein_follow_done;
    public static final int unfollowFailed = R.string.lpms_tunein_unfollow_failed;
    public static final int unfollowDone = R.string.lpms_tunein_unfollow_done;

    private FavoriteResultCallback() {
    }
}
