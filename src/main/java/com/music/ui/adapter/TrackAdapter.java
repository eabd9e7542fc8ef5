package com.music.ui.adapter;

import com.lib.ui.adapter.ResultAdapter;
import com.music.ui.listener.TrackAdapterListener;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.List;

/** The tracks of an Amazon Music detail page; later pages are appended. */
public class TrackAdapter extends ResultAdapter {
    public TrackAdapter(TrackAdapterListener listener) {
        super(listener);
    }

    public void addItems(List<LPPlayItem> items) {
        appendItems(items);
    }
}
