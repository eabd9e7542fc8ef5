package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.view.alarm.bean.AlarmSourceItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The music sources an alarm can play from: each row shows the source's icon (a drawable named by
 * the item, when there is one) and its name.
 */
public class AlarmMusicAdapter extends BaseAdapter {

    private final Context context;
    private final List<AlarmSourceItem> sourceList;

    public AlarmMusicAdapter(Context context, List<AlarmSourceItem> sourceList) {
        this.context = context;
        this.sourceList = sourceList == null ? new ArrayList<AlarmSourceItem>() : sourceList;
    }

    /** The list the adapter shows; a caller may add to it and then notifyDataSetChanged. */
    public List<AlarmSourceItem> getSourceList() {
        return sourceList;
    }

    @Override
    public int getCount() {
        return sourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceList.get(position);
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
        AlarmSourceItem item = sourceList.get(position);
        ((TextView) convertView.findViewById(R.id.vtitle)).setText(item.getName());
        ImageView icon = (ImageView) convertView.findViewById(R.id.vicon);
        int iconId = 0;
        if (!TextUtils.isEmpty(item.getIcon())) {
            iconId = context.getResources().getIdentifier(item.getIcon(), "drawable", context.getPackageName());
        }
        if (iconId != 0) {
            icon.setImageResource(iconId);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
