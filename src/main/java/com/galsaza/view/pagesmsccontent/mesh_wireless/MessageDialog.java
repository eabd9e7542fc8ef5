/*
 * Second page of the mesh access point flow: setMessage parses the scan text into access points,
 * keeps those on the device's own network and sorts them, and createView lists them with the
 * current one preselected. Call setDevice and then setMessage before the first getView; the view
 * is built once, so later setMessage calls refill items without rebuilding it. Next confirms with
 * the selected item.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.skin.SkinUtils;
import com.vifa.home.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Lists the access points of the device's scan (the message, as DialogContentPage passed it)
 * that carry the device's own network name, strongest first, with the one it uses now selected.
 * Next confirms with the chosen access point; Cancel reports onCancel.
 */
public class MessageDialog extends MeshDialogPage {
    private final List<ApScanItem> items = new ArrayList<>();

    public MessageDialog(FragmentActivity activity) {
        super(activity);
    }

    /** message: the scan's text, {"aplist":[{...}, ...]}. */
    public void setMessage(String message) {
        // Clearing first means each call replaces rather than appends to the list.
        items.clear();
        List<ApScanItem> all = new ArrayList<>();
        try {
            // Text that is not JSON or has no aplist array, such as the "" DialogContentPage sends
            // when nothing was found, leaves all empty and so the list empty.
            JSONArray arr = new JSONObject(message).getJSONArray("aplist");
            for (int i = 0; i < arr.length(); i++) {
                // A malformed entry is skipped while the rest of the array is still read.
                try {
                    all.add(JsonParser2.parseObject(arr.getJSONObject(i).toString(), ApScanItem.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a device status the name is "", and the filter below then keeps every access
        // point.
        String ssid = device == null || device.devStatus == null ? "" : SsidUtils.normalizeSsid(device.devStatus.essid);
        for (ApScanItem item : all) {
            // Both names go through SsidUtils.normalizeSsid so they are compared in the same form.
            if (item != null && (TextUtils.isEmpty(ssid) || ssid.equals(SsidUtils.normalizeSsid(item.SSID)))) {
                items.add(item);
            }
        }
        // A device whose network name is not in the scan still gets every access point offered.
        if (items.isEmpty()) {
            for (ApScanItem item : all) {
                if (item != null) items.add(item);
            }
        }
        // Descending RSSI: an access point at -45 comes before one at -70.
        items.sort((a, b) -> Integer.compare(b.RSSI, a.RSSI));
    }

    @Override
    protected View createView() {
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_mesh_wireless_ap_list_view, null);
        TextView tvInfo1 = v.findViewById(R.id.tv_info1);
        tvInfo1.setText(SkinUtils.getString("NewDeviceList_Choose_the_access_point_for_your_device_"));
        tvInfo1.setTextColor(ThemeColors.sectionColor);

        Button btnNext = v.findViewById(R.id.btn_next);
        ApScanAdapter adapter = new ApScanAdapter(activity);
        adapter.setItems(items);
        // BSSIDs match case-insensitively; if several rows match, the last one stays selected.
        String bssid = device == null || device.devStatus == null ? "" : device.devStatus.bssid;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).BSSID != null && items.get(i).BSSID.equalsIgnoreCase(bssid)) {
                adapter.setSelectedIndex(i);
            }
        }
        adapter.setOnItemSelectListener(position -> {
            adapter.notifyDataSetChanged();
            btnNext.setEnabled(true);
        });
        ListView lv = v.findViewById(R.id.lv_ap);
        lv.setAdapter(adapter);

        btnNext.setText(SkinUtils.getString("adddevice_Next"));
        btnNext.setBackground(SkinUtils.getStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor));
        btnNext.setTextColor(ThemeColors.titleColor);
        btnNext.setEnabled(adapter.getSelectedIndex() >= 0);
        // The selected index is read at tap time, so Next confirms the latest selection.
        btnNext.setOnClickListener(view -> confirm(adapter.getItem(adapter.getSelectedIndex())));

        Button btnCancel = v.findViewById(R.id.btn_cancel);
        btnCancel.setText(SkinUtils.getString("devicelist_Cancel"));
        btnCancel.setTextColor(ThemeColors.sliderColor);
        btnCancel.setOnClickListener(view -> cancel());
        return v;
    }
}
