package com.zentalia.lpmstuneinui.listener;

import androidx.fragment.app.Fragment;

import com.zentalia.lpmstuneinui.factory.TuneInViewHolderFactory;

/** The row holders of a TuneIn page: their taps open, play or act on items from this fragment. */
public class TuneInItemListener extends TuneInViewHolderFactory {
    public TuneInItemListener(Fragment fragment) {
        super(fragment);
    }
}
