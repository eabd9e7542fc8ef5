/*
 * Failure screen of the direct-link flow: it tells the user the phone and the speaker are on
 * different networks, colours both network names, links to the system Wi-Fi settings and offers
 * retry, cancel and help. onCreateView finds the views, builds the description from the selected
 * access point and the current Wi-Fi, wires the three actions, themes the images and sets up the
 * header. onResume re-reads the phone's Wi-Fi on each resume after the first and, when it matches
 * the speaker's network, sends the activity to the research step. The resumedOnce flag is shared
 * by onResume and the help action so that one resume is skipped.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectHelp_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;

import config.ThemeColors;

public class FragFabriqDirectConnectFailed extends FragDirectLinkBase {
    private View rootView = null;

    private ImageView failImage;
    private ImageView connectImage;
    private TextView descriptionText;
    private TextView failureText;
    private TextView helpText;

    private TextView retryText;
    private TextView cancelText;

    /**
     * False until the first onResume after creation; the help action resets it so returning from
     * help also skips the network check.
     */
    boolean resumedOnce = false;

    /*
     **************************************************************************************
     *
     * Override methods
     *
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once per instance; later onCreateView calls reuse the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_link_failed, null);
        }

        // initView must run first: bindSlots and updateTheme use the views it assigns.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("CONNECTION FAILED"));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.e("DIRECT-LINK", " FragFabriqDirectConnectFailed onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without an activity there is nothing to navigate, so the check is skipped.
        if (getActivity() == null) return;

        // The first resume comes right after the screen is shown, so only later resumes, e.g. on
        // return from the Wi-Fi settings link, trigger the check.
        if(!resumedOnce)
        {
            resumedOnce = true;
            return;
        }

        // With no backup device or no selected access point there is no target network to compare
        // against.
        if (WAApplication.instance.backupDevice == null) return;

        ApScanItem scanItem = LinkDeviceAddActivity.selectedApItem;
        if (scanItem == null) return;

        String speakerSsid = SsidUtils.decodeSsid(scanItem.SSID);
        WifiInfo wifiInfo = WifiUtils.getWifiInfo();
        // The system SSID is stripped of quotes so it can be compared as plain text with the
        // decoded speaker SSID.
        String routerSsid = WAApplication.stripQuotes(wifiInfo.getSSID());

        // A match means the user has switched the phone to the speaker's network, so the flow can
        // search for the device again.
        if(speakerSsid.equals(routerSsid))
        {
            AppLog.e("DIRECT-LINK", " FragFabriqDirectConnectFailed onResume connected to " + speakerSsid + " ready to research...");
            LinkDeviceAddActivity ref = (LinkDeviceAddActivity)getActivity();
            ref.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_RESEARCH);
        }else {
            AppLog.e("DIRECT-LINK", " FragFabriqDirectConnectFailed onResume connected to " + routerSsid);
        }
    }

    /**
     * Both step actions are empty; navigation from this screen goes only through retry, cancel and
     * help.
     */
    @Override
    public void onClickNext() {

    }

    @Override
    public void onClickPrev() {

    }

    public void bindSlots() {

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the flag makes the resume that follows closing the help screen skip
                // the network check.
                resumedOnce = false;
                AppLog.e("DIRECT-LINK", "ip:" + WAApplication.instance.backupDevice.IP);
                FragDirectHelp_Android_O helpFragment = new FragDirectHelp_Android_O();
                ((LinkDeviceAddActivity) getActivity()).showFragment(helpFragment, true);
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Retry opens a fresh step-2 fragment rather than reusing an earlier instance.
                    FragFabriqDirectStep2 step2Fragment = new FragFabriqDirectStep2();
                    ((LinkDeviceAddActivity) getActivity()).showFragment(step2Fragment, true);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Cancel uses the base class back handling, and only while the fragment is
                    // attached.
                    handleBackNavigation();
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Builds the description from a skin template: format fills the Wi-Fi Settings label, then
     * XXXX becomes the phone's SSID and YYYY the speaker's SSID, and each found name gets a
     * coloured clickable span.
     */
    private void updateDescription() {
        String speakerSsid = "";
        String routerSsid = "";
        String description = "";

        // With no selected access point the speaker SSID stays empty.
        ApScanItem scanItem = LinkDeviceAddActivity.selectedApItem;
        if (scanItem != null) {
            speakerSsid = SsidUtils.decodeSsid(scanItem.SSID);
        }


        WifiInfo wifiInfo = WifiUtils.getWifiInfo();
        routerSsid = WAApplication.stripQuotes(wifiInfo.getSSID());
        // A reported SSID of "0x" is replaced by a fixed word before it is put into the text.
        if(routerSsid.equals("0x"))
        {
            routerSsid = "unkown";
        }

        description = SkinUtils.getString("adddevice_1__Your_device_is_connected_to_wireless_network_XXXX_and_your_speaker_is_connected_to_YYYY__Please_g");
        String wifiSettings = SkinUtils.getString("adddevice_Wi_Fi_Settings");
        description = String.format(description, wifiSettings);
        description = description.replace("XXXX", routerSsid);
        description = description.replace("YYYY", speakerSsid);


        // Each span is added only for a positive index, so a name that is not found (-1) gets no
        // styling.
        int locSsidFromPhone = description.indexOf(routerSsid);
        // The speaker name is searched from the phone name's position onward; e.g. with the phone
        // SSID at index 40 the search starts at 40, so a speaker SSID equal to the phone SSID
        // lands at the same spot.
        int locSsidFromSpeaker = description.indexOf(speakerSsid, locSsidFromPhone);

        // The last occurrence is styled too; when the speaker name appears just once this covers
        // the same range again.
        int locSsidFromSpeakers = description.lastIndexOf(speakerSsid);

        int locWifiSettings = description.indexOf(wifiSettings);
        SpannableString ss = new SpannableString(description);
        // The network-name spans only recolour text and remove underline; their click handlers do
        // nothing.
        if (locSsidFromPhone > 0) {
            ss.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {// 改变文字颜色
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, locSsidFromPhone, locSsidFromPhone + routerSsid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        if (locSsidFromSpeaker > 0) {
            ss.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {// 改变文字颜色
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, locSsidFromSpeaker, locSsidFromSpeaker + speakerSsid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        }

        if (locSsidFromSpeakers > 0) {
            ss.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {// 改变文字颜色
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, locSsidFromSpeakers, locSsidFromSpeakers + speakerSsid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        }

        // Only the Wi-Fi Settings label is underlined and actually acts on a click.
        if (locWifiSettings > 0) {
            ss.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {// 改变文字颜色
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                    // Opens the system Wi-Fi settings; coming back resumes this fragment, which
                    // runs the network check in onResume.
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }, locWifiSettings, locWifiSettings + wifiSettings.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        descriptionText.setText(ss);
        // A transparent highlight hides the selection colour on tap, and LinkMovementMethod is
        // needed for the spans to receive clicks.
        descriptionText.setHighlightColor(Color.TRANSPARENT);
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

        description = SkinUtils.getString("adddevice_2__Failed_to_setup_your_speaker__Please_retry_if_you_entered_the_password_incorrectly__Check_help_fo");

        failureText.setText(description);
    }

    public void initView() {
        failImage = (ImageView) rootView.findViewById(R.id.vimg1);
        connectImage = (ImageView)rootView.findViewById(R.id.vimg2);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt1);
        failureText = (TextView) rootView.findViewById(R.id.vtxt2);
        helpText = (TextView) rootView.findViewById(R.id.vtxt_help);

        retryText = (TextView)rootView.findViewById(R.id.tv_retry);
        cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);

        helpText.setTextColor(ThemeColors.buttonColor);
        helpText.setText(SkinUtils.getString("adddevice_Help"));
        helpText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpText.getPaint().setAntiAlias(true);
        // INVISIBLE keeps the help link's layout space while hiding it.
        helpText.setVisibility(View.INVISIBLE);

        retryText.setText(SkinUtils.getString("RETRY"));
        cancelText.setText(SkinUtils.getString("CANCEL SETUP"));

        // The description is built once per onCreateView, from the Wi-Fi state at that moment.
        updateDescription();
    }

    private void updateTheme() {
        // The view background is replaced with a solid toolbar-colour drawable.
        rootView.setBackground(new ColorDrawable(ThemeColors.toolbarColor));
        Drawable drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "deviceaddflow_addfail_fabriq_001");
        if(drawable != null)
        {
            failImage.setImageDrawable(drawable);
        }else {
            failImage.setBackgroundColor(Color.TRANSPARENT);
        }

        drawable = null;
        // The connection image depends on the selection mode: 1 and 2 pick different skin
        // drawables and any other value leaves none.
        if(FragEasyLinkBackBase.SelectMode == 1) {
            drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005");
        }else if(FragEasyLinkBackBase.SelectMode == 2)
        {
            drawable = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005_1");
        }
        // When no drawable is found, the image gets a transparent background instead.
        if(drawable != null) {
            connectImage.setImageDrawable(drawable);
        }else {
            connectImage.setBackgroundColor(Color.TRANSPARENT);
        }
    }

}
