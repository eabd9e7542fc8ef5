/*
 * Guides the user to switch the phone's Wi-Fi to the network picked earlier in the add-device
 * flow, and leaves the page once the phone is on that network. onCreateView inflates the layout
 * once and keeps it. initView then reads the picked access point into targetSsid, builds the
 * instruction texts with that SSID coloured, and places an SSID label over a legend image after
 * layout. The button opens the system Wi-Fi settings. Every onResume compares the phone's current
 * SSID with targetSsid, and on a match sets the activity's returnFromWifiSettings flag and pops
 * this fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import com.skin.SkinUtils;
import config.ThemeColors;
import config.text.SourceNameHelper;

public class FragDirectEZ4ChangePhoneWiFi extends FragDirectLinkBase {
    ImageView hintImage;
    TextView label1,label2,label3,label4;
    private View rootView;
    private Button wifiSettingsButton = null;
    /**
     * Starts as an empty string rather than null, so formatting and the onResume comparison work
     * even when no access point was selected.
     */
    String targetSsid = "";

    public void initView() {
        label1 = rootView.findViewById(R.id.tv_label1);
        label2 = rootView.findViewById(R.id.tv_label2);
        label3 = rootView.findViewById(R.id.tv_label3);
        label4 = rootView.findViewById(R.id.tv_label4);
        hintImage = rootView.findViewById(R.id.vimg_ssid_hint);
        wifiSettingsButton = rootView.findViewById(R.id.btn_dev_wifi_setting);
        setHeaderTitle(rootView, SourceNameHelper.translate("newadddevice_Change_Wi_Fi"));
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);

        // selectedAp is a static field on the activity, filled by an earlier step; when it is
        // null, targetSsid keeps its current value.
        ApScanItem selectedItem = LinkDeviceAddActivity.selectedAp;
        if (selectedItem != null){
            targetSsid = SsidUtils.decodeSsid(selectedItem.SSID);
        }
        // The inner lookup's result is itself passed to the outer getString as a key, and the
        // outer result becomes the format string.
        String hint = SkinUtils.getString(SkinUtils.getString("adddevice_Change_the_Wi_Fi_of_your_mobile_device_to__________that_is_the_same_network_as_the_speaker_"));
        hint = String.format(hint,targetSsid);
        int start = hint.indexOf(targetSsid);
        SpannableString msp = new SpannableString(hint);
        // Colours the SSID only when indexOf finds it past position 0. When it is not found (-1)
        // or targetSsid is empty, indexOf returns -1 or 0, so no span is added.
        if(start>0) {
            msp.setSpan(new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link colour with the theme's button colour.
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false); //去掉下划线
                }

                @Override
                public void onClick(View view) {

                }
            }, start, start+targetSsid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        label1.setText(msp);
        // The transparent highlight keeps a tap on the span from flashing a background, and
        // LinkMovementMethod is what routes touches to ClickableSpan.
        label1.setHighlightColor(Color.TRANSPARENT);
        label1.setMovementMethod(LinkMovementMethod.getInstance());

        // Both calls read targetSsid and the label fields, so they must run after those are set
        // above.
        adjustSsidHint();
        updateHintText();
    }

    private void updateHintText(){
        String hintStr;

        // Step 1;
        hintStr = SkinUtils.getString("adddevice_1__Open_your_phone_settings_and_tap_on_Wi_Fi");
        label2.setText("1. " + hintStr);

        // step 3:
        hintStr = SkinUtils.getString("adddevice_3__Return_to_this_App");
        label4.setText("3. " + hintStr);

        // step2:
        hintStr = SkinUtils.getString("adddevice_2__Tap_on_______XXX____in_the_list_of_networks").replace("_XXXX", "");

        hintStr = String.format(hintStr,targetSsid);
        int start = hintStr.indexOf(targetSsid);
        SpannableString msp = new SpannableString(hintStr);
        if(start>0) {
            msp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                }
            }, start, start+targetSsid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        label3.setText(msp);
        label3.setHighlightColor(Color.TRANSPARENT);
        label3.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets the legend image, then waits for the first layout pass, when hintImage has a real size,
     * to position the SSID label over it. Top margin is 24.39% of the drawable's height plus half
     * of any extra view height. Right margin is 10.65% of its width plus half of any extra width.
     * Label height is 48.78% of the drawable's height. Example: drawable 1000 high in a 1200-high
     * view gives a top of 243.9 + 100 = 343.9, cast to 343, and a label height of 487. The slack
     * is halved with integer division, so odd slack drops half a pixel.
     */
    private void adjustSsidHint(){
        hintImage.setImageResource(R.drawable.deviceaddflow_setup_001_legend);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewHeight = hintImage.getHeight();
                int viewWidth = hintImage.getWidth();

                Drawable drawable = hintImage.getDrawable(); // Get the current drawable from the ImageView
                int drawableHeight;
                int drawableWidth;
                drawableHeight = drawable.getIntrinsicHeight();
                drawableWidth = drawable.getIntrinsicWidth();

                float topoffset = drawableHeight * (0.2439f);
                if (viewHeight > drawableHeight){
                    topoffset += (viewHeight - drawableHeight) / 2;
                }

                float rightOffset = drawableWidth * 0.1065f;
                if (viewWidth > drawableWidth){
                    rightOffset +=  (viewWidth - drawableWidth) / 2;
                }

                float labelHeight = drawableHeight * 0.4878f;

                TextView ssidLabel = rootView.findViewById(R.id.tvt_ssid_hint);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ssidLabel.getLayoutParams();
                // Width comes from a fixed dimension resource, not from the drawable.
                lp.width =  WAApplication.appResources.getDimensionPixelSize(R.dimen.width_100);
                lp.height = (int)labelHeight;
                lp.topMargin = (int)topoffset;
                lp.rightMargin = (int)rightOffset;
                ssidLabel.setLayoutParams(lp);
                ssidLabel.setText(targetSsid);

                // Removing the listener makes the positioning run once; otherwise it would repeat
                // on every layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Each label is null-checked before it is coloured, but rootView is used directly, so this
     * must run after inflation.
     */
    private void updateTheme(){
        setStepBackground(rootView, new ColorDrawable(ThemeColors.toolbarColor));
        if (label1 != null)
            label1.setTextColor(ThemeColors.cardBackgroundColor);
        if (label2 != null)
            label2.setTextColor(ThemeColors.hintTextColor);
        if (label3!= null)
            label3.setTextColor(ThemeColors.hintTextColor);
        if (label4 != null)
            label4.setTextColor(ThemeColors.hintTextColor);
        applyTheme(rootView);
        // update wifi setting button..
        if (wifiSettingsButton != null){
            wifiSettingsButton.setTextColor(ThemeColors.titleColor);
            // The button background is the btn_background drawable, made state-aware and tinted
            // with two theme colours.
            Drawable coloredList = SkinUtils.applyStateTint(SkinUtils.toStateDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)), SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
            wifiSettingsButton.setBackground(coloredList);
        }
    }

    private void openWifiSettings(View view){
        Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(settingsIntent);
    }

    public void bindSlots() {
        if (wifiSettingsButton != null) {
            wifiSettingsButton.setOnClickListener(this::openWifiSettings);
        }
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * rootView is inflated only on the first call and reused after that, yet the init steps run on
     * every call. initView must come before bindSlots and initUtils because they use the views it
     * finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_directez4_change_phone_wifi, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String phoneSSID = WiFiUtils.getCurrentSsid();
        AppLogger.log("DirectConnect", "FragDirectEZ4ChangePhoneWiFi:onResume:phoneSSID=" +phoneSSID+",targetSSID="+ targetSsid);

        // TextUtils.equals returns false when only one side is null. Because targetSsid is never
        // null, a null current SSID never counts as a match.
        if(TextUtils.equals(targetSsid, phoneSSID)){
            // connected to the target WiFi, leave this page.
            LinkDeviceAddActivity.returnFromWifiSettings = true;
            FragmentUtils.popTop(getActivity());
        }
    }

}
