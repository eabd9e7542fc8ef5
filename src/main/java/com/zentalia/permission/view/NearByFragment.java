/*
 * Asks for the Android 12 nearby-devices permissions, BLUETOOTH_CONNECT and BLUETOOTH_SCAN, during
 * setup. The Next button runs requestNearbyPermissions. That method moves to the nearby settings
 * screen when a rationale applies, requests both permissions with request code 2 when either is
 * missing, or finishes the host activity when both are held. onRequestPermissionsResult uses only
 * the CONNECT result to finish or move to the settings screen.
 */
package com.zentalia.permission.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SdkVersionChecker;

import config.ThemeColors;

public class NearByFragment extends BasePermissionFragment {
    private TextView titleText;
    private TextView detailText;
    private TextView cancelText;
    private Button nextButton;
    private ImageView iconView;

    private void onCancelClicked(View view) {
        closeHostActivity();
    }

    /**
     * Applies fonts, text colors, the tinted nearby icon and a tinted button background in the
     * same way as the other permission screens.
     */
    private void updateTheme() {
        LPFontUtils.getInstance().applyTextType(titleText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyTextType(detailText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().applyTextType(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyTextType(cancelText, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        if (titleText != null) {
            titleText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (detailText != null) {
            detailText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (titleText != null) {
            titleText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (iconView != null) {
            Drawable drawable = com.skin.SkinUtils.loadTintedDrawable("setup_icon_nearby", ThemeColors.buttonColor);
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }
        }
        ColorStateList colorStateList = com.skin.SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable background = com.skin.SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (colorStateList != null) {
            background = com.skin.SkinUtils.tintDrawable(background, colorStateList);
        }
        if (background != null && nextButton != null) {
            background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());
            nextButton.setBackground(background);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
        if (cancelText != null) {
            cancelText.setTextColor(ThemeColors.buttonColor);
        }
    }

    private void onNextClicked(View view) {
        requestNearbyPermissions();
    }

    /**
     * Below Android 12 this does nothing, since these permissions only exist from API 31.
     */
    public void requestNearbyPermissions() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (SdkVersionChecker.instance.isAndroid12OrLater()) {
            // A true rationale flag means the user has denied before, so the settings screen is
            // shown instead of the system dialog.
            if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                navigateTo(new NearBySettingFragment(), false);
                return;
            }
            // Both permissions are requested together if either one is missing. Only when both are
            // held does the activity finish.
            if (!hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
                || !hasPermission(Manifest.permission.BLUETOOTH_SCAN)) {
                requestPermissions(
                    new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN},
                    2);
                return;
            } else {
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_nearby, null);
        // This layout reuses the storage screen's view ids for the nearby-devices icon and texts.
        iconView = (ImageView) fragmentView.findViewById(R.id.img_storage);
        titleText = (TextView) fragmentView.findViewById(R.id.tv_storage);
        detailText = (TextView) fragmentView.findViewById(R.id.tv_storage_detail);
        nextButton = (Button) fragmentView.findViewById(R.id.btn_next);
        cancelText = (TextView) fragmentView.findViewById(R.id.tv_cancel);
        cancelText.setVisibility(View.GONE);

        if (titleText != null) {
            titleText.setText(com.skin.SkinUtils.getString("newadddevice_Allow_nearby_devices_access"));
        }

        if (detailText != null) {
            // The app name is computed but not used by this text.
            WAApplication.instance.getPackageShortName().replaceAll(" ", "");
            detailText.setText(com.skin.SkinUtils.getString("newadddevice_Nearby_devices_access_is_needed_to_look_for_the_WiiM_device_and_setup_your_WiiM_Home_"));
        }

        if (nextButton != null) {
            nextButton.setText(com.skin.SkinUtils.getString("devicelist_OK"));
        }

        if (cancelText != null) {
            cancelText.setText(com.skin.SkinUtils.getString("adddevice_Cancel_setup"));
        }

        updateTheme();
        applyPageTheme(fragmentView);

        nextButton.setOnClickListener(view -> onNextClicked(view));
        cancelText.setOnClickListener(view -> onCancelClicked(view));
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            if (!Manifest.permission.BLUETOOTH_CONNECT.equals(permission)) {
                continue;
            }
            // Granted: finish. Denied with a false rationale flag: the system will not ask again,
            // so the settings screen is shown. Denied with the flag true: the user stays here.
            if (result == PackageManager.PERMISSION_GRANTED) {
                AppLog.e("Location", "NearByFragment:onRequestPermissionsResult: BLUETOOTH_SCAN authorized");
                getActivity().finish();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                navigateTo(new NearBySettingFragment(), false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
