package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galsaza.model.BrowseItem;

/**
 * The children of a media server's container, one row each with its title; the row's layout holds
 * a TextView with id android.R.id.text1 (android.R.layout.simple_list_item_1).
 */
public class DeviceServerDetailsAdapter extends ArrayAdapter<BrowseItem> {

    private final int resource;

    public DeviceServerDetailsAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView text = view.findViewById(android.R.id.text1);
        BrowseItem item = getItem(position);
        if (text != null) {
            text.setText(item == null ? "" : item.getTitle());
        }
        return view;
    }
}
