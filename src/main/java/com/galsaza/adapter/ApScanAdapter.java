package com.galsaza.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The Wi-Fi networks a speaker scanned, for the set-up screens: each row shows the decoded SSID
 * and its signal; the selected row (by index or by SSID) is checked, and the phone's current
 * network is highlighted. With a select listener, a tap selects the row and tells it.
 */
public class ApScanAdapter extends BaseAdapter {

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    private final Context context;
    private List<ApScanItem> items = new ArrayList<>();
    private int selectedIndex = -1;
    private String currentSsid = "";
    private OnItemSelectListener listener;

    public ApScanAdapter(Context context) {
        this.context = context;
    }

    public List<ApScanItem> getItems() {
        return items;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<?> list) {
        this.items = list == null ? new ArrayList<>() : (List<ApScanItem>) list;
        if (selectedIndex >= items.size()) {
            selectedIndex = -1;
        }
    }

    public int getSelectedIndex() { return selectedIndex; }
    public int getSelectedPosition() { return selectedIndex; }
    public void setSelectedIndex(int index) { this.selectedIndex = index; }
    public void setSelectedPosition(int index) { this.selectedIndex = index; }

    /** Selects the row of the SSID (plain or as the speaker reports it); none when absent. */
    public void setSelectedSsid(String ssid) {
        selectedIndex = -1;
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        String wanted = SsidUtils.normalizeSsid(ssid);
        for (int i = 0; i < items.size(); i++) {
            if (wanted.equals(SsidUtils.normalizeSsid(items.get(i).SSID))) {
                selectedIndex = i;
                return;
            }
        }
    }

    /** The phone's own network, shown highlighted. */
    public void setCurrentSsid(String ssid) {
        this.currentSsid = ssid == null ? "" : SsidUtils.normalizeSsid(ssid);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_core_ap_scan, parent, false);
        }
        TextView name = convertView.findViewById(R.id.core_ap_name);
        TextView signal = convertView.findViewById(R.id.core_ap_signal);
        ImageView checked = convertView.findViewById(R.id.core_ap_checked);
        ApScanItem item = items.get(position);
        String ssid = SsidUtils.normalizeSsid(item.SSID);
        name.setText(ssid);
        boolean current = !currentSsid.isEmpty() && currentSsid.equals(ssid);
        name.setTextColor(current ? ThemeColors.highlightColor : ThemeColors.sectionColor);
        signal.setText(WifiUtils.rssiToPercent(item.RSSI) + "%");
        signal.setTextColor(ThemeColors.secondaryTextColor);
        checked.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        // Rows take taps themselves only for a select listener; otherwise the list's own item
        // click listener gets them.
        if (listener != null) {
            convertView.setOnClickListener(v -> {
                selectedIndex = position;
                listener.onItemSelected(position);
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
