/*
 * Lists the user's playlists from PositionedName entries: the value field is used as a drawable
 * resource for the icon, the name as the title, and the position field is printed as the detail
 * text. The list is kept as given, with null replaced by an empty list, and getNames returns that
 * same list.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.PositionedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists to pick from: icon (value), name and song count (position).
 */
public class PlaylistNameAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PositionedName> names;

    public PlaylistNameAdapter(Activity activity, List<PositionedName> names) {
        this.activity = activity;
        // Storing an empty list for null lets getCount return 0 instead of failing.
        this.names = names == null ? new ArrayList<>() : names;
    }

    public List<PositionedName> getNames() {
        return names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_my_music_home, parent, false);
        PositionedName entry = names.get(position);
        ImageView icon = view.findViewById(R.id.vicon);
        // A value of 0 means no icon; clearing the drawable keeps a recycled row from showing the
        // previous playlist's icon.
        if (entry.value != 0) {
            icon.setImageResource(entry.value);
        } else {
            icon.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.vtitle)).setText(entry.name);
        ((TextView) view.findViewById(R.id.vdetail)).setText(String.valueOf(entry.position));
        return view;
    }
}
