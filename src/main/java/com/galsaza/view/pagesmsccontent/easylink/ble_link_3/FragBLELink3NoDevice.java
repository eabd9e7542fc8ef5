/*
 * Shown when BLE setup finds no device; it offers retry and cancel-setup buttons. onCreateView
 * runs initView (labels, header and button texts), bindSlots (click listeners), initUtils (theme
 * colors and the tinted icon), and then onPageReady (fonts). Retry either jumps to the direct
 * device-selection step or pushes a fresh BLE search page, depending on a feature flag. Cancel and
 * the back action share exitSetup.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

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
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3NoDevice extends FragBLELink3Base {
	ImageView iconView;
	TextView label1View;
	TextView label2View;
	Button retryButton;
	Button cancelButton;

	@Override
	public void onClickPrev() {
		// Going back leaves setup the same way the cancel button does.
		super.onClickPrev();
		exitSetup();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = FragBLELink3NoDevice.class.getSimpleName();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_blelink3_no_device, null);
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		onPageReady();
		return rootView;
	}

	public void initView() {
		super.initView();
		iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
		label1View = (TextView) rootView.findViewById(R.id.tv_label1);
		label2View = (TextView) rootView.findViewById(R.id.tv_label2);
		retryButton = (Button) rootView.findViewById(R.id.btn_retry);
		cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
		// The "no device found" message is formatted with the localized add-device title as its
		// argument.
		String h_pairdevice = String.format(
				SkinUtils.getString("newadddevice_No____found_"),
				SkinUtils.getString("title_dev_add"));
		label1View.setText(h_pairdevice);
		label2View
				.setText(SkinUtils.getString("newadddevice_If_Wi_Fi_indicator_is_not_blinking__cancel_setup_and_start_setup_from_the_beginning_"));
		setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));
		// This label follows the same flag that retrySetup checks, so the text always matches
		// where retry leads.
		if(FeatureFlags.alternateSetupEnabled){
			retryButton.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));
		}else{
			retryButton.setText(SkinUtils.getString("adddevice_Retry"));
		}
		cancelButton.setText(SkinUtils.getCharSequence("adddevice_Cancel_setup"));

		if(FeatureFlags.nextArrowVisible){
			showNextArrow(rootView, true);
		}else {
			showNextViewInVisible(rootView, false);
		}
		showHeaderTitleView(rootView, true);
		showPrevViewInVisible(rootView, false);
	}

	public void bindSlots() {
		super.bindSlots();
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				retrySetup();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exitSetup();
			}
		});
	}

	public void initUtils() {
		super.initUtils();
		applyTheme(rootView);
		updateTheme();
	}

	/**
	 * Finishes the activity when devices are already known. Otherwise it returns to the device
	 * search step, so the user is never left without a way back.
	 */
	private void exitSetup(){
		if(DeviceManager.getInstance().hasDevices()){
			if(getActivity()!=null){
				getActivity().finish();
			}
		}else {
			((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
		}
	}

	private void retrySetup(){
		// With alternate setup enabled, retry goes to direct device selection; otherwise a new BLE
		// search page is pushed.
		if(FeatureFlags.alternateSetupEnabled){
			((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
		}else{
			FragBLELink3SearchBLE frag = new FragBLELink3SearchBLE();
			((LinkDeviceAddActivity)getActivity()).pushFragment(frag, true);
		}
	}

	private void updateTheme() {
		if (null != iconView) {
			// The failure icon is tinted with the button color and set only if the drawable loads.
			Drawable dr = SkinUtils.getTintedDrawable(
					"deviceaddflow_addfail_001_an_2",
					ThemeColors.buttonColor);

			if (null != dr) {
				iconView.setImageDrawable(dr);
			}
		}
		if (label1View != null)
			label1View.setTextColor(ThemeColors.cardBackgroundColor);
		if (label2View != null)
			label2View.setTextColor(ThemeColors.cardBackgroundColor);
		ColorStateList cl = SkinUtils.createColorStateList(
				ThemeColors.progressColor,
				ThemeColors.borderColor);
		Drawable srcD = getResources().getDrawable(R.drawable.btn_background);
		Drawable td = SkinUtils.wrapDrawable(srcD);
		if (cl != null)
			td = SkinUtils.tintDrawable(td, cl);
		// The button background uses the same progress and border tint as the other setup pages.
		// Its text color is set even when the flag skips the background.
		if(td != null && retryButton!=null){
			td.setBounds(0, 0, td.getMinimumWidth(), td.getMinimumHeight());
			if(FeatureFlags.tintButtonBackground)
				retryButton.setBackground(td);
			// 设置Button文字颜色
			retryButton.setTextColor(ThemeColors.titleColor);
		}


		if (cancelButton != null)
			cancelButton.setTextColor(ThemeColors.buttonColor);

	}

	public void onPageReady() {


		// Either the configured custom fonts are applied, or each view gets a predefined text
		// type.
		if (FeatureFlags.useCustomFonts) {
			FontApplier.getInstance().applyFont(label1View, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(label2View, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(retryButton, FontConfig.getInstance().getButtonFont());
			FontApplier.getInstance().applyFont(cancelButton, FontConfig.getInstance().getButtonFont());
		} else {
			LPFontUtils.getInstance().applyTextType(label1View, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
			LPFontUtils.getInstance().applyTextType(label2View, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
			LPFontUtils.getInstance().applyTextType(retryButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
			LPFontUtils.getInstance().applyTextType(cancelButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
		}
	}
}
