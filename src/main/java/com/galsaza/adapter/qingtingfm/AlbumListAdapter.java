package com.galsaza.adapter.qingtingfm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.qingting.TrackItem;

import java.util.List;

/**
 * Rows of a QingTing FM album's (or channel's) programmes under the album's cover and name: a tap
 * reports the row (OnAlbumClickListener), then plays from it (OnPlayClickListener).
 */
public class AlbumListAdapter extends QingTingRowsAdapter<TrackItem> {

    public interface OnAlbumClickListener {
        void onAlbumClick(int position, List<TrackItem> list);
    }

    public interface OnPlayClickListener {
        void onPlayClick(int position, List<TrackItem> list);
    }

    private String imageUrl = "";
    private String title = "";
    private OnAlbumClickListener albumClickListener;
    private OnPlayClickListener playClickListener;

    public AlbumListAdapter(Context context) {
        super(context);
    }

    /** The album's cover, shown on rows whose programme has none. */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    /** The album's name, the second line of each row. */
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.albumClickListener = listener;
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    @Override
    protected String titleOf(TrackItem item) {
        return item.title;
    }

    @Override
    protected String subtitleOf(TrackItem item) {
        return title;
    }

    @Override
    protected String imageOf(TrackItem item) {
        return item.imageUrl != null && !item.imageUrl.isEmpty() ? item.imageUrl : imageUrl;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        row.setOnClickListener(v -> {
            if (albumClickListener != null) albumClickListener.onAlbumClick(position, items);
            if (playClickListener != null) playClickListener.onPlayClick(position, items);
        });
        return row;
    }
}
