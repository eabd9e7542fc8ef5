/*
 * Gives a list one row per set-up mode item. getView reuses or inflates a row, fills its text,
 * icon and background from the item at that position, and attaches a click handler that reports
 * the position. setData replaces the list and asks for a redraw. Each click reads the listener
 * field at the moment it fires, so the listener can be set or swapped at any time.
 */
package com.galsaza.adapter.easylink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.easylink.SpeakerSelectModeItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The set-up modes a speaker can be set up in: each row the mode's text on its background with its
 * icon. A tap on a row tells the listener the row's position.
 */
public class SpeakerModeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<SpeakerSelectModeItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public SpeakerModeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SpeakerSelectModeItem> items) {
        // A null list is replaced by an empty one, so getCount and getView never read a null list.
        this.items = items == null ? new ArrayList<SpeakerSelectModeItem>() : items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_core_speaker_mode, parent, false);
        }
        SpeakerSelectModeItem item = items.get(position);
        TextView text = convertView.findViewById(R.id.core_mode_text);
        ImageView icon = convertView.findViewById(R.id.core_mode_icon);
        text.setText(item.strContext);
        // An icon id of 0 means no icon, and the drawable is cleared so a recycled row does not
        // keep the previous item's icon.
        if (item.id_icon != 0) {
            icon.setImageResource(item.id_icon);
        } else {
            icon.setImageDrawable(null);
        }
        convertView.setBackgroundColor(item.color_bg);
        // A new click handler is set on every bind, so a recycled row reports the position it
        // shows now and not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
