/*
 * Fills one grid tile for each PodcastEpisode in the inherited items list. A tile shows a name and
 * a cover loaded from the episode's image URL, with the default station picture as both the
 * placeholder and the error image. Each tile's tap goes through notifyItemClick with its position.
 */
package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.PodcastEpisode;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * Tiles of iHeartRadio podcasts: cover and title. A tap goes to the click listener with the
 * position and the whole list (the page opens the podcast).
 */
public class PodcastAdapter extends ResultListAdapter<PodcastEpisode> {
    private final Fragment fragment;

    public PodcastAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_iheart_grid, null);
        }
        ImageView icon = convertView.findViewById(R.id.vicon);
        TextView title = convertView.findViewById(R.id.vtitle);
        PodcastEpisode podcast = items.get(position);
        // The title is preferred, and a null or empty title falls back to name, which may itself
        // be null. For example, title "" and name "Daily" shows "Daily".
        String name = podcast.title == null || podcast.title.isEmpty() ? podcast.name : podcast.title;
        title.setText(name);
        title.setTextColor(ThemeColors.sectionColor);
        GlideMgtUtil.loadStringRes(fragment.getActivity(), icon, podcast.imageUrl,
                ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setPlaceHolderResId(R.drawable.sourcemanage_iheartliveradio_001_default)
                        .setErrorResId(R.drawable.sourcemanage_iheartliveradio_001_default).build(), null);
        // The click handler is set on every bind, so a recycled tile reports the position it shows
        // now.
        convertView.setOnClickListener(v -> notifyItemClick(position));
        return convertView;
    }
}
