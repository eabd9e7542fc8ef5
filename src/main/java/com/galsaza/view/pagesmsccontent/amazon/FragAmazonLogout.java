/*
 * Shows the signed-in Alexa page for one device, from which the user can open in-app voice, open
 * Alexa settings, go back or sign out. onCreateView inflates the layout once, using a micless
 * variant when FeatureFlags.micLess is set. It then has initView look up views and fill in the
 * device name, bindSlots wire the clicks, and initUtils apply the theme and the hint text chosen
 * by Alexa device type. Sign-out goes through a confirm dialog, then onLogout takes the LWA path
 * or calls AlexaAccountHelper.logout, whose callbacks replace this page with the ready-info or
 * splash page. dataInfo must be set before the view is built, because the device name, theming and
 * navigation read its device item and frame id.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.lwa.LWAServiceManager;
import com.galsaza.view.pagesmsccontent.lwa.login.LwaStateListener;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartRadioDialogs;
import config.FeatureFlags;
import config.ThemeColors;

public class FragAmazonLogout extends FragAmazonBase {
    private View rootView = null;
    /**
     * Created with the fragment on the thread that constructs it; the logout callbacks post their
     * page changes to it.
     */
    private Handler handler = new Handler();
    private TextView deviceNameText = null;
    private Button prevButton;
    private Button nextButton;
    private ImageView backButton = null;
    private ImageView alexaIcon;
    private TextView mainHintText = null;
    private TextView hintText1;
    private TextView hintText2;
    private TextView hintText3;
    private TextView hintText4;
    private TextView learnMoreText;
    private ImageView settingsIcon;
    /**
     * Supplies the device item and the frame id that new pages are placed into. It is read while
     * the view is built, so it must be set before onCreateView.
     */
    DataInfo dataInfo = null;
    /**
     * Read through isFromEzlink and passed on to the voice page that openVoice opens.
     */
    private boolean fromEzlink = false;

    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView speakerContentText;
    private TextView multiRoomContentText;
    private TextView learnMoreButton1;
    private TextView learnMoreButton2;
    private LinearLayout tipLayout1;
    private LinearLayout tipLayout2;
    private LinearLayout tipLayout3;

    /**
     * One listener serves the four main controls and dispatches on view identity. It returns early
     * when the fragment is detached, because every branch needs the host activity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getActivity() == null) return;
            if (v == prevButton)
            {
                openVoice();
            } else if (v == nextButton)
            {
                showSignOutDialog();
            } else if (v == settingsIcon) {
                // AlexaSettingsActivity receives the device through a static setter, not through
                // the intent, so the setter runs before the activity starts. With no dataInfo, no
                // device is set here.
                if (dataInfo != null)
                    AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);

                Intent it = new Intent(getActivity(), AlexaSettingsActivity.class);
                startActivity(it);
            } else if (v == backButton) {
                // Back depends on the host: the pager activity refreshes its menu tabs, the
                // device-add flow closes, and any other host ignores the tap.
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                } else if (getActivity() instanceof LinkDeviceAddActivity) {
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Call this before the view is created. initView and updateTheme read dataInfo only while
     * onCreateView runs.
     */
    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    /**
     * Hint set for device type 0: plain phrases, plus a main hint telling the user to press the
     * in-app Alexa control.
     */
    private void setHintsDefault() {
        if (hintText1 != null) {
            String text = SkinUtils.getString("alexa_What_s_the_weather_");
            SkinViewHelper.setText(hintText1, text, 0);
        }

        if (hintText2 != null) {
            String text = SkinUtils.getString("alexa_Play_my_Flash_Briefing_");
            SkinViewHelper.setText(hintText2, text, 0);
        }

        if (hintText3 != null) {
            String text = SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(hintText3, text, 0);
        }

        if (hintText4 != null) {
            String text = SkinUtils.getString("alexa_Set_a_timer_for_20_mins_");
            SkinViewHelper.setText(hintText4, text, 0);
        }

        if (mainHintText != null) {
            String text = SkinUtils.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa__press_the_In_APP_Alexa_");
            SkinViewHelper.setText(mainHintText, text, 0);
        }
    }

    /**
     * Hint set for device types 3 and 4: each phrase starts with the wake word, and the main hint
     * tells the user to say her name first.
     */
    private void setHintsAlexaPrefix() {
        if (hintText1 != null) {
            String text = SkinUtils.getString("alexa_Alexa__what_s_the_weather_");
            SkinViewHelper.setText(hintText1, text, 0);
        }

        if (hintText2 != null) {
            String text = SkinUtils.getString("alexa_Alexa__play_my_Flash_Briefing_");
            SkinViewHelper.setText(hintText2, text, 0);
        }

        if (hintText3 != null) {
            String text = SkinUtils.getString("alexa_Alexa__what_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(hintText3, text, 0);
        }

        if (hintText4 != null) {
            String text = SkinUtils.getString("alexa_Alexa__set_a_timer_for_20_mins_");
            SkinViewHelper.setText(hintText4, text, 0);
        }

        if (mainHintText != null) {
            String text = SkinUtils.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa_just_say_her_name_followed_by_your_reques");
            SkinViewHelper.setText(mainHintText, text, 0);
        }
    }

    /**
     * Hint set for device types 1 and 2: plain phrases, plus a main hint that points at the Alexa
     * button.
     */
    private void setHintsAlexaButton() {
        if (hintText1 != null) {
            String text = SkinUtils.getString("alexa_What_s_the_weather_");
            SkinViewHelper.setText(hintText1, text, 0);
        }

        if (hintText2 != null) {
            String text = SkinUtils.getString("alexa_Play_my_Flash_Briefing_");
            SkinViewHelper.setText(hintText2, text, 0);
        }

        if (hintText3 != null) {
            String text = SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(hintText3, text, 0);
        }

        if (hintText4 != null) {
            String text = SkinUtils.getString("alexa_Set_a_timer_for_20_mins_");
            SkinViewHelper.setText(hintText4, text, 0);
        }

        if (mainHintText != null) {
            String text = SkinUtils.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa__press_the_Alexa_button_");
            SkinViewHelper.setText(mainHintText, text, 0);
        }
    }

    private void refreshNormalTheme() {
        updateNormalTheme();
    }

    /**
     * Shows the loading view before a path is chosen. Devices whose devStatus reports lwa_support
     * == 1 use the LWA service; all others, including devices with no devStatus, use the
     * device-side logout in logoutDevice.
     */
    private void onLogout() {
        showLoadingView(SkinUtils.getString("alexa_Logging_out___"));
        if (handler == null)
            return;
        DeviceItem device = dataInfo.deviceItem;
        if (device != null && device.devStatus != null && device.devStatus.lwa_support == 1) {
            logoutLwa();
        } else {
            logoutDevice();
        }
    }

    /**
     * Adds the in-app voice page on top of this one in the same frame, with a back-stack entry.
     * The page receives the same dataInfo and this page's ezlink flag, and page type 0 is passed
     * through unchanged.
     */
    private void openVoice() {
        if (dataInfo == null) return;
        FragAmazonVoice f = new FragAmazonVoice();
        f.setDataInfo(dataInfo);
        f.setFromEzlink(isFromEzlink());
        f.setPageType(0);
        FragmentUtils.addFragment(getActivity(), dataInfo.frameId, f, true);
    }

    /**
     * Applies the default colors and hints, which updateTheme may then override for the device
     * type. The button backgrounds are tinted copies of their drawables, using a color list built
     * from two theme colors. They are installed only when FeatureFlags.customButtonBackground is
     * on, while the text colors are applied either way.
     */
    private void updateNormalTheme() {
        mainHintText.setTextColor(ThemeColors.sectionColor);

        Drawable shapeDrawable = SkinUtils.wrapDrawable(WAApplication.appResources.getDrawable(R.drawable.alexa_button1));
        Drawable nextDrawable = SkinUtils.tintWithList(shapeDrawable, SkinUtils.createColorList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (nextDrawable != null && nextButton != null) {
            if (FeatureFlags.customButtonBackground)
                nextButton.setBackground(nextDrawable);
            nextButton.setTextColor(ThemeColors.titleColor);
        }

        shapeDrawable = SkinUtils.wrapDrawable(WAApplication.appResources.getDrawable(R.drawable.alexa_button2));
        Drawable prevDrawable = SkinUtils.tintWithList(shapeDrawable, SkinUtils.createColorList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (prevDrawable != null && prevButton != null) {
            if (FeatureFlags.customButtonBackground)
                prevButton.setBackground(prevDrawable);
            prevButton.setTextColor(ThemeColors.accentColor);
        }

        // Micless layouts get their hint text later in updateTheme. The tinted icon backgrounds on
        // the first and third hints are therefore applied only for layouts with a mic.
        int accentColor = ThemeColors.accentColor;
        if (!FeatureFlags.micLess) {
            if (hintText1 != null) {
                String hint1 = SkinUtils.getString("alexa_What_s_the_weather_");
                SkinViewHelper.setText(hintText1, hint1, 0);

                Drawable iconDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
                iconDrawable = SkinUtils.tintDrawable(WAApplication.instance, iconDrawable, accentColor);
                if (iconDrawable != null) {
                    hintText1.setBackground(iconDrawable);
                }
            }

            if (hintText2 != null) {
                String text = SkinUtils.getString("alexa_Play_my_Flash_Briefing_");
                SkinViewHelper.setText(hintText2, text, 0);
            }

            if (hintText3 != null) {
                String hint3 = SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_");
                SkinViewHelper.setText(hintText3, hint3, 0);

                Drawable iconDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
                iconDrawable = SkinUtils.tintDrawable(WAApplication.instance, iconDrawable, accentColor);
                if (iconDrawable != null) {
                    hintText3.setBackground(iconDrawable);
                }
            }

            if (hintText4 != null) {
                String text = SkinUtils.getString("alexa_Set_a_timer_for_20_mins_");
                SkinViewHelper.setText(hintText4, text, 0);
            }
        }
    }

    /**
     * The order matters: refreshNormalTheme writes the defaults first, so the hint set for the
     * device type, written afterwards, takes effect. For example, type 2 writes the button hints
     * and hides the in-app button, leaving Sign Out centred on its own. A type outside 0 to 4
     * keeps the default hints and both buttons.
     */
    private void updateTheme() {
        setupLearnMoreText();
        refreshNormalTheme();
        if (dataInfo != null) {
            DeviceItem device = dataInfo.deviceItem;
            if (device != null) {
                // The type comes from AlexaAppHelper. Types 2 and 4 differ from 1 and 3 only in
                // switching to the single-button layout.
                int deviceType = AlexaAppHelper.getAlexaDeviceType(device);
                if (deviceType == 3)
                {
                    setHintsAlexaPrefix();
                    doNothing();
                } else if (deviceType == 4)
                {
                    setHintsAlexaPrefix();
                    showSingleButtonLayout();
                } else if (deviceType == 1)
                {
                    setHintsAlexaButton();
                    doNothing();
                } else if (deviceType == 2)
                {
                    setHintsAlexaButton();
                    showSingleButtonLayout();
                } else if (deviceType == 0)
                {
                    setHintsDefault();
                    doNothing();
                }

                // On micless layouts, the quoted sample commands replace the type-based hint text
                // again. The extra section titles, body texts, learn-more buttons and tip boxes
                // are also given theme colors.
                if (FeatureFlags.micLess)
                {
                    hintText1.setText("\"" + SkinUtils.getString("alexa_Alexa_set_an_alarm_for_6_a_m__on_test_device") + "\"");
                    hintText1.setTextColor(ThemeColors.hintTextColor);
                    hintText2.setText("\"" + SkinUtils.getString("alexa_Alexa_play_Taylor_Swift_on_test_device") + "\"");
                    hintText2.setTextColor(ThemeColors.hintTextColor);
                    hintText3.setText("\"" + SkinUtils.getString("alexa_Alexa_next_on_test_device") + "\"");
                    hintText3.setTextColor(ThemeColors.hintTextColor);
                    hintText4.setText("\"" + SkinUtils.getString("alexa_Alexa_shuffle_on_test_device_") + "\"");
                    hintText4.setTextColor(ThemeColors.hintTextColor);

                    title1.setText(SkinUtils.getString("alexa_here_are_some_things_you_can_say"));
                    title1.setTextColor(ThemeColors.sectionColor);
                    title2.setText(SkinUtils.getString("alexa_stetup_a_prefeered_speaker"));
                    title2.setTextColor(ThemeColors.sectionColor);
                    title3.setText(SkinUtils.getString("alexa_setup_alexa_multi_room_music"));
                    title3.setTextColor(ThemeColors.sectionColor);
                    speakerContentText.setText(SkinUtils.getString("alexa_stetup_a_prefeered_speaker_content"));
                    speakerContentText.setTextColor(ThemeColors.hintTextColor);

                    // The multi-room text puts the device's project name into the format string.
                    // It falls back to the generic product-name string only when there is no
                    // device item.
                    String projectName = SkinUtils.getString("devicelist_PRODUCT_NAME");
                    if (dataInfo != null) {
                        if (dataInfo.deviceItem != null) {
                            projectName = dataInfo.deviceItem.project;
                        }
                    }
                    multiRoomContentText.setText(String.format(SkinUtils.getString("alexa_setup_alexa_multi_room_music_content"), projectName));
                    multiRoomContentText.setTextColor(ThemeColors.hintTextColor);

                    learnMoreButton1.setText(SkinUtils.getString("alexa_learn_more"));
                    learnMoreButton1.setTextColor(ThemeColors.highlightColor);
                    learnMoreButton2.setText(SkinUtils.getString("alexa_learn_more"));
                    learnMoreButton2.setTextColor(ThemeColors.highlightColor);

                    // Each tip box background is tinted with the highlight color after applyAlpha
                    // with a factor of 0.1.
                    tipLayout1.getBackground().setTint(SkinUtils.applyAlpha(0.1F, ThemeColors.highlightColor));
                    tipLayout2.getBackground().setTint(SkinUtils.applyAlpha(0.1F, ThemeColors.highlightColor));
                    tipLayout3.getBackground().setTint(SkinUtils.applyAlpha(0.1F, ThemeColors.highlightColor));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated root is kept when the view is recreated, so returning from the back stack
        // reuses it. initView, bindSlots and initUtils still run each time, so views are looked up
        // again and listeners and theme are applied again. Inflating with a null parent means the
        // container's layout params are not applied to the root.
        if (rootView == null) {
            rootView = inflater.inflate(FeatureFlags.micLess ? R.layout.frag_amazon_logout_micless : R.layout.frag_amazon_logout, null);
        }

        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void bindSlots() {
        // The prev, next and back buttons are expected in both layouts. The settings icon and the
        // learn-more buttons are wired only when the layout contains them.
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(clickListener);
        }

        if (learnMoreButton2 != null)
        {
            // Opens a fixed Amazon help page through an ACTION_VIEW intent. learnMoreButton1 below
            // does the same for a different help page.
            learnMoreButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("https://www.amazon.com/gp/help/customer/display.html/ref=vnid_GZ5U38E9GGBBWEM8?nodeId=GZ5U38E9GGBBWEM8");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }

        if (learnMoreButton1 != null)
        {
            learnMoreButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("https://www.amazon.com/gp/help/customer/display.html?nodeId=GKLJNKYFKRRT3FEQ");
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void initUtils() {
        // Prepares the root view for the status bar first, then applies the theme and hint text.
        StatusBarUtils.ViewUtils.setupRootView(rootView, true);
        updateTheme();
    }

    @Override
    public void initView() {
        prevButton = rootView.findViewById(R.id.vbtn_prev);
        nextButton = rootView.findViewById(R.id.vbtn_next);
        deviceNameText = rootView.findViewById(R.id.device_name);
        backButton = rootView.findViewById(R.id.alexa_back);
        settingsIcon = rootView.findViewById(R.id.alexa_setting);
        alexaIcon = rootView.findViewById(R.id.vimg1);
        mainHintText = rootView.findViewById(R.id.vtxt);
        hintText1 = rootView.findViewById(R.id.vtxt1);
        hintText2 = rootView.findViewById(R.id.vtxt2);
        hintText3 = rootView.findViewById(R.id.vtxt3);
        hintText4 = rootView.findViewById(R.id.vtxt4);
        learnMoreText = rootView.findViewById(R.id.tv_learnMore);

        title1 = rootView.findViewById(R.id.vtitle1);
        title2 = rootView.findViewById(R.id.vtitle2);
        title3 = rootView.findViewById(R.id.vtitle3);
        speakerContentText = rootView.findViewById(R.id.vtxt5);
        multiRoomContentText = rootView.findViewById(R.id.vtxt6);
        learnMoreButton1 = rootView.findViewById(R.id.vbtn1);
        learnMoreButton2 = rootView.findViewById(R.id.vbtn3);
        tipLayout1 = rootView.findViewById(R.id.vlayout1);
        tipLayout2 = rootView.findViewById(R.id.vlayout2);
        tipLayout3 = rootView.findViewById(R.id.vlayout3);

        initPageView(rootView);

        // Shows the device's Name, or its ssidName when the name is blank. Without dataInfo or a
        // device item, the name view keeps the text from its layout.
        if (dataInfo != null) {
            DeviceItem deviceItem = dataInfo.deviceItem;
            if (deviceItem != null) {
                String devName = deviceItem.Name;
                if (StringUtils2.isBlank(devName)) {
                    devName = dataInfo.deviceItem.ssidName;
                }

                if (deviceNameText != null) {
                    SkinViewHelper.setText(deviceNameText, devName, 0);
                }
            }
        }

        settingsIcon.setVisibility(View.VISIBLE);
        // The button labels set here match the click dispatch: prev opens in-app Alexa and next
        // starts sign-out.
        String text = SkinUtils.getString("alexa_In_APP_Alexa");
        prevButton.setText(text);

        text = SkinUtils.getString("alexa_Sign_Out");
        nextButton.setText(text);

        backButton.setVisibility(View.VISIBLE);


        // Centres the device-name row inside its RelativeLayout parent when the layout includes
        // that row.
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.ll_devname);
        if (ll != null) {
            RelativeLayout.LayoutParams bp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
            bp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll.setLayoutParams(bp);
        }
    }

    /**
     * Every outcome dismisses the loading view that onLogout showed. The success and profile
     * callbacks post their navigation to the handler, so the fragment changes run on the handler's
     * thread. Both replace this page without a back-stack entry, and in the pager activity they
     * also pop all fragments.
     */
    private void logoutDevice() {
        AlexaAccountHelper.logout(dataInfo.deviceItem, new AlexaLinkCallback() {
            @Override
            public void onFailure(Exception ex) {
                // Failure only shows a toast with a fixed code and leaves this page on screen.
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("alexa_Log_out_failed") + " Code = -1003");
                dismissLoadingView();
            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragAmazonAlexaReadyInfo f = new FragAmazonAlexaReadyInfo();
                        f.setDataInfo(dataInfo);
                        FragmentUtils.replaceFragment(getActivity(), dataInfo.frameId, f, false);

                        FragmentActivity activity = getActivity();
                        if (activity instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) activity).popAllFragments();
                        }
                    }
                });
            }

            @Override
            public void onProfile(AlexaProfileInfo profileInfo) {
                dismissLoadingView();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FragAlexaSplash f = new FragAlexaSplash();
                        f.setDataInfo(dataInfo);
                        f.setProfileInfo(profileInfo);
                        FragmentUtils.replaceFragment(getActivity(), dataInfo.frameId, f, false);

                        FragmentActivity activity = getActivity();
                        if (activity instanceof MusicContentPagersActivity) {
                            ((MusicContentPagersActivity) activity).popAllFragments();
                        }
                    }
                });
            }

            public void onStart() {
            }
        });
    }

    private void logoutLwa() {
        LWAServiceManager.getInstance(WAApplication.instance.getApplicationContext())
                .addCallback(new LwaStateListener() {
                });
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    private void doNothing() {}

    /**
     * Used for device types 2 and 4: hides the in-app button and centres Sign Out at a fixed
     * width. removeRule is available only from API 17, so on older versions ALIGN_PARENT_RIGHT is
     * cleared by adding it with anchor 0.
     */
    private void showSingleButtonLayout()
    {
        prevButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
        layout.width = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_300);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layout.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        nextButton.setLayoutParams(layout);
    }

    /**
     * Builds the footer sentence, which ends with the Alexa app name in the accent color. The
     * wording says "open" or "download" depending on whether the app is installed when the
     * sentence is built.
     */
    private void setupLearnMoreText()
    {
        if (learnMoreText == null)
        {
            return;
        }

        String clickString;
        int accentColor = ThemeColors.accentColor;
        String htmlColor = HtmlUtils.toHexColor(accentColor);

        String linkColorString = SkinUtils.getString("alexa__Amazon_Alexa_App");

        Spanned text = null;
        if (AlexaAppHelper.checkAlexaApp(getActivity(), false))
            text = Html.fromHtml(String.format("%s %s.", SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " " + SkinUtils.getString("alexa__features__open_the").trim() + " ",
                    "<font color=" + htmlColor + ">" + linkColorString + "</font>"));
        else
            text = Html.fromHtml(String.format("%s %s.", SkinUtils.getString("alexa_To_learn_more_and_access_additional").trim() + " " + SkinUtils.getString("alexa__features__download_the").trim() + " ",
                    "<font color=" + htmlColor + ">" + linkColorString + "</font>"));

        // toString drops the font span, so only the plain sentence reaches ClickableTextBuilder.
        // The builder colors the app name again and makes it the only tap target. For example,
        // with the app installed, the text reads as the "open" wording, then the app name, then a
        // period, and only the name responds to taps.
        clickString = text.toString();

        ClickableTextBuilder builder = new ClickableTextBuilder();
        builder.setText(clickString);
        builder.setClickableText(linkColorString, accentColor);
        builder.setUnderline(false);
        builder.setOnLinkClickListener(new ClickableTextBuilder.OnLinkClickListener() {
            // The install state is checked again on each tap, so the action follows the current
            // state even if the wording was built before the app was installed or removed.
            @Override
            public void onLinkClick() {
                // Opens the Alexa app when installed, otherwise leads to its download
                if (AlexaAppHelper.checkAlexaApp(getActivity(), false))
                    AlexaAppHelper.checkAlexaApp(getActivity(), true);
                else {
                    AlexaAppHelper.downloadAlexaApp(getActivity());
                }
            }
        });
        SkinViewHelper.setText(learnMoreText, builder.build(), -1);

        // On screens whose menuHeight is above 1920, the footer's bottom margin is set to the
        // width_35 dimension. The margin is left alone when the layout params are not
        // RelativeLayout params.
        if (WAApplication.instance.menuHeight > 1920 && learnMoreText.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)learnMoreText.getLayoutParams();
            int bottomMargin = (int)(WAApplication.appResources.getDimension(R.dimen.width_35));
            layout.bottomMargin = bottomMargin;
            learnMoreText.setLayoutParams(layout);
        }

        // The transparent highlight stops the tap flash on the span, and LinkMovementMethod is
        // what lets the clickable span receive touches.
        learnMoreText.setHighlightColor(Color.TRANSPARENT);
        learnMoreText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Confirming starts onLogout and then closes the dialog; cancelling only closes the dialog.
     */
    private void showSignOutDialog()
    {
        IHeartRadioDialogs.showConfirmDialog(getActivity(), "", SkinUtils.getString("alexa_Would_you_like_to_Sign_Out_"), SkinUtils.getString("alexa_Cancel"), -7829368, SkinUtils.getString("alexa_Sign_Out"), new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                onLogout();
                IHeartRadioDialogs.dismissDialog();
            }

            @Override
            public void onCancel() {
                IHeartRadioDialogs.dismissDialog();
            }
        });
    }
}
