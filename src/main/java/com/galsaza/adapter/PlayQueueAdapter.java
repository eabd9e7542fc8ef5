/*
 * Shows the tracks of a queue in a list with the row of selectedIndex coloured as the playing one,
 * and hands a tapped row's position, together with the list, to the listener. The page calls
 * setData and setSelectedIndex, then refreshes the list itself, because neither setter calls
 * notifyDataSetChanged. indexOfTrackUri lets the page find which position to select from the
 * speaker's playing URI.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The tracks of the speaker's current queue: title and artist per row, the playing one (the
 * selected index) highlighted. A tap on a row reports its position with the whole list.
 */
public class PlayQueueAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, List<AlbumInfo> list);
    }

    private final Context context;
    /**
     * Never null: setData swaps a null argument for an empty list, so getCount and getView need no
     * null check.
     */
    private List<AlbumInfo> data = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until the page sets an index.
     */
    private int selectedIndex = -1;
    private OnItemClickListener listener;

    public PlayQueueAdapter(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<?> list) {
        // The list is kept as given, not copied, and cast without checking its elements, so every
        // element must be an AlbumInfo or getView fails on it.
        this.data = list == null ? new ArrayList<>() : (List<AlbumInfo>) list;
    }

    public List<AlbumInfo> getData() {
        return data;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /** The position of the track that plays from uri; -1 when none does. */
    public int indexOfTrackUri(String uri) {
        // Null and "" both return -1 before the loop, so a track whose playUri is null is never
        // matched.
        if (TextUtils.isEmpty(uri)) {
            return -1;
        }
        // Scans in order and returns the first match, so with duplicate URIs the earliest position
        // wins.
        for (int i = 0; i < data.size(); i++) {
            if (uri.equals(data.get(i).playUri)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The remove button and drag handle of the shared queue row are hidden only when a row
            // is inflated; a recycled row keeps them hidden, because this adapter never shows
            // them.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_curr_queue, parent, false);
            convertView.findViewById(R.id.click_remove).setVisibility(View.GONE);
            convertView.findViewById(R.id.drag_handle).setVisibility(View.GONE);
        }
        AlbumInfo item = data.get(position);
        boolean playing = position == selectedIndex;
        TextView song = convertView.findViewById(R.id.vsong_name);
        song.setText(item.title);
        song.setTextColor(playing ? ThemeColors.highlightColor : ThemeColors.sectionColor);
        TextView singer = convertView.findViewById(R.id.vsinger_name);
        singer.setText(item.artist);
        singer.setTextColor(playing ? ThemeColors.highlightColor : ThemeColors.secondaryTextColor);
        TextView duration = convertView.findViewById(R.id.vduration);
        duration.setVisibility(View.GONE);
        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was first built for.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, data);
            }
        });
        return convertView;
    }
}
