/*
 * Shows the no-Wi-Fi step of the device-add flow: a notice naming the phone, a tip, a tinted Wi-Fi
 * icon, and Wi-Fi settings and feedback buttons that are wired but hidden. onCreateView runs
 * initView to find and fill the views, then bindSlots to attach the button handlers, then
 * initUtils for fonts and theme. Each of those later steps relies on the views initView found.
 * When the base class reports that Wi-Fi has connected, the fragment moves the flow to device
 * search, while the back action does nothing here.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLinkNoWifi extends FragEasyLinkBackBase {
    private View rootView = null;
    private ImageView wifiIconView;
    private TextView noticeTextView;
    private TextView tipTextView;
    private boolean wifiConnected = false;
    private Button wifiSettingsButton;
    private Button feedbackButton;

    /**
     * The Wi-Fi settings button opens the system Wi-Fi settings screen and the feedback button
     * opens FeedbackActivity; initView must have found both buttons before this runs.
     */
    public void bindSlots() {
        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
    }

    public void initUtils() {
        applyFont();
        updateTheme();
    }

    /**
     * Tints the Wi-Fi icon with progressColor and gives the settings button btn_background,
     * wrapped and tinted with a progressColor/borderColor state list. The notice and tip views are
     * used directly, so they must exist.
     */
    private void updateTheme(){
        applyTheme(rootView);
        noticeTextView.setTextColor(ThemeColors.cardBackgroundColor);
        tipTextView.setTextColor(ThemeColors.cardBackgroundColor);

        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_wificonnecttips_001_an);
        d = SkinUtils.tintDrawableColor(WAApplication.instance, d, ThemeColors.progressColor);
        if (d != null && wifiIconView != null) {
            wifiIconView.setImageDrawable(d);
        }

        d = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        d = SkinUtils.wrapDrawable(d);

        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        d = SkinUtils.tintDrawable(d, csl);

        if (d != null && wifiSettingsButton != null) {
            wifiSettingsButton.setBackground(d);
            wifiSettingsButton.setTextColor(ThemeColors.titleColor);
        }

    }

    /**
     * Gives the two texts the regular font and the settings button the bold font, but only when
     * customFontEnabled is set.
     */
    private void applyFont() {
        if (FeatureFlags.customFontEnabled) {
            FontApplier.getInstance().applyFont(noticeTextView, FontConfig.getInstance().getRegularFont());
            FontApplier.getInstance().applyFont(tipTextView, FontConfig.getInstance().getRegularFont());
            FontApplier.getInstance().applyFont(wifiSettingsButton, FontConfig.getInstance().getBoldFont());
        }
    }


    public void initView() {
        wifiIconView = (ImageView) rootView.findViewById(R.id.iv_wifi_icon);
        noticeTextView = (TextView) rootView.findViewById(R.id.tv_device_notice);
        tipTextView = (TextView) rootView.findViewById(R.id.tv_txt2);
        wifiSettingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        feedbackButton = (Button) rootView.findViewById(R.id.btn_feedback);

        // The device name comes from the secure bluetooth_name setting. When reading it throws, or
        // yields null or empty, Build.MODEL is used instead; the finally block applies the same
        // fallback on the normal path.
        String deviceName = "";
        try {
            deviceName = Settings.Secure.getString(getActivity().getContentResolver(), "bluetooth_name");
        } catch (Exception e) {
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = android.os.Build.MODEL;
            }
        } finally {
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = android.os.Build.MODEL;
            }
        }
        // The skin template receives the device name through String.format, and the same name is
        // then highlighted in accentColor inside the built text.
        String notice = String.format(SkinUtils.getString("adddevice_Your_device_____doesn_t_enable_Wi_Fi_connection"), deviceName);
        ClickableTextBuilder builder = new ClickableTextBuilder();
        builder.setText(notice);
        builder.setHighlightText(deviceName, ThemeColors.accentColor);
        builder.setTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_18));
        builder.setUnderline(false);
        builder.setOnClickListener(null);
        SkinViewHelper.setText(noticeTextView, builder.build(), 0);
        // A transparent highlight color hides the tap highlight, while LinkMovementMethod lets the
        // spans in the text receive touches.
        noticeTextView.setHighlightColor(0x00000000);
        noticeTextView.setMovementMethod(LinkMovementMethod.getInstance());

        SkinViewHelper.setText(tipTextView, String.format(SkinUtils.getString("adddevice_Please_enable_Wi_Fi_connection_then_search_again"), deviceName), 0);
        wifiSettingsButton.setText(SkinUtils.getString("adddevice_Wi_Fi_Settings"));
        // Both buttons get labels but are hidden with GONE; the listeners from bindSlots stay
        // attached.
        wifiSettingsButton.setVisibility(View.GONE);

        if (feedbackButton != null) {
            feedbackButton.setText(SkinUtils.getString("adddevice_Give_Us_Feedback"));
            feedbackButton.setVisibility(View.GONE);
        }

    }

    /**
     * Empty and does not call super, so the back action on this step does nothing.
     */
    @Override
    public void onClickPrev() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_no_wifi, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Once Wi-Fi connects, the base handling runs and then the flow advances to device search.
     */
    @Override
    public void wifiContented() {
        super.wifiContented();
        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
    }

    @Override
    public void wifiDiscontented() {
        super.wifiDiscontented();
    }
}
