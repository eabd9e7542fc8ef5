/*
 * Flattens station groups into one list of rows. In rows a String is a heading and an Integer is
 * an index into the flat station list that setData hands to setItems. getCount, getItem,
 * getItemViewType and getView all read rows, so the index passed to the click and options
 * callbacks counts stations only and skips headings. For example, group A with two stations and
 * group B with one give the rows "A", 0, 1, "B", 2. setAlarmMode calls no notify method, so it
 * shows on the next getView.
 */
package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.StationGroup;
import com.galsaza.model.newiheartradio.model.StationItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The stations of an iHeartRadio activity page, under their group headings. The click and
 * options listeners get the station's index among all stations of the page and that list
 * (getItems); headings take no taps. The options button is hidden while an alarm's music is
 * chosen.
 */
public class AlbumListAdapter extends ResultListAdapter<StationItem> {
    private static final int TYPE_HEADING = 0;
    private static final int TYPE_STATION = 1;

    private final Fragment fragment;
    private boolean alarmMode = false;
    /** One entry per row: a group heading (String) or the index of a station in items. */
    private final List<Object> rows = new ArrayList<>();

    public AlbumListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    /** The page's groups; each becomes its heading followed by its stations. */
    public void setData(List<StationGroup> groups) {
        List<StationItem> stations = new ArrayList<>();
        // rows is cleared before it is rebuilt, so a second call replaces the rows instead of
        // appending. A null groups list leaves both rows and stations empty.
        rows.clear();
        if (groups != null) {
            for (StationGroup group : groups) {
                // Null groups are skipped. A group with a null title still gets a heading row,
                // shown as an empty string.
                if (group == null) continue;
                rows.add(group.title == null ? "" : group.title);
                for (StationItem station : group.stations) {
                    // The index is taken before the station is added, so it equals the station's
                    // position in stations.
                    rows.add(stations.size());
                    stations.add(station);
                }
            }
        }
        setItems(stations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        Object row = rows.get(position);
        // A station row resolves to its StationItem and a heading row to its title String.
        return row instanceof Integer ? items.get((Integer) row) : row;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Integer ? TYPE_STATION : TYPE_HEADING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        if (!(row instanceof Integer)) {
            // A recycled view here always comes from a heading, because getItemViewType gives
            // headings their own view type.
            if (convertView == null) convertView = inflater.inflate(R.layout.item_iheart_setting_section, null);
            TextView title = convertView.findViewById(R.id.vtitle);
            title.setText((String) row);
            title.setTextColor(ThemeColors.secondaryTextColor);
            return convertView;
        }
        final int index = (Integer) row;
        if (convertView == null) convertView = inflater.inflate(R.layout.item_vtuner_list, null);
        StationItem station = items.get(index);
        TextView title = convertView.findViewById(R.id.vtitle);
        TextView subtitle = convertView.findViewById(R.id.vsubtitle);
        ImageView icon = convertView.findViewById(R.id.vicon);
        ImageView more = convertView.findViewById(R.id.vmore);
        title.setText(station.name);
        title.setTextColor(ThemeColors.sectionColor);
        subtitle.setVisibility(View.GONE);
        icon.setImageResource(R.drawable.sourcemanage_iheartliveradio_001_default);
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        // The options button reports through notifyItemLongClick, the same path a long press
        // takes. Both handlers are rebound on every call with this row's station index.
        more.setOnClickListener(v -> notifyItemLongClick(index));
        convertView.setOnClickListener(v -> notifyItemClick(index));
        return convertView;
    }
}
