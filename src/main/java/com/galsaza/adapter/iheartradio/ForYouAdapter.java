package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.ForYouItem;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * Tiles of iHeartRadio's "For You" stations: a station picture, the name and the options button
 * (hidden while an alarm's music is chosen). The page's grid plays a tile on a tap.
 */
public class ForYouAdapter extends IHeartRadioBaseAdapter<ForYouItem> {
    private final Fragment fragment;

    public ForYouAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_iheart_station_grid, null);
        }
        ImageView icon = convertView.findViewById(R.id.vicon);
        TextView title = convertView.findViewById(R.id.vtitle);
        ImageView more = convertView.findViewById(R.id.vmore);
        ForYouItem item = items.get(position);
        title.setText(item.name);
        title.setTextColor(ThemeColors.sectionColor);
        icon.setImageResource(R.drawable.sourcemanage_iheartliveradio_001_default);
        more.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        more.setOnClickListener(v -> notifyItemAction(position));
        return convertView;
    }
}
