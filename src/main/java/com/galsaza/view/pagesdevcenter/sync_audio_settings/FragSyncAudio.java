/*
 * Entry page of the sync audio flow. It shows explanatory text, opens the auto or manual sync page
 * in the shared container, and offers a reset that writes a 0 delay to the backup device.
 * onCreateView inflates the layout once into cview, then initView finds the views and sets their
 * texts, bindSlots wires the clicks, and initUtils applies theme colors. The back button closes
 * the whole host activity instead of popping a page.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.galsaza.view.custom_view.TitleTextView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

/**
 * Sync Audio entry page
 * Inflates frag_sync_audio.xml, shows auto/manual sync buttons and reset option.
 */
public class FragSyncAudio extends FragBaseSyncAudio {

    private final String TAG = "FragSyncAudio_TAG";

    private View headerView;
    private Button backBtn;
    private TitleTextView titleView;

    private TextView tipText;
    private TextView desText;
    private Button autoSyncBtn;
    private Button manualSyncBtn;
    private TextView resetText;

    // ═════════════════════════════════════════════
    //  Initialization
    // ═════════════════════════════════════════════

    @Override
    public void initView() {
        // cview is assigned in onCreateView before this runs.
        headerView = cview.findViewById(R.id.vheader);
        backBtn = (Button) headerView.findViewById(R.id.vback);
        titleView = (TitleTextView) headerView.findViewById(R.id.vtitle);

        tipText = (TextView) cview.findViewById(R.id.sync_audio_tip);
        desText = (TextView) cview.findViewById(R.id.sync_audio_des);
        autoSyncBtn = (Button) cview.findViewById(R.id.sync_audio_btn1);
        manualSyncBtn = (Button) cview.findViewById(R.id.sync_audio_btn2);
        resetText = (TextView) cview.findViewById(R.id.sync_reset_tv);

        // Needs every view found above, since it writes to each without null checks.
        setupTexts();

        DeviceItem device = WAApplication.instance.backupDevice;
        // The auto sync button is made visible in every case.
        if (autoSyncBtn != null)
            autoSyncBtn.setVisibility(View.VISIBLE);
    }

    /** Set the localized UI texts */
    private void setupTexts() {
        titleView.setText(SkinUtils.getString("devicelist_Sync_Audio"));
        tipText.setText(SkinUtils.getString("devicelist_Keep_your_sound_in_sync"));
        desText.setText(SkinUtils.getString("devicelist_We_can_automatically_sync_your_speaker_s_timing_or_you_can_adjust_it_manually_on_your_own_"));
        // Both button labels are upper-cased from the localized strings.
        autoSyncBtn.setText(SkinUtils.getString("devicelist_AUTO_SYNC").toUpperCase());
        manualSyncBtn.setText(SkinUtils.getString("devicelist_MANUAL_SYNC").toUpperCase());
        resetText.setText(SkinUtils.getString("devicelist_Reset_to_Default"));
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /** Update page colors according to theme */
    private void updateTheme() {
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        tipText.setTextColor(ThemeColors.sectionColor);
        desText.setTextColor(ThemeColors.sectionColor);
        autoSyncBtn.setBackgroundResource(R.drawable.selector_auto_sync);
        autoSyncBtn.setTextColor(ThemeColors.sectionColor);
        manualSyncBtn.setBackgroundResource(R.drawable.selector_manual_sync);
        // The manual button's text state list pairs progressColor with sliderColor, while the
        // reset link below pairs it with mutedAccentColor.
        ColorStateList textCSL = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.sliderColor);
        manualSyncBtn.setTextColor(textCSL);
        ColorStateList textCSL1 = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.mutedAccentColor);
        resetText.setTextColor(textCSL1);
    }

    @Override
    public void bindSlots() {
        backBtn.setOnClickListener(v -> onBackClick(v));
        autoSyncBtn.setOnClickListener(v -> onAutoSyncClick(v));
        manualSyncBtn.setOnClickListener(v -> onManualSyncClick(v));
        resetText.setOnClickListener(v -> onResetClick(v));
    }

    // ═════════════════════════════════════════════
    //  Click handlers
    // ═════════════════════════════════════════════

    /** Back button */
    private void onBackClick(View v) {
        // Finishes the host activity, which ends the whole sync audio flow.
        getActivity().finish();
    }

    /** Navigate to Auto Sync page */
    private void onAutoSyncClick(View v) {
        FragAutoSync fragAutoSync = new FragAutoSync();
        // Placed in vfrag_sync_audio, the container whose current fragment the activity's back-key
        // handling checks.
        FragmentUtils.addFragment(getActivity(), R.id.vfrag_sync_audio, fragAutoSync, true);
    }

    /** Navigate to Manual Sync page */
    private void onManualSyncClick(View v) {
        FragManualSync fragManualSync = new FragManualSync();
        FragmentUtils.addFragment(getActivity(), R.id.vfrag_sync_audio, fragManualSync, true);
    }

    /** Reset to default — set delay to 0 */
    private void onResetClick(View v) {
        // Sends 0 straight to the device without opening the manual page. Success gives no
        // feedback, and failure shows the setup-failed toast.
        DeviceSettingAction.setSyncPlayExtraDelay(WAApplication.instance.backupDevice, 0, new ResultCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
                String tmpStr = SkinUtils.getString("adddevice_Setup_failed");
                WAApplication.instance.showToast(getActivity(), true, tmpStr);
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
            }
        });
    }

    // ═════════════════════════════════════════════
    //  Lifecycle
    // ═════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once; the lookups and listeners below are redone on every call.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_sync_audio, null);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
