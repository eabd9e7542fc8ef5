/*
 * Shown when location access has to be granted from system settings. Its button opens the
 * app-details settings page. On Android 12 or later, when only coarse access is held, it switches
 * to precise-location wording. onResume checks again every time the user comes back. Once fine
 * location is granted, it goes on to the Bluetooth, storage or nearby-devices checks, or finishes
 * the host activity.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import com.galsaza.app.WAApplication;

import config.FeatureFlags;
import config.ThemeColors;

public class LocationSettingFragment extends BasePermissionFragment {
    private TextView titleText;
    private TextView detailText;
    private TextView settingsHintText;
    private TextView cancelText;
    private Button settingsButton;
    private ImageView iconView;

    private void onCancelClicked(View view) {
        closeHostActivity();
    }

    /**
     * Applies fonts, text colors, the tinted location icon and a tinted button background, using
     * the same steps as the location request screen.
     */
    private void updateTheme() {
        LPFontUtils.getInstance().applyTextType(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyTextType(detailText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyTextType(settingsHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyTextType(settingsButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyTextType(cancelText, LPFontUtils.LP_Enum_Text_Type.Text_Button);

        if (titleText != null) {
            titleText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (detailText != null) {
            detailText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (settingsHintText != null) {
            settingsHintText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (iconView != null) {
            Drawable drawable = com.skin.SkinUtils.loadTintedDrawable("setup_icon_location", ThemeColors.buttonColor);
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }
        }
        ColorStateList bgColor = com.skin.SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable bg = com.skin.SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (bgColor != null) {
            bg = com.skin.SkinUtils.tintDrawable(bg, bgColor);
        }
        if (bg != null && settingsButton != null) {
            bg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
            settingsButton.setBackground(bg);
            settingsButton.setTextColor(ThemeColors.titleColor);
        }
        if (cancelText != null) {
            cancelText.setTextColor(ThemeColors.buttonColor);
        }
    }

    private void onSettingsClicked(View view) {
        openAppSettings();
    }

    /**
     * Opens settings only while fine location is missing. If it has already been granted, the
     * activity just finishes.
     */
    public void openAppSettings() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Intent intent = new Intent();
            // NEW_TASK starts the settings page in its own task. Coming back to the app triggers
            // onResume here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI built from this app's package name points the settings action at
            // this app's own details page.
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
            return;
        }
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_location_settings, null);

        titleText = (TextView) fragmentView.findViewById(R.id.tv_location);
        detailText = (TextView) fragmentView.findViewById(R.id.tv_location_detail);
        settingsHintText = (TextView) fragmentView.findViewById(R.id.tv_location_settings);
        settingsButton = (Button) fragmentView.findViewById(R.id.btn_setting);
        iconView = (ImageView) fragmentView.findViewById(R.id.img_location);
        cancelText = (TextView) fragmentView.findViewById(R.id.tv_cancel);
        cancelText.setVisibility(View.GONE);
        // setupText is both the button label and the value formatted into the step list.
        String setupText = com.skin.SkinUtils.getString("newadddevice_Device_setup");
        String format = com.skin.SkinUtils.getString("1.Tap “%s” and choose “Permissions”\r\n2.Turn on “Location”\r\n3.Return to the This app");
        String text = String.format(format, setupText);
        settingsHintText.setText(text);
        // The step list is set but kept INVISIBLE, so it still takes up layout space without being
        // drawn.
        settingsHintText.setVisibility(View.INVISIBLE);

        if (titleText != null) {
            titleText.setText(com.skin.SkinUtils.getString("newadddevice_Allow_location_access"));
        }

        if (detailText != null) {
            String detail = com.skin.SkinUtils.getString("newadddevice_Location_access_is_needed_to_setup_your_____We_won_t_collect_your_actual_location_using_GPS_");
            // The detail text is formatted with the literal word "speaker".
            detailText.setText(String.format(detail, "speaker"));
        }

        if (settingsButton != null) {
            settingsButton.setText(setupText);
        }

        // Only approximate location granted on Android 12+: ask for precise location instead.
        if (Build.VERSION.SDK_INT >= 31 && hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // The precise-location steps replace the step list text, which stays invisible.
            String preciseHint = com.skin.SkinUtils.getString("Please enable \"Precise Location\" to complate setup.\r\n\n\n1.Tap \"App Settings\" button below and choose \"Permissions\"\r\n2.Select \"Location\"\r\n3.Enable \"Precise Location\"\r\n4.Return to the This app");

            settingsHintText.setText(preciseHint);
            if (titleText != null) {
                titleText.setText(com.skin.SkinUtils.getString("newadddevice_Allow_precise_location"));
            }
            // The app short name, with spaces removed, fills the precise-location detail text.
            String appName = WAApplication.instance.getPackageShortName().replaceAll(" ", "");
            if (detailText != null) {
                String detail = com.skin.SkinUtils.getString("newadddevice_Precise_location_is_needed_to_setup_your_____We_won_t_collect_your_actual_location_using_GP");
                detailText.setText(String.format(detail, appName));
            }

            if (settingsButton != null) {
                settingsButton.setText(setupText);
            }
        }
        if (cancelText != null) {
            cancelText.setText(com.skin.SkinUtils.getString("adddevice_Cancel_setup"));
        }

        // Listeners are attached after theming. settingsButton and cancelText are dereferenced
        // without null checks, so the layout must provide them.
        updateTheme();
        applyPageTheme(fragmentView);
        settingsButton.setOnClickListener(view -> onSettingsClicked(view));
        cancelText.setOnClickListener(view -> onCancelClicked(view));
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Without fine location nothing happens and the user stays here. hasPermission returns false
     * when detached, so the finish calls below only run while attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (FeatureFlags.requireBluetooth) {
                if (!isBleSupported()) {
                    // A device without Bluetooth LE skips the adapter check and goes on to the
                    // storage check, which either finishes or shows the storage screen.
                    showStorageOrFinish();
                    return;
                }
                if (!isBluetoothEnabled()) {
                    navigateTo(new BluetoothFragment(), false);
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= 31) {
                showNearbyOrFinish();
            } else {
                getActivity().finish();
            }
        }
    }
}
