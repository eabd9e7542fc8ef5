/*
 * Shows the page reached when a Bluetooth scan ends with no devices found, and offers a retry.
 * onCreateView inflates the layout, then calls initView, bindSlots and initUtils in that order.
 * initView looks up the views and sets their localized texts. bindSlots attaches the retry click
 * handler, and initUtils tints the button. Both the retry button and the back action replace this
 * page with the setup-mode page through the hosting LinkDeviceAddActivity.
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
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

/**
 * Page shown when no device was found.
 */
public class FragBLELink2NoDevices extends FragBLELink2Base {
    ImageView icon;
    Button tryButton;
    TextView firstInfo;
    TextView secondInfo;
    TextView thirdInfo;
    ImageView iconBackground;

    /**
     * Creates a fresh setup-mode page on every call and hands it to the host activity; the cast
     * assumes this fragment is attached to a LinkDeviceAddActivity.
     */
    private void navigateToSetupMode() {
        FragBLELink2SetupMode fragment = new FragBLELink2SetupMode();
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
    }

    /**
     * Builds the button background from the btn_background shape, tinted with a two-color state
     * list made from the theme. When no state list comes back, the wrapped shape is used untinted.
     * Bounds are set to the drawable's minimum size before it becomes the background.
     */
    private void applyButtonStyle() {
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable shape = getResources().getDrawable(R.drawable.btn_background);
        Drawable drawable = SkinUtils.wrapDrawable(shape);
        if (csl != null) {
            drawable = SkinUtils.tintDrawable(drawable, csl);
        }

        if (drawable != null && tryButton != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tryButton.setBackground(drawable);
            tryButton.setTextColor(ThemeColors.titleColor);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        // Relies on initView having already assigned tryButton, which onCreateView ensures by
        // calling it first.
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSetupMode();
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyButtonStyle();
    }

    @Override
    public void initView() {
        super.initView();
        iconBackground = rootView.findViewById(R.id.iv_icon_bg);
        icon = rootView.findViewById(R.id.iv_icon);
        tryButton = rootView.findViewById(R.id.btn_try);
        firstInfo = rootView.findViewById(R.id.tv_info1);
        secondInfo = rootView.findViewById(R.id.tv_info2);
        thirdInfo = rootView.findViewById(R.id.tv_info3);

        tryButton.setText(SkinUtils.getString("newble_006"));
        firstInfo.setText(SkinUtils.getString("newble_007"));
        secondInfo.setText(SkinUtils.getString("newble_008"));
        thirdInfo.setText(SkinUtils.getString("newble_009"));
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        navigateToSetupMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_no_device, null);
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

}
