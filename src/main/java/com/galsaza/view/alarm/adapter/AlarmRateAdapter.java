/*
 * setItems hands over the list and redraws. Each row takes its text from label and shows the check
 * only when selected is 1.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.view.alarm.bean.AlarmRateItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of the repeat page, each with a check when picked.
 */
public class AlarmRateAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty until setItems, so no rows show before then.
     */
    private List<AlarmRateItem> items = new ArrayList<>();

    public AlarmRateAdapter(Context context) {
        this.context = context;
    }

    /** The adapter shows this list itself, so changes to it show after notifyDataSetChanged. */
    public void setItems(List<AlarmRateItem> items) {
        // Null becomes an empty list instead of failing later in getCount.
        this.items = items == null ? new ArrayList<AlarmRateItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same row layout as the preset and music adapters, which has the vtitle and
            // vcheck views looked up below.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_choose, parent, false);
        }
        AlarmRateItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(item.label);
        ImageView check = (ImageView) convertView.findViewById(R.id.vcheck);
        // Set in both cases because a recycled row may still show the previous day's check.
        check.setVisibility(item.selected == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
