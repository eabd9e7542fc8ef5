/*
 * Builds the Alexa sample-phrase page for a device. It inflates a layout once, fills the label,
 * device name and four example phrases, tints the button and icons from the theme colors, and
 * wires the Next button and the settings icon. onCreateView runs initView, bindSlots, initUtils
 * and applyFonts in that order, and each later step reads the view fields that initView fills. The
 * DataInfo passed to setDataInfo before the view is built supplies the device name and, through
 * AlexaAppHelper.getDeviceType, picks the phrase set. Next hands off to AlexaPrivacyFragment with
 * this page's fromEzlink value, and the settings icon opens AlexaSettingsActivity for the same
 * device.
 */
package com.zentalia.alexa;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinViewHelper;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;

import config.FeatureFlags;
import config.ThemeColors;

public class AlexaOptions_Far extends BaseAlexaFragment {
    /**
     * Holds the inflated view and stays set across onCreateView calls, so the page is built and
     * themed only on the first call and later calls return the same view.
     */
    private View rootView2 = null;
    private Resources resources = null;
    /**
     * Read only while the first onCreateView runs. When it or its deviceItem is null, the device
     * name is left unset and the phrases stay as updateNormalTheme wrote them.
     */
    DataInfo dataInfo = null;
    /**
     * Read only through isFromEzlink, whose value is passed to the privacy fragment when Next is
     * tapped.
     */
    private boolean fromEzlink = false;

