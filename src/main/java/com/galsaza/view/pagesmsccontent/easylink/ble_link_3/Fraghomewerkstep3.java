/*
 * Asks the third troubleshooting question, whether the wall switch controls the fan and light. Yes
 * goes to Fraghomewerkstep4, No goes to Fraghomewerkstep5, Skip asks the host
 * LinkDeviceAddActivity for the feedback screen, and the back area pops through
 * FragmentUtils.goBack. The layout is the same one as steps 1 and 2 and is inflated only once,
 * with rootView caching it. initView fills the fields, which bindSlots and updateTheme then use
 * without null checks.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class Fraghomewerkstep3 extends FragBLELink3Base {
    private TextView titleText;
    private TextView noButton;
    private TextView skipButton;
    private Button yesButton;
    private GifView gifView;
    private RelativeLayout backLayout;

    /**
     * Sets the skin labels and colours, and tints the yes button background with a state list of
     * the progress and border colours. A missing view in the layout would throw here.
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
        // Only the back area is optional in the layout.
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
                // The host must be a LinkDeviceAddActivity for this cast.
                FraghomewerksFeedback fraghomewerksFeedback = new FraghomewerksFeedback();
                ((LinkDeviceAddActivity)getActivity()).showFragment(fraghomewerksFeedback, true);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fraghomewerkstep4 step4 = new Fraghomewerkstep4();
                // Replaces the content of vlink_add_frame, passing true to FragmentUtils.
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, step4, true);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A No answer skips the button-press step and goes straight to step 5.
                Fraghomewerkstep5 step5 = new Fraghomewerkstep5();
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, step5, true);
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
        gifView = (GifView) rootView.findViewById(R.id.gif);
        backLayout = rootView.findViewById(R.id.vback_rl);
        if (titleText != null) {
            // Hard-coded English text; the button labels come from SkinUtils.
            titleText.setText("Can your wall switch can control the fan and light?");
        }
        Drawable alertDrawable = SkinUtils.getDrawableByName("deviceaddflow_wpstips_001");
        // The named drawable is optional; without it the GIF view keeps its layout background.
        if (alertDrawable != null)
            gifView.setBackground(alertDrawable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once: later onCreateView calls reuse the cached view without rebinding listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_can_not_control_step1, null);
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
