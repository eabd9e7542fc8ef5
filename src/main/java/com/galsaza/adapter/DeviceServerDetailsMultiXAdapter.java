package com.galsaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.BrowseItem;

/**
 * The children of a media server's container (see DeviceServerDetailsAdapter); a tap on a row goes
 * to the item click listener with its position and item.
 */
public class DeviceServerDetailsMultiXAdapter extends DeviceServerDetailsAdapter {

    /** Told of rows picked for a multiple choice; the page has no such mode yet. */
    public interface ItemSelectListener {
    }

    public interface ItemClickListener {
        void onItemClick(int position, BrowseItem item);
    }

    private ItemSelectListener itemSelectListener;
    private ItemClickListener itemClickListener;

    public DeviceServerDetailsMultiXAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, getItem(position));
            }
        });
        return view;
    }
}
