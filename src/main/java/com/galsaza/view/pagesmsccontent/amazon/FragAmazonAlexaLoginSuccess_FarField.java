/*
 * Shows the far-field version of the Alexa-ready screen. It labels the device and fills in a ready
 * title, a tips line and four sample voice requests, two of them with accent-tinted icon
 * backgrounds, then wires the next and settings controls. onCreateView inflates the layout once,
 * keeps it and then runs initView, bindSlots and initUtils in that order on every call, so the
 * text and theme code rely on the views found by initView. Next leads to the far-field option
 * fragment, through LinkDeviceAddActivity when fromEzlink is set or into dataInfo.frameId
 * otherwise.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonAlexaLoginSuccess_FarField extends FragAmazonBase {
    private View rootView = null;
    private Resources resources = null;
    private ImageView image2View;
    private ImageView settingsIcon;
    private Button nextButton = null;
    private TextView deviceNameText = null;
    DataInfo dataInfo = null;
    private boolean fromEzlink = false;

    private TextView weatherText;
    private TextView flashBriefingText;
    private TextView restaurantText;
    private TextView timerText;
    private TextView readyTitleText;
    private TextView tipsText;

    /**
     * The next button gets a copy of the button drawable tinted with a progressColor/borderColor
     * state list, applied only under skin tinting. Each sample request present in the layout is
     * filled in, and the weather and restaurant texts get icon backgrounds that are recolored to
     * accentColor only under skin tinting and skipped if the drawable comes back null.
     */
    private void applyTexts() {
        Drawable b1Img = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        b1Img = SkinUtils.wrapDrawable(b1Img);
        b1Img = SkinUtils.tintDrawable(b1Img, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (FeatureFlags.skinTintEnabled)
            nextButton.setBackground(b1Img);
        nextButton.setTextColor(ThemeColors.titleColor);
        nextButton.setText(SkinUtils.getString("alexa_Next"));


        if (readyTitleText != null)
            readyTitleText.setTextColor(ThemeColors.sectionColor);

        int accentColor = ThemeColors.accentColor;

        if (weatherText != null) {
            String t = SkinUtils.getString("alexa_Alexa__what_s_the_weather_");
            SkinViewHelper.setViewText(weatherText, t, 0);
            Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
            if (FeatureFlags.skinTintEnabled) {
                icon = SkinUtils.colorizeDrawable(WAApplication.instance, icon, accentColor);
            }
            if (icon != null)
                weatherText.setBackground(icon);
        }

        if (flashBriefingText != null) {
            String t = SkinUtils.getString("alexa_Alexa__play_my_Flash_Briefing_");
            SkinViewHelper.setViewText(flashBriefingText, t, 0);
        }

        if (restaurantText != null) {
            String t = SkinUtils.getString("alexa_Alexa__what_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setViewText(restaurantText, t, 0);

            Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
            if (FeatureFlags.skinTintEnabled) {
                icon = SkinUtils.colorizeDrawable(WAApplication.instance, icon, accentColor);
            }
            if (icon != null)
                restaurantText.setBackground(icon);
        }

        if (timerText != null) {
            String t = SkinUtils.getString("alexa_Alexa__set_a_timer_for_20_mins_");
            SkinViewHelper.setViewText(timerText, t, 0);
        }
    }

    /**
     * readyTitleText is used here without a guard, so the layout must contain the vtxt5 view that
     * initView looked up.
     */
    private void updateTheme() {
        applyTexts();

        readyTitleText.setText(SkinUtils.getString("alexa_Alexa_is_ready"));

        if (tipsText != null) {
            tipsText.setTextColor(ThemeColors.secondaryTextColor);
            tipsText.setText(SkinUtils.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
        }
    }

    /**
     * Runs after initView and bindSlots, padding the root for the status bar before applying theme
     * and texts.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.applyStatusBarPadding(rootView, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        nextButton = (Button) rootView.findViewById(R.id.vbtn1);
        settingsIcon = (ImageView) rootView.findViewById(R.id.alexa_setting);
        deviceNameText = (TextView)rootView.findViewById(R.id.device_name);
        image2View = (ImageView) rootView.findViewById(R.id.vimg2);

        // The generic ids map in order to the four sample requests, then to the ready title and
        // the tips text.
        weatherText = (TextView) rootView.findViewById(R.id.vtxt1);
        flashBriefingText = (TextView) rootView.findViewById(R.id.vtxt2);
        restaurantText = (TextView) rootView.findViewById(R.id.vtxt3);
        timerText = (TextView) rootView.findViewById(R.id.vtxt4);
        readyTitleText = (TextView) rootView.findViewById(R.id.vtxt5);
        tipsText = (TextView) rootView.findViewById(R.id.vtxt6);

        initPageView(rootView);

        // Shows the device's Name, falling back to ssidName when Name is blank; without a device
        // item the label keeps its layout text.
        if (dataInfo != null
                && dataInfo.deviceItem != null){
            String name = dataInfo.deviceItem.Name;
            if(StringUtils2.isBlank(name))
                name= dataInfo.deviceItem.ssidName;
            if (deviceNameText != null)
                SkinViewHelper.setViewText(deviceNameText, name, 0);
        }

    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    /**
     * Read when next is clicked and forwarded to the option fragment, so the flow keeps one
     * navigation mode.
     */
    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    @Override
    public void bindSlots() {

        // In the ezlink branch the host is cast to LinkDeviceAddActivity; the other branch needs
        // dataInfo to be set for its frameId.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFromEzlink()){
                    FragAmazonAlexaOption_FraField fragAmazonAlexaOption = new FragAmazonAlexaOption_FraField();
                    fragAmazonAlexaOption.setDataInfo(dataInfo);
                    fragAmazonAlexaOption.setFromEzlink(isFromEzlink());
                    ((LinkDeviceAddActivity)getActivity()).showFragment(fragAmazonAlexaOption, false);
                } else {
                    FragAmazonAlexaOption_FraField fragAmazonAlexaOption = new FragAmazonAlexaOption_FraField();
                    fragAmazonAlexaOption.setDataInfo(dataInfo);
                    fragAmazonAlexaOption.setFromEzlink(isFromEzlink());
                    FragmentUtils.addFragment(getActivity(), dataInfo.frameId, fragAmazonAlexaOption, false);
                }


            }
        });

        // The device item is handed over through the static setter before the start, because the
        // Intent carries no extras.
        if (settingsIcon != null)
            settingsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                    startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
                }
            });

    }

    /**
     * Later calls reuse the cached tree but still re-find the views and rebind the listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_alexa_login_success_far_filed, null);
        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Must be set before the view is created, since initView and the click handlers read it.
     */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

}
