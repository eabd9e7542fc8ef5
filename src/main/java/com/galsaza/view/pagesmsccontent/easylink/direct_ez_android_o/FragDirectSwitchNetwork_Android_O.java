/*
 * Shows the step that asks the user to switch the phone's Wi-Fi, with a message naming the ESSID
 * from the link device's status and a button labelled Wi-Fi Settings. isPhoneOnDeviceNetwork
 * compares that ESSID with the phone's current SSID. When they match and WifiUtils does not
 * disable the connection check, the hosting activity is finished. The same check runs on the
 * button tap, in onResume and in wifiContented. initView, bindSlots and initUtils need rootView
 * from onCreateView, and each device lookup assumes the host is a LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragDirectSwitchNetwork_Android_O extends FragDirectLinkBase {
    private View rootView = null;
    private ImageView warnImage = null;
    private TextView statusText = null;
    private TextView continueButton = null;


    public void initView() {
        warnImage = (ImageView) rootView.findViewById(R.id.img_warn);
        statusText = (TextView) rootView.findViewById(R.id.vtxt1);
        continueButton = (TextView) rootView.findViewById(R.id.tv_continue);
        String strContinue = SkinUtils.getString("adddevice_Wi_Fi_Settings");
        continueButton.setText(strContinue);

        // The message is built here, after statusText has been found, because
        // showConnectingMessage writes its result into that view.
        showConnectingMessage();

    }

    public void bindSlots() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }

                // With any other host the tap does nothing, since isPhoneOnDeviceNetwork casts the
                // activity to LinkDeviceAddActivity.
                if (getActivity() instanceof LinkDeviceAddActivity) {
                    // A match means the step is done and the activity closes; otherwise, or when
                    // the check is disabled, the system Wi-Fi settings screen opens.
                    if (!WifiUtils.isConnectionCheckDisabled() && isPhoneOnDeviceNetwork()) {
                        getActivity().finish();
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * The button background is btn_background wrapped and tinted with a ColorStateList built from
     * progressColor and borderColor; applyTheme runs last over the whole root.
     */
    private void updateTheme() {
        statusText.setTextColor(ThemeColors.cardBackgroundColor);
        continueButton.setTextColor(ThemeColors.titleColor);

        Drawable btnBk = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        btnBk = SkinUtils.wrapDrawable(btnBk);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        btnBk = SkinUtils.applyTintList(btnBk, csl);

        continueButton.setBackground(btnBk);
        loadWarnIcon();

        applyTheme(rootView);
    }

    /**
     * True only when the decoded ESSID from the device status equals the phone's SSID after
     * WAApplication.stripQuotes, compared with exact, case-sensitive String.equals; a detached
     * fragment or a missing link device gives false.
     */
    private boolean isPhoneOnDeviceNetwork() {
        if (getActivity() == null) {
            return false;
        }

        DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getLinkDevice();
        if (device == null) {
            return false;
        }

        String deviceESSID = SsidUtils.decodeSsid(device.devStatus.essid);
        String phoneAP = WifiUtils.getConnectionInfo().getSSID();
        phoneAP = WAApplication.stripQuotes(phoneAP);

        if (deviceESSID.equals(phoneAP)) {
            return true;
        }

        return false;
    }


    /**
     * Builds the text in two passes: the localized template is formatted with the Wi-Fi Settings
     * label, then each literal YYYY is replaced by the ESSID. The label and the first and last
     * ESSID positions then get spans. No text is set when detached or when there is no link
     * device.
     */
    private void showConnectingMessage() {
        if (getActivity() == null) {
            return;
        }

        DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getLinkDevice();
        if (device == null) {
            return;
        }

        String deviceESSID = SsidUtils.decodeSsid(device.devStatus.essid);
        String info = SkinUtils.getString("adddevice_The_speaker_is_connecting_to_network_YYYY__Please_go_to_your_Phone_s_Wi_Fi_Settings_and_connect_to_Y");
        String ssidInfo = SkinUtils.getString("adddevice_Wi_Fi_Settings");
        String xxxYYY = String.format(info, ssidInfo);
        xxxYYY = xxxYYY.replace("YYYY", deviceESSID);
        // If the ESSID appears at offsets 40 and 120, the two searches return 40 and 120; with a
        // single occurrence both are equal and two identically styled spans cover one range.
        int deviceNameIndex = xxxYYY.indexOf(deviceESSID);
        int deviceNameIndex2 = xxxYYY.lastIndexOf(deviceESSID);
        int startIndex = xxxYYY.indexOf(ssidInfo);
        SpannableString ss = new SpannableString(xxxYYY);

        // Clickable link that opens the system Wi-Fi settings
        if (startIndex > 0) {
            ClickableSpan spans = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    FragDirectSwitchNetwork_Android_O.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(true);
                }
            };
            // The span covers exactly the label's characters, so only that text opens settings.
            // The > 0 test leaves a label at offset 0, or a missing one (-1), without a link.
            ss.setSpan(spans, startIndex, startIndex + ssidInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Highlight the device network name (no click action)
        if (deviceNameIndex2 > 0) {
            ClickableSpan spans = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                // Taps on the ESSID do nothing; the span only supplies the accent colour without
                // underline.
                @Override
                public void onClick(View widget) {
                }
            };
            ss.setSpan(spans, deviceNameIndex2, deviceNameIndex2 + deviceESSID.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (deviceNameIndex > 0) {
            ClickableSpan spans = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            };
            ss.setSpan(spans, deviceNameIndex, deviceNameIndex + deviceESSID.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        statusText.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpans; a transparent highlight hides the
        // colour shown while a span is pressed.
        statusText.setHighlightColor(Color.TRANSPARENT);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * The icon is loaded by name from the skin and tinted with highlightColor; if tinting yields
     * null, the image keeps what the layout set.
     */
    private void loadWarnIcon() {
        Drawable warditem = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddfail_002");
        Drawable warnitem = SkinUtils.tintDrawable(WAApplication.instance, warditem, ThemeColors.highlightColor);
        if (warnitem != null) {
            if (warnImage != null) {
                warnImage.setImageDrawable(warnitem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, but the header, views, listeners and
        // theme are set up again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_switch_network_android_o, null);
        }

        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        showPrevViewGone(rootView, false);
        showNextViewGone(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connect_phone_back_to_router").toUpperCase());

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onClickNext() {
    }

    @Override
    public void onClickPrev() {

    }


    /**
     * Runs the check again after the user returns from system settings, so the step closes by
     * itself once the SSIDs match.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }

        if (!WifiUtils.isConnectionCheckDisabled() && isPhoneOnDeviceNetwork()) {
            getActivity().finish();
        }
    }

    @Override
    public void wifiContented() {
        super.wifiContented();

        if (getActivity() == null) {
            return;
        }

        if (!WifiUtils.isConnectionCheckDisabled() && isPhoneOnDeviceNetwork()) {
            getActivity().finish();
        }
    }
}
