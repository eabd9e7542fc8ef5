/*
 * Fills the Alexa "Things to try" page and routes its two buttons. The setters store the speaker,
 * page type and button label, so they must run before the view is built, because initView reads
 * them only at that point. onCreateView inflates the layout once and keeps it across calls. It
 * then runs initView, bindSlots and initUtils in that order, each using the views the one before
 * it found.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.skin.SkinUtils;
import com.vifa.home.R;

import config.ThemeColors;

/**
 * "Things to try": what to say to Alexa on this speaker, worded for how the speaker listens
 * (AlexaAppHelper.getAlexaMode: the wake word, the Alexa button, or another Alexa device).
 * The continue button ends the page: page type 2 ends the Alexa sign-in (the set-up activity
 * closes, or the main screen goes back to its menu), any other type goes back one page.
 */
public class FragAmazonVoice extends FragAmazonBase {
    /** Opened at the end of the sign-in flow. */
    public static final int PAGE_DONE = 2;

    /**
     * Kept after the first inflation, so a recreated view reuses this layout instead of inflating
     * a new one.
     */
    private View rootView;
    /**
     * May stay null, in which case the hints fall back to mode 0 and the device name keeps the
     * layout's text.
     */
    private DataInfo dataInfo;
    private boolean fromEzlink = false;
    private int pageType = 0;
    private String continueText = null;

    private TextView deviceNameText;
    private TextView titleText;
    /**
     * Holds exactly four slots, matching the four keys of every hintKeys array, which initView
     * indexes in step.
     */
    private final TextView[] hintTexts = new TextView[4];
    private Button continueButton;
    private ImageView backButton;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Despite its name, this stores the page type; the Alexa mode is read from the speaker in
     * initView.
     */
    public void setMode(int mode) {
        setPageType(mode);
    }

    public void setContinueText(String continueText) {
        this.continueText = continueText;
    }

    /** The string keys of the four hints for a speaker of this Alexa mode. */
    static String[] hintKeys(int mode) {
        // Modes 3 and 4 (far-field) get hints that each start with the wake word.
        if (mode == AlexaAppHelper.MODE_FAR || mode == AlexaAppHelper.MODE_FAR_SINGLE) {
            return new String[]{"alexa_Alexa__what_s_the_weather_", "alexa_Alexa__play_my_Flash_Briefing_",
                    "alexa_Alexa__what_are_some_top_rated_Indian_restaurants_", "alexa_Alexa__set_a_timer_for_20_mins_"};
        }
        // Modes 1 and 2 (push-to-talk) get the same requests without the wake word.
        if (mode == AlexaAppHelper.MODE_TAP || mode == AlexaAppHelper.MODE_TAP_SINGLE) {
            return new String[]{"alexa_What_s_the_weather_", "alexa_Play_my_Flash_Briefing_",
                    "alexa_What_are_some_top_rated_Indian_restaurants_", "alexa_Set_a_timer_for_20_mins_"};
        }
        // Any other mode, such as 0 for a null speaker or a build without a microphone, gets
        // commands aimed at another Alexa device.
        return new String[]{"alexa_Alexa_set_an_alarm_for_6_a_m__on_test_device", "alexa_Alexa_play_Taylor_Swift_on_test_device",
                "alexa_Alexa_next_on_test_device", "alexa_Alexa_shuffle_on_test_device_"};
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_voice, null);
        }
        // initView must come first, because bindSlots and initUtils dereference the views it
        // assigns.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void initView() {
        deviceNameText = rootView.findViewById(R.id.device_name);
        titleText = rootView.findViewById(R.id.vtxt);
        hintTexts[0] = rootView.findViewById(R.id.vtxt1);
        hintTexts[1] = rootView.findViewById(R.id.vtxt2);
        hintTexts[2] = rootView.findViewById(R.id.vtxt3);
        hintTexts[3] = rootView.findViewById(R.id.vtxt4);
        continueButton = rootView.findViewById(R.id.vbtn_next);
        backButton = rootView.findViewById(R.id.alexa_back);

        if (dataInfo != null && dataInfo.deviceItem != null) {
            String name = dataInfo.deviceItem.Name;
            // An empty Name falls back to the speaker's ssidName.
            if (TextUtils.isEmpty(name)) name = dataInfo.deviceItem.ssidName;
            deviceNameText.setText(name);
        }
        titleText.setText(SkinUtils.getString("alexa_Things_to_try"));
        String[] keys = hintKeys(AlexaAppHelper.getAlexaMode(dataInfo == null ? null : dataInfo.deviceItem));
        for (int i = 0; i < hintTexts.length; i++) {
            // Each looked-up string is wrapped in literal double quotes.
            hintTexts[i].setText("\"" + SkinUtils.getString(keys[i]) + "\"");
        }
        continueButton.setText(TextUtils.isEmpty(continueText) ? SkinUtils.getString("alexa_Continue") : continueText);
        // The done page (type 2) has no back arrow, so the only way to leave it is through
        // onContinue.
        backButton.setVisibility(pageType == PAGE_DONE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindSlots() {
        continueButton.setOnClickListener(v -> onContinue());
        backButton.setOnClickListener(v -> FragmentUtils.popTop(getActivity()));
    }

    @Override
    public void initUtils() {
        initPageView(rootView);
        titleText.setTextColor(ThemeColors.sectionColor);
        for (TextView hint : hintTexts) hint.setTextColor(ThemeColors.hintTextColor);
        continueButton.setTextColor(ThemeColors.titleColor);
    }

    private void onContinue() {
        // A fragment with no activity ignores the tap.
        if (getActivity() == null) return;
        // Any type other than 2 pops one page. Type 2 refreshes the main screen's menu tabs when
        // that screen hosts the page, and otherwise finishes the hosting activity.
        if (pageType != PAGE_DONE) {
            FragmentUtils.popTop(getActivity());
        } else if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }
}
