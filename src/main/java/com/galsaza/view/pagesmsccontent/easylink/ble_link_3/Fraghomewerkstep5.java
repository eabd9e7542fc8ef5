/*
 * Shows one troubleshooting step of the add-device flow. The step tells the user to long-press the
 * light button until the main light flashes, then check whether the switch now controls fan and
 * light, with an animation, a Yes button and No and Skip links. onCreateView inflates the layout
 * once and runs initView, bindSlots and initUtils in that order, because the listeners and the
 * theming work on the views that initView looks up. Yes moves on to Fraghomewerkstep4, No to
 * FraghomewerksPoweron and Skip to FraghomewerksFeedback, while the back area pops the stack.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.Resources;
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
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class Fraghomewerkstep5 extends FragBLELink3Base {
    private GifView gifView;
    private TextView instructionText;
    private ImageView imageView;
    private TextView noText;
    private TextView skipText;
    private Button yesButton;
    private RelativeLayout backLayout;


    /**
     * Applies skin strings and theme colors to the views. It uses skipText, noText, yesButton and
     * instructionText without null checks, so it must run after initView has found them.
     */
    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));
        noText.setText(SkinUtils.getString("No"));
        noText.setTextColor(ThemeColors.accentColor);
        yesButton.setText(SkinUtils.getString("Yes"));

        instructionText.setTextColor(ThemeColors.sectionColor);
        // The Yes button background is the shared button drawable, wrapped and then tinted with a
        // color list built from progressColor and borderColor.
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)),
                SkinUtils.createColorList(ThemeColors.progressColor, ThemeColors.borderColor));
        yesButton.setBackground(drawable);
        yesButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void bindSlots() {
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity() returns null once the fragment is detached, so a late tap on
                    // back does nothing instead of navigating.
                    if(getActivity()!=null) FragmentUtils.goBack(getActivity());

                }
            });
        }
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes through the hosting activity's showFragment rather than FragmentUtils.
                // This fragment must therefore be hosted by LinkDeviceAddActivity, or the cast
                // throws a ClassCastException.
                FraghomewerksFeedback feedback = new FraghomewerksFeedback();
                ((LinkDeviceAddActivity) getActivity()).showFragment(feedback, true);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fraghomewerkstep4 fraghomewerkstep4 = new Fraghomewerkstep4();
                // Yes and No both swap a freshly created fragment into the vlink_add_frame
                // container of the current activity.
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, fraghomewerkstep4, true);
            }
        });
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FraghomewerksPoweron poweron = new FraghomewerksPoweron();
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, poweron, true);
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
        instructionText = (TextView) rootView.findViewById(R.id.vtv1);
        imageView = (ImageView) rootView.findViewById(R.id.vimg1);
        noText = (TextView) rootView.findViewById(R.id.vtv2);
        skipText = (TextView) rootView.findViewById(R.id.btn_skip);
        yesButton = (Button) rootView.findViewById(R.id.vbtn1);
        gifView = (GifView) rootView.findViewById(R.id.gif);
        backLayout = (RelativeLayout) rootView.findViewById(R.id.vback_rl);
        Resources resources = WAApplication.instance.getResources();
        // getIdentifier returns 0 when no drawable of that name exists in the package, so the
        // animation is looked up by name and is optional.
        int j = resources.getIdentifier("steup_device_repair", "drawable", WAApplication.instance.getPackageName());

        if(instructionText!=null) instructionText.setText("Long press LIGHT button until main light flashing, check if fan and light can be controlled by switch now.");
        // Only a found resource is handed to the GIF view; with 0 the view keeps whatever the
        // layout gave it.
        if(j!=0) gifView.setMovieResource(j);
    }


    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // When rootView is already set, the existing view tree is returned and none of the setup,
        // listeners or theming runs again.
        if (rootView == null) {
            // Inflated with a null parent, so the layout parameters declared on the layout's root
            // element are not applied.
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
