/*
 * Shows the page used while the phone has no Wi-Fi connection during Bluetooth setup, and waits
 * for the base class's connection callbacks. The caller passes the chosen device in through
 * setDevice. When wifiContented fires, that device is forwarded to a new password-input page;
 * wifiDiscontented only logs and stays here. initView looks up the views, sets their texts and
 * header controls, and registers a one-time layout listener that places the SSID hint over the
 * Wi-Fi icon once real sizes are known. Back pops the top fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

/**
 * Page shown while the phone has no Wi-Fi connection.
 */
public class FragBLELink2NoWiFi extends FragBLELink2Base {

    ImageView wifiIcon;
    TextView firstInfo;
    TextView secondInfo;
    TextView ssidHint;

    /**
     * Held only to be handed on to the password page; stays null unless setDevice is called before
     * Wi-Fi connects.
     */
    BleDeviceInfo device;
    public void setDevice(BleDeviceInfo device) {
        this.device = device;
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
    }

    @Override
    public void initUtils() {
        super.initUtils();
        updateTheme();
    }

    /**
     * Each view is null-checked so the method can run even if initView did not find that view in
     * the layout.
     */
    private void updateTheme() {
        if (firstInfo != null) {
            firstInfo.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (secondInfo != null) {
            secondInfo.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (ssidHint != null) {
            ssidHint.setTextColor(WAApplication.appResources.getColor(R.color.black));
        }
    }

    @Override
    public void initView() {
        super.initView();
        firstInfo = rootView.findViewById(R.id.tv_info1);
        secondInfo = rootView.findViewById(R.id.tv_info2);
        wifiIcon = rootView.findViewById(R.id.iv_icon);
        ssidHint = rootView.findViewById(R.id.tvt_ssid_hint);

        firstInfo.setText(SkinUtils.getString("newble_018"));
        secondInfo.setText(SkinUtils.getString("newble_019"));
        ssidHint.setText(SkinUtils.getString("newble_020"));

        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);

        wifiIcon.setImageResource(R.drawable.network_wifilist_n);

        // need to process with globallayout observer
        // to get view layout information such as width and height
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes this listener so positionSsidHint can unregister it after placing the
                // hint.
                positionSsidHint(this);
            }
        });
    }

    /**
     * Places the SSID hint relative to the icon. Each margin is a fixed fraction of the icon
     * drawable's intrinsic size, plus half of any spare space the view has beyond the drawable,
     * truncated to whole pixels. Example: a 400x300 view with a 300x200 drawable gives left
     * 100.29+50, top 98.21+50, right 69.72+50 and height 71.42. That yields margins 150, 148 and
     * 119 and a height of 71.
     */
    private void positionSsidHint(ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        int targetViewHeight = wifiIcon.getHeight();
        int targetViewWidth = wifiIcon.getWidth();

        Drawable srcDrawable = wifiIcon.getDrawable();
        int srcDrawableHeight = srcDrawable.getIntrinsicHeight();
        int srcDrawableWidth = srcDrawable.getIntrinsicWidth();

        float left = 0.3343f * srcDrawableWidth;
        if (targetViewWidth > srcDrawableWidth) {
            left += (int)((targetViewWidth - srcDrawableWidth) / 2.0f);
        }

        float top = 0.49107f * srcDrawableHeight;
        if (targetViewHeight > srcDrawableHeight) {
            top += (int)((targetViewHeight - srcDrawableHeight) / 2.0f);
        }

        float right = 0.23239f * srcDrawableWidth;
        if (targetViewWidth > srcDrawableWidth) {
            right += (int)((targetViewWidth - srcDrawableWidth) / 2.0f);
        }

        // Used as the hint's height, with no centring offset added, unlike the three margins.
        float bottom = 0.3571f * srcDrawableHeight;

        // now set parameter to the SSID hint
        if (ssidHint == null) {
            return;
        }

        RelativeLayout.LayoutParams siidHintLP = (RelativeLayout.LayoutParams) ssidHint.getLayoutParams();
        // The width comes from a fixed dimension, not from the icon size.
        siidHintLP.width = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_100);
        siidHintLP.height = (int)bottom;
        siidHintLP.topMargin = (int)top;
        siidHintLP.rightMargin = (int)right;
        siidHintLP.leftMargin = (int)left;
        ssidHint.setLayoutParams(siidHintLP);


        // finally remove the layout listener observer
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // The null check covers a back press after the fragment has detached, when there is no
        // activity to pop from.
        if (getActivity() != null) {
            FragmentUtils.popTop(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_no_wifi, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void wifiContented() {
        super.wifiContented();
        // move on to the password input page
        AppLog.e("BLE-SETUP", getClassName() + " from no wi-fi to input password page");
        FragBLELink2InputPassword fragment = new FragBLELink2InputPassword();
        // Hands over the device received through setDevice, which may still be null.
        fragment.setDevice(device);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
    }

    @Override
    public void wifiDiscontented() {
        super.wifiDiscontented();
        // stay on this page
        AppLog.e("BLE-SETUP", getClassName() + " no wi-fi");
    }
}
