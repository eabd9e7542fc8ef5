/*
 * Shows the first screen of a step-by-step help flow for a device that cannot be controlled by
 * voice. It asks whether a spoken command turned the device on, with the device word picked from
 * the current product's project. Yes replaces this screen with step 2, No with step 3, and Skip
 * finishes the host activity. onCreateView inflates the layout once and then calls initView,
 * bindSlots and initUtils in that order, because the later two use the views the first one finds.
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
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

public class FragCannotControlstep1 extends FragTabBackBase {

    /**
     * Filled only by initView; noButton is a plain TextView that acts as a button.
     */
    private TextView skipText, noButton, messageText;
    private Button yesButton;

    private GifView gifView;

    /**
     * Public no-argument constructor, which the Android framework needs to re-create the fragment;
     * the other steps also create this class with new.
     */
    public FragCannotControlstep1() {

    }

    @Override
    public void initUtils() {
        super.initUtils();
        // Must run after initView, since updateTheme dereferences every view field and would throw
        // on a null one.
        updateTheme();
    }

    private void updateTheme() {
        skipText.setTextColor(ThemeColors.accentColor);
        skipText.setText(SkinUtils.getString("alexa_Skip"));

        noButton.setText(SkinUtils.getString("No"));
        noButton.setTextColor(ThemeColors.accentColor);

        yesButton.setText(SkinUtils.getString("Yes"));

        messageText.setTextColor(ThemeColors.sectionTextColor);

        // The shared button background is wrapped and then tinted with a state color list built
        // from the progress and border theme colors.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        drawable = SkinUtils.wrapDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
        yesButton.setBackground(drawable);
        yesButton.setTextColor(ThemeColors.titleColor);
    }

    @Override
    public void initView() {
        messageText = (TextView) cview.findViewById(R.id.vtv1);
        noButton = (TextView) cview.findViewById(R.id.vtv2);
        skipText = (TextView) cview.findViewById(R.id.btn_skip);
        yesButton = (Button) cview.findViewById(R.id.vbtn1);

        gifView = (GifView) cview.findViewById(R.id.gif);
        // Resources.getIdentifier returns 0 when the package has no drawable with this name, which
        // sends the code to the skin drawable fallback below.
        int gifid = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001",
                "drawable", WAApplication.instance.getPackageName());

        String msg = "Please say “Alexa, turn on DEVICE %s”, can %s be turned on?";
        // For example, when the project is the 75105 Ax model, both %s become "light", giving
        // "...turn on DEVICE light”, can light be turned on?", and the GIF is hidden; any other
        // project gets "fan" twice.
        if (DeviceProperty.AxDevices.isModel75105Ax(FragBLELink3Base.productInfo.project)) {
            msg = String.format(msg, "light", "light");
            gifView.setVisibility(View.GONE);
        } else {
            msg = String.format(msg, "fan", "fan");
        }
        if (messageText != null)
            messageText.setText(msg);
        // A found resource plays as a movie; otherwise a skin drawable is used as the background,
        // and nothing is set if it is null.
        if (gifid != 0) {
            gifView.setMovieResource(gifid);
        } else {
            Drawable drawable = SkinUtils.getDrawable("sourcemanage_alexa_success_01");
            if (drawable != null)
                gifView.setBackground(drawable);
        }

    }

    @Override
    public void bindSlots() {
        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Skip leaves the help flow by finishing the host activity, not only this
                // fragment.
                getActivity().finish();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FragCannotControlstep2 step2 = new FragCannotControlstep2();
                // Yes moves on to step 2 in the same container, R.id.activity_container, that
                // every step uses.
                FragmentUtils.replaceFragment(getActivity(), R.id.activity_container,
                        step2, false);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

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
        // cview is kept between calls, so a later onCreateView returns the same view and does not
        // bind the listeners a second time.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_can_not_control_step1, null);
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
