/*
 * Shows the tracks of a list from pageIndex onward, so row positions are offsets into items, and
 * every lookup and callback adds pageIndex back. setItems and setPageIndex only store values; the
 * caller redraws. Each bind either sets the placeholder while the list scrolls, or starts a Glide
 * load with that placeholder and error image.
 */
package com.galsaza.adapter.localmusic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's tracks of one album: cover, title and artist. A tap plays the list from that track;
 * the row's more button opens the track's options. While the list is loading or scrolling, rows
 * show the placeholder cover.
 */
public class LocalMusicAdapter extends BaseListAdapter {

    public interface OnOptionsListener {
        void onOptions(int position, List<AlbumInfo> items);
    }

    public interface OnPlayListener {
        void onPlay(int position, List<AlbumInfo> items);
    }

    private final Activity activity;
    private List<AlbumInfo> items = new ArrayList<>();
    /**
     * Offset of row 0 into items; it is never negative after setPageIndex.
     */
    private int pageIndex = 0;
    private OnOptionsListener onOptionsListener;
    private OnPlayListener onPlayListener;

    public LocalMusicAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<AlbumInfo> getItems() {
        return items;
    }

    /** null shows no tracks. */
    public void setItems(List<AlbumInfo> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    /** The first track of the list that the rows show (0: all of them); positions count from it. */
    public void setPageIndex(int pageIndex) {
        // Negative values clamp to 0.
        this.pageIndex = Math.max(0, pageIndex);
    }

    public void setOnOptionsListener(OnOptionsListener onOptionsListener) {
        this.onOptionsListener = onOptionsListener;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    @Override
    public int getCount() {
        // Counts the rows left after the offset, never below 0. For example, 25 tracks with
        // pageIndex 20 give 5 rows, and pageIndex 30 gives none.
        return Math.max(0, items.size() - pageIndex);
    }

    @Override
    public Object getItem(int position) {
        // Row 2 at pageIndex 20 is items.get(22).
        return items.get(pageIndex + position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; its texts, cover and listeners are all set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_phone_music_track_music, parent, false);
        AlbumInfo info = items.get(pageIndex + position);
        ((TextView) view.findViewById(R.id.title)).setText(info.title);
        ((TextView) view.findViewById(R.id.subTitle)).setText(info.artist);
        ImageView cover = view.findViewById(R.id.icon);
        // No Glide request starts while scrolling; the row shows the default icon until it is
        // bound again.
        if (isScrolling()) {
            cover.setImageResource(getDefaultIcon());
        } else {
            Glide.with(activity)
                    .load(info.albumArtURI)
                    .placeholder(getDefaultIcon())
                    .error(getDefaultIcon())
                    .into(cover);
        }
        ImageView more = view.findViewById(R.id.nextArrow);
        more.setImageResource(R.drawable.select_lpms_item_more);
        more.setOnClickListener(v -> {
            if (onOptionsListener != null) {
                // Listeners get the index in the full list, not the row position. pageIndex and
                // items are read when the tap happens, not at bind.
                onOptionsListener.onOptions(pageIndex + position, items);
            }
        });
        view.setOnClickListener(v -> {
            if (onPlayListener != null) {
                onPlayListener.onPlay(pageIndex + position, items);
            }
        });
        return view;
    }
}
