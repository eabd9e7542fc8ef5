/*
 * Screen that asks the user to move the phone onto the Wi-Fi network of the selected access point.
 * It shows instructions with that SSID coloured, and its button opens the system Wi-Fi settings.
 * Each time the screen resumes, it compares the phone's current SSID with the target. On an exact
 * match it sets LinkDeviceAddActivity.backOnTargetNetwork, which FragDirectEZ3Connecting reads on
 * its own resume to start status polling, and then pops itself. initView must run before bindSlots
 * and initUtils, because both read the fields it fills.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragDirectEZ3AnotherNetwork extends FragDirectLinkBase {

    private View rootView;
    TextView tvLabel1, tvLabel2;
    private Button wifiSettingButton = null;
    /**
     * Stays empty when no access point is selected, and onResume then never treats the phone as
     * back on the target network.
     */
    String apSsid = "";

    /**
     * Each view is null-checked, so this can run even when the layout lacks a label or the button.
     */
    private void updateTheme() {
        setStepBackground(rootView, new ColorDrawable(ThemeColors.toolbarColor));
        if (tvLabel1 != null) {
            tvLabel1.setTextColor(ThemeColors.hintTextColor);
        }
        if (tvLabel2 != null) {
            tvLabel2.setTextColor(ThemeColors.hintTextColor);
        }

        applyTheme(rootView);

        if (wifiSettingButton != null) {
            wifiSettingButton.setTextColor(ThemeColors.titleColor);
            // The shared button background is wrapped and tinted with a state list built from
            // progressColor and borderColor, then set on the button.
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
            drawable = SkinUtils.wrapDrawable(drawable);
            drawable = SkinUtils.tintDrawable(drawable,
                    SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
            wifiSettingButton.setBackground(drawable);
        }
    }


    public void bindSlots() {
        if (wifiSettingButton == null) return;
        wifiSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        tvLabel1 = (TextView) rootView.findViewById(R.id.tv_label1);
        tvLabel2 = (TextView) rootView.findViewById(R.id.tv_label2);
        wifiSettingButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_SET_PHONE_Wi_Fi").toUpperCase());
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        // selectedAp is a static field of LinkDeviceAddActivity, shared by all the steps of the
        // flow.
        ApScanItem apScanItem = LinkDeviceAddActivity.selectedAp;
        if (apScanItem != null) {
            apSsid = SsidUtils.normalizeSsid(apScanItem.SSID);
        }
        String hint1 = SkinUtils.getString(SkinUtils.getString("adddevice_Change_the_Wi_Fi_of_your_mobile_device_to__________that_is_the_same_network_as_the_speaker_"));
        // The SSID replaces the placeholder in the localized text. If the text has no placeholder,
        // it comes back unchanged and the indexOf below is likely -1.
        hint1 = String.format(hint1, apSsid);
        int index = hint1.indexOf(apSsid);
        SpannableString spannableString = new SpannableString(hint1);
        // The span is added only when the SSID is found past position 0. With an empty apSsid,
        // indexOf returns 0, so no span is added. Example: for "Join MyNet now" and SSID "MyNet",
        // index is 5 and the span covers 5 to 10.
        if (index > 0) {
            // The span exists only to draw the SSID in buttonColor without an underline; clicking
            // it does nothing.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, index, index + apSsid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvLabel1.setText(spannableString);
        // LinkMovementMethod is required for a ClickableSpan to be handled. The transparent
        // highlight hides the tap feedback on the coloured SSID.
        tvLabel1.setHighlightColor(Color.TRANSPARENT);
        tvLabel1.setMovementMethod(LinkMovementMethod.getInstance());

        tvLabel2.setText(SkinUtils.getString("adddevice_3__Return_to_this_App"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but initView, bindSlots and theming
        // still run on every call, so texts, listeners and colours are applied again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez3_another_network, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // stripQuotes removes the double quotes Android puts around a UTF-8 SSID, so the value can
        // be compared with the normalized apSsid.
        String currentSsid = WAApplication.stripQuotes(WifiUtils.getWifiInfo().getSSID());
        AppLog.e("DIRECT-LINK", getClassName() + " Current Network: " + currentSsid);
        // Only an exact match on a non-empty apSsid counts as being back on the target network.
        if (!apSsid.isEmpty() && apSsid.equals(currentSsid)) {
            LinkDeviceAddActivity.backOnTargetNetwork = true;
            FragmentUtils.popTop(getActivity());
        }
    }

}
