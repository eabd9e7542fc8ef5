package com.music.ui.listener;

import androidx.fragment.app.Fragment;

import com.lib.ui.source.ResultSource;

/** Row taps of the Amazon Music detail page, handled like every Amazon Music list. */
public class TrackAdapterListener extends ResultSource {
    public TrackAdapterListener(Fragment fragment) {
        super(fragment);
    }
}
