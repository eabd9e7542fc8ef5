package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.IHeartRadioBaseItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioPlaylistItem;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * Tiles of iHeartRadio stations (live stations of a market, custom artist stations): the station
 * picture, its name (with the artist of a custom station) and the options button, hidden while
 * an alarm's music is chosen. A tap on a tile goes to the click listener, the options button to
 * the more (long click) listener, each with the position and the whole list.
 */
public class StationAdapter<T> extends IHeartRadioBaseAdapter<T> {
    private final Fragment fragment;

    public StationAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The live radio page's name for the options listener. */
    public void setOnMoreClickListener(ResultListAdapter.ItemLongClickListener<T> listener) {
        setOnItemLongClickListener(listener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_iheart_station_grid, null);
        }
        ImageView icon = convertView.findViewById(R.id.vicon);
        TextView title = convertView.findViewById(R.id.vtitle);
        ImageView more = convertView.findViewById(R.id.vmore);
        T item = items.get(position);
        String name = "";
        if (item instanceof IHeartRadioBaseItem) {
            IHeartRadioBaseItem station = (IHeartRadioBaseItem) item;
            name = station.artistName == null || station.artistName.isEmpty()
                    ? station.name : station.name + "\n" + station.artistName;
        } else if (item instanceof IHeartRadioPlaylistItem) {
            name = ((IHeartRadioPlaylistItem) item).name;
        }
        title.setText(name);
        title.setTextColor(ThemeColors.sectionColor);
        icon.setImageResource(R.drawable.sourcemanage_iheartliveradio_001_default);
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> notifyItemLongClick(position));
        convertView.setOnClickListener(v -> notifyItemClick(position));
        return convertView;
    }
}
