/*
 * Shows the third help step, reached from No on step 1 or step 2. It asks whether the user has
 * logged in to their account in the voice assistant's companion app. The login link either opens
 * that app or offers to install it, through AlexaAppHelper. Yes replaces this screen with step 4,
 * and Skip finishes the host activity. Unlike the earlier steps, the message text and its color
 * are set in initView rather than in updateTheme.
 */
package com.galsaza.view.pagesmsccontent.help;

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
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.amazon.AlexaAppHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

public class FragCannotControlstep3 extends FragTabBackBase {

    /**
     * loginText is a TextView that acts as a link; every field is assigned in initView.
     */
    private TextView skipText, loginText, messageText;

    private Button yesButton;

    public FragCannotControlstep3() {

    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Depends on initView having run, because updateTheme dereferences skipText, loginText and
        // yesButton.
        updateTheme();
    }

    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));

        loginText.setText(SkinUtils.getString("Amazon Alexa Login"));
        loginText.setTextColor(ThemeColors.accentColor);

        yesButton.setText(SkinUtils.getString("Yes"));

        // Tints the shared button drawable with the state colors built from the progress and
        // border theme colors before it becomes the Yes background.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinUtils.wrapDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
        yesButton.setBackground(drawable);
        yesButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void initView() {
        skipText = (TextView) cview.findViewById(R.id.btn_skip);
        messageText = (TextView) cview.findViewById(R.id.vtv1);
        yesButton = (Button) cview.findViewById(R.id.vbtn1);
        loginText = (TextView) cview.findViewById(R.id.vbtn2);
        // messageText is colored and given its text here, right after the lookup, so updateTheme
        // does not touch it.
        messageText.setTextColor(ThemeColors.sectionTextColor);

        messageText.setText("Have you login your Amzon account in Amazon Alexa app?If not,Please go to Amazon Alexa app to login  via associate account.");
    }

    @Override
    public void bindSlots() {
        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        loginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The first call, with false, is used only for the boolean it returns; when it is
                // true a second call with true follows, and when it is false the install prompt is
                // shown instead.
                boolean installed = AlexaAppHelper.openAlexaApp(getActivity(),false);
                if (installed) {
                    AlexaAppHelper.openAlexaApp(getActivity(),true);
                } else {
                    AlexaAppHelper.showAlexaAppInstall(getActivity());
                }
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Yes continues to step 4, replacing this screen in R.id.activity_container.
                FragCannotControlstep4 step4 = new FragCannotControlstep4();
                FragmentUtils.replaceFragment(getActivity(), R.id.activity_container,
                        step4, false);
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
        // Builds the view on the first call only; later calls return the stored cview unchanged.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_can_not_control_step3, null);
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
