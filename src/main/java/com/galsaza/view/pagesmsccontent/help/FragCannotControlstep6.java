/*
 * Shows the last help step, reached from No on step 5. It displays a customer-service message with
 * the phone number colored in the accent color, and offers feedback, Done and Skip. Done and Skip
 * both finish the host activity. Feedback adds a log-sending fragment above this one, choosing the
 * H5 or local screen from FeatureFlags.useH5Feedback and, for H5, from whether the internet is
 * reachable. Views are found in initView before bindSlots and updateTheme use them.
 */
package com.galsaza.view.pagesmsccontent.help;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class FragCannotControlstep6 extends FragTabBackBase {

    /**
     * doneButton is a TextView that acts as a button; every field is set in initView.
     */
    private TextView skipText, messageText, doneButton;

    private Button feedbackButton;

    public FragCannotControlstep6() {

    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Relies on initView having filled skipText, doneButton and feedbackButton.
        updateTheme();
    }

    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));

        // The Done label comes from the alarm_Done skin string.
        doneButton.setText(SkinUtils.getString("alarm_Done"));
        doneButton.setTextColor(ThemeColors.accentColor);

        feedbackButton.setText(SkinUtils.getString("adddevice_Give_Us_Feedback"));

        // Applies the shared tinted background, built from the progress and border state colors,
        // to the feedback button.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinUtils.wrapDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
        feedbackButton.setBackground(drawable);
        feedbackButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void initView() {

        skipText = (TextView) cview.findViewById(R.id.btn_skip);
        messageText = (TextView) cview.findViewById(R.id.vtv1);
        feedbackButton = (Button) cview.findViewById(R.id.vbtn1);
        doneButton = (TextView) cview.findViewById(R.id.vbtn2);

        // The message color is set here, not in updateTheme, just before its text is built.
        messageText.setTextColor(ThemeColors.sectionTextColor);

        String msg = "If this helpful to you? If not, please call our customer service department at %s, 7:30am - 4:30pm, CST, Monday – Friday";
        // The number is wrapped in a font tag whose color attribute is the string form of
        // ThemeColors.accentColor.
        String number = "<font color=" + ThemeColors.accentColor + ">1-800-555-0100</font>";
        // String.format puts that tagged number into the single %s, and Html.fromHtml turns the
        // markup into a styled Spanned, so only the number shows in the accent color.
        Spanned spanned = Html.fromHtml(String.format(msg, number));
        messageText.setText(spanned);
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
                // With the H5 flag on, the web log screen opens only when WifiUtils reports an
                // internet connection; otherwise a toast says the device is offline.
                if (FeatureFlags.useH5Feedback) {
                    Boolean isConnected = WifiUtils.isInternetConnected();
                    if (isConnected) {
                        FragSendDebugLogH5 fragSendDebugLogH5 = new FragSendDebugLogH5();
                        FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragSendDebugLogH5, true);
                    } else {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet"));
                    }
                } else {
                    // With the flag off, the local log screen is added without checking
                    // connectivity.
                    SendDebugLogFragment fragSendDebugLog = new SendDebugLogFragment();
                    // addFragment keeps this step in the container beneath the log screen, so it
                    // is still there once the log screen is closed.
                    FragmentUtils.addFragment(getActivity(), R.id.activity_container, fragSendDebugLog, true);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Done ends the flow in the same way as Skip, by finishing the host activity.
                getActivity().finish();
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
        // Only the first call inflates and sets up the view; later calls return the stored cview.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_can_not_control_step6, null);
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
