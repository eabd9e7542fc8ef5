/*
 * Asks the first yes/no question of a troubleshooting sequence. Yes replaces the frame with
 * Fraghomewerkstep2. No replaces it with Fraghomewerkstep9, tagged "step1". Skip asks the host
 * LinkDeviceAddActivity to show the feedback screen. The back area pops through
 * FragmentUtils.goBack. The view is built once and cached in rootView, and initView must run
 * before bindSlots and updateTheme, since both use the fields it fills.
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

public class Fraghomewerkstep1 extends FragBLELink3Base {
    private TextView titleText;
    private TextView noButton;
    private TextView skipButton;
    private Button yesButton;
    private GifView gifView;
    private RelativeLayout backLayout;

    /**
     * Sets the labels and colours, and gives the yes button a tinted background built from a
     * two-colour state list. It dereferences every field without checks, so the layout must
     * contain each view.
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
        // Only the back area is null-checked; the three buttons are assumed to exist in the
        // layout.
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
                // Goes through the host activity instead of FragmentUtils, so the host must be a
                // LinkDeviceAddActivity or the cast throws.
                FraghomewerksFeedback fraghomewerksFeedback = new FraghomewerksFeedback();
                ((LinkDeviceAddActivity)getActivity()).showFragment(fraghomewerksFeedback, true);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fraghomewerkstep2 step2 = new Fraghomewerkstep2();
                // Each answer replaces the content of vlink_add_frame, passing true to
                // FragmentUtils.
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, step2, true);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fraghomewerkstep9 step9 = new Fraghomewerkstep9();
                // The "step1" marker is set before step9 is shown.
                step9.setStep("step1");
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, step9, true);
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
            // A fixed English string, not looked up through SkinUtils like the button labels.
            titleText.setText("Is your product model 7148-01-AX?");
        }
        Drawable alertDrawable = SkinUtils.getDrawableByName("deviceaddflow_wpstips_001");
        // If no drawable has this name, the GIF view keeps its layout background.
        if (alertDrawable != null)
            gifView.setBackground(alertDrawable);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView the cached view is returned as it is, with no re-inflation and
        // no rebinding. The layout is shared with the next two steps.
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
