/*
 * Shows the failure screen of the device-linking flow. It reads the phone's current Wi-Fi SSID and
 * shows it in a label, relabels the step buttons as retry and next, and puts a refresh icon on the
 * prev button. onCreateView reuses one inflated root view and then runs initView, bindSlots,
 * initUtils and bindSlots4StepPrevNext in that order. Next moves the host LinkDeviceAddActivity to
 * the device-settings step, and prev (retry) sends it back to password input.
 */
package com.galsaza.view.pagesmsccontent.doss;

import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragEasyLinkFailed_Doss extends FragEasyLinkBackBase {
	/**
	 * Inflated once and kept across onCreateView calls, so the same view tree is handed back
	 * whenever the fragment's view is recreated.
	 */
	private View rootView = null;
	private TextView ssidText = null;
	private String ssid = "";
	 
	public void initView() {
		WifiInfo wifi = WifiUtils.getWifiInfo();
		// Cleared before reading, so if getWifiInfo returns null the label takes the hidden branch
		// below and does not show a name from an earlier call.
		this.ssid = null;
		if (wifi != null) {
			this.ssid = wifi.getSSID();			
		}
		ssidText = (TextView)rootView.findViewById(R.id.txt_dev_wifiname);
		if(this.ssid != null)
		{
			
			String ssid_no_quotes = WAApplication.stripQuotes(this.ssid);
			AppLog.e("MUZO-UI", "easylink failed,  currWiFiSSID = " + ssid_no_quotes);
			
			ssidText.setText(String.format("%s",ssid_no_quotes));
			
			ssidText.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE, so the label still holds its space in the layout.
			ssidText.setVisibility(View.INVISIBLE);
		}
		
		setPrevTitle(rootView, SkinUtils.getString("adddevice_Retry").toUpperCase());
		setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT").toUpperCase());
		
		super.showNextViewInVisible(rootView, true);
		Button btn_pre = (Button)rootView.findViewById(R.id.veasy_link_prev);
		
		Drawable drawable= getResources().getDrawable(R.drawable.icon_easy_link_refresh);
        // setCompoundDrawables draws a drawable only within its bounds, so without setBounds the
        // icon would have empty bounds and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btn_pre.setCompoundDrawables(drawable, null, null, null);
	}
	
	@Override
	public void onClickNext() 
	{
		super.onClickNext();
		((LinkDeviceAddActivity)getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
	}
	
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		((LinkDeviceAddActivity)getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
	}

	public void initUtils() {
		updateTheme();
	}

	public void bindSlots() {
	}

	private void updateTheme() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  		Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_link_failed_doss, null);
		} else {
			// A cached root may still be attached to the container from an earlier view creation,
			// and a view that already has a parent cannot be added to another one. Detaching it
			// first avoids that exception.
			if (rootView.getParent() != null) {
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}
		}
		
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		return rootView;
	}
}
