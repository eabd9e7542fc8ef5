/*
 * Shows the fifth help step, reached from No on step 4. Its Yes button starts AccountLoginActivity
 * with the same three extras as step 4 and then finishes the host activity. No replaces this
 * screen with step 6, the last one, and Skip finishes the host activity. Three text views keep
 * their text from the layout and get only the section text color. initView must run before
 * bindSlots and initUtils, which use the fields it sets.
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

public class FragCannotControlstep5 extends FragTabBackBase {

    /**
     * detailText is the extra text view that step 4 does not have; all fields are assigned in
     * initView.
     */
    private TextView skipText, noButton, headerText, subtitleText, detailText;

    private Button yesButton;

    public FragCannotControlstep5() {

    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Applies theme strings and colors once the views exist.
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
        // All three body texts share the section text color, while Skip and No use the accent
        // color.
        detailText.setTextColor(ThemeColors.sectionTextColor);

        // Builds the tinted Yes background from the shared drawable, using a state list from the
        // progress and border colors.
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
        detailText = (TextView) cview.findViewById(R.id.vtv3);
        detailText = (TextView) cview.findViewById(R.id.vtv3);
        yesButton = (Button) cview.findViewById(R.id.vbtn1);
        // The No link is found under vbtn2 and kept as a TextView.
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
                // The extras match those sent from step 4, so the login screen is opened the same
                // way from either step.
                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                intent.putExtra("IOT_FROM_LOCAL_SETTING",true);
                intent.putExtra("IOT_CURRENT_DEVICE", WAApplication.instance.currentDevice);
                intent.putExtra("FRAGMENT_TAG","CONNECT TO ALEXA");
                startActivity(intent);
                // Finishing after startActivity removes the help flow from the back stack.
                getActivity().finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // No leads to step 6, which ends the flow.
                FragCannotControlstep6 step6 = new FragCannotControlstep6();
                FragmentUtils.replaceFragment(getActivity(), R.id.activity_container,
                        step6, false);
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
        // Uses the cached cview after the first inflation, so listeners are not bound twice.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_can_not_control_step5, null);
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
