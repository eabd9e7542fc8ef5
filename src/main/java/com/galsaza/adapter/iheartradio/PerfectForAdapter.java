package com.galsaza.adapter.iheartradio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.DetailPage;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * Tiles of iHeartRadio's "Perfect for" activities (Working out, Party, ...): one tile per
 * activity page, named by its title. The page's grid opens the activity on a tap.
 */
public class PerfectForAdapter extends ResultListAdapter<DetailPage> {
    private final Fragment fragment;

    public PerfectForAdapter(Fragment fragment) {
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
        DetailPage page = items.get(position);
        icon.setImageResource(R.drawable.iheart_button_4_select);
        title.setText(page.title);
        title.setTextColor(ThemeColors.sectionColor);
        return convertView;
    }
}
