/*
 * Shows the nearby-devices prompt using the location-settings layout. onCreateView finds the
 * views, fills them from skin strings, styles them through updateTheme and wires the button to
 * openAppSettings. Both openAppSettings and onResume check hasNearbyPermissions, so the activity
 * closes as soon as the user grants the permissions. updateTheme uses the view fields, so it may
 * only run after onCreateView has found them.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.skin.font.LPFontUtils;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * Shown when the nearby-devices permissions (Android 12+) can no longer be granted through the
 * dialog. The button opens the system details screen for this app; back on this page, the
 * activity closes once both permissions are held.
 */
public class NearBySettingFragment extends BasePermissionFragment {
    private TextView titleText;
    private TextView detailText;
    private TextView settingsHintText;
    private Button settingsButton;
    private ImageView iconView;

    /**
     * Both BLUETOOTH_CONNECT and BLUETOOTH_SCAN must be held, because either one alone still
     * leaves the prompt open.
     */
    private boolean hasNearbyPermissions() {
        return hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
                && hasPermission(Manifest.permission.BLUETOOTH_SCAN);
    }

    private void updateTheme() {
        LPFontUtils.getInstance().applyTextType(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyTextType(detailText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyTextType(settingsHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyTextType(settingsButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        titleText.setTextColor(ThemeColors.cardBackgroundColor);
        detailText.setTextColor(ThemeColors.cardBackgroundColor);
        settingsHintText.setTextColor(ThemeColors.cardBackgroundColor);
        // If the skin has no such icon, the image the layout sets stays in place.
        Drawable icon = com.skin.SkinUtils.loadTintedDrawable("setup_icon_bluetooth", ThemeColors.buttonColor);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        ColorStateList bgColor = com.skin.SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable bg = com.skin.SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        // Without a colour state list the button still gets the plain wrapped background, only
        // untinted.
        if (bgColor != null) {
            bg = com.skin.SkinUtils.tintDrawable(bg, bgColor);
        }
        // The text colour is set only when a background was applied, so an icon or background that
        // fails to load leaves the layout's styling as it is.
        if (bg != null) {
            bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
            settingsButton.setBackground(bg);
            settingsButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /** Opens the app's system settings, or closes the activity when the permissions are held. */
    public void openAppSettings() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // If the user already granted the permissions elsewhere, a tap closes the activity instead
        // of opening the settings.
        if (hasNearbyPermissions()) {
            activity.finish();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A package URI built from the app's own package name opens this app's details screen
        // rather than the general settings list.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The location settings page's layout: icon, title, detail, steps and the settings button.
        final View fragmentView = inflater.inflate(R.layout.fragment_location_settings, null);
        titleText = (TextView) fragmentView.findViewById(R.id.tv_location);
        detailText = (TextView) fragmentView.findViewById(R.id.tv_location_detail);
        settingsHintText = (TextView) fragmentView.findViewById(R.id.tv_location_settings);
        settingsButton = (Button) fragmentView.findViewById(R.id.btn_setting);
        iconView = (ImageView) fragmentView.findViewById(R.id.img_location);
        // The shared layout has a cancel link, which this page hides so that the settings button
        // is its only action.
        fragmentView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);

        String setupText = com.skin.SkinUtils.getString("newadddevice_Device_setup");
        titleText.setText(com.skin.SkinUtils.getString("newadddevice_Allow_nearby_devices_access"));
        detailText.setText(com.skin.SkinUtils.getString("newadddevice_Nearby_devices_access_is_needed_to_look_for_the_WiiM_device_and_setup_your_WiiM_Home_"));
        // The key of this skin string is the English text itself, and its %s receives the same
        // label the button shows, so the steps name the button the user sees.
        String format = com.skin.SkinUtils.getString("1.Tap “%s” and choose “Permissions”\r\n2.Turn on “Nearby devices”\r\n3.Return to the This app");
        settingsHintText.setText(String.format(format, setupText));
        settingsButton.setText(setupText);

        // Runs after all views are found, because updateTheme uses every field without a null
        // check.
        updateTheme();
        applyPageTheme(fragmentView);
        settingsButton.setOnClickListener(view -> openAppSettings());
        return fragmentView;
    }

    /** Back from the system settings: with both permissions held, the activity closes. */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs the first time the page shows, so if the permissions are already held
        // the activity closes without showing it.
        if (hasNearbyPermissions() && getActivity() != null) {
            getActivity().finish();
        }
    }
}
