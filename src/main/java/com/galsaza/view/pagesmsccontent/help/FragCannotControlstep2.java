/*
 * Shows the second help step, reached when the user says Yes on step 1. It offers a feedback
 * button and a No link that replaces this screen with step 3, while Skip finishes the host
 * activity. Feedback does not replace the screen; it adds a log-sending fragment on top of the
 * container. Which log screen opens depends on FeatureFlags.useH5Feedback and, for the H5 one, on
 * whether the internet is reachable. Views are looked up in initView before bindSlots and
 * initUtils use them.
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
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.FeatureFlags;
import config.ThemeColors;

public class FragCannotControlstep2 extends FragTabBackBase {

    /**
     * noButton is a TextView used as a link; all four fields are set only in initView.
     */
    private TextView noButton, skipText, messageText;

    private Button feedbackButton;

    public FragCannotControlstep2() {

    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Theming happens after listeners are bound, but both need initView to have filled the
        // fields.
        updateTheme();
    }

    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));

        noButton.setText(SkinUtils.getString("No"));
        noButton.setTextColor(ThemeColors.accentColor);

        feedbackButton.setText(SkinUtils.getString("adddevice_Give_Us_Feedback"));

        messageText.setTextColor(ThemeColors.sectionTextColor);

        // Same tinted background as the other steps: wrap first, then tint with a state list made
        // from the progress and border colors.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinUtils.wrapDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
        feedbackButton.setBackground(drawable);
        feedbackButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void initView() {

        // The ids are looked up in this layout; here the No link is vbtn2, while step 1 uses vtv2
        // for it.
        skipText = (TextView) cview.findViewById(R.id.btn_skip);
        feedbackButton = (Button) cview.findViewById(R.id.vbtn1);
        noButton = (TextView) cview.findViewById(R.id.vbtn2);
        messageText = (TextView) cview.findViewById(R.id.vtv1);
    }

    @Override
    public void bindSlots() {
        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With the H5 flag on, the web-based log screen is opened only when WifiUtils
                // reports an internet connection; otherwise a toast explains that the device is
                // offline and no fragment is added.
                if (FeatureFlags.useH5Feedback) {
                    Boolean isConnected = WifiUtils.isInternetConnected();
                    if (isConnected) {
                        FragSendDebugLogH5 fragSendDebugLogH5 = new FragSendDebugLogH5();
                        FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragSendDebugLogH5, true);
                    } else {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet"));
                    }
                } else {
                    // With the flag off, the local log screen opens without any connectivity
                    // check.
                    SendDebugLogFragment fragSendDebugLog = new SendDebugLogFragment();
                    // addFragment, unlike the replaceFragment calls used between steps, leaves
                    // this step in the container under the log screen.
                    FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragSendDebugLog, true);
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // No skips ahead to step 3, the same screen that No on step 1 leads to.
                FragCannotControlstep3 step3 = new FragCannotControlstep3();
                FragmentUtils.replaceFragment(getActivity(), R.id.activity_container,
                        step3, false);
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
        // The view is inflated once and reused, so the three set-up methods run only on the first
        // call.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_can_not_control_step2, null);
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
