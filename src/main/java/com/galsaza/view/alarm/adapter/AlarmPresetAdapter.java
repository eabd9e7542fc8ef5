/*
 * setItems replaces the shown list and redraws. getView fills either a recycled row or a newly
 * inflated one. The number shown comes from the position in the list, not from the preset itself.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's presets to pick one for an alarm: "number. title" per row (an empty preset shows
 * only its number), with a check on the picked one (iMoreStatus 1).
 */
public class AlarmPresetAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty until setItems, so the list shows no rows before then.
     */
    private List<AlbumInfo> items = new ArrayList<>();

    public AlarmPresetAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlbumInfo> items) {
        // The list is held, not copied, and null becomes an empty list.
        this.items = items == null ? new ArrayList<AlbumInfo>() : items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_choose, parent, false);
        }
        AlbumInfo album = items.get(position);
        // For example, position 0 with a title gives "1. " followed by the title, and with an
        // empty title just "1.".
        String text = (position + 1) + ".";
        if (!TextUtils.isEmpty(album.title)) {
            text += " " + album.title;
        }
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(text);
        ImageView check = (ImageView) convertView.findViewById(R.id.vcheck);
        // Set in both cases because a recycled row may still show the check of another preset.
        check.setVisibility(album.iMoreStatus == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
