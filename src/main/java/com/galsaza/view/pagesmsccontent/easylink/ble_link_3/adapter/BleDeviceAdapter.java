/*
 * Feeds a RecyclerView with the Bluetooth devices found during setup, one row per
 * BLE3BluetoothItem showing the device name, and marks one row as selected. The selection lives in
 * selectedIndex, with -1 meaning none. The adapter never changes it on a tap: it only rebinds and
 * reports the device and position to the OnDeviceClickListener, so the owner must call
 * setSelectedIndex for the highlight to move. Row backgrounds come from two drawables built once
 * in the constructor, and text colors depend on feature flags read at bind time.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.BLE3BluetoothItem;

import java.util.ArrayList;

import config.FeatureFlags;
import config.ThemeColors;

public class BleDeviceAdapter extends RecyclerView.Adapter<BleDeviceAdapter.DeviceViewHolder> {

    /**
     * The list is shared by reference through getDevices and setDevices. setDevices does not
     * notify, so the caller must trigger a refresh after swapping the list.
     */
    private ArrayList<BLE3BluetoothItem> devices = new ArrayList<>();
    private OnDeviceClickListener listener;
    /**
     * -1 matches no position, so with no selection every row is drawn unchecked.
     */
    private int selectedIndex = -1;
    private Drawable checkedDrawable, uncheckedDrawable;

    /**
     * Empties the list in place, so a list handed in through setDevices is cleared too. It then
     * drops the selection and redraws.
     */
    public void clearDevices() {
        if (this.devices != null) this.devices.clear();
        selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ArrayList<BLE3BluetoothItem> getDevices() {
        return devices;
    }

    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        TextView titleView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    Context context;

    /**
     * With featureFlag166 on, the skin drawables fetched first are replaced by generated rounded
     * rectangles. Unchecked is filled and stroked with a light gray and checked with
     * ThemeColors.sliderColor, both with a width_2 stroke and a width_5 corner radius. Without the
     * flag the skin drawables are used as they are and may be null, which onBindViewHolder
     * tolerates.
     */
    public BleDeviceAdapter(Context contextParam) {
        this.context = contextParam;
        selectedIndex = -1;
        if (FeatureFlags.featureFlag166) {
            this.checkedDrawable = SkinUtils.getDrawableByName("bg_ble3_device_item");
            this.uncheckedDrawable = SkinUtils.getDrawableByName("bg_ble3_device_uncheck_item");
            GradientDrawable d1 = new GradientDrawable();
            d1.setShape(GradientDrawable.RECTANGLE);
            d1.setStroke((int) WAApplication.appResources.getDimension(R.dimen.width_2), Color.parseColor("#E0E0E4"));
            d1.setColor(Color.parseColor("#E0E0E4"));
            d1.setCornerRadius((int) WAApplication.appResources.getDimension(R.dimen.width_5));
            this.uncheckedDrawable = d1;

             d1 = new GradientDrawable();
            d1.setShape(GradientDrawable.RECTANGLE);
            d1.setStroke((int) WAApplication.appResources.getDimension(R.dimen.width_2), ThemeColors.sliderColor);
            d1.setColor(ThemeColors.sliderColor);
            d1.setCornerRadius((int) WAApplication.appResources.getDimension(R.dimen.width_5));
            this.checkedDrawable = d1;
        } else {
            this.checkedDrawable = SkinUtils.getDrawableByName("bg_ble3_device_item");
            this.uncheckedDrawable = SkinUtils.getDrawableByName("bg_ble3_device_uncheck_item");
        }
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder deviceViewHolder, final int position) {
        final BLE3BluetoothItem device = this.devices.get(position);
        // TextUtils.isEmpty treats null and empty names alike, so an unnamed device shows UNKNOWN
        // NAME instead of a blank row.
        deviceViewHolder.titleView.setText(device.bluetoothDevice.getDevice().getName());
        if (TextUtils.isEmpty(device.bluetoothDevice.getDevice().getName())) {
            deviceViewHolder.titleView.setText("UNKNOWN NAME");
        }

        // Selected-row text color: with featureFlag176 it is white when featureFlag166 is on and
        // highlightColor otherwise. Without 176 it is titleColor when 166 is on and highlightColor
        // otherwise.
        if (selectedIndex == position) {
            if (checkedDrawable != null) {
                deviceViewHolder.itemLayout.setBackground(checkedDrawable);
            }
            if(FeatureFlags.featureFlag176){
                if(FeatureFlags.featureFlag166){
                    deviceViewHolder.titleView.setTextColor(Color.WHITE);
                }else {
                    deviceViewHolder.titleView.setTextColor(ThemeColors.highlightColor);
                }
            }else {
                if(FeatureFlags.featureFlag166){
                    deviceViewHolder.titleView.setTextColor(ThemeColors.titleColor);
                }else {
                    deviceViewHolder.titleView.setTextColor(ThemeColors.highlightColor);
                }
            }

        } else {
            // Unselected rows use highlightColor under featureFlag166 and cardBackgroundColor
            // otherwise. The text color is set on every path, so a recycled row never keeps the
            // color it had before.
            if (uncheckedDrawable != null) {
                deviceViewHolder.itemLayout.setBackground(uncheckedDrawable);
            }
            if(FeatureFlags.featureFlag166){
                deviceViewHolder.titleView.setTextColor(ThemeColors.highlightColor);
            }else {
                deviceViewHolder.titleView.setTextColor(ThemeColors.cardBackgroundColor);
            }
        }
        deviceViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged only schedules a rebind, so a setSelectedIndex call made
                // inside the listener below is still picked up when the rows are redrawn.
                BleDeviceAdapter.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onDeviceClick(device.bluetoothDevice, position);
                }
            }
        });
    }


    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the layout parameters of the row's root element are not
        // applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_blelink3_device, (ViewGroup) null);
        return new DeviceViewHolder(view);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getItemCount() {
        // A null list from setDevices counts as zero rows instead of failing.
        return this.devices == null ? 0 : this.devices.size();
    }

    public void setDevices(ArrayList<BLE3BluetoothItem> devices) {
        this.devices = devices;
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(BleDeviceInfo deviceInfo, int position);
    }


}
