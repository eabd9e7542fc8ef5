/*
 * Maps rows to entries through visiblePositions, which is rebuilt on every getCount, getItem and
 * getView call. Changes to bVisible therefore take effect on the next redraw without a separate
 * index. Each row shows the icon, the name, and bOpen as a checkbox that cannot be clicked itself.
 * Taps go through the row, are ignored for entries whose bEnable is false, and end with
 * notifyDataSetChanged.
 */
package com.galsaza.adapter.localmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.local_music.MainItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The "My music" entries with a check each for whether it shows on the main page. A tap hands
 * the row and the list to the toggle listener, which flips bOpen; the row then redraws.
 * Entries that are not visible are left out of the rows.
 */
public class MainItemAdapter extends BaseAdapter {

    public interface OnItemToggleListener {
        void onToggle(int position, List<MainItem> list);
    }

    private final Context context;
    private List<MainItem> items = new ArrayList<>();
    private OnItemToggleListener toggleListener;

    public MainItemAdapter(Context context) {
        this.context = context;
    }

    public List<MainItem> getItems() {
        return items;
    }

    public void setItems(List<MainItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setOnToggleListener(OnItemToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Returns the indexes into items of the entries with bVisible set, in list order. For example,
     * flags true, false, true give [0, 2], so row 1 is entry 2.
     */
    private List<Integer> visiblePositions() {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).bVisible) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Override
    public int getCount() {
        return visiblePositions().size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(visiblePositions().get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_main_item_edit, parent, false);
        }
        final int index = visiblePositions().get(position);
        MainItem item = items.get(index);
        ImageView icon = row.findViewById(R.id.iv_main_item_icon);
        TextView name = row.findViewById(R.id.tv_main_item_name);
        CheckBox check = row.findViewById(R.id.cb_main_item);
        // An icon_ID of 0 means no icon, and its view is removed from the layout.
        if (item.icon_ID != 0) {
            icon.setImageResource(item.icon_ID);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        name.setText(item.Name);
        name.setTextColor(ThemeColors.sectionColor);
        check.setChecked(item.bOpen);
        // Not clickable, so the row's own listener takes the tap and the listener decides the new
        // state.
        check.setClickable(false);
        row.setEnabled(item.bEnable);
        // Disabled entries are still drawn, but at half opacity.
        row.setAlpha(item.bEnable ? 1.0f : 0.5f);
        row.setOnClickListener(v -> {
            // bEnable is read again at tap time, since it may have changed after the row was
            // drawn.
            if (!items.get(index).bEnable) {
                return;
            }
            if (toggleListener != null) {
                toggleListener.onToggle(index, items);
            }
            // Redraws even without a listener, so the checkbox shows whatever bOpen now holds.
            notifyDataSetChanged();
        });
        return row;
    }
}
