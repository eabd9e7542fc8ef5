/*
 * Shown when binding has not fully succeeded. It displays an "ALMOST DONE" header with both step
 * arrows hidden, a tinted failure image and two themed buttons. Retry pops the fragment back stack
 * to return to the previous screen. Skip ends the hosting AccountLoginActivity. The view is
 * inflated once and reused across onCreateView calls.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

public class FragIOTBindFailed extends FragDirectLinkBase {


    private View rootView = null;
    private Button retryButton;
    private Button skipButton;
    private Handler handler = new Handler(Looper.getMainLooper());
    TextView hintText;
    TextView label1;
    ImageView loadingImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Caching the root means setup runs only once; initView must precede bindSlots, which
        // dereferences both buttons.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_iot_add_failed_default, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    public void initView() {
        setHeaderTitle(rootView, SkinUtils.getString("ALMOST DONE"));
        // Both arrows are hidden, so retry and skip are the only ways off this screen.
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        hintText = (TextView) rootView.findViewById(R.id.txt_hint);
        label1= (TextView) rootView.findViewById(R.id.txt_label1);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        skipButton = (Button) rootView.findViewById(R.id.btn_skip);


    }


    /**
     * Retry gets the primary background and title-coloured text, and skip gets the secondary
     * background and emphasis-coloured text. Both are tinted with the same progress and border
     * state list.
     */
    private void applyButtonStyles()
    {
        int progressColor = ThemeColors.progressColor;
        int borderNorColor = ThemeColors.borderColor;

        String resName = "btn_background";
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.getDrawableByName(resName),
                SkinUtils.createColorStateList(progressColor, borderNorColor));
        if (retryButton != null) {
            // Text colour is changed only together with the background, so a missing drawable
            // leaves each button fully in its layout styling.
            if (drawable != null) {
                retryButton.setBackground(drawable);
                retryButton.setTextColor(ThemeColors.titleColor);
            }
        }

        resName = "btn_background2";
        drawable = SkinUtils.tintDrawable(SkinUtils.getDrawableByName(resName),
                SkinUtils.createColorStateList(progressColor, borderNorColor));
        if (skipButton != null) {
            if (drawable != null) {
                skipButton.setBackground(drawable);
                skipButton.setTextColor(ThemeColors.emphasisTextColor);
            }
        }

    }

    private void updateTheme() {
        applyTheme(rootView);
        applyButtonStyles();

        if (hintText != null) {
            hintText.setTextColor(ThemeColors.emphasisTextColor);
        }

        if (label1 != null) {
            label1.setTextColor(ThemeColors.emphasisTextColor);
        }



        if (loadingImage != null)
        {
            // The failure artwork is tinted with the theme's button colour. If the drawable cannot
            // be resolved, the layout image stays.
            Drawable drawable = SkinUtils.getTintedDrawable("deviceaddflow_addfail_001_an_2", ThemeColors.buttonColor);
            if (drawable != null)
            {
                loadingImage.setImageDrawable(drawable);
            }
        }
    }


    public void initUtils() {
        updateTheme();
    }

    public void bindSlots() {
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((AccountLoginActivity) getActivity()).closeActivity();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry removes only this fragment, returning to whatever screen pushed it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

}
