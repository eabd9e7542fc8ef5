package com.galsaza.adapter.qingtingfm;

import android.content.Context;

import com.galsaza.model.qingting.TrackItem;

/** Rows of a QingTing FM category's albums: cover and title; a tap opens the album. */
public class QingTingTrackAdapter extends QingTingRowsAdapter<TrackItem> {

    public QingTingTrackAdapter(Context context) {
        super(context);
    }

    @Override
    protected String titleOf(TrackItem item) {
        return item.title;
    }

    @Override
    protected String imageOf(TrackItem item) {
        String small = item.thumbs.get("small_thumb");
        return small != null && !small.isEmpty() ? small : item.imageUrl;
    }
}
