/*
 * Final page of the mesh access point flow: shows the access point the device now uses and, on
 * Done, confirms with it. setApScanItem must come before the first getView, since the text is
 * built once and the view is cached.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * Last page: the device now uses the chosen access point; shows its name, BSSID, signal and
 * channel. Done confirms with that access point.
 */
public class ApDetailDialog extends MeshDialogPage {
    private ApScanItem apScanItem;

    public ApDetailDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setApScanItem(ApScanItem apScanItem) {
        this.apScanItem = apScanItem;
    }

    @Override
    protected View createView() {
        // Inflating with a null parent means the layout_ attributes of the layout's root are not
        // applied.
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_mesh_wireless_ap_detail_view, null);
        TextView tvInfo1 = v.findViewById(R.id.tv_info1);
        tvInfo1.setText(SkinUtils.getString("NewDeviceList_Your_device_is_now_connected_to_this_access_point_"));
        tvInfo1.setTextColor(ThemeColors.sectionColor);

        TextView tvInfo2 = v.findViewById(R.id.tv_info2);
        // Without an item the second line keeps whatever text the layout gives it.
        if (apScanItem != null) {
            // The raw RSSI is turned into a percentage by WifiUtils.rssiToPercent before it is
            // shown.
            tvInfo2.setText(SsidUtils.normalizeSsid(apScanItem.SSID)
                    + "\nBSSID: " + apScanItem.BSSID
                    + "\n" + SkinUtils.getString("devicelist_Signal") + ": " + WifiUtils.rssiToPercent(apScanItem.RSSI) + "%"
                    + "\n" + SkinUtils.getString("devicelist_Channel") + ": " + apScanItem.Channel);
        }
        tvInfo2.setTextColor(ThemeColors.sectionColor);

        Button btnNext = v.findViewById(R.id.btn_next);
        btnNext.setText(SkinUtils.getString("devicelist_Done"));
        btnNext.setBackground(SkinUtils.getStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor));
        btnNext.setTextColor(ThemeColors.titleColor);
        // The field is read at tap time, so a later setApScanItem changes what Done confirms,
        // though not the text already shown.
        btnNext.setOnClickListener(view -> confirm(apScanItem));
        return v;
    }
}
