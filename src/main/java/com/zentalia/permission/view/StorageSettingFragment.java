/*
 * Shows a screen that sends the user to the system app settings to turn on storage access.
 * onCreateView fills a numbered instruction text whose placeholder is the same setup label shown
 * on the button, themes the views, and wires the button to openAppSettings, which opens this app's
 * details page in system settings. onPause and onResume both re-check WRITE_EXTERNAL_STORAGE and
 * finish the host activity once it is held, so coming back from settings with storage switched on
 * closes the flow without another tap.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;

import config.ThemeColors;

public class StorageSettingFragment extends BasePermissionFragment {
    private ImageView iconView;
    private TextView cancelView;
    private Button settingButton;
    private TextView titleView;
    private TextView detailView;
    private TextView settingsHintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_storage_settings, null);
        iconView = view.findViewById(R.id.img_storage);
        titleView = view.findViewById(R.id.tv_storage);
        detailView = view.findViewById(R.id.tv_storage_detail);
        settingsHintView = view.findViewById(R.id.tv_storage_settings);
        settingButton = view.findViewById(R.id.btn_setting);
        cancelView = view.findViewById(R.id.tv_cancel);
        // The cancel link is hidden here, yet it still receives text, theming and a click handler.
        cancelView.setVisibility(View.GONE);

        // setupText is used twice, as the button label and as the %s in the instructions, so step
        // one names the button the user sees.
        String setupText = SkinUtils.getString("newadddevice_Device_setup");
        if (titleView != null) {
            titleView.setText(SkinUtils.getString("newAdddevice_Allow_storage_access"));
        }
        if (detailView != null) {
            detailView.setText(SkinUtils.getString("newadddevice_Storage__This_is_to_playback_music_files_stored_in_your_smartphone__"));
        }
        if (settingsHintView != null) {
            // The English template goes through SkinUtils.getString like the other keys, and its
            // lines are joined with \r\n so the hint shows as three steps. String.format ignores
            // the extra argument if the looked-up text has no %s.
            String fmt = SkinUtils.getString("1.Tap \"%s\" and choose \"Permissions\"\r\n" + "2.Turn on \"Storage\"\r\n" + "3.Return to the This app");
            settingsHintView.setText(String.format(fmt, setupText));
        }
        if (settingButton != null) {
            settingButton.setText(setupText);
        }
        if (cancelView != null) {
            cancelView.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        // Local theming runs before applyPageTheme from the base class.
        updateTheme();
        applyPageTheme(view);
        settingButton.setOnClickListener(this::onSettingClicked);
        cancelView.setOnClickListener(this::onCancelClicked);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same check as onResume: whichever callback first sees the permission held finishes the
        // host activity, and nothing happens while the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }
        // Returning from the system settings resumes the fragment, and this check ends the flow
        // when storage was switched on there.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getActivity().finish();
        }
    }

    private void onSettingClicked(View view) {
        openAppSettings();
    }

    private void onCancelClicked(View view) {
        closeHostActivity();
    }

    /**
     * Skips when detached. Without the permission it opens the application details screen: the
     * action string is the one behind Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the data
     * is a package URI of the form package:<this app's package name>. With the permission already
     * held there is nothing to set, so the activity finishes.
     */
    public void openAppSettings() {
        if (getActivity() == null) {
            return;
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Open application settings
            Intent localIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK launches the settings screen in its own task rather than on
            // this app's stack.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            localIntent.setData(uri);
            startActivity(localIntent);
        } else {
            getActivity().finish();
        }
    }


    /**
     * Does the same theming as the runtime-request screen, plus the instruction text. Fonts are
     * set by role from LPFontUtils and text colors from ThemeColors. The skin icon is tinted with
     * buttonColor and kept only when found. btn_background is wrapped and tinted with a
     * progressColor/borderColor state list, and stays untinted when that list is null.
     */
    private void updateTheme() {
        LPFontUtils.getInstance().setTextFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().setTextFont(detailView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().setTextFont(settingsHintView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().setTextFont(settingButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().setTextFont(cancelView, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        //主题颜色设置
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (detailView != null) {
            detailView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (settingsHintView != null) {
            settingsHintView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (iconView != null) {
            Drawable iconDrawable = SkinUtils.getSkinDrawable("setup_icon_storage", ThemeColors.buttonColor);
            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            }
        }
        ColorStateList btnColor = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable btnDrawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (btnColor != null) {
            btnDrawable = SkinUtils.tintDrawable(btnDrawable, btnColor);
        }
        if (btnDrawable != null && settingButton != null) {
            // Bounds are set to the drawable's minimum size before it becomes the button
            // background.
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            settingButton.setBackground(btnDrawable);
            settingButton.setTextColor(ThemeColors.titleColor);
        }
        if (cancelView != null) {
            cancelView.setTextColor(ThemeColors.buttonColor);
        }
    }
}
