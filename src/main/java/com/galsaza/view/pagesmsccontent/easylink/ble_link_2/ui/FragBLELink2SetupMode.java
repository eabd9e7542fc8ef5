/*
 * Shows the setup-mode instructions that start Bluetooth setup and decides where the flow goes
 * next. onCreateView inflates the layout, then initView finds the views and sets texts and header
 * controls. bindSlots attaches the Next handler, initUtils applies theme colors, and
 * bindSlots4StepPrevNext wires the step controls. Next opens the Bluetooth permission page when
 * Bluetooth is off and the searching page when it is on. Back either finishes the activity or
 * returns to the device-search step, depending on DeviceManager.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

/**
 * Bluetooth setup mode page.
 */
public class FragBLELink2SetupMode extends FragBLELink2Base {
    ImageView icon;
    TextView info;
    Button nextButton;

    private void navigateToSearching() {
        FragBLELink2Searching searching = new FragBLELink2Searching();
        ((LinkDeviceAddActivity) getActivity()).showFragment(searching, true);
    }

    private void applyTheme() {
        if (info != null) {
            info.setTextColor(ThemeColors.cardBackgroundColor);
        }

        applyButtonStyle();
    }

    /**
     * Uses the same tinting as the other pages' buttons. The btn_background shape is wrapped,
     * tinted with the theme's two-color state list when one is created, sized to its minimum
     * bounds and set as the background, and the button gets the title text color.
     */
    private void applyButtonStyle() {
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable shape = getResources().getDrawable(R.drawable.btn_background);
        Drawable drawable = SkinUtils.wrapDrawable(shape);

        if (csl != null) {
            drawable = SkinUtils.tintDrawable(drawable, csl);
        }

        if (drawable != null && nextButton != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nextButton.setBackground(drawable);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time rather than at creation, so a change in Bluetooth state
                // after the page opened is taken into account.
                if (!isBluetoothEnabled()) {
                    FragBLELink2BTPermission permissionPage = new FragBLELink2BTPermission();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(permissionPage, true);
                } else {
                    navigateToSearching();
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyTheme();
    }

    @Override
    public void initView() {
        super.initView();

        icon = rootView.findViewById(R.id.iv_icon);
        info = rootView.findViewById(R.id.tv_info1);
        nextButton = rootView.findViewById(R.id.btn_next);

        nextButton.setText(SkinUtils.getString("newble_002"));
        info.setText(SkinUtils.getString("newble_001"));

        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // When DeviceManager asks to finish on back, the whole LinkDeviceAddActivity closes;
        // otherwise the activity switches to its LINK_DEVICES_SEARCH step.
        if (DeviceManager.getInstance().shouldFinishOnBack()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_setup_mode, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e("BLE-SETUP", "FragBLELink2SetupMode onResume");
        // Runs on every resume of this page, not only the first.
        requestLocationPermission();
    }
}
