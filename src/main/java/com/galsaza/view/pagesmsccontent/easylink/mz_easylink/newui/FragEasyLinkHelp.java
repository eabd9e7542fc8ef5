/*
 * Shows setup help: two troubleshooting paragraphs and a feedback link that opens
 * FeedbackActivity. onCreateView inflates the layout once. It runs initView to fill the texts,
 * bindSlots to attach the feedback click and initUtils to color the texts, then binds and
 * configures the base header and step controls. The back control pops this fragment off the
 * support back stack instead of using the base behavior.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SsidUtils;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class  FragEasyLinkHelp extends FragEasyLinkBackBase {
    private View rootView = null;
    private ImageView firstImage = null;
    private ImageView secondImage = null;
    private TextView feedbackText;
    private TextView helpText1;
    private TextView helpText2;

    /**
     * The null checks let theming run even if a layout lacks one of the text views; colors come
     * from ThemeColors at the time of the call.
     */
    private void updateTheme() {
        applyTheme(rootView);
        if (helpText1!=null)
            helpText1.setTextColor(ThemeColors.cardBackgroundColor);
        if (helpText2!=null)
            helpText2.setTextColor(ThemeColors.cardBackgroundColor);
        if (feedbackText!=null){
            feedbackText.setTextColor(ThemeColors.cardBackgroundColor);
        }
    }

    public void bindSlots() {
        // The click is handled on the whole TextView, so a tap anywhere in it, not just on the
        // linked words, opens FeedbackActivity.
        feedbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        feedbackText = (TextView) rootView.findViewById(R.id.feedback);
        helpText1 = (TextView) rootView.findViewById(R.id.help_txt_01);
        helpText2 = (TextView) rootView.findViewById(R.id.help_txt_02);
        String helpStr1 = SkinUtils.getString("adddevice_1_Make_sure_the_speaker_is_within_range_of_the_router__");
        String helpStr2 = SkinUtils.getString("adddevice____signal_strength_is_too_weak_");
        String sSpeakerName = "";
        // The speaker name is filled in only when both the application's backupDevice and the
        // activity's selectedAp are set; otherwise an empty string is formatted in.
        if (WAApplication.instance.backupDevice != null) {
            if (LinkDeviceAddActivity.selectedAp != null) {
                sSpeakerName = LinkDeviceAddActivity.selectedAp.SSID;
                sSpeakerName = SsidUtils.formatSsid(sSpeakerName);
            }
        }
        // String.format places the name into the localized text's placeholder, so the translated
        // string decides where the name appears.
        helpStr2 = String.format(helpStr2,sSpeakerName);
        helpText1.setText(helpStr1+" "+helpStr2);
        helpText2.setText(SkinUtils.getString("adddevice_2_If_the_speaker_notifies_you_that_your_password_was_incorrect__please_try_entering_your_p"));
        // FeatureFlags.useSubmitRequest swaps the label from Send us feedback to Submit a request;
        // the link behaves the same either way.
        SpannableString spannableString = new SpannableString(SkinUtils.getString("adddevice_Send_us_feedback"));
        if (FeatureFlags.useSubmitRequest)
            spannableString = new SpannableString(SkinUtils.getString("adddevice_Submit_a_request"));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ThemeColors.buttonColor);
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole label and draws it in buttonColor with an underline. append
        // keeps any text the layout already gave the view in front of it.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackText.append(spannableString);
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        // Popping the back stack returns to the screen that pushed this help page; nothing happens
        // while the fragment is detached.
        if (getActivity()!=null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_help, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Help"));
        return rootView;
    }
}
