/*
 * Failure prompt of the mesh access point flow, in one of two forms chosen by setPromptType before
 * getView: the text and what Try again confirms depend on the type. The listener tells a retry of
 * the connection (an access point) from a new scan (null) by the value it receives.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.databinding.LayoutMeshWirelessConnectFailedBinding;
import com.galsaza.model.ApScanItem;
import com.skin.SkinUtils;

import config.ThemeColors;

/**
 * Failure prompt. Type 1: the device could not move to the access point; Try again confirms with
 * that access point. Type 2: the scan gave nothing; Try again confirms with null (a new scan).
 * Cancel reports onCancel.
 */
public class MeshApPromptDialog extends MeshDialogPage {
    public static final int PROMPT_CONNECT_FAILED = 1;
    public static final int PROMPT_SCAN_FAILED = 2;

    private ApScanItem apScanItem;
    /**
     * Any value other than PROMPT_SCAN_FAILED is treated as the connect-failure form.
     */
    private int promptType = PROMPT_CONNECT_FAILED;

    public MeshApPromptDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setApScanItem(ApScanItem apScanItem) {
        this.apScanItem = apScanItem;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    @Override
    protected View createView() {
        LayoutMeshWirelessConnectFailedBinding binding =
                LayoutMeshWirelessConnectFailedBinding.inflate(LayoutInflater.from(activity.getApplicationContext()));
        binding.ivLogo.setImageDrawable(SkinUtils.getDrawable("icon_repair_device_wifi_setting"));
        // The connect-failure text is formatted with the access point's BSSID, or "" when none was
        // set.
        String info = promptType == PROMPT_SCAN_FAILED
                ? SkinUtils.getString("NewDeviceList_No_access_point_was_found__Please_try_again_")
                : String.format(SkinUtils.getString("NewDeviceList_Failed_to_connect_your_device_to_the_access_point___"),
                        apScanItem == null ? "" : apScanItem.BSSID);
        binding.tvInfo1.setText(info);
        binding.tvInfo1.setTextColor(ThemeColors.sectionColor);

        binding.btnNext.setText(SkinUtils.getString("adddevice_Try_Again"));
        binding.btnNext.setBackground(SkinUtils.getStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor));
        binding.btnNext.setTextColor(ThemeColors.titleColor);
        // The type is checked at tap time; for a connect failure the confirmed item is null if
        // setApScanItem was never called.
        binding.btnNext.setOnClickListener(v -> confirm(promptType == PROMPT_SCAN_FAILED ? null : apScanItem));

        binding.btnCancel.setText(SkinUtils.getString("devicelist_Cancel"));
        binding.btnCancel.setTextColor(ThemeColors.sliderColor);
        // Cancel only reports onCancel to the listener; this page does nothing else.
        binding.btnCancel.setOnClickListener(v -> cancel());
        return binding.getRoot();
    }
}
