/*
 * A device-setup step that asks whether the device's indicator is blinking. onCreateView runs
 * initView, bindSlots, initUtils and bindSlots4StepPrevNext, then onPageReady, in that order. The
 * first finds views and sets texts, the second adds click handlers, and the third applies fonts,
 * theme, colors and the icon. The blinking button opens the BLE search step. The not-on button
 * opens FragBLELink3IndicatorNotOn with returnToHome set. The product info from the base class
 * picks the icon, and feature flags and the device connection decide where back goes.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3Indicator extends FragBLELink3Base {

    Button blinkButton;
    Button notOnButton;

    ImageView iconView;
    TextView labelView;

    TextView labelView2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag is set before super.onCreate, so the base onCreate already sees it.
        this.tag = "FragBLELink3WPS";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink3_indicator, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }

    /**
     * With product info, the icon depends on the project. A project that matches none of the three
     * checks keeps the layout's icon. Without product info, the generic indicator icon is used. In
     * every branch a missing skin drawable, or a null one, also leaves the layout's icon in place.
     */
    private void applyIconDrawable() {
        if(productInfo != null){
            if(DeviceProperty.isCopenhagenProject(productInfo.project)){
                if(!SkinUtils.hasDrawable("setup_icon_device_indicator_chg")){
                    return;
                }
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_chg");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }else if(DeviceProperty.isHSKProject(productInfo.project)){
                if(!SkinUtils.hasDrawable("setup_icon_device_indicator_hsk")){
                    return;
                }
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_hsk");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }else if(DeviceProperty.isOSLOProject(productInfo.project)){
                if(!SkinUtils.hasDrawable("setup_icon_device_indicator_osl")){
                    return;
                }
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_osl");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }
        }else{
            if(!SkinUtils.hasDrawable("setup_icon_device_indicator")){
                return;
            }
            Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator");
            if(icon!=null){
                iconView.setImageDrawable(icon);
            }
        }
    }
    /**
     * Both labels are null-checked because the layout may lack them, but notOnButton is expected
     * to exist. The blinking button only gets new text color when the state drawable could be
     * built. Its background changes only when featureFlag268 is also on.
     */
    private void applyTextColors(){
        if(labelView != null){
            labelView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if(labelView2!=null){
            labelView2.setTextColor(ThemeColors.hintTextColor);
        }

        applyIconDrawable();

        Drawable backgroundDrawable = SkinUtils.getStateDrawable(
                "btn_background", ThemeColors.progressColor,
                "btn_background", ThemeColors.borderColor
        );
        if(backgroundDrawable!=null){
            if(blinkButton!=null){
                if(FeatureFlags.featureFlag268){
                    blinkButton.setBackground(backgroundDrawable);
                }
                blinkButton.setTextColor(ThemeColors.titleColor);
            }
        }
        notOnButton.setTextColor(ThemeColors.buttonColor);
    }

    /**
     * Only applies when featureFlag138 is on. onPageReady later applies text types to the same
     * views in either case, because it runs last in onCreateView.
     */
    private void applyFonts() {
        if(FeatureFlags.featureFlag138){
            FontApplier.getInstance().applyFont(labelView, FontConfig.getInstance().getLabelFont());
            FontApplier.getInstance().applyFont(blinkButton, FontConfig.getInstance().getButtonFont());
            FontApplier.getInstance().applyFont(notOnButton, FontConfig.getInstance().getButtonFont());
        }
    }


    /**
     * applyTextColors runs after applyBaseTheme, so any color it sets on these views is the last
     * one written.
     */
    public void initUtils()
    {
        super.initUtils();
        applyFonts();
        applyBaseTheme(rootView);
        applyTextColors();
    }

    /**
     * The base initView runs first. The views found here must exist before bindSlots and
     * initUtils, which use them without null checks.
     */
    public void initView()
    {
        super.initView();
        iconView = rootView.findViewById(R.id.iv_icon);
        labelView = rootView.findViewById(R.id.tv_label);
        blinkButton = rootView.findViewById(R.id.btn_indicator_blinking);
        notOnButton = rootView.findViewById(R.id.btn_indicator_not);
        labelView2 = rootView.findViewById(R.id.tv_label_2);


        blinkButton.setText(SkinUtils.getString("newadddevice_indicator_is_blinking_"));
        notOnButton.setText(SkinUtils.getString("newadddevice_indicator_is_not_on"));

        // With featureFlag191 on, only the blinking path is offered.
        if(FeatureFlags.featureFlag191){
            notOnButton.setVisibility(View.GONE);
        }

        if(FeatureFlags.featureFlag166){
            // The format string's placeholder is filled with the skin string for the device name.
            labelView.setText(String.format(SkinUtils.getString("newadddevice_Check_the_indicator_on_your____"),SkinUtils.getString("title_dev_add")));
        }else{
            labelView.setText(SkinUtils.getString("newadddevice_Check_the_indicator_on_your_device"));
        }

        if(labelView2!=null){
            // The second label is always hidden on this page, but its color is still set in
            // applyTextColors.
            labelView2.setVisibility(View.GONE);
        }

        setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));
        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView,true);
        showPrevViewInVisible(rootView, true);
    }

    public void bindSlots()
    {
        super.bindSlots();

        blinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragBLELink3SearchBLE page = new FragBLELink3SearchBLE();
                // Assumes the host activity is LinkDeviceAddActivity; any other host makes this
                // cast throw. showStep is given true for both buttons.
                LinkDeviceAddActivity parent = (LinkDeviceAddActivity) getActivity();
                parent.showStep(page, true);
            }
        });

        notOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragBLELink3IndicatorNotOn page = new FragBLELink3IndicatorNotOn();
                // With returnToHome true, back on the not-on page pops the top fragment when
                // featureFlag087 is off.
                page.setReturnToHome(true);
                LinkDeviceAddActivity parent = (LinkDeviceAddActivity) getActivity();
                parent.showStep(page, true);
            }
        });
    }

    /**
     * With featureFlag084 or featureFlag085 on, back finishes the whole activity when a device is
     * connected. If no device is connected, it jumps to the device search step instead. With both
     * flags off, it only pops the top fragment.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (FeatureFlags.featureFlag084|| FeatureFlags.featureFlag085) {
            if (DeviceManager.getInstance().isDeviceConnected()) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }

        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Runs after initUtils, so these text types are applied after any fonts set by applyFonts.
     */
    @Override
    public void onPageReady() {
        LPFontUtils.getInstance().applyTextType(labelView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
        LPFontUtils.getInstance().applyTextType(blinkButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        LPFontUtils.getInstance().applyTextType(notOnButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }
}