    private Button nextButton;
    private TextView deviceNameView, labelView, weatherView, flashBriefingView, restaurantsView, timerView;
    private ImageView settingsIcon;
    TextView learnMoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = WAApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The null check runs the setup chain once per fragment instance. initView must come first
        // because bindSlots, initUtils and applyFonts use the views it looks up.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(R.layout.fragment_alexa_options_far, null);
            initView();
            bindSlots();
            initUtils();
            applyFonts();
        }
        return rootView2;
    }

    private void applyLayoutVariantA() {

    }

    private void applyLayoutVariantB() {

    }

    /**
     * Writes the four example phrases without the wake word, and updateTheme picks it for device
     * type 0. Each view is checked for null, so a layout lacking one of them is skipped.
     */
    private void setPlainHints() {
        if (weatherView != null) {
            String text = SkinUtils.getString("alexa_What_s_the_weather_");
            SkinViewHelper.setText(weatherView, text, 0);
        }
        if (flashBriefingView != null) {
            String text = SkinUtils.getString("alexa_Play_my_Flash_Briefing_");
            SkinViewHelper.setText(flashBriefingView, text, 0);
        }
        if (restaurantsView != null) {
            String text = SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(restaurantsView, text, 0);
        }
        if (timerView != null) {
            String text = SkinUtils.getString("alexa_Set_a_timer_for_20_mins_");
            SkinViewHelper.setText(timerView, text, 0);
        }
    }

    /**
     * Fills the same four views as setPlainHints, but with phrases that start with the wake word.
     * updateTheme picks it for device types 3 and 4.
     */
    private void setAlexaPrefixedHints() {
        if (weatherView != null) {
            String text = SkinUtils.getString("alexa_Alexa__what_s_the_weather_");
            SkinViewHelper.setText(weatherView, text, 0);
        }
        if (flashBriefingView != null) {
            String text = SkinUtils.getString("alexa_Alexa__play_my_Flash_Briefing_");
            SkinViewHelper.setText(flashBriefingView, text, 0);
        }
        if (restaurantsView != null) {
            String text = SkinUtils.getString("alexa_Alexa__what_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(restaurantsView, text, 0);
        }
        if (timerView != null) {
            String text = SkinUtils.getString("alexa_Alexa__set_a_timer_for_20_mins_");
            SkinViewHelper.setText(timerView, text, 0);
        }
    }

    /**
     * Picked for device types 1 and 2. It reads the same string keys as setPlainHints, so these
     * types show the same text as type 0 and differ only in the layout variant applied next.
     */
    private void setFallbackHints() {
        if (weatherView != null) {
            String text = SkinUtils.getString("alexa_What_s_the_weather_");
            SkinViewHelper.setText(weatherView, text, 0);
        }
        if (flashBriefingView != null) {
            String text = SkinUtils.getString("alexa_Play_my_Flash_Briefing_");
            SkinViewHelper.setText(flashBriefingView, text, 0);
        }
        if (restaurantsView != null) {
            String text = SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(restaurantsView, text, 0);
        }
        if (timerView != null) {
            String text = SkinUtils.getString("alexa_Set_a_timer_for_20_mins_");
            SkinViewHelper.setText(timerView, text, 0);
        }
    }

    /**
     * Applies the theme colors and default phrases whatever the device type. updateTheme calls it
     * first, so any type-specific hint set written afterwards replaces these phrase texts.
     */
    private void updateNormalTheme() {
        if (labelView != null) {
            labelView.setTextColor(ThemeColors.sectionColor);
        }
        // The tinted background is built every time but applied only when featureFlag268 is on.
        // The text color below is set either way.
        Drawable btnBg = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)),
                SkinUtils.createColorSelector(ThemeColors.progressColor, ThemeColors.borderColor));
        if (FeatureFlags.featureFlag268) {
            nextButton.setBackground(btnBg);
        }
        nextButton.setTextColor(ThemeColors.titleColor);
        if (weatherView != null) {
            String text = SkinUtils.getString("alexa_What_s_the_weather_");
            SkinViewHelper.setText(weatherView, text, 0);
            // Only the weather and restaurants phrases get a tinted background, and the other two
            // keep their layout background. If tintWithColor returns null, the existing background
            // is left in place.
            Drawable onOriginalDraw = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
            Drawable onNewDraw = SkinUtils.tintWithColor(WAApplication.instance, onOriginalDraw, ThemeColors.accentColor);
            if (null != onNewDraw) {
                weatherView.setBackground(onNewDraw);
            }
        }
        if (flashBriefingView != null) {
            String text = SkinUtils.getString("alexa_Play_my_Flash_Briefing_");
            SkinViewHelper.setText(flashBriefingView, text, 0);
        }
        if (restaurantsView != null) {
            String text = SkinUtils.getString("alexa_What_are_some_top_rated_Indian_restaurants_");
            SkinViewHelper.setText(restaurantsView, text, 0);
            Drawable onOriginalDraw = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
            Drawable onNewDraw = SkinUtils.tintWithColor(WAApplication.instance, onOriginalDraw, ThemeColors.accentColor);
            if (null != onNewDraw) {
                restaurantsView.setBackground(onNewDraw);
            }
        }
        if (timerView != null) {
            String text = SkinUtils.getString("alexa_Set_a_timer_for_20_mins_");
            SkinViewHelper.setText(timerView, text, 0);
        }
        if (deviceNameView != null) {
            // Replaces the upper-cased Name or ssid text set in initView with the speaker name.
            // After setup the label therefore shows getSpeakerName() as returned, not upper-cased.
            if (dataInfo != null && dataInfo.deviceItem != null) {
                deviceNameView.setText(dataInfo.deviceItem.getSpeakerName());
            }
            deviceNameView.setTextColor(ThemeColors.sectionColor);
        }

        if (settingsIcon != null) {
            int color = ThemeColors.sectionColor;
            int secondColor = ThemeColors.secondaryTextColor;
            Drawable icon = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting)),
                    SkinUtils.createColorSelector(color, secondColor));

            settingsIcon.setImageDrawable(icon);
            // Replaces the shared clickListener set in bindSlots. Both routes open
            // AlexaSettingsActivity for dataInfo.deviceItem, so a tap has the same effect.
            settingsIcon.setOnClickListener(v -> openSettings(v));
        }
    }

    /**
     * Maps the numeric device type to a phrase set and a layout variant. For example, type 4 gives
     * wake-word phrases with variant B, and type 2 gives the plain keys with variant B. A type
     * outside 0 to 4, or a missing device, keeps the phrases written by updateNormalTheme.
     */
    private void updateTheme() {
        updateNormalTheme();
        if (dataInfo != null && dataInfo.deviceItem != null) {
            int type = AlexaAppHelper.getDeviceType(dataInfo.deviceItem);
            if (type == 3) {
                setAlexaPrefixedHints();
                applyLayoutVariantA();
            } else if (type == 4) {
                setAlexaPrefixedHints();
                applyLayoutVariantB();
            } else if (type == 1) {
                setFallbackHints();
                applyLayoutVariantA();
            } else if (type == 2) {
                setFallbackHints();
                applyLayoutVariantB();
            } else if (type == 0) {
                setPlainHints();
                applyLayoutVariantA();
            }
        }



    }
    private void openSettings(View v) {
        // The device is handed over through a static setter before the activity starts, since the
        // intent carries no extras.
        AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
        Intent it = new Intent(getActivity(), AlexaSettingsActivity.class);
        startActivity(it);
    }
    private void setupLearnMoreText() {
        String hexColor = HtmlUtils.toHexColor(ThemeColors.accentColor);

        String amazonAlexa = SkinUtils.getString("alexa__Amazon_Alexa_App");

        if (learnMoreView != null) {
            CharSequence text;
            // The boolean from launchAlexaApp with false chooses between the "open" and the
            // "download" wording. The link handler repeats the same check, so the tap action
            // follows the app's state at click time, not at build time.
            boolean isInstalled = AlexaAppHelper.launchAlexaApp(getActivity(), false);
            if (isInstalled) {
                String to = SkinUtils.getString("alexa_To_learn_more_and_access_additional");
                String amazon = SkinUtils.getString("alexa__features__open_the");
                String string = to.trim() + " " + amazon.trim() + " ";
                // The format gives the two trimmed phrases joined by spaces, then the app name
                // inside a font tag in the accent color, then a closing period.
                text = Html. fromHtml(String.format("%s %s.", string, "<font color=" + hexColor + ">" + amazonAlexa + "</font>"));
            } else {
                String to = SkinUtils.getString("alexa_To_learn_more_and_access_additional");
                String amazon = SkinUtils.getString("alexa__features__download_the");
                String string = to.trim() + " " + amazon.trim() + " ";
                text = Html. fromHtml(String.format("%s %s.", string, "<font color=" + hexColor + ">" + amazonAlexa + "</font>"));
            }

            ClickableTextBuilder builder = new ClickableTextBuilder();
            // toString keeps only the plain text and drops the spans fromHtml produced. The link
            // color therefore comes from setLinkText with the same accent color.
            builder.setText(text.toString());
            builder.setLinkText(amazonAlexa, ThemeColors.accentColor);
            builder.setUnderline(false);
            builder.setOnLinkClickListener(new ClickableTextBuilder.OnLinkClickListener() {
                @Override
                public void onLinkClick() {
                    if (AlexaAppHelper.launchAlexaApp(getActivity(), false)) {
                        // The second call with true is made only after the check call returned
                        // true. Otherwise the user is sent to download the app.
                        AlexaAppHelper.launchAlexaApp(getActivity(), true);
                    } else {
                        AlexaAppHelper.downloadAlexaApp(getActivity());
                    }
                }
            });
            SkinViewHelper.setText(learnMoreView, builder.build(), -1);
            // A transparent highlight keeps a colored box from flashing over the link on tap, and
            // LinkMovementMethod is what lets the clickable span receive taps.
            learnMoreView.setHighlightColor(0);
            learnMoreView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public void applyFonts() {
        LPFontUtils.getInstance().setButtonFont(nextButton);
        LPFontUtils.getInstance().setTextFont(deviceNameView);
        LPFontUtils.getInstance().setTextFont(weatherView);
        LPFontUtils.getInstance().setTextFont(flashBriefingView);
        LPFontUtils.getInstance().setTextFont(restaurantsView);
        LPFontUtils.getInstance().setTextFont(timerView);
        applyPageTheme(rootView2);
    }

    /**
     * Both views share clickListener, which tells them apart by identity. For the settings icon,
     * this listener is later replaced in updateNormalTheme.
     */
    public void bindSlots() {
        if (nextButton != null) {
            nextButton.setOnClickListener(clickListener);
        }
        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(clickListener);
        }
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * Looks up the views and sets the initial texts. settingsIcon is looked up here too, so
     * bindSlots, which runs next, can attach to it.
     */
    public void initView() {
        labelView = rootView2.findViewById(R.id.vtxt_label);
        weatherView = rootView2.findViewById(R.id.vtxt1);
        flashBriefingView = rootView2.findViewById(R.id.vtxt2);
        restaurantsView = rootView2.findViewById(R.id.vtxt3);
        timerView = rootView2.findViewById(R.id.vtxt4);
        nextButton = rootView2.findViewById(R.id.vbtn2);
        deviceNameView = rootView2.findViewById(R.id.device_name);
        learnMoreView = rootView2.findViewById(R.id.tv_learnMore);

        SkinViewHelper.setButtonText(nextButton, SkinUtils.getString("alexa_Next"), 0);
        labelView.setText(SkinUtils.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
        // Falls back to the ssid name when Name is blank, and the result is upper-cased. For
        // example, "Kitchen" shows as "KITCHEN" until updateNormalTheme replaces it.
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String deviceName = dataInfo.deviceItem.Name;
            if (StringUtils2.isBlank(deviceName)) {
                deviceName = dataInfo.deviceItem.ssidName;
            }
            if (null != deviceNameView) { SkinViewHelper.setText(deviceNameView, deviceName.toUpperCase(), 0); }
        }
        LinearLayout ll_devname = rootView2.findViewById(R.id.ll_devname);
        if (ll_devname != null) {
            // The cast requires the name row's parent to be a RelativeLayout. Adding
            // CENTER_IN_PARENT then centers the row inside it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_devname.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ll_devname.setLayoutParams(lp);
        }

        settingsIcon = rootView2.findViewById(R.id.alexa_setting);

        // Runs inside initView, so the learn-more text is built before the theme and fonts are
        // applied.
        setupLearnMoreText();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compared by reference to the fields, so only the exact views looked up in initView
            // match.
            if (v == nextButton) {
                AlexaPrivacyFragment fragment = new AlexaPrivacyFragment();
                fragment.setFromEzlink(isFromEzlink());
                showFragment(fragment, false);
            } else if (v == settingsIcon) {
                AlexaSettingsActivity.setDeviceItem(dataInfo.deviceItem);
                Intent it = new Intent(getActivity(), AlexaSettingsActivity.class);
                startActivity(it);
            }
        }
    };

    /**
     * Must be called before the view is created, because initView and updateTheme read dataInfo
     * only during the first onCreateView.
     */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }


}
