/*
 * Final screen of a troubleshooting branch, telling the user to phone customer service during the
 * stated hours. The number is highlighted in the accent color and a phone icon is shown. It reuses
 * the layout of the earlier step screens but hides the No link, and both Done and Skip close the
 * whole activity. The wording depends on the step field, which setStep must fill before
 * onCreateView runs, because initView reads it only once, when the view is first built.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class Fraghomewerkstep9 extends FragBLELink3Base {
    private GifView gifView;
    private TextView messageText;
    private TextView noText;
    private TextView skipText;
    private Button doneButton;

    /**
     * Defaults to step1. Any value other than step6 selects the longer message, which also says
     * the app is not needed for the product.
     */
    private String step = "step1";
     private RelativeLayout backLayout;

    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));
        noText.setText(SkinUtils.getString("No"));
        noText.setTextColor(ThemeColors.accentColor);
        doneButton.setText(SkinUtils.getString("Done"));

        messageText.setTextColor(ThemeColors.sectionColor);
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)),
                SkinUtils.createColorList(ThemeColors.progressColor, ThemeColors.borderColor));
        doneButton.setBackground(drawable);
        doneButton.setTextColor(ThemeColors.titleColor);
    }

    /**
     * Calling this after the view exists does not change the text, since the message is chosen
     * only in initView.
     */
    public void setStep(String step) {
        this.step = step;
    }

    @Override
    public void bindSlots() {
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getActivity()!=null) FragmentUtils.goBack(getActivity());

                }
            });
        }
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and Done both finish the hosting activity, ending the whole add-device flow
                // instead of going back one step.
                getActivity().finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        updateTheme();
    }

    @Override
    public void initView() {
        messageText = (TextView) rootView.findViewById(R.id.vtv1);
        noText = (TextView) rootView.findViewById(R.id.vtv2);
        skipText = (TextView) rootView.findViewById(R.id.btn_skip);
        doneButton = (Button) rootView.findViewById(R.id.vbtn1);
        gifView = (GifView) rootView.findViewById(R.id.gif);
         backLayout = (RelativeLayout) rootView.findViewById(R.id.vback_rl);

        // The %s placeholder in each message receives the phone number markup built below.
        String text = "Your product doesn't need to use this app, you can delete this app from your phone, then call our customer service department at %s, 7:30am - 4:30pm, CST, Monday – Friday";
        if (step.equals("step6")) {
            text = "Please call our customer service department at %s, 7:30am - 4:30pm, CST, Monday – Friday";
        }
        // The number is wrapped in an HTML font tag colored with accentColor, and Html.fromHtml
        // turns the formatted string into styled text for the TextView.
        Spanned spanned = Html.fromHtml(String.format(text, "<font color=" + ThemeColors.accentColor + ">1-800-555-0100</font>"));
        messageText.setText(spanned);
        // The phone icon is set as the GIF view's background, and only when the skin provides it.
        Drawable drawable = SkinUtils.getDrawableByName("icon_24_phone");
        if (drawable != null) {
            gifView.setBackground(drawable);
        }
        // INVISIBLE rather than GONE keeps the No link's space in the shared layout, so the other
        // views stay where they are.
        noText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        if (rootView == null) {
            rootView = paramLayoutInflater.inflate(R.layout.frag_can_not_control_step1, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
