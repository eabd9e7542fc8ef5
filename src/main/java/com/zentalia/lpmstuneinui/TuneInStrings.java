/*
 * Holds the string resource id of the TuneIn duration label.
 */
package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

public final class TuneInStrings {
    public static final int durationLabel = R.string.lpms_tunein_duration;

    private TuneInStrings() {
    }
}
