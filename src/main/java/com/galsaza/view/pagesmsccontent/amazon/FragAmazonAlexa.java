/*
 * Shows a page of sample voice requests for a device, with a button that opens the voice screen
 * and a settings icon that opens AlexaSettingsActivity. onCreateView inflates the layout once but
 * runs initView, bindSlots and initUtils on every call, in that order. initView finds views and
 * fills text, bindSlots attaches the shared listener, and initUtils applies the status bar setup
 * and theme colours. setDataInfo must be called first, because the device name and both click
 * targets read dataInfo. The learn-more line gets a clickable span that opens or downloads the
 * companion app, depending on whether AlexaAppHelper reports it installed.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonAlexa extends FragAmazonBase {
    View rootView = null;
    DataInfo dataInfo = null;
    private boolean fromEzlink = false;

    private Resources resources = null;
    private TextView labelView, weatherView, flashBriefingView, restaurantView, timerView, deviceNameView;
    private ImageView settingsIcon;
    private Button inAppButton;
    TextView learnMoreView;

    /**
     * One listener serves both targets and tells them apart by identity. Both paths dereference
     * dataInfo, so it must be set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }

            if (v == inAppButton) {
                openVoiceScreen();
            } else if (v == settingsIcon) {
                AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
            }
        }
    };

    /**
     * Mode 2 and a continue label built by substituting app_title into the
     * alexa_Continue_to____App format are passed before the fragment is pushed into
     * dataInfo.frameId.
     */
    private void openVoiceScreen() {
        FragAmazonVoice amazonVoice = new FragAmazonVoice();
        amazonVoice.setDataInfo(dataInfo);
        amazonVoice.setFromEzlink(isFromEzlink());

        amazonVoice.setMode(2);
        amazonVoice.setContinueText(String.format(SkinUtils.getString("alexa_Continue_to____App"), SkinUtils.getString("app_title")));
        FragmentUtils.addFragment(getActivity(), dataInfo.frameId, amazonVoice, true);
    }

    /**
     * The HTML result is flattened to plain text with toString(), so the font colour is dropped.
     * The link colour then comes only from updateDrawState on the span.
     */
    private void setupLearnMore() {
        learnMoreView = (TextView) rootView.findViewById(R.id.tv_learnMore);
        String strAccentColor = HtmlUtils.toHexColor(ThemeColors.accentColor);
        String appName = SkinUtils.getString("alexa__Amazon_Alexa_App");
        CharSequence ss;
        if (learnMoreView != null) {
            if (AlexaAppHelper.checkAlexaApp(getActivity(), false)) {
                ss = Html.fromHtml(String.format("%s %s",
                        SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " " + SkinUtils.getString("alexa__features__open_the").trim() + " ",
                        "<font color=" + strAccentColor + ">" + appName + "</font>"));
            } else {
                ss = Html.fromHtml(String.format("%s %s",
                        SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " " + SkinUtils.getString("alexa__features__download_the").trim() + " ",
                        "<font color=" + strAccentColor + ">" + appName + "</font>"));
            }
            // The span starts at the first occurrence of appName. For example, trimmed strings "A"
            // and "B" give a first argument "A B " (4 chars), and the format adds one more space,
            // so appName starts at index 5 unless it also occurs earlier in the text.
            int iStart = ss.toString().indexOf(appName);

            SpannableString ss2 = new SpannableString(ss.toString());
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Installation is checked again at click time, so an app installed after the
                    // text was built is opened rather than downloaded.
                    if (AlexaAppHelper.checkAlexaApp(getActivity(), false)) {
                        AlexaAppHelper.checkAlexaApp(getActivity(), true);
                    } else {
                        AlexaAppHelper.downloadAlexaApp(getActivity());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {// 改变颜色
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);// 设置超链接颜色
                    ds.setUnderlineText(false);// 设置是否有下划线
                }
            };
            ss2.setSpan(clickableSpan, iStart, iStart + appName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SkinViewHelper.setText(learnMoreView, ss2, Color.WHITE);
            learnMoreView.setHighlightColor(Color.TRANSPARENT);
            learnMoreView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void applyTheme() {
        updateNormalTheme();
    }

    private void updateNormalTheme() {
        if (labelView != null) {
            labelView.setTextColor(ThemeColors.sectionColor);
        }

        // The background uses a colour list built from progressColor and borderColor. It is
        // applied only when FeatureFlags.useTintedButton is set, and inAppButton is used here
        // without a null check.
        Drawable drawable1 = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable1 = SkinUtils.wrap(drawable1);
        drawable1 = SkinUtils.applyTint(drawable1, SkinUtils.createColorList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (FeatureFlags.useTintedButton)
            inAppButton.setBackground(drawable1);

        if (weatherView != null) {
            SkinViewHelper.setText(weatherView, SkinUtils.getString("alexa_What_s_the_weather_"), 0);

            // Both the weather and restaurant backgrounds are tinted with the accent colour; a
            // null result leaves the existing background in place.
            Drawable leftDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
            leftDrawable = SkinUtils.tintDrawable(WAApplication.instance, leftDrawable, ThemeColors.accentColor);
            if (leftDrawable != null) {
                this.weatherView.setBackground(leftDrawable);
            }

        }
        if (flashBriefingView != null) {
            SkinViewHelper.setText(flashBriefingView, SkinUtils.getString("alexa_Play_my_Flash_Briefing_"), 0);
        }
        if (restaurantView != null) {
            SkinViewHelper.setText(restaurantView, SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_"), 0);

            Drawable leftDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
            leftDrawable = SkinUtils.tintDrawable(WAApplication.instance, leftDrawable, ThemeColors.accentColor);
            if (leftDrawable != null) {
                this.restaurantView.setBackground(leftDrawable);
            }

        }
        if (timerView != null) {
            SkinViewHelper.setText(timerView, SkinUtils.getString("alexa_Set_a_timer_for_20_mins_"), 0);
        }
    }

    private void updateTheme() {

        applyTheme();

    }

    @Override
    public void bindSlots() {
        if (inAppButton != null) {
            inAppButton.setOnClickListener(clickListener);
        }
        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.setupView(rootView, true);

        updateTheme();
    }

    @Override
    public void initView() {
        labelView = (TextView) rootView.findViewById(R.id.vtxt_label);
        weatherView = (TextView) rootView.findViewById(R.id.vtxt1);
        flashBriefingView = (TextView) rootView.findViewById(R.id.vtxt2);
        restaurantView = (TextView) rootView.findViewById(R.id.vtxt3);
        timerView = (TextView) rootView.findViewById(R.id.vtxt4);
        inAppButton = (Button) rootView.findViewById(R.id.vbtn2);

        deviceNameView = (TextView) rootView.findViewById(R.id.device_name);

        SkinViewHelper.setButtonText(inAppButton, SkinUtils.getString("alexa_In_APP_Alexa"), 0);
        labelView.setText(SkinUtils.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));

        // Uses the device Name and falls back to ssidName when Name is blank; without dataInfo or
        // deviceItem the name view keeps its layout text.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String devName = dataInfo.deviceItem.Name;

            if (StringUtils2.isBlank(devName)) {
                devName = dataInfo.deviceItem.ssidName;
            }

            if (deviceNameView != null) {
                SkinViewHelper.setText(deviceNameView, devName, 0);
            }
        }

        settingsIcon = (ImageView) rootView.findViewById(R.id.alexa_setting);

        initPageView(rootView);

        setupLearnMore();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = WAApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only inflation is cached; texts, listeners and theme are applied to the same views again
        // on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_alexa, null);
        }
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }


    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }
}
