/*
 * A device-setup step shown when the device's indicator is not on, with instructions and a Next
 * button. onCreateView runs initView, bindSlots, initUtils and bindSlots4StepPrevNext, then
 * onPageReady. Next goes to the direct device-selection step for "directlink" products when
 * featureFlag194 is on. In every other case Next opens BLE search with stopBleOnRun set. Back
 * depends on featureFlag087, returnToHome, the logging mode and whether a device is present.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.model.ProductInfo;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.outdoor.OutdoorDeviceManager;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3IndicatorNotOn extends FragBLELink3Base {

    Button nextButton;
    CheckBox checkBox;

    ImageView iconView;
    TextView labelView;

    private AnimationDrawable animation;
    /**
     * Defaults to true, and FragBLELink3Indicator also sets it to true. It only matters for back
     * when featureFlag087 is off.
     */
    private boolean returnToHome = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.tag = "FragBLELink3IndicatorNotOn";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink3_indicator_not_on, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }

    private void openSearchBle(){
        FragBLELink3SearchBLE page = new FragBLELink3SearchBLE();
        // This path sets stopBleOnRun, unlike the blinking path in FragBLELink3Indicator, which
        // opens the search page with the default.
        page.setStopBleOnRun(true);
        LinkDeviceAddActivity parent = (LinkDeviceAddActivity) getActivity();
        parent.showStep(page, true);
    }

    /**
     * For example, with featureFlag194 on and setupMode "directlink", the direct-selection step
     * opens, but only if the host is a LinkDeviceAddActivity; any other host makes the click do
     * nothing. Any other setup mode, missing product info, or the flag off opens BLE search.
     */
    private void onNextClicked(View v) {
        if(FeatureFlags.featureFlag194){
            if(productInfo != null && TextUtils.equals(productInfo.setupMode,"directlink")){
                if(getActivity() != null && getActivity() instanceof LinkDeviceAddActivity){
                    ((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                }
            }else{
                openSearchBle();
            }
        }else {
            openSearchBle();
        }
    }

    /**
     * Keeps Next enabled exactly while the checkbox is checked.
     */
    private void setNextEnabled(CompoundButton buttonView, boolean isChecked) {
        nextButton.setEnabled(isChecked);
    }

    /**
     * Unlike the indicator page, missing product info leaves the layout's icon in place. The plain
     * icon is only the fallback for an unknown project. No hasDrawable check is made here, so a
     * null drawable is the only reason an icon is skipped.
     */
    private void applyIconDrawable() {
        if(productInfo != null){
            if(DeviceProperty.isCopenhagenProject(productInfo.project)){
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_not_chg");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }else if(DeviceProperty.isHSKProject(productInfo.project)){
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_not_hsk");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }else if(DeviceProperty.isOSLOProject(productInfo.project)){
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_not_osl");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }else{
                Drawable icon = SkinUtils.getDrawable("setup_icon_device_indicator_not");
                if(icon!=null){
                    iconView.setImageDrawable(icon);
                }
            }
        }
    }
    private void applyTextColors(){
        if(labelView != null){
            labelView.setTextColor(ThemeColors.cardBackgroundColor);
        }

        applyIconDrawable();

        Drawable backgroundDrawable = SkinUtils.getStateDrawable(
                "btn_background", ThemeColors.progressColor,
                "btn_background", ThemeColors.borderColor
        );
        // The button's text color is only set when the state drawable exists. Its background also
        // needs featureFlag268.
        if(backgroundDrawable!=null){
            if(nextButton!=null){
                if(FeatureFlags.featureFlag268){
                    nextButton.setBackground(backgroundDrawable);
                }
                nextButton.setTextColor(ThemeColors.titleColor);
            }
        }
        if(checkBox!=null){
            // The same highlight color is passed for both states, so the checkbox tint does not
            // change between states.
            int color = ThemeColors.highlightColor;
            ColorStateList culoareCul = SkinUtils.getColorStateList(color, color);
            checkBox.setButtonTintList(culoareCul);
        }
    }

    @Override
    public void onPageReady() {
        // Exactly one of the two font systems is applied to the label and the button, chosen by
        // featureFlag138.
        if(FeatureFlags.featureFlag138){
            FontApplier.getInstance().applyFont(labelView, FontConfig.getInstance().getLabelFont());
            FontApplier.getInstance().applyFont(nextButton, FontConfig.getInstance().getButtonFont());
        }else{
            LPFontUtils.getInstance().applyTextType(labelView, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
            LPFontUtils.getInstance().applyTextType(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
        }

    }

    public void setReturnToHome(boolean bReturnToHome)
    {
        this.returnToHome = bReturnToHome;
    }
    /**
     * Must run after initView, which makes the checkbox GONE. As a result the else branch runs and
     * Next starts enabled. The checked listener is only added if the checkbox is visible at this
     * point.
     */
    public void bindSlots()
    {
        super.bindSlots();

        nextButton.setOnClickListener(this::onNextClicked);

        if (checkBox != null) {
            if (checkBox.getVisibility() == View.VISIBLE) {
                nextButton.setEnabled(false);
                checkBox.setOnCheckedChangeListener(this::setNextEnabled);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    public void initUtils()
    {
        super.initUtils();
        applyBaseTheme(rootView);
        applyTextColors();
    }

    public void initView()
    {
        super.initView();
        iconView = rootView.findViewById(R.id.iv_icon);
        labelView = rootView.findViewById(R.id.tv_label);
        nextButton = rootView.findViewById(R.id.btn_next);
        checkBox = rootView.findViewById(R.id.checkBox);


        nextButton.setText(SkinUtils.getString("adddevice_Next"));

        String hint = SkinUtils.getString("newadddevice_Hold_the_Wi_Fi_button_on_your_device_until_the_indicator_starts_blinking_");

        if(FeatureFlags.featureFlag166){
            hint =  String.format(SkinUtils.getString("Hold the Wi-Fi button on your device until the indicator starts blinking."));
        }

        // For a directlink product, wpsText is used as a skin string key when the skin has it.
        // Otherwise its raw text is shown.
        if(FeatureFlags.featureFlag194 && productInfo != null && TextUtils.equals(productInfo.setupMode,"directlink")){
            if(SkinUtils.hasString(productInfo.wpsText)){
                labelView.setText(SkinUtils.getString(productInfo.wpsText));
            }else{
                labelView.setText(productInfo.wpsText);
            }

        }else{
            labelView.setText(hint);
        }

        if(checkBox != null){
            checkBox.setVisibility(View.GONE);
        }

        setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));
        // featureFlag274 shows the header's next arrow. Without it, the next view is hidden.
        if (FeatureFlags.featureFlag274) {
            showNextArrow(rootView, true);
        }else{
            showNextViewInVisible(rootView, false);
        }
        showHeaderTitleView(rootView,true);
        showPrevViewInVisible(rootView, true);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (animation != null)
        {
            animation.stop();
            animation = null;
            System.gc();
        }

        // With featureFlag087 on, back does not look at returnToHome. A connected device finishes
        // the activity; otherwise the device search step opens.
        if (FeatureFlags.featureFlag087) {
            if (DeviceManager.getInstance().isDeviceConnected()) {
                if (getActivity() != null) {

                    getActivity().finish();
                }
            } else {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
            }

        } else {
            if (getActivity() != null) {
                // With returnToHome true, back only pops the top fragment.
                if (returnToHome) {
                    FragmentUtils.popTop(getActivity());
                } else {
                    // A present device is checked against a different source depending on logging
                    // mode. With logging off, it is whether DeviceManager reports a connection.
                    // With logging on, it is whether the outdoor device list has at least one
                    // entry. When a device is present the activity finishes; otherwise the device
                    // search step opens.
                    if ((!WAApplication.isLoggingEnabled && DeviceManager.getInstance().isDeviceConnected())
                            || (WAApplication.isLoggingEnabled && OutdoorDeviceManager.getInstance().getDevices().size() > 0)) {


                        if (getActivity() != null) {

                            getActivity().finish();
                        }
                    } else {
                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
                    }
                }
            }
        }
    }
}
