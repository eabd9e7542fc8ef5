/*
 * Shows the step that asks the user to confirm the phone is on 2.4G Wi-Fi, and moves the
 * add-device activity to password entry when Next is pressed. onCreateView inflates the layout
 * once. initView then looks up the views, fills the text from SkinUtils and binds the base step
 * controls. After that, bindSlots attaches the Next listener and initUtils tints the button. The
 * back action picks its target from FeatureFlags.showCompatibleSpeakers, the activity's
 * alternate-flow state and LinkDeviceAddActivity.fromDeviceSearch.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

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
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLink2P4G extends FragEasyLinkBackBase {
    private View rootView = null;

    private Button nextButton = null;
    TextView tipText1;
    TextView tipText2;
    ImageView tipImage;

    /**
     * Taken from the application instance when the fragment object is built, so it is ready before
     * any view exists.
     */
    Resources resources = WAApplication.instance.getResources();

    public void bindSlots() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        nextButton = (Button) rootView.findViewById(R.id.vnext);
        tipText1 = rootView.findViewById(R.id.vtxt1);
        tipText2 = rootView.findViewById(R.id.vtxt2);
        tipImage = rootView.findViewById(R.id.vimg);
        nextButton.setText(SkinUtils.getString("adddevice_Next"));
        tipText1.setText(SkinUtils.getString("adddevice_Make_sure_your_phone_is_connected_to_2_4G_Wi_Fi__not_5G_"));
        tipText2.setText(SkinUtils.getString("adddevice_Not_sure_what_you_re_currently_using__Refer_to_your_router_s_user_guide_for_more_info_"));
        // The skin drawable is applied only when one is found; otherwise the image keeps the
        // background its layout gives it.
        Drawable drawable = SkinUtils.getDrawable(WAApplication.instance,0,"deviceaddflow_001");
        if (drawable!=null)
            tipImage.setBackgroundDrawable(drawable);
        // Upper-cased with the device's default locale, because toUpperCase is called without one.
        String title = SkinUtils.getString("adddevice_Add_Device").toUpperCase();
        setHeaderTitle(rootView, title);
        showNextViewInVisible(rootView, false);
        // This step keeps the previous control visible, and pressing it runs onClickPrev below.
        showPrevViewInVisible(rootView, true);
        showHeaderTitleView(rootView, true);
        bindSlots4StepPrevNext(rootView);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_2p4g, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Builds the Next button background by wrapping btn_background and tinting it with a state
     * list made from progressColor and borderColor. If buildColorStateList returns null, the
     * wrapped drawable is used without a tint.
     */
    public void updateTheme() {
        applyTheme(rootView);
        Drawable drawable = resources.getDrawable(R.drawable.btn_background);
        Drawable wrapDrawable = SkinUtils.wrapDrawable(drawable);
        int fillColor = ThemeColors.progressColor;
        int strokeColor = ThemeColors.borderColor;
        ColorStateList csList = SkinUtils.buildColorStateList( fillColor, strokeColor);
        if (csList!=null)
            wrapDrawable = SkinUtils.tintDrawable(wrapDrawable, csList);
        // The button is restyled only when the base drawable was found and initView has already
        // assigned the button.
        if (drawable!=null)
            if (nextButton!=null) {
                nextButton.setBackground(wrapDrawable);
                nextButton.setTextColor(ThemeColors.titleColor);
            }
        if (tipText1!=null) {
            tipText1.setTextColor(ThemeColors.cardBackgroundColor);
        }


    }

    @Override
    public void onClickPrev() {
        // The base back handling runs first, then one of four routes is taken. With
        // showCompatibleSpeakers on, an alternate flow pushes a new compatible-speaker fragment;
        // otherwise the compatible-speaker step is shown. With the flag off, a flow that started
        // from device search returns to the search step, and any other case finishes the activity.
        super.onClickPrev();

        if (FeatureFlags.showCompatibleSpeakers) {
            if (((LinkDeviceAddActivity) this.getActivity()).isAlternateFlow()) {
                FragEasyLinkSelectCompatible fragment = new FragEasyLinkSelectCompatible();
                ((LinkDeviceAddActivity) this.getActivity()).pushFragment(fragment, true);
            }else{
                ((LinkDeviceAddActivity) this.getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_SPEAKER_COMPATIBLE);
            }
        } else {
            if (LinkDeviceAddActivity.fromDeviceSearch) {
                ((LinkDeviceAddActivity) this.getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            } else {
                getActivity().finish();
            }
        }
    }
}
