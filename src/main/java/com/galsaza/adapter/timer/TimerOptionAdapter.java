/*
 * Shows a list of timer choice strings and draws the one at selectedPosition with the highlight
 * color and a visible tick. The page supplies both the list and the chosen position; this adapter
 * handles no clicks itself.
 */
package com.galsaza.adapter.timer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** The sleep-timer choices ("10min", "20min", ...); the chosen one is ticked and highlighted. */
public class TimerOptionAdapter extends BaseAdapter {
    private final Context context;
    private List<String> items = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is ticked until a position is set.
     */
    private int selectedPosition = -1;

    public TimerOptionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // A null list becomes an empty one, so getCount returns 0.
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timer_option, parent, false);
        }
        boolean selected = position == selectedPosition;
        TextView text = convertView.findViewById(R.id.timer_option_text);
        text.setText(items.get(position));
        // The color is set on every bind, because recycled views keep the last color they were
        // given.
        text.setTextColor(selected ? ThemeColors.highlightColor : ThemeColors.sectionColor);
        ImageView checked = convertView.findViewById(R.id.timer_option_checked);
        // INVISIBLE, not GONE, keeps the tick's space, so the text lines up the same in ticked and
        // unticked rows.
        checked.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
