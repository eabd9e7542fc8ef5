package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a Spotify list: the title shown above a section (headLessTitle) and whether the
 * section scrolls sideways.
 */
public class SpotifyHeader extends LPPlayHeader {
    private String headLessTitle;
    private boolean horizontal;
    /** The section is an artist's releases, cut short, with a link to the whole discography. */
    private boolean seeDiscography;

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

    public boolean isSeeDiscography() {
        return seeDiscography;
    }

    public void setSeeDiscography(boolean seeDiscography) {
        this.seeDiscography = seeDiscography;
    }
}
