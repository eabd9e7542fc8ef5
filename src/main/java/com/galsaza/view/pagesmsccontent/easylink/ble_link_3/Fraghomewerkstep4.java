/*
 * Shows the set-up instruction step: hold the switch button until set-up mode starts. Yes asks the
 * host LinkDeviceAddActivity to show FragBLELink3SearchBLE. No and Skip both show the feedback
 * screen, and the back area pops through FragmentUtils.goBack. Unlike the earlier steps, it uses
 * its own layout with a still indicator image instead of a GIF view. The view is inflated once and
 * cached in rootView, and then initView, bindSlots and updateTheme run in that order.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class Fraghomewerkstep4 extends FragBLELink3Base {
    private TextView titleText;
    private TextView noButton;
    private TextView skipButton;
    private Button yesButton;
    private ImageView indicatorImage;
    private RelativeLayout backLayout;

    /**
     * Checks first that the skin has the named drawable, so the image view keeps its layout
     * content when the drawable is absent.
     */
    private void loadIndicatorImage() {
        if (SkinUtils.hasDrawable("setup_icon_device_indicator")) {
            Drawable drawable = SkinUtils.getDrawableByName("setup_icon_device_indicator");
            indicatorImage.setImageDrawable(drawable);
        }
    }

    /**
     * Applies the skin labels and theme colours. The yes background is the button drawable tinted
     * with the progress and border colours. All the fields must have been found by initView.
     */
    private void updateTheme() {
        skipButton.setTextColor(ThemeColors.accentColor);
        skipButton.setText(SkinUtils.getString("alexa_Skip"));
        noButton.setText(SkinUtils.getString("No"));
        noButton.setTextColor(ThemeColors.accentColor);
        yesButton.setText(SkinUtils.getString("Yes"));
        titleText.setTextColor(ThemeColors.sectionColor);
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)), SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        yesButton.setBackground(drawable);
        yesButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void bindSlots() {
        // Only the back area is null-checked.
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) FragmentUtils.goBack(getActivity());

                }
            });
        }

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the host activity, which must be a LinkDeviceAddActivity.
                FraghomewerksFeedback fraghomewerksFeedback = new FraghomewerksFeedback();
                ((LinkDeviceAddActivity)getActivity()).showFragment(fraghomewerksFeedback, true);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes leaves the question steps for the BLE search, shown through the host
                // activity rather than by replacing vlink_add_frame.
                FragBLELink3SearchBLE fragBLELink3SearchBLE = new FragBLELink3SearchBLE();
                ((LinkDeviceAddActivity)getActivity()).showFragment(fragBLELink3SearchBLE, true);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No leads to the same feedback screen as Skip.
                FraghomewerksFeedback fraghomewerksFeedback = new FraghomewerksFeedback();
                ((LinkDeviceAddActivity)getActivity()).showFragment(fraghomewerksFeedback, true);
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
        titleText = (TextView) rootView.findViewById(R.id.vtv1);
        noButton = (TextView) rootView.findViewById(R.id.vtv2);
        skipButton = (TextView) rootView.findViewById(R.id.btn_skip);
        yesButton = (Button) rootView.findViewById(R.id.vbtn1);
        indicatorImage = rootView.findViewById(R.id.vimg1);
        backLayout = rootView.findViewById(R.id.vback_rl);
        if (titleText != null) {
            // Hard-coded English instruction; the button labels are skin strings.
            titleText.setText("Long press the microphone button on the wall switch for 5 seconds until hearing “Now in set-up mode” and orange light is blinking.");
        }
        loadIndicatorImage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired only on the first call; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_home_werks_step4, null);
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
