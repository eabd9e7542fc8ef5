package com.amazonmusic.ui.handler;

import androidx.fragment.app.Fragment;

import com.lib.ui.source.ResultSource;

/** What a tap on an Amazon Music browse row does (see ResultSource). */
public class AMItemHandler extends ResultSource {
    public AMItemHandler(Fragment fragment) {
        super(fragment);
    }
}
