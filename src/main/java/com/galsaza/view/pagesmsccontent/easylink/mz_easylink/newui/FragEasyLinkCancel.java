/*
 * Presents the options after a failed setup. A tappable Try Again link returns to password entry,
 * a Next button switches to direct device selection, and a cancel link is handed to the base back
 * navigation. onCreateView inflates the layout once. initView then finds the views, sets the texts
 * and builds the link span; bindSlots wires the buttons; initUtils applies theme colors; and the
 * base step controls are bound last. updateTheme dereferences tipText, tipText02 and
 * cancelAllButton, so it must run after initView. Navigation goes through goToStep on the hosting
 * LinkDeviceAddActivity, with a static flag set before the direct-select step.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.ThemeColors;

public class  FragEasyLinkCancel extends FragEasyLinkBackBase {

    private View rootView = null;
    private TextView devAddFailedText = null;
    private TextView connectButton = null;
    private TextView retryButton = null;

    /**
     * Taken from the application rather than the fragment, so it can be used before the fragment
     * is attached.
     */
    Resources resources = WAApplication.instance.getResources();
    TextView tipText02;
    private TextView cancelAllButton;
    private TextView tipText;

    private void updateTheme() {
        applyTheme(rootView);
        tipText.setTextColor(ThemeColors.cardBackgroundColor);
        tipText02.setTextColor(ThemeColors.cardBackgroundColor);
        // Uses the same background recipe as the 2.4G step's Next button: wrap btn_background,
        // then tint it with the progressColor/borderColor state list when one is built.
        Drawable drawable = resources.getDrawable(R.drawable.btn_background);
        Drawable wrapDrawable = SkinUtils.wrapDrawable(drawable);
        int fillColor = ThemeColors.progressColor;
        int strokeColor = ThemeColors.borderColor;
        ColorStateList csList = SkinUtils.buildColorStateList( fillColor, strokeColor);
        if (csList!=null)
            wrapDrawable = SkinUtils.tintDrawable(wrapDrawable, csList);
        if (drawable!=null)
            if (connectButton!=null) {
                connectButton.setBackground(wrapDrawable);
                connectButton.setTextColor(ThemeColors.titleColor);
            }
        cancelAllButton.setTextColor(ThemeColors.buttonColor);
    }
    /**
     * Builds the retry sentence from three parts: the localized prompt, a separating space (left
     * out for Chinese), and the Try Again label inside a font tag in buttonColor. Html.fromHtml
     * then parses the result.
     */
    private void setupTipSpan() {
        if (tipText == null)
            return;
        String toTryAgain =  SkinUtils.getString("adddevice_If_your_password_was_incorrect__tap_here_to_") + (UserPhoneInfo.isLanguageZH()   ? "" : " ") + "<font color=" + HtmlUtils.toHexColor(ThemeColors.buttonColor) + ">" + SkinUtils.getString("adddevice_Try_Again") + "</font>";
        String end = String.format("%s%s", "", toTryAgain);
        Spanned spanned = Html.fromHtml(end);
        // Concatenating the Spanned with a period produces a plain String, so the text carries no
        // styling at this point; the period closes the sentence after the link label.
        tipText.setText(spanned + ".");
        // Finds the link label in the displayed text. For example, with the prompt "tap here to "
        // and the label "Try Again", the span starts at the label and runs to the end of the text,
        // so "Try Again." with its period becomes the clickable range.
        int start = tipText.getText().toString().indexOf(SkinUtils.getString("adddevice_Try_Again"));

        SpannableString spannableString = new SpannableString(tipText.getText().toString());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ThemeColors.buttonColor);
                ds.setUnderlineText(false);
            }
        }, start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
        // A transparent highlight keeps a pressed link from drawing a colored block.
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan.
        tipText.setHighlightColor(Color.TRANSPARENT);
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    public void bindSlots() {
        connectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            // Set on the activity class before the step change, so the value is already in place
            // when the direct-select step is shown.
            LinkDeviceAddActivity.directSelectMode = true;
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_2P4G);
            }
        });
        // Guarded because findViewById may return null. When the view is present, the tap goes to
        // the base handleBackNavigation instead of finishing the activity directly.
        if (cancelAllButton!=null)
            cancelAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragEasyLinkCancel.this.handleBackNavigation();
                }
            });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        tipText = (TextView) rootView.findViewById(R.id.select_tip);
        devAddFailedText = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        connectButton = (TextView) rootView.findViewById(R.id.vtxt_connect);
        retryButton = (TextView) rootView.findViewById(R.id.vtxt_retry);
        tipText02 = rootView.findViewById(R.id.select_tip02);
        // The Prev and Next titles are set here, but both controls are hidden further down with
        // showPrevViewGone and showNextViewGone, so this screen's own buttons drive navigation.
        setPrevTitle(rootView, SkinUtils.getString("adddevice_Retry"));
        setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Setup_failed").toUpperCase());
        connectButton.setText(SkinUtils.getString("adddevice_Next"));
        tipText02.setText(SkinUtils.getString("adddevice_Tap_Next_for_an_alternative_way_to_setup_"));

        cancelAllButton = rootView.findViewById(R.id.cancel_all);
        // This later call replaces the Setup failed title, so the header shows Options.
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Options").toUpperCase());
        retryButton.setVisibility(View.GONE);
        setupTipSpan();
        if (cancelAllButton!=null)
            cancelAllButton.setText(SkinUtils.decorateText(SkinUtils.getString("adddevice_Cancel_setup")));
        showPrevViewGone(rootView, false);
        showNextViewGone(rootView, false);
        showHeaderTitleView(rootView, true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_cancel, null);
        }
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);

        return rootView;
    }
}
