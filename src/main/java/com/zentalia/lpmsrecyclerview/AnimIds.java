package com.zentalia.lpmsrecyclerview;

import com.vifa.home.R;

/**
 * Animations of the music-service pages: a page slides in from the right and leaves to the right.
 */
public final class AnimIds {
    public static final int ENTER_ANIM = R.anim.fragment_enter;
    public static final int EXIT_ANIM = R.anim.lpms_fragment_exit;
}
