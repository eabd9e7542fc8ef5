/*
 * Shows the fourth help step, reached from Yes on step 3. Yes starts AccountLoginActivity with
 * extras naming the local-settings origin, the current device and a fragment tag, then finishes
 * the host activity. No replaces this screen with step 5, and Skip finishes the host activity.
 * Layout views are found in initView, listeners are bound in bindSlots, and theme colors and
 * strings are applied in initUtils, in that order.
 */
package com.galsaza.view.pagesmsccontent.help;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

public class FragCannotControlstep4 extends FragTabBackBase {

    /**
     * headerText and subtitleText are only recolored here; their text comes from the layout.
     */
    private TextView skipText, noButton, headerText, subtitleText;

    private Button yesButton;

    public FragCannotControlstep4() {

    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Runs last in onCreateView, after initView has filled every field that updateTheme uses.
        updateTheme();
    }

    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));

        noButton.setText(SkinUtils.getString("No"));
        noButton.setTextColor(ThemeColors.accentColor);

        yesButton.setText(SkinUtils.getString("Yes"));

        headerText.setTextColor(ThemeColors.sectionTextColor);
        subtitleText.setTextColor(ThemeColors.sectionTextColor);

        // The Yes background is the shared button drawable, wrapped and tinted with a state list
        // from the progress and border colors.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinUtils.wrapDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
        yesButton.setBackground(drawable);
        yesButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void initView() {
        skipText = (TextView) cview.findViewById(R.id.btn_skip);
        headerText = (TextView) cview.findViewById(R.id.vtv1);
        subtitleText = (TextView) cview.findViewById(R.id.vtv2);
        yesButton = (Button) cview.findViewById(R.id.vbtn1);
        // noButton is declared as a TextView, so the vbtn2 view is only used through TextView
        // methods.
        noButton = (TextView) cview.findViewById(R.id.vbtn2);
    }

    @Override
    public void bindSlots() {

        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The three extras are read by AccountLoginActivity; currentDevice is taken from
                // the application object at the moment of the tap.
                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                intent.putExtra("IOT_FROM_LOCAL_SETTING",true);
                intent.putExtra("IOT_CURRENT_DEVICE", WAApplication.instance.currentDevice);
                intent.putExtra("FRAGMENT_TAG","CONNECT TO ALEXA");
                startActivity(intent);
                // The help activity is finished right after starting the login screen, so going
                // back does not return to this step.
                getActivity().finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // No advances to step 5 in the shared container.
                FragCannotControlstep5 step5 = new FragCannotControlstep5();
                FragmentUtils.replaceFragment(getActivity(), R.id.activity_container,
                        step5, false);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and wires up the layout once; a stored cview is returned as it is.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_can_not_control_step4, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
