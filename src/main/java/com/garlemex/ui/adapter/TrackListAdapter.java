/*
 * Feeds a ListView with one text row per track name, highlighting the row at selectedPosition.
 * Rows are recycled: the TextView found on first inflate is stored as the view's tag and reused
 * from there.
 */
package com.garlemex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.garlemex.res.DeezerLayouts;
import com.garlemex.res.DeezerViewIds;
import com.garlemex.res.ThemeColors;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;

import java.util.List;

public class TrackListAdapter extends BaseAdapter {
    private List<LPDeezerPlayItem> items = null;
    private LayoutInflater inflater = null;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public TrackListAdapter() {
        inflater = LayoutInflater.from(AppContext.context);
    }

    public List<LPDeezerPlayItem> getItems(){
        return items;
    }

    /**
     * The list is held by reference, and the view is told to redraw.
     */
    public void setItems(List<LPDeezerPlayItem> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so the ListView asks getView for none.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView trackNameText;
        if (convertView == null) {
            convertView = inflater.inflate(DeezerLayouts.trackItem, null);
            trackNameText = (TextView) convertView.findViewById(DeezerViewIds.trackNameText);
            convertView.setTag(trackNameText);
        } else
            trackNameText = (TextView) convertView.getTag();

        trackNameText.setText(items.get(position).getTrackName());
        // Each bind sets a background in both cases, since a recycled row may still carry the
        // selected colour from another position.
        if (selectedPosition == position) {
            trackNameText.setBackgroundColor(AppContext.resources.getColor(ThemeColors.selectedItemColor));
        } else
            trackNameText.setBackgroundColor(AppContext.resources.getColor(ThemeColors.normalItemColor));
        return convertView;
    }
}
