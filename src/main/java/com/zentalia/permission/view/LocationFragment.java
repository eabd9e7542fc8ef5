/*
 * Asks for location access during device setup and decides which screen comes next. The Next
 * button runs checkLocationPermissionAndProceed, which does one of four things: requests location
 * with request code 1, moves to the location settings screen, moves to the Bluetooth screen (when
 * FeatureFlags.requireBluetooth is set and the adapter is off), or finishes the host activity.
 * onRequestPermissionsResult handles the answer, and once coarse access is granted it switches the
 * texts to the precise-location wording. onResume covers a return from elsewhere: on Android 12 or
 * later it moves on when fine location is already held.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SdkVersionChecker;

import config.FeatureFlags;
import config.ThemeColors;

public class LocationFragment extends BasePermissionFragment {
    private TextView titleText;
    private TextView detailText;
    private TextView cancelText;
    private Button nextButton;
    private ImageView iconView;

    private void onCancelClicked(View view) {
        closeHostActivity();
    }

    /**
     * Does nothing when detached. Otherwise the logic splits on whether the device runs Android 12
     * or later.
     */
    private void checkLocationPermissionAndProceed() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Before Android 12 only fine location is checked and requested. Coarse access on its own
        // plays no part in this branch.
        if (!SdkVersionChecker.instance.isAndroid12OrLater()) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // A granted location is not enough when Bluetooth is required: if the adapter is
                // off, the user is sent to the Bluetooth screen instead of finishing.
                if (FeatureFlags.requireBluetooth) {
                    if (isBluetoothEnabled()) {
                        getActivity().finish();
                        return;
                    } else {
                        navigateTo(new BluetoothFragment(), false);
                        return;
                    }
                }
                getActivity().finish();
                return;
            }
            // The result for request code 1 arrives in onRequestPermissionsResult, which decides
            // the next screen.
            requestPermissions(
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        // On Android 12 or later, a true rationale flag means the user has denied before. In that
        // case the settings screen is shown instead of asking again in-app.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            navigateTo(new LocationSettingFragment(), false);
            return;
        }
        // With no location access at all, both permissions are requested together so the system
        // dialog can offer approximate or precise.
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            AppLog.e("Location", "LocationFragment:next: ACCESS_COARSE_LOCATION not");
            requestPermissions(
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                1);
            return;
        }
        // Coarse access is held at this point, so only fine access decides whether setup can
        // continue.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (FeatureFlags.requireBluetooth) {
                if (isBluetoothEnabled()) {
                    getActivity().finish();
                    return;
                } else {
                    navigateTo(new BluetoothFragment(), false);
                    return;
                }
            }
            getActivity().finish();
            return;
        }
        // Approximate only: asking again for both permissions gives the user the chance to upgrade
        // to precise location.
        AppLog.e("Location", "LocationFragment:next: ACCESS_FINE_LOCATION not");
        requestPermissions(
            new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION},
            1);
    }

    /**
     * Applies fonts from LPFontUtils and colors from ThemeColors, then loads the tinted location
     * icon. Each color or drawable is applied only when its view exists.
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
            detailText.setTextColor(ThemeColors.hintTextColor);
        }

        if (cancelText != null) {
            cancelText.setTextColor(ThemeColors.buttonColor);
        }
        if (iconView != null) {
            Drawable iconDrawable = com.skin.SkinUtils.loadTintedDrawable("setup_icon_location", ThemeColors.buttonColor);
            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            }
        }
        // The button background is btn_background, wrapped and tinted with a state list built from
        // progressColor and borderColor. If no state list comes back, the wrapped drawable is used
        // untinted.
        ColorStateList colorStateList = com.skin.SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable background = com.skin.SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (colorStateList != null) {
            background = com.skin.SkinUtils.tintDrawable(background, colorStateList);
        }
        if (background != null && nextButton != null) {
            // The bounds are set to the drawable's minimum size before it becomes the button
            // background.
            background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());
            nextButton.setBackground(background);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * Same check as hasPermission for coarse location but without the detached guard. It is only
     * called from onCreateView.
     */
    private boolean hasCoarseLocationPermission() {
        return ContextCompat.checkSelfPermission(
            getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED;
    }

    private void onNextClicked(View view) {
        checkLocationPermissionAndProceed();
    }

    @Nullable
    @Override
    public View onCreateView(
        LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_location, null);

        titleText = (TextView) fragmentView.findViewById(R.id.tv_location);
        detailText = (TextView) fragmentView.findViewById(R.id.tv_location_detail);
        nextButton = (Button) fragmentView.findViewById(R.id.btn_next);
        iconView = (ImageView) fragmentView.findViewById(R.id.img_location);
        cancelText = (TextView) fragmentView.findViewById(R.id.tv_cancel);
        // The cancel link is hidden, but it still gets its text and click listener below.
        cancelText.setVisibility(View.GONE);

        if (titleText != null) {
            titleText.setText(com.skin.SkinUtils.getString("newadddevice_Allow_location_access"));
        }

        if (detailText != null) {
            String detail = com.skin.SkinUtils.getString("newadddevice_Location__This_is_for_setup_only__We_won_t_collect_your_actual_location_using_GPS_");
            detailText.setText(detail);
        }

        if (nextButton != null) {
            nextButton.setText(com.skin.SkinUtils.getString("devicelist_OK"));
        }

        if (cancelText != null) {
            cancelText.setText(com.skin.SkinUtils.getString("adddevice_Cancel_setup"));
        }

        // A user who already granted approximate location sees the precise-location request
        // instead. The app short name, with spaces removed, is formatted into the detail text.
        if (hasCoarseLocationPermission()) {
            String appName = WAApplication.instance.getPackageShortName().replaceAll(" ", "");
            if (titleText != null) {
                titleText.setText(
                    com.skin.SkinUtils.getString("newadddevice_Allow_precise_location"));
            }

            if (detailText != null) {
                String detail = com.skin.SkinUtils.getString("newadddevice_Precise_location_is_needed_to_setup_your_____We_won_t_collect_your_actual_location_using_GP");
                detailText.setText(String.format(detail, appName));
            }

            if (nextButton != null) {
                nextButton.setText(com.skin.SkinUtils.getString("adddevice_Allow"));
            }
        }

        // nextButton and cancelText are used without null checks, so the layout must contain
        // btn_next and tv_cancel.
        nextButton.setOnClickListener(view -> onNextClicked(view));
        cancelText.setOnClickListener(view -> onCancelClicked(view));
        updateTheme();
        applyPageTheme(fragmentView);

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Walks the parallel arrays of permissions and results. requestCode is not checked, since this
     * fragment only ever asks with code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];
            // A coarse grant alone switches the texts to the precise-location request, so the next
            // press of Next asks to upgrade to fine location.
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                && result == PackageManager.PERMISSION_GRANTED) {
                AppLog.e("Location", "LocationFragment:onRequestPermissionsResult: ACCESS_COARSE_LOCATION authorized");
                if (titleText != null) {
                    titleText.setText(
                        com.skin.SkinUtils.getString("newadddevice_Allow_precise_location"));
                }

                if (detailText != null) {
                    String appName = WAApplication.instance.getPackageShortName().replaceAll(" ", "");
                    String detail = com.skin.SkinUtils.getString("newadddevice_Precise_location_is_needed_to_setup_your_____We_won_t_collect_your_actual_location_using_GP");
                    detailText.setText(String.format(detail, appName));
                }

                if (nextButton != null) {
                    nextButton.setText(com.skin.SkinUtils.getString("adddevice_Allow"));
                }
            }
            // Only the fine-location entry drives navigation. Every other entry is skipped once
            // the text update above has run.
            if (!Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                continue;
            }
            if (result == PackageManager.PERMISSION_GRANTED) {
                AppLog.e("Location", "LocationFragment:onRequestPermissionsResult: FINE_LOCATION authorized");
                // With Bluetooth required: an adapter that is off leads to the Bluetooth screen
                // and stops the loop, while an adapter that is on finishes the activity.
                if (FeatureFlags.requireBluetooth) {
                    if (!isBluetoothEnabled()) {
                        navigateTo(new BluetoothFragment(), false);
                        return;
                    }
                    getActivity().finish();
                    continue;
                }
                // On Android 12 or later, missing nearby-devices access leads to NearByFragment.
                // Otherwise the activity finishes.
                if (SdkVersionChecker.instance.isAndroid12OrLater()) {
                    if (!hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                        navigateTo(new NearByFragment(), false);
                        continue;
                    }
                    getActivity().finish();
                    continue;
                }
                // Both outcomes close the host activity.
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
                continue;
            }
            // Fine location denied before Android 12: a false rationale flag after a denial means
            // the system will not ask again, so the settings screen is shown. Otherwise the user
            // stays here and can press Next again.
            if (!SdkVersionChecker.instance.isAndroid12OrLater()) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    navigateTo(new LocationSettingFragment(), false);
                }
                continue;
            }
            AppLog.e("Location", "LocationFragment:shouldShowRequest: ACCESS_FINE_LOCATION:" + shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION));
            AppLog.e("Location", "LocationFragment:shouldShowRequest: ACCESS_COARSE_LOCATION:" + shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION));
            // On Android 12 or later, the settings screen appears only when neither location
            // permission can still be asked for in-app.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                navigateTo(new LocationSettingFragment(), false);
            }
        }
    }

    /**
     * Runs on first show and on every return, for example back from system settings. With fine
     * location held on Android 12 or later, it moves to the nearby-devices screen or finishes.
     * Below Android 12 it does nothing here.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        AppLog.e("Location", "LocationFragment:onResume: notDetermined");
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppLog.e("Location", "LocationFragment:onResume: authorized");
            if (SdkVersionChecker.instance.isAndroid12OrLater()) {
                if (!hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {
                    navigateTo(new NearByFragment(), false);
                } else {
                    getActivity().finish();
                }
            }
        }
    }
}
