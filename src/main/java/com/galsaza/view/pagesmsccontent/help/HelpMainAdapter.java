/*
 * Adapts a list of help entries to a ListView, showing each entry's name in a recycled row. Row
 * taps go to one registered listener as a position. The list is held by reference from setItems,
 * and a null list counts as empty.
 */
package com.galsaza.view.pagesmsccontent.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Item adapter for Help Main Page
 *
 */
public class HelpMainAdapter extends BaseAdapter {

    /** Items */
    List<HelpMainItem> items = new ArrayList<>();
    /** Context */
    Context context;
    /** Listener */
    OnItemClickListener2 listener;

    public HelpMainAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<HelpMainItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never asks getView for a position and
        // items.get is not reached in that case.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when the ListView has none to recycle; the holder stored in the
        // tag saves repeated findViewById calls on reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_main, null);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.rootView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HelpMainItem item = items.get(position);
        // The text and the click listener are both rebound on every call because a recycled row
        // may now stand for a different position than it did before.
        holder.titleView.setText(item.name);
        // item click
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows were
                // bound still receives taps; with none set, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Item click listener
     */
    public interface OnItemClickListener2 {
        /**
         * Called when a menu item is clicked
         */
        void onItemClick(int position);
    }

    /**
     * Set an item click listener
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    /**
     *
     * View Holder
     *
     */
    class ViewHolder {
        View rootView;
        TextView titleView;
    }
}
