/*
 * A step of the direct-link flow hosted by LinkDeviceAddActivity that asks the user to confirm the
 * phone is on 2.4G Wi-Fi before going on. onCreateView inflates the layout once and keeps it, then
 * finds the views and fills their skin texts and image, wires the next button and applies theme
 * colours. Next and back each use their optional listener when it is set; otherwise next moves the
 * activity to the direct device-list step and back finishes the activity outside the sub flow.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.edge;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

public class FragDirect2_4G extends FragDirectLinkBase {
    /**
     * Cached so that later onCreateView calls on this instance reuse the same inflated layout
     * instead of inflating a new one.
     */
    private View rootView = null;
    private Button nextButton = null;
    ImageView imageView;
    TextView titleText;
    TextView subtitleText;

    /**
     * Read once from the application instance when the fragment is constructed; updateTheme takes
     * the button background drawable from it.
     */
    Resources resources = WAApplication.instance.getResources();

    /**
     * Optional overrides: when non-null they replace the default back and next actions, and a set
     * prevClickListener also hides the back view in initView.
     */
    private View.OnClickListener prevClickListener = null;
    private View.OnClickListener nextClickListener = null;

    /*
     **************************************************************************************
     *
     * Override methods
     *
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_2_4g, null);
        }

        // Order matters: initView assigns nextButton and the text views, which bindSlots and
        // updateTheme then dereference.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        // A custom listener receives the layout's back view as its argument; without one the
        // default behaviour depends on the sub-flow flag.
        if (prevClickListener != null) {
            prevClickListener.onClick(rootView.findViewById(R.id.veasy_link_prev));
        } else {
            // Only the main flow closes the whole activity on back; in the sub flow nothing
            // happens beyond the base class call.
            if (!LinkDeviceAddActivity.isSubFlow) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    public void bindSlots() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while detached or when hosted by another activity, because the
                // default path casts to LinkDeviceAddActivity.
                if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                    if (nextClickListener != null) {
                        nextClickListener.onClick(nextButton);
                    } else {
                        LinkDeviceAddActivity ref = (LinkDeviceAddActivity) getActivity();
                        ref.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST, false);
                    }
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        nextButton = (Button) rootView.findViewById(R.id.vnext);
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        subtitleText = (TextView) rootView.findViewById(R.id.vtxt2);
        imageView = (ImageView) rootView.findViewById(R.id.vimg);

        nextButton.setText(SkinUtils.getString("adddevice_Next"));

        titleText.setText(SkinUtils.getString("adddevice_Make_sure_your_phone_is_connected_to_2_4G_Wi_Fi__not_5G_"));
        subtitleText.setText(SkinUtils.getString("adddevice_Not_sure_what_you_re_currently_using__Refer_to_your_router_s_user_guide_for_more_info_"));

        // When the skin has no such drawable, the image keeps whatever background the layout gave
        // it.
        Drawable buttonBackground = SkinUtils.getSkinDrawable(WAApplication.instance, 0, "deviceaddflow_001");
        if (buttonBackground != null) {
            imageView.setBackgroundDrawable(buttonBackground);
        }

        String titlestr = SkinUtils.getString("adddevice_Add_Device").toUpperCase();
        setHeaderTitle(rootView, titlestr);
        showNextViewInVisible(rootView, false);
        // The back view is shown only in the main flow and only when no custom back listener has
        // taken over.
        if (!LinkDeviceAddActivity.isSubFlow && prevClickListener == null) {
            showPrevViewInVisible(rootView, true);
        } else {
            showPrevViewInVisible(rootView, false);
        }

        showHeaderTitleView(rootView, true);
        bindSlots4StepPrevNext(rootView);
    }

    public void updateTheme() {
        applyTheme(rootView);

        Drawable buttonBackground = resources.getDrawable(R.drawable.btn_background);
        // The background is wrapped so it can be tinted with a state list built from the progress
        // and border theme colours.
        Drawable dButton = SkinUtils.wrapDrawable(buttonBackground);

        ColorStateList sc1 = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (sc1 != null) {
            dButton = SkinUtils.tintDrawable(dButton, sc1);
        }
        // The tinted background and text colour are applied only when both the source drawable and
        // the button exist.
        if (buttonBackground != null && nextButton != null) {
            nextButton.setBackground(dButton);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
        if (titleText != null) {
            titleText.setTextColor(ThemeColors.cardBackgroundColor);
        }

    }

}
