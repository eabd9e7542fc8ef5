/*
 * Shows the Zolo device preparation step, with a header name and device image chosen by
 * LinkDeviceAddActivity.speakerIndex and hint texts from SkinUtils. Continue moves the activity to
 * LINK_DEVICES_SETTING. Tapping the "Tap Here" text sets the static wpsSelected flag and moves to
 * LINK_STEP_WPS, and onResume clears that flag again whenever this step comes back. Back either
 * returns to device search or finishes the activity, depending on
 * LinkDeviceAddActivity.returnToDeviceSearch.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.res.ColorStateList;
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
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import config.ThemeColors;

public class FragEasyLinkNewZoloDevice extends FragEasyLinkBackBase {
    private View rootView = null;

    private TextView hintText1;
    private TextView hintText2;
    private TextView tapHereText;
    private ImageView deviceImage;
    private Button nextButton;

    private String[] speakerNames;
    /**
     * Static so the WPS step and other screens can read which branch the user took; it is true
     * only after "Tap Here" and cleared whenever this step resumes.
     */
    public static boolean wpsSelected;

    public void bindSlots() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
                }
            }
        });

        tapHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wpsSelected = true;
                if (getActivity() != null) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        hintText1 = (TextView) rootView.findViewById(R.id.hint_1);
        hintText2 = (TextView) rootView.findViewById(R.id.hint_2);
        tapHereText = (TextView) rootView.findViewById(R.id.hint_3);
        deviceImage = (ImageView) rootView.findViewById(R.id.device_img);
        nextButton = (Button) rootView.findViewById(R.id.next);

        hintText1.setText(SkinUtils.getString("adddevice_The_light_turns_yellow___ntap_Continue_"));
        hintText2.setText(SkinUtils.getString("adddevice_Don_t_see_the_light_"));
        tapHereText.setText(SkinUtils.getString("adddevice_Tap_Here"));
        nextButton.setText(SkinUtils.getString("adddevice_Continue"));
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (getActivity() == null)
            return;

        // When the static flag is set, back returns to the device search step inside the activity;
        // otherwise back leaves the whole add-device flow.
        if (LinkDeviceAddActivity.returnToDeviceSearch) {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused, but text, listeners and theme are reapplied on every
        // onCreateView, in the order that initView's lookups require.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_zolo_device, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);

        showNextViewInVisible(rootView, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning here from the WPS step resets the choice, so a later Continue is not treated
        // as WPS.
        wpsSelected = false;
    }

    /**
     * Returns early without a root view; the button and hint steps check their views for null, but
     * the header and image steps need initView to have run first.
     */
    public void updateTheme() {
        if (rootView == null) return;
        Drawable bg = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable wrap = SkinUtils.wrapDrawable(bg);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (csl != null) {
            wrap = SkinUtils.tintDrawable(wrap, csl);
        }
        if (bg != null) {
            if (nextButton != null) {
                nextButton.setBackground(wrap);
                nextButton.setTextColor(ThemeColors.titleColor);
            }

        }

        if(hintText1 != null) hintText1.setTextColor(ThemeColors.cardBackgroundColor);
        if(hintText2 != null) hintText2.setTextColor(ThemeColors.hintTextColor);
        if(tapHereText != null) tapHereText.setTextColor(ThemeColors.buttonColor);

        rootView.setBackgroundColor(ThemeColors.subtitleColor);

        // The array holds string keys, which are resolved again through SkinUtils.getString for
        // the header.
        speakerNames = SkinUtils.getStringArray("zolo_speaker_name_array");
        // speakerIndex picks both the header name here and the device image below, so for example
        // index 0 gives the first name key and "alexa_far_002".
        setHeaderTitle(rootView, SkinUtils.getString(speakerNames[LinkDeviceAddActivity.speakerIndex]));

        // Only two drawables are listed, so speakerIndex must be 0 or 1 for this lookup.
        Drawable[] drawables = new Drawable[]{SkinUtils.loadDrawable(WAApplication.instance, 0, "alexa_far_002"), SkinUtils.loadDrawable(WAApplication.instance, 0, "alexa_far_001")};
        deviceImage.setImageDrawable(drawables[LinkDeviceAddActivity.speakerIndex]);
        View view = rootView.findViewById(R.id.easy_link_step_btm);
        if(view != null) view.setBackgroundColor(ThemeColors.toolbarColor);
    }
}
