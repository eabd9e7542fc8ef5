/*
 * Shows the last screen of the BLE setup flow and sends the user on from it. onCreateView binds
 * the views, attaches the Next listener and applies theme colors, in that order, because the
 * listener and theming steps use views that initView finds. Next opens the firmware update check
 * and closes the host activity. A returning activity result is sorted by its extras into an
 * assistant step, a network-switch step or closing the host. onResume either leaves this screen in
 * link mode 1 or loads the device's properties.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.styleables.tvs.DeviceLinkManager;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink2ConnectSuccess extends FragBLELink2Base {
    /**
     * Taken from the host activity in initView and later read by requestDeviceProperty. It is null
     * when the host has no device yet, and then event tracking is skipped.
     */
    DeviceItem deviceItem = null;
    ImageView icon;
    TextView infoText;
    ImageView ivIconBg;
    Button next;
    private Handler timerHandler = new Handler();

    @Override
    public void initUtils() {
        super.initUtils();
        updateTextColors();
        updateButtonBackground();
    }

    private void updateTextColors() {
        // Null checks let this run even if a view was not found; the info text takes the card
        // background color as its text color.
        TextView textView = this.infoText;
        if (textView != null) {
            textView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        Button button = this.next;
        if (button != null) {
            button.setTextColor(ThemeColors.titleColor);
        }
    }

    private void updateButtonBackground() {
        // Builds a normal/pressed color list and tints the button background with it. If no list
        // comes back, the untinted drawable is used as it is.
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.btnNormalColor, ThemeColors.btnPressedColor);
        Drawable drawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (colorStateList != null) {
            drawable = SkinUtils.tintDrawable(drawable, colorStateList);
        }
        if (drawable != null && this.next != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.next.setBackground(drawable);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        // Needs initView to have run first, because next stays null until then.
        this.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragBLELink2ConnectSuccess.this.onClickNext();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        this.ivIconBg = (ImageView) this.rootView.findViewById(R.id.iv_icon_bg);
        this.icon = (ImageView) this.rootView.findViewById(R.id.iv_icon);
        this.infoText = (TextView) this.rootView.findViewById(R.id.tv_info1);
        this.next = (Button) this.rootView.findViewById(R.id.btn_continue);
        this.infoText.setText(SkinUtils.getString("newble_030"));
        this.next.setText(SkinUtils.getString("newble_031"));
        // Casts the host to LinkDeviceAddActivity, so this fragment can only be shown inside that
        // activity.
        this.deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // Tracking happens only when the setup-events flag is on and a device is present; the two
        // codes are passed on as they stand.
        if (FeatureFlags.trackSetupEvents && this.deviceItem != null) {
            EventTracker.track(this.deviceItem, "2:0", "5:0", null);
        }
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code == 1 && resultCode == 2) {
            AppLogger.info("BLE-SETUP", getClassName() + "coming back to choose resource");
            if (getActivity() == null) {
                return;
            }
            // Read again from the host rather than the cached field; with no device the result is
            // dropped silently.
            DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (item == null) {
                return;
            }
            // Extras are tested in the order Alexa, tvs, DUEROS, and the first one present wins.
            // With none of them, the network-switch or finish fallback applies.
            if (data.hasExtra("Alexa")) {
                boolean booleanExtra = data.getBooleanExtra("Alexa", false);
                // With the splash flag on, a logged-in result goes to ready info as logged in, a
                // logged-out one with an AlexaSplash profile goes to the splash, and the rest go
                // to ready info as logged out. With the flag off, the boolean is passed straight
                // through.
                if (FeatureFlags.alexaSplashEnabled) {
                    AppLogger.info("BLE-SETUP", getClassName() + "alexa login:" + booleanExtra);
                    if (booleanExtra) {
                        gotoAlexaReadyInfo(item, true);
                        return;
                    }
                    boolean hasExtra = data.hasExtra("AlexaSplash");
                    if (hasExtra) {
                        AppLogger.info("BLE-SETUP", getClassName() + "goto AlexaSplash");
                        gotoAlexaSplash(item, (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash"));
                        return;
                    } else {
                        gotoAlexaReadyInfo(item, false);
                        return;
                    }
                }
                gotoAlexaReadyInfo(item, booleanExtra);
            } else if (data.hasExtra("tvs")) {
                DeviceLinkManager.getInstance().startTvsSetup(getActivity(), item);
            } else if (data.hasExtra("DUEROS")) {
                gotoDuerosReadyInfo(item, data.getBooleanExtra("DUEROS", false));
            } else if (FeatureFlags.directSwitchNetworkEnabled && WifiUtils.isAndroidOAbove()) {
                FragDirectSwitchNetwork_Android_O fragDirectSwitchNetwork_Android_O = new FragDirectSwitchNetwork_Android_O();
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragDirectSwitchNetwork_Android_O, false);
            } else {
                getActivity().finish();
            }
        } else if (FeatureFlags.directSwitchNetworkEnabled && WifiUtils.isAndroidOAbove()) {
            FragDirectSwitchNetwork_Android_O fragDirectSwitchNetwork_Android_O2 = new FragDirectSwitchNetwork_Android_O();
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragDirectSwitchNetwork_Android_O2, false);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        if (getActivity() == null) {
            return;
        }
        DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (item != null) {
            Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
            intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
            intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView must come before bindSlots and initUtils, since both
        // use the views it looks up.
        this.rootView = inflater.inflate(R.layout.frag_blelink2_connect_success, (ViewGroup) null);
        initView();
        bindSlots();
        initUtils();
        return this.rootView;
    }

    private void requestDeviceProperty() {
        // Loads the properties of the device cached by initView through DeviceSettingAction.
        DeviceSettingAction.loadDeviceProperty(this.deviceItem, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onPropertyLoaded(String ip, DeviceProperty prop) {
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // In link mode 1 this screen is not kept: the host finishes if any device is already
        // known, and otherwise it returns to the device search step. Any other mode loads device
        // properties on every resume.
        if (LinkDeviceAddActivity.linkMode == 1) {
            if (getActivity() == null) {
                return;
            }
            if (DeviceManager.getInstance().hasDevices()) {
                getActivity().finish();
            } else {
                ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }
        } else {
            requestDeviceProperty();
        }
    }

    /**
     * Each goto helper builds its next fragment with the device and the host's frame id, then
     * shows it through the host. The two Alexa helpers also mark the fragment as opened from the
     * link flow.
     */
    private void gotoAlexaSplash(DeviceItem device, AlexaProfileInfo info) {
        FragAlexaSplash fragAlexaSplash = new FragAlexaSplash();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = device;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragAlexaSplash.setDataInfo(dataInfo);
        fragAlexaSplash.setProfileInfo(info);
        fragAlexaSplash.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragAlexaSplash, false);
    }

    private void gotoAlexaReadyInfo(DeviceItem outer, boolean isLogin) {
        FragAmazonAlexaReadyInfo fragAmazonAlexaReadyInfo = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = outer;
        dataInfo.frameId = R.id.vlink_add_frame;
        fragAmazonAlexaReadyInfo.setDataInfo(dataInfo);
        fragAmazonAlexaReadyInfo.setLoginIn(isLogin);
        fragAmazonAlexaReadyInfo.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragAmazonAlexaReadyInfo, false);
    }

    private void gotoDuerosReadyInfo(DeviceItem outer, boolean isLogin) {
        FragDuerosReadyInfo fragDuerosReadyInfo = new FragDuerosReadyInfo();
        DuerosDataInfo duerosDataInfo = new DuerosDataInfo(1);
        duerosDataInfo.deviceItem = outer;
        duerosDataInfo.frameId = R.id.vlink_add_frame;
        fragDuerosReadyInfo.setDataInfo(duerosDataInfo);
        fragDuerosReadyInfo.setLoginStatus(isLogin);
        // Returns without showing anything if the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragDuerosReadyInfo, false);
    }
}
