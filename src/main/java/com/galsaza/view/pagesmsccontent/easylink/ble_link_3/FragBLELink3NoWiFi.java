/*
 * Shown when Wi-Fi is lost during BLE setup: it sets two message labels, tints a failure icon, and
 * applies fonts in the usual initView, bindSlots, initUtils, onPageReady order. Going back pops
 * the top fragment. The Wi-Fi callbacks drive what happens next: losing Wi-Fi only logs, while
 * regaining it pushes the device list page.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragBLELink3NoWiFi extends FragBLELink3Base {
	ImageView iconView;
	TextView label1View;
	TextView label2View;

	@Override
	public void onClickPrev() {
		super.onClickPrev();
		if(getActivity()!=null){
			// Popping happens only while attached to an activity, because FragmentUtils needs one.
			FragmentUtils.popTop(getActivity());
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = FragBLELink3NoWiFi.class.getSimpleName();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_blelink3_no_wifi, null);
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
		// Both labels are set here without null checks, so the layout must contain both text
		// views.
		label1View.setText(SkinUtils.getString("adddevice_Your_device_is_not_connected_to_Wi_Fi"));
		label2View.setText(SkinUtils.getString("adddevice_Lost_Wi_Fi_connection"));
	}

	public void bindSlots() {
		super.bindSlots();
	}

	public void initUtils() {
		super.initUtils();
		applyTheme(rootView);
		updateTheme();
	}

	private void updateTheme() {
		// The failure icon is tinted with the button color and set only if the drawable loads.
		if (null != iconView) {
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

	}

	public void onPageReady() {
		super.onPageReady();
		// Either the configured custom fonts are applied, or each view gets a predefined text
		// type.
		if (FeatureFlags.useCustomFonts) {
			FontApplier.getInstance().applyFont(label1View, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(label2View, (FontConfig.getInstance().getTextFont()));
		} else {
			LPFontUtils.getInstance().applyTextType(label1View, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
			LPFontUtils.getInstance().applyTextType(label2View, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
		}
	}

	@Override
	public void wifiDiscontented() {
		super.wifiDiscontented();
		AppLogger.appLog.e("BLE-SETUP",getClassName()+" no wi-fi");
	}

	@Override
	public void wifiContented() {
		super.wifiContented();
		AppLogger.appLog.e("BLE-SETUP",getClassName()+" from no wi-fi to input password page");
		FragBLELink3DeviceList frag = new FragBLELink3DeviceList();
		((LinkDeviceAddActivity)getActivity()).pushFragment(frag, true);
	}
}
