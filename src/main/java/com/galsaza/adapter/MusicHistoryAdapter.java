/*
 * Shows a list of tracks in a ListView and loads each cover with Glide from the track's album art
 * uri. The list is kept as given, not copied, and setAlbumList redraws. Both the row tap and the
 * more button give the listener the row's position together with the whole list, so it can act on
 * the track within the full list.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vifa.home.R;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently played tracks: cover, title and artist. A tap plays the list from that track; the
 * row's more button opens the track's options.
 */
public class MusicHistoryAdapter extends BaseAdapter {

    public interface OnMoreClickListener {
        void onMoreClick(int position, List<AlbumInfo> albumList);
    }

    public interface OnItemPlayListener {
        void onItemPlay(int position, List<AlbumInfo> albumList);
    }

    private final Activity activity;
    private List<AlbumInfo> albumList = new ArrayList<>();
    private OnMoreClickListener onMoreClickListener;
    private OnItemPlayListener onItemPlayListener;

    public MusicHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<AlbumInfo> getAlbumList() {
        return albumList;
    }

    /** null shows no tracks. */
    public void setAlbumList(List<AlbumInfo> albumList) {
        this.albumList = albumList == null ? new ArrayList<>() : albumList;
        notifyDataSetChanged();
    }

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    public void setOnItemPlayListener(OnItemPlayListener onItemPlayListener) {
        this.onItemPlayListener = onItemPlayListener;
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every view in it is set again below, including both
        // click handlers, so nothing from the previous track stays.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_phone_music_track_music, parent, false);
        AlbumInfo info = albumList.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(info.title);
        ((TextView) view.findViewById(R.id.subTitle)).setText(info.artist);
        ImageView cover = view.findViewById(R.id.icon);
        // Glide is tied to the activity's lifecycle and shows the default track image while
        // loading and when loading fails. Loading into a recycled view replaces the request that
        // view had for its earlier track.
        Glide.with(activity)
                .load(info.albumArtURI)
                .placeholder(R.drawable.x_default_track)
                .error(R.drawable.x_default_track)
                .into(cover);
        ImageView more = view.findViewById(R.id.nextArrow);
        more.setImageResource(R.drawable.select_lpms_item_more);
        // The handler captures this call's position and is replaced on every bind, so a tap
        // reports the position the row was last drawn for.
        more.setOnClickListener(v -> {
            if (onMoreClickListener != null) {
                onMoreClickListener.onMoreClick(position, albumList);
            }
        });
        view.setOnClickListener(v -> {
            if (onItemPlayListener != null) {
                onItemPlayListener.onItemPlay(position, albumList);
            }
        });
        return view;
    }
}
