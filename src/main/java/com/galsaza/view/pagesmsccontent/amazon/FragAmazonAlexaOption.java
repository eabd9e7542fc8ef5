/*
 * Shows a page of example voice requests after a voice-assistant setup step, and sends the Next
 * button on to the right place. onCreateView inflates one of two layouts, picked by
 * FeatureFlags.alexaMicless, then runs initView, bindSlots and initUtils in that order: find and
 * fill views, attach listeners, then apply status-bar fitting and theme colors. The caller must
 * set dataInfo and fromEzlink before the view is created. initView and updateNormalTheme read them
 * for the device and product names, and clickListener reads them to choose between account login,
 * calibration, a network-switch page, a tab change or closing the activity.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonAlexaOption extends FragAmazonBase {
    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance;
     * later calls look up and fill the same view tree again.
     */
    private View rootView = null;
    private Resources resources = null;
    private TextView labelView;
    private TextView weatherText;
    private TextView flashBriefingText;
    private TextView restaurantsText;
    private TextView timerText;
    private Button nextButton;
    private TextView deviceNameView;
    TextView learnMoreText;
    private TextView headerTitle;
    private ImageView imageView;
    private TextView subtitleOne;
    private  TextView subtitleTwo;
    private TextView contentTextFive;
    private TextView multiRoomContentText;

    private TextView learnMoreButtonOne;
    private TextView learnMoreButtonTwo;

    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;

    private ImageView settingsIcon;

    /**
     * Set through setDataInfo. When it or its deviceItem is null, the device name is left unset,
     * the product name falls back to a localized placeholder, and the login and settings actions
     * are skipped.
     */
    DataInfo dataInfo = null;
    /**
     * True when the page is shown inside the device-adding flow; it selects both the Next button's
     * path and, in micless mode, its label.
     */
    private boolean fromEzlink = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Only the micless layout's extra views (subtitles, learn-more buttons, tinted
            // sections) are filled, and only in the micless branch of updateNormalTheme.
            int layoutId = FeatureFlags.alexaMicless ? R.layout.frag_amazon_alexa_option_micless : R.layout.frag_amazon_alexa_option;
            rootView = inflater.inflate(layoutId, null);
        }
        // Order matters: bindSlots and initUtils use the view fields that initView assigns.
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application instance rather than the fragment's context, so it is set
        // even before the fragment is attached.
        this.resources = WAApplication.instance.getResources();
    }

    @Override
    public void initView() {

        labelView = rootView.findViewById(R.id.vtxt_label);

        weatherText = rootView.findViewById(R.id.vtxt1);

        flashBriefingText = rootView.findViewById(R.id.vtxt2);

        restaurantsText = rootView.findViewById(R.id.vtxt3);
        timerText = rootView.findViewById(R.id.vtxt4);
        nextButton = rootView.findViewById(R.id.vbtn2);

        deviceNameView = rootView.findViewById(R.id.device_name);

        learnMoreText = rootView.findViewById(R.id.tv_learnMore);

        imageView = rootView.findViewById(R.id.vimg1);
        headerTitle = rootView.findViewById(R.id.vtitle1);
        subtitleOne = rootView.findViewById(R.id.vtitle2);
        subtitleTwo = rootView.findViewById(R.id.vtitle3);
        contentTextFive = rootView.findViewById(R.id.vtxt5);
        multiRoomContentText = rootView.findViewById(R.id.vtxt6);
        learnMoreButtonOne = rootView.findViewById(R.id.vbtn1);
        learnMoreButtonTwo = rootView.findViewById(R.id.vbtn3);
        layoutOne = rootView.findViewById(R.id.vlayout1);
        layoutTwo = rootView.findViewById(R.id.vlayout2);
        layoutThree = rootView.findViewById(R.id.vlayout3);


        SkinViewHelper.setButtonText(nextButton, SkinUtils.getString("alexa_Next"), 0);

        labelView.setText(SkinUtils.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));

        // The device's Name is preferred; if it is blank, ssidName is used instead. For example,
        // Name "" with ssidName "Speaker_1A" shows "Speaker_1A".
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String showName = dataInfo.deviceItem.Name;
            if (StringUtils2.isBlank(showName)) {
                showName = dataInfo.deviceItem.ssidName;
            }
            if (deviceNameView != null) {
                SkinViewHelper.setText(deviceNameView, showName, 0);
            }
        }

        settingsIcon = rootView.findViewById(R.id.alexa_setting);
        initPageView(rootView);

        setupLearnMore();
    }

    /**
     * Builds the closing sentence, whose last words are the app name, and makes only that name
     * clickable. The middle words change with whether the app is installed ("open the" versus
     * "download the").
     */
    private void setupLearnMore(){
        String blueColorHex = HtmlUtils.toHexColor(ThemeColors.accentColor);
        String linkPartText =  SkinUtils.getString("alexa__Amazon_Alexa_App");
        if(learnMoreText != null){
            Spanned htmlText;
            if(AlexaAppHelper.checkAlexaApp(getActivity(), false) ){
                String helpPartText = SkinUtils.getString("alexa__features__open_the").trim() + " ";
                String s = SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " ";
                // The pieces are joined as "<intro> <open/download words> <app name>.", with the
                // app name wrapped in a font tag colored with the accent color.
                htmlText = Html.fromHtml(String.format("%s %s.", s + helpPartText, "<font color=" + blueColorHex + ">" + linkPartText + "</font>"));
            }else {
                String helpPartText = SkinUtils.getString("alexa__features__download_the").trim() + " ";
                String s = SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " ";
                htmlText = Html.fromHtml(String.format("%s %s.", s + helpPartText, "<font color=" + blueColorHex + ">" + linkPartText + "</font>"));
            }
            ClickableTextBuilder builder = new ClickableTextBuilder();
            // toString drops the font markup, so the builder gets plain text; the link color comes
            // back from addClickableText using the same accent color.
            builder.setText(htmlText.toString());
            builder.addClickableText(linkPartText, ThemeColors.accentColor);
            builder.setUnderline(false);
            builder.setOnLinkClickListener(new ClickableTextBuilder.OnLinkClickListener() {
                @Override
                public void onLinkClick() {
                    // Opens the Alexa app when installed, otherwise sends the user to download it
                    if(AlexaAppHelper.checkAlexaApp(getActivity(), false)){
                        // The install check is repeated when the link is tapped rather than
                        // reusing the result from setup, so installing or removing the app while
                        // the page is open changes what the tap does.
                        AlexaAppHelper.checkAlexaApp(getActivity(), true);
                    }else {
                        AlexaAppHelper.downloadAlexaApp(getActivity());
                    }
                }
            });
            SkinViewHelper.setText(learnMoreText,builder.build(),-1);
            // A transparent highlight hides the pressed-state background that LinkMovementMethod
            // draws on a tapped span. The movement method itself is needed for taps on the
            // clickable span to fire at all.
            learnMoreText.setHighlightColor(Color.TRANSPARENT);
            learnMoreText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void bindSlots() {
        // Each view is checked for null, so a layout that lacks one of them just gets no listener
        // for it.
        if (nextButton != null) {
            nextButton.setOnClickListener(clickListener);
        }
        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(clickListener);
        }
        if(learnMoreButtonTwo != null) {
            // Opens a help web page through a plain ACTION_VIEW intent, so whichever app handles
            // web links shows it.
            learnMoreButtonTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://www.amazon.com/gp/help/customer/display.html/ref=vnid_GZ5U38E9GGBBWEM8?nodeId=GZ5U38E9GGBBWEM8");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }

        if(learnMoreButtonOne != null) {
            learnMoreButtonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=GKLJNKYFKRRT3FEQ");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Both theme helpers just pass through, so every theme update ends in updateNormalTheme.
     */
    private void applyNormalTheme() {
        updateNormalTheme();
    }

    private void updateTheme() {
        applyNormalTheme();
    }

    @Override
    public void initUtils() {
        // Adjusts the root view for the status bar before the theme colors are applied.
        StatusBarUtils.ViewUtils.fitStatusBar(rootView, true);
        updateTheme();
    }


    /**
     * One listener serves both the Next button and the settings icon, telling them apart by
     * comparing the clicked view with the stored fields.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == nextButton) {
                if(getActivity() != null) {
                    if (isFromEzlink()) {
                        // In the setup flow, when the application reports the local network down,
                        // setup is finished here. Otherwise the host, cast to
                        // LinkDeviceAddActivity, swaps in the network-switch fragment.
                        if (WAApplication.instance.isLocalNetworkDown) {
                            // Account login opens only if IoT is supported, the device reports
                            // mqtt_support "1" and no access token is stored yet. For example, a
                            // device with mqtt_support "0" skips login and goes straight to the
                            // steps below.
                            if (dataInfo != null && dataInfo.deviceItem != null
                                    && FeatureFlags.iotSupported
                                    && TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1")
                                    && StringUtils2.isBlank(IOTLocalPreference.Companion.getAccessToken())
                            ){
                                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                                intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                                intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                                intent.putExtra("iot from easylink", isFromEzlink());
                                startActivity(intent);
                            }
                            // Runs whether or not login was started. Calibration opens when it is
                            // enabled and not skipped, unless DeviceProperty.isWiiMNotMiniDevice
                            // returns true for the device's project. With no device data,
                            // calibration still opens.
                            AlbumInfoManager.getInstance().reset();
                            if (getActivity() != null) {
                                if(FeatureFlags.calibrationEnabled && !FeatureFlags.skipCalibration){
                                    if(dataInfo == null || dataInfo.deviceItem == null || !DeviceProperty.isWiiMNotMiniDevice(dataInfo.deviceItem.project)) {
                                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                                        intent.putExtra("FRAGMENT_TAG", "CALIBRATION");
                                        getActivity().startActivity(intent);
                                    }
                                }
                                // The host activity finishes in every case of this branch, so the
                                // login and calibration screens started above stay on top of the
                                // stack.
                                getActivity().finish();
                            }
                        } else {
                            FragDirectSwitchNetwork_Android_O requestNetFrag = new FragDirectSwitchNetwork_Android_O();
                            ((LinkDeviceAddActivity) getActivity()).replaceFragment(requestNetFrag, false);
                        }
                    } else {
                        // Outside the setup flow, login uses the "CONNECT TO ALEXA" tag and does
                        // not check for a stored token; it needs both feature flags plus
                        // mqtt_support "1".
                        if (FeatureFlags.alexaIotLoginEnabled && FeatureFlags.iotSupported) {
                            if (dataInfo != null && dataInfo.deviceItem != null
                                    && TextUtils.equals(dataInfo.deviceItem.devStatus.mqtt_support, "1")){
                                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                                intent.putExtra("IOT_CURRENT_DEVICE", dataInfo.deviceItem);
                                intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                                intent.putExtra("iot from easylink", isFromEzlink());
                                startActivity(intent);
                            }
                        }
                        // In the pager host the page switches to the device tab instead of closing
                        // the activity.
                        if(getActivity() instanceof MusicContentPagersActivity){
                            ((MusicContentPagersActivity)getActivity()).selectDeviceTab(true);
                        }else {
                            getActivity().finish();
                        }
                    }
                }
            } else if (v == settingsIcon) {
                if (dataInfo != null && dataInfo.deviceItem != null) {
                    // The device is handed over through a static setter before the activity
                    // starts, so this call has to come first.
                    AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                    startActivity(new Intent(getActivity(), AlexaSettingsActivity.class));
                }
            }
        }
    };

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    /**
     * Applies colors and, in micless mode, every text on the page. In the other mode it fills the
     * four example phrases and tints two of their backgrounds.
     */
    private void updateNormalTheme() {
        if (labelView != null) {
            labelView.setTextColor(ThemeColors.sectionColor);
        }

        Drawable d1 = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        Drawable d0 = SkinUtils.wrapDrawable(d1);

        // The button background is the drawable wrapped and tinted with a color state list built
        // from the progress and border colors.
        Drawable d = SkinUtils.tintWithColors(d0, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));

        // Without this flag the button keeps its layout background; the text color below is set in
        // both cases.
        if(FeatureFlags.alexaButtonBackground){
            nextButton.setBackground(d);
        }

        nextButton.setTextColor(ThemeColors.titleColor);

        if(FeatureFlags.alexaMicless){
            // Each example phrase is wrapped in literal double quotes: a string S is shown as "S".
            weatherText.setText("\"" +SkinUtils.getString("alexa_Alexa_set_an_alarm_for_6_a_m__on_test_device")+"\"");
            weatherText.setTextColor(ThemeColors.hintTextColor);
            flashBriefingText.setText("\"" +SkinUtils.getString("alexa_Alexa_play_Taylor_Swift_on_test_device")+"\"");
            flashBriefingText.setTextColor(ThemeColors.hintTextColor);
            restaurantsText.setText("\"" +SkinUtils.getString("alexa_Alexa_next_on_test_device")+"\"");
            restaurantsText.setTextColor(ThemeColors.hintTextColor);
            timerText.setText("\"" +SkinUtils.getString("alexa_Alexa_shuffle_on_test_device_")+"\"");
            timerText.setTextColor(ThemeColors.hintTextColor);

            // The label reads "Next" only for the setup flow with calibration enabled; in every
            // other case it reads "Done".
            if(FeatureFlags.calibrationEnabled && isFromEzlink()){
                nextButton.setText(SkinUtils.getString("adddevice_Next"));
            } else {
                nextButton.setText(SkinUtils.getString("devicelist_Done"));
            }

            headerTitle.setText(SkinUtils.getString("alexa_here_are_some_things_you_can_say"));
            headerTitle.setTextColor(ThemeColors.sectionColor);
            subtitleOne.setText(SkinUtils.getString("alexa_stetup_a_prefeered_speaker"));
            subtitleOne.setTextColor(ThemeColors.sectionColor);
            subtitleTwo.setText(SkinUtils.getString("alexa_setup_alexa_multi_room_music"));
            subtitleTwo.setTextColor(ThemeColors.sectionColor);
            contentTextFive.setText(SkinUtils.getString("alexa_stetup_a_prefeered_speaker_content"));
            contentTextFive.setTextColor(ThemeColors.hintTextColor);
            // The device's project overrides the localized placeholder name whenever device data
            // is present.
            String product_name = SkinUtils.getString("devicelist_PRODUCT_NAME");
            if(dataInfo != null && dataInfo.deviceItem != null){
                product_name = dataInfo.deviceItem.project;
            }
            // The localized string is used as a format pattern, with product_name as its only
            // argument.
            multiRoomContentText.setText(String.format(SkinUtils.getString("alexa_setup_alexa_multi_room_music_content"),product_name));
            multiRoomContentText.setTextColor(ThemeColors.hintTextColor);

            learnMoreButtonOne.setText(SkinUtils.getString("alexa_learn_more"));
            learnMoreButtonOne.setTextColor(ThemeColors.highlightColor);
            learnMoreButtonTwo.setText(SkinUtils.getString("alexa_learn_more"));
            learnMoreButtonTwo.setTextColor(ThemeColors.highlightColor);

            // Each section background is tinted with the highlight color at 0.1 alpha, a pale wash
            // of the accent.
            layoutOne.getBackground().setTint(SkinUtils.colorWithAlpha(0.1f, ThemeColors.highlightColor));
            layoutTwo.getBackground().setTint(SkinUtils.colorWithAlpha(0.1f, ThemeColors.highlightColor));
            layoutThree.getBackground().setTint(SkinUtils.colorWithAlpha(0.1f, ThemeColors.highlightColor));

        } else {

            // Each view is checked for null before use. A tinted drawable that comes back null
            // leaves that view's layout background in place.
            if(weatherText != null) {
                SkinViewHelper.setText(weatherText, SkinUtils.getString("alexa_What_s_the_weather_"), 0);
                Drawable rawBackground = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
                Drawable tintedBackground = SkinUtils.tintDrawable(WAApplication.instance, rawBackground, ThemeColors.accentColor);
                if(tintedBackground != null)
                    weatherText.setBackground(tintedBackground);
            }
            if(flashBriefingText != null) {
                SkinViewHelper.setText(flashBriefingText, SkinUtils.getString("alexa_Play_my_Flash_Briefing_"), 0);
            }
            if(restaurantsText != null) {
                SkinViewHelper.setText(restaurantsText, SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_"), 0);
                Drawable rawBackground = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
                Drawable tintedBackground = SkinUtils.tintDrawable(WAApplication.instance, rawBackground, ThemeColors.accentColor);
                if(tintedBackground != null)
                    restaurantsText.setBackground(tintedBackground);
            }
            if(timerText != null) {
                SkinViewHelper.setText(timerText, SkinUtils.getString("alexa_Set_a_timer_for_20_mins_"), 0);
            }
        }
    }
}
