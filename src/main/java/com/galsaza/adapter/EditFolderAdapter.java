/*
 * Shows each playlist entry in the my-music row layout, reused for editing. The icon slot becomes
 * a delete button, the title becomes a rename target, and the detail shows the track count. Both
 * actions hand the row index and the adapter's own entries list to the OnItemActionListener. The
 * adapter shows changes to that list only after notifyDataSetChanged.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.AlbumEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists while editing them: each row's delete icon removes the playlist and a tap
 * on its name renames it (the listener does both and then refreshes the list).
 */
public class EditFolderAdapter extends BaseAdapter {

    /**
     * index points into albumEntries, which is the adapter's own list, so removing or renaming
     * there changes what the adapter shows.
     */
    public interface OnItemActionListener {
        void onDelete(int index, List<AlbumEntry> albumEntries);

        void onRename(int index, List<AlbumEntry> albumEntries);
    }

    private final Activity activity;
    /**
     * The reference is final: the page can change the list's contents, but the adapter never
     * switches to another list.
     */
    private final List<AlbumEntry> entries;
    private final ListView listView;
    private OnItemActionListener onItemActionListener;

    /** entries is kept, not copied: the page adds to it and then calls notifyDataSetChanged. */
    public EditFolderAdapter(Activity activity, List<AlbumEntry> entries, ListView listView) {
        this.activity = activity;
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.listView = listView;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show after the next refresh.
     */
    public List<AlbumEntry> getNames() {
        return entries;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters' bounds-checked getItem, an out-of-range position throws here.
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows have their click listeners replaced below on every bind, so no listener
        // keeps an earlier row's position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_my_music_home, parent, false);
        AlbumEntry entry = entries.get(position);
        ImageView delete = view.findViewById(R.id.vicon);
        delete.setImageResource(R.drawable.lpms_icon_search_history_delete);
        // The captured position matches the list only until it changes, so the listener must
        // refresh after each delete.
        delete.setOnClickListener(v -> {
            if (onItemActionListener != null) {
                onItemActionListener.onDelete(position, entries);
            }
        });
        TextView title = view.findViewById(R.id.vtitle);
        title.setText(entry.title);
        title.setOnClickListener(v -> {
            if (onItemActionListener != null) {
                onItemActionListener.onRename(position, entries);
            }
        });
        ((TextView) view.findViewById(R.id.vdetail)).setText(String.valueOf(entry.trackCount));
        return view;
    }
}
