/*
 * Lists media servers from cling Device objects in the platform's one-line row layout, one device
 * per row. setDevices replaces the list and refreshes the view at once, and getDevices returns the
 * list being shown, so a page can map a tapped position back to its Device.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.Device;

/**
 * The media servers found on the network, one row each with the server's name.
 */
public class RemoteDeviceAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Starts empty and is never null, so the list can be drawn before any search has reported
     * servers.
     */
    private List<Device> devices = new ArrayList<>();

    public RemoteDeviceAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<Device> getDevices() {
        return devices;
    }

    /** null shows no servers. */
    public void setDevices(List<Device> devices) {
        this.devices = devices == null ? new ArrayList<>() : devices;
        // Refreshing here means callers need no separate notifyDataSetChanged after a new search
        // result.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView text = view.findViewById(android.R.id.text1);
        Device device = devices.get(position);
        // The friendly name, else the manufacturer and model (Device.toString gives that order).
        text.setText(device == null ? "" : device.toString());
        return view;
    }
}
