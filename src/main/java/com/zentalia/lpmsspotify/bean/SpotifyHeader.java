package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a Spotify list: the title shown above a section (headLessTitle) and whether the
 * section scrolls sideways.
 */
public class SpotifyHeader extends LPPlayHeader {
    private String headLessTitle;
    private boolean horizontal;

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }
}
