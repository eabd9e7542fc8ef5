package com.galsaza.action.account;

import androidx.fragment.app.Fragment;

/**
 * Holds the root fragment of the music-content page that is open now (the search page sets it),
 * so that "open album / artist" from the play-more menu adds its detail page into that root.
 */
public class LPMSHelperImpl {

    private static final LPMSHelperImpl INSTANCE = new LPMSHelperImpl();

    private Fragment rootFragment;

    public static LPMSHelperImpl getInstance() {
        return INSTANCE;
    }

    public Fragment getRootFragment() {
        return rootFragment;
    }

    public void setRootFragment(Fragment rootFragment) {
        this.rootFragment = rootFragment;
    }
}
