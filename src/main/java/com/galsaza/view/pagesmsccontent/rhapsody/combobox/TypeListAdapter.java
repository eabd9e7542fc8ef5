/*
 * Renders a list of strings as text rows, drawing the row at the selected index as white text on a
 * drawable background and every other row as black text on white. Both setters call
 * notifyDataSetChanged so the list redraws at once. getItem and getItemId carry no data; callers
 * read the text from the list they passed in.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.combobox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import java.util.List;

public class TypeListAdapter extends BaseAdapter {
    private List<String> items = null;
    private LayoutInflater inflater = null;

    public TypeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * -1 highlights no row, since no row position is negative.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int pos) {
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final TextView view;
        // The row's TextView is stored as the view's tag, so recycled rows skip the lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.combobox_item, null);
            view = (TextView) convertView.findViewById(R.id.id_txt);

            convertView.setTag(view);
        } else {
            view = (TextView) convertView.getTag();
        }

        view.setText(items.get(pos));

        // Both branches set background and text color because a recycled row may still carry the
        // other row's styling.
        if (selectedIndex == pos) {
            view.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
            view.setTextColor(Color.WHITE);
        } else {
            view.setBackgroundDrawable(new ColorDrawable(WAApplication.instance.getResources().getColor(R.color.white)));
            view.setTextColor(Color.BLACK);
        }

        return convertView;
    }
}
