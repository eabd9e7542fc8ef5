/*
 * Holds the scanned speakers by reference and the index of the selected row, and paints each row
 * from these two. setDevices and setSelectedPosition only store values, so the page must call a
 * notify method afterwards for rows to redraw; clear is the only member here that notifies itself.
 * On a tap the adapter only reports the device and its index, and the page writes the selection
 * back.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui.devices;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lp.ble.entity.BleDeviceInfo;
import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.ArrayList;

import config.ThemeColors;

/**
 * The speakers of a BLE scan; the row at the selected position is highlighted. A tap reports the
 * device and its position, and the page decides the selection.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {

    public interface OnItemClickListener2 {
        void onItemClick(BleDeviceInfo device, int selectedPosition);
    }

    private final Context context;
    private ArrayList<BleDeviceInfo> devices = new ArrayList<>();
    /**
     * -1 means no selection; it matches no row index, so every row is drawn unchecked.
     */
    private int selectedPosition = -1;
    private OnItemClickListener2 listener;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /** The live list. */
    public ArrayList<BleDeviceInfo> getDevices() {
        return devices;
    }

    /** Stores the list without copying and does not notify. */
    public void setDevices(ArrayList<BleDeviceInfo> devices) {
        // Changes the caller later makes to this same list show up only once a notify method runs.
        this.devices = devices;
    }

    /** Empties the list and the selection. */
    public void clear() {
        if (devices != null) {
            devices.clear();
        }
        // Reset together with the list, so a fresh scan never highlights a leftover index.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // No redraw here; the old and new rows change colour only after the caller notifies.
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;

        DeviceViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_blelink2_devices, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, final int position) {
        final BleDeviceInfo device = devices.get(position);
        // A missing device or an empty name both fall back to "UNKNOWN NAME".
        String name = device.getDevice() != null ? device.getDevice().getName() : null;
        holder.titleView.setText(TextUtils.isEmpty(name) ? "UNKNOWN NAME" : name);
        boolean selected = position == selectedPosition;
        // Both branches set colour and background because holders are reused; a row selected
        // before must be repainted unchecked.
        holder.titleView.setTextColor(selected ? ThemeColors.highlightColor : ThemeColors.cardBackgroundColor);
        holder.itemLayout.setBackground(SkinUtils.getDrawableByName(selected ? "bg_ble3_device_item" : "bg_ble3_device_uncheck_item"));
        // The listener is read at click time, so setting it after binding still works; the index
        // passed is the one from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(device, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return devices == null ? 0 : devices.size();
    }
}
