/*
 * Backs a list view with BLE scan results, one row per BLEBluetoothItem, and reuses row views that
 * the list hands back through convertView. The adapter and its caller share the same list object.
 * A tap passes the wrapped BleDeviceInfo to the listener, not the list entry.
 */
package com.galsaza.view.pagesmsccontent.easylink.blelist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.entity.BLEBluetoothItem;

import java.util.ArrayList;

import config.ThemeColors;

/**
 * The speakers of a BLE scan, one row each with the speaker's name; a tap hands the device to
 * the select listener.
 */
public class BLEDeviceListAdapter extends BaseAdapter {
    public interface OnItemSelectListener {
        void onItemSelected(BleDeviceInfo device);
    }

    private final Context context;
    /**
     * The caller's ArrayList itself, not a copy, so entries the caller adds show up after the next
     * notifyDataSetChanged.
     */
    private ArrayList<BLEBluetoothItem> deviceList;
    private OnItemSelectListener listener;

    public BLEDeviceListAdapter(Context context, ArrayList<BLEBluetoothItem> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    /** The live list; the scan adds to it and hands it back through setDeviceList. */
    public ArrayList<BLEBluetoothItem> getDeviceList() {
        return deviceList;
    }

    /** Does not refresh the list; the caller notifies the adapter. */
    public void setDeviceList(ArrayList<BLEBluetoothItem> deviceList) {
        this.deviceList = deviceList;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return deviceList == null ? 0 : deviceList.size();
    }

    @Override
    public BLEBluetoothItem getItem(int position) {
        // Has no null check of its own; for a null list getCount returns 0, so the list asks for
        // no position.
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow the order of the list and do not stay with
        // a device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a recycled row still holds its last name,
        // so the name, colour and listener are set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ble_device_list, parent, false);
        }
        final BLEBluetoothItem item = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_title);
        // A missing BleDeviceInfo, a missing platform device and a null or empty name all lead to
        // the "UNKNOWN NAME" text.
        String name = item.bluetoothDevice != null && item.bluetoothDevice.getDevice() != null
                ? item.bluetoothDevice.getDevice().getName() : null;
        nameView.setText(TextUtils.isEmpty(name) ? "UNKNOWN NAME" : name);
        nameView.setTextColor(ThemeColors.cardBackgroundColor);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes item.bluetoothDevice as it stands, which is null for an entry that
                    // has no device.
                    listener.onItemSelected(item.bluetoothDevice);
                }
            }
        });
        return convertView;
    }
}
