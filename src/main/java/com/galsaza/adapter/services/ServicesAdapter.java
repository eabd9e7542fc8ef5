package com.galsaza.adapter.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.model.local_music.MainItem;
import com.galsaza.model.local_music.MenuGroup;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The music services the main menu may show, by group: a title row when the group shows its
 * title, then one row per service with its icon, name and (when the group shows switches) a
 * switch for bOpen. A switch tap, or a tap on its row, reports the service's index within its
 * group's items; a tap on a row without a switch reports the row's position in the list.
 */
public class ServicesAdapter extends BaseAdapter {

    public interface OnServiceItemListener {
        void onSwitchClick(int position, List<MainItem> items);

        void onItemClick(int position);
    }

    /** One list row: a group's title (index -1) or its item at index. */
    private static class Row {
        final MenuGroup group;
        final int index;

        Row(MenuGroup group, int index) {
            this.group = group;
            this.index = index;
        }
    }

    private final Context context;
    private final List<Row> rows = new ArrayList<>();
    private OnServiceItemListener listener;

    public ServicesAdapter(Context context) {
        this.context = context;
    }

    public void setOnServiceItemListener(OnServiceItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<MenuGroup> groups) {
        rows.clear();
        if (groups == null) {
            return;
        }
        for (MenuGroup group : groups) {
            if (group == null) continue;
            if (group.showTitle) {
                rows.add(new Row(group, -1));
            }
            if (group.items != null) {
                for (int i = 0; i < group.items.size(); i++) {
                    if (group.items.get(i).bVisible) {
                        rows.add(new Row(group, i));
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        Row row = rows.get(position);
        return row.index < 0 ? row.group : row.group.items.get(row.index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_service_switch, parent, false);
        }
        final Row row = rows.get(position);
        ImageView icon = convertView.findViewById(R.id.service_icon);
        TextView name = convertView.findViewById(R.id.service_name);
        Switch toggle = convertView.findViewById(R.id.service_switch);
        toggle.setOnClickListener(null);
        if (row.index < 0) {
            icon.setVisibility(View.GONE);
            toggle.setVisibility(View.GONE);
            name.setText(row.group.title);
            name.setTextColor(ThemeColors.secondaryTextColor);
            convertView.setOnClickListener(null);
            return convertView;
        }
        final MainItem item = row.group.items.get(row.index);
        icon.setVisibility(item.icon_ID != 0 ? View.VISIBLE : View.GONE);
        if (item.icon_ID != 0) {
            icon.setImageResource(item.icon_ID);
        }
        name.setText(item.Name);
        name.setTextColor(ThemeColors.sectionColor);
        toggle.setVisibility(row.group.showSwitch ? View.VISIBLE : View.GONE);
        toggle.setChecked(item.bOpen);
        toggle.setEnabled(item.bEnable);
        toggle.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSwitchClick(row.index, row.group.items);
            }
            // The listener has set bOpen (for the Alexa entry, as it was saved), so the switch
            // shows what was stored.
            notifyDataSetChanged();
        });
        convertView.setOnClickListener(v -> {
            if (row.group.showSwitch) {
                if (toggle.isEnabled()) {
                    toggle.performClick();
                }
            } else if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }
}
