/*
 * First page of the mesh access point flow: building the view starts the scan, so the scan runs
 * once per page instance because getView caches the view. setDevice must come before getView.
 * Every outcome ends in confirm with a string.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.DeviceSettingAction;
import com.galsaza.model.ApScanItem;
import com.galsaza.view.custom_view.RaceLamp;
import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.List;

import config.ThemeColors;

/**
 * First page: asks the device for the access points it sees. onConfirm gets the scan's text
 * (read by MessageDialog), or "" when the scan failed or found nothing.
 */
public class DialogContentPage extends MeshDialogPage {
    /**
     * Posts results to the main thread, whatever thread the scan listener is called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DialogContentPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_mesh_wireless_scan_view, null);
        TextView tvInfo1 = v.findViewById(R.id.tv_info1);
        tvInfo1.setText(SkinUtils.getString("NewDeviceList_Searching_for_the_access_points_of_your_network_"));
        tvInfo1.setTextColor(ThemeColors.sectionColor);
        RaceLamp lamp = v.findViewById(R.id.rl_wave);
        lamp.setColor(ThemeColors.sectionColor);
        TextView tvInfo2 = v.findViewById(R.id.tv_info2);
        tvInfo2.setText(SkinUtils.getString("NewDeviceList_Searching_"));
        tvInfo2.setTextColor(ThemeColors.sectionColor);
        // Starting here ties the scan to view creation; a page whose view is never requested never
        // scans.
        scan();
        return v;
    }

    private void scan() {
        DeviceSettingAction.getApScanList(device, new DeviceSettingAction.ApScanListener() {
            @Override
            public void onSuccess(String raw, List<ApScanItem> items) {
                // A null or empty item list yields "", so the receiver sees the same value as for
                // a failure; otherwise the raw text is passed on and parsed again by
                // MessageDialog.
                String message = items == null || items.isEmpty() ? "" : raw;
                handler.post(() -> confirm(message));
            }

            @Override
            public void onFailure(Throwable error) {
                handler.post(() -> confirm(""));
            }
        });
    }
}
