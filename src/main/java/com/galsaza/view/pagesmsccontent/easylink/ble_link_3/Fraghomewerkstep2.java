/*
 * Asks the second troubleshooting question, about the wall switch back-light. Yes goes to
 * Fraghomewerkstep3, No goes to FraghomewerksCheckWiring, Skip asks the host LinkDeviceAddActivity
 * for the feedback screen, and the back area pops through FragmentUtils.goBack. It inflates the
 * same layout as step 1 and step 3 once, caches it in rootView, and then runs initView, bindSlots
 * and updateTheme in that order. Only the animation source and the question text differ from the
 * neighbouring steps.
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

public class Fraghomewerkstep2 extends FragBLELink3Base {
    private TextView titleText;
    private TextView noButton;
    private TextView skipButton;
    private Button yesButton;
    private GifView gifView;
    private RelativeLayout backLayout;

    /**
     * Applies the skin strings and theme colours. The yes background is the button drawable tinted
     * with a state list of the progress and border colours. It needs every field filled by
     * initView.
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
        // The back area may be missing from the layout; the other buttons are used without checks.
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
                // Shown through the host activity, so the cast fails if another activity hosts
                // this fragment.
                FraghomewerksFeedback fraghomewerksFeedback = new FraghomewerksFeedback();
                ((LinkDeviceAddActivity)getActivity()).showFragment(fraghomewerksFeedback, true);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fraghomewerkstep3 step3 = new Fraghomewerkstep3();
                // Replaces the content of vlink_add_frame, passing true to FragmentUtils.
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, step3, true);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FraghomewerksCheckWiring fraghomewerksCheckWiring = new FraghomewerksCheckWiring();
                // A No answer leaves the numbered sequence for the wiring check screen.
                FragmentUtils.replaceFragment(getActivity(), R.id.vlink_add_frame, fraghomewerksCheckWiring, true);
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
        // Looks up the animation by resource name at run time. getIdentifier returns 0 when no
        // drawable has that name.
        int resId = WAApplication.instance.getResources().getIdentifier("steup_device_back_lit", "drawable", WAApplication.instance.getPackageName());
        if (titleText != null) {
            titleText.setText("Is the back-lit light on the wall switch is on? When pressing light button, is the back-lit light off?");
        }
        // A zero id is skipped, so the GIF view shows no animation instead of being given an
        // invalid resource.
        if (resId != 0)
            gifView.setMovieResource(resId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only the first time; later calls return the cached
        // rootView.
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
