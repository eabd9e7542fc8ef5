/*
 * Runs the router-password step of the linking flow. It shows the current router's SSID and
 * prefills the password last saved for that SSID through PasswordStore. On next it saves the typed
 * password, hands it to LinkDeviceAddActivity and moves to the WPS step. A receiver for Wi-Fi
 * state changes updates the router-name line while the fragment is active, and receiverRegistered
 * keeps register and unregister calls paired across onCreate, onResume, onPause and onDestroy. On
 * each resume, refreshWifiState checks location permission. It either hides the GPS panel and
 * reloads the SSID, or shows that panel, whose button opens the system location settings.
 */
package com.galsaza.view.pagesmsccontent.doss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

public class FragEasyLinkPwd_Doss extends FragEasyLinkBackBase {
	private View rootView = null;
	private EditText pwdEdit = null;
	private TextView routerNameHint = null;
	private ToggleButton pwdShower = null;
	/**
	 * Raw SSID from WifiInfo, shared by initView, refreshWifiState, the receiver and onClickNext;
	 * while it is null, next does not advance the flow.
	 */
	private String ssid = null;
	PasswordStore passwordStore;
	TextView showerLabel;
	
	private boolean receiverRegistered = false;
	private IntentFilter wifiStateFilter;
	
	private Button gpsButton = null;
	private TextView gpsHint = null;
	private View gpsLayout  = null;

	/**
	 * Returns whether location permission is held. The password field is rewritten only when the
	 * SSID differs from the last one seen. For example, resuming on the same network leaves the
	 * user's typed text alone, while a switch from network A to network B loads B's stored
	 * password.
	 */
	private boolean refreshWifiState()
	{
		boolean hasPermission = this.hasLocationPermission(super.getActivity());
		if(hasPermission)
		{
			gpsLayout.setVisibility(View.INVISIBLE);
			WifiInfo wifi = WifiUtils.getWifiInfo();
			String previousSsid = ssid;
			// A null WifiInfo keeps the previous ssid, so the comparison below finds no change and
			// nothing is updated.
			if (wifi != null) {
				ssid = wifi.getSSID();
			}
			
			if(!TextUtils.isEmpty(ssid) && !ssid.equals(previousSsid))
			{
				String saved_pwd = passwordStore.getPassword(ssid);
				pwdEdit.setText(saved_pwd);
				pwdEdit.setSelection(pwdEdit.getText().toString().length());
				
				String ssid_no_quotes = WAApplication.stripQuotes(ssid);
				
				routerNameHint.setText(SkinUtils.getString("Your router's name is") + "  " + ssid_no_quotes);
			}			
		}
		else
		{
			// Without location permission the SSID is not read at all; only the GPS prompt panel
			// is shown.
			gpsLayout.setVisibility(View.VISIBLE);
		}
		
		return hasPermission;		
	}
	
	/**
	 * This receiver overwrites the shared ssid without loading a password. A later
	 * refreshWifiState on the same network therefore sees no change and leaves the password field
	 * as it is.
	 */
	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent == null || context == null) {
				return;
			}
			
			// A missing extra defaults to 0. That is not WIFI_STATE_ENABLED, so such intents are
			// ignored.
			int wifi_state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			
			if (wifi_state == WifiManager.WIFI_STATE_ENABLED)
			{
				WifiInfo wifi = WifiUtils.getWifiInfo();
				
				if (wifi == null)
					return;
				
				ssid = wifi.getSSID();
				
				if (ssid == null)
					return;
				
				String ssid_no_quotes = WifiUtils.formatSsid(ssid);
				
				routerNameHint.setText(SkinUtils.getString("Your router's name is") + "  " + ssid_no_quotes);
			}
		}
	};

	/**
	 * Reads passwordStore, which onCreate creates, so onCreate must run first. The GPS views are
	 * looked up last, and onResume's refreshWifiState uses gpsLayout only after this method has
	 * run inside onCreateView.
	 */
	public void initView() {
		pwdShower = (ToggleButton) rootView.findViewById(R.id.pwd_shower);
		pwdEdit = (EditText) rootView.findViewById(R.id.edit_router_pwd);
		routerNameHint = (TextView) rootView.findViewById(R.id.txt_hint_curr_router);
		showerLabel = (TextView)rootView.findViewById(R.id.pwd_shower_label);
		
		setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK"));
		setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
		pwdShower.setText(SkinUtils.getString("Your router's name is  "));
		
		if(showerLabel != null){
			showerLabel.setText(SkinUtils.getString("Show Password"));
		}
		pwdEdit.requestFocus();
		pwdEdit.setHint(SkinUtils.getString("adddevice_Password"));
		
		WifiInfo wifi = WifiUtils.getWifiInfo();
		// Reset so that a null WifiInfo leaves the router hint unchanged and keeps onClickNext
		// from advancing.
		ssid = null;
		if (wifi != null) {
			ssid = wifi.getSSID();			
		}
		if (ssid != null) {
			String saved_pwd = passwordStore.getPassword(ssid);
			pwdEdit.setText(saved_pwd);
			// Puts the cursor after the prefilled password, so typing appends to it instead of
			// inserting at the start.
			pwdEdit.setSelection(pwdEdit.getText().toString().length());
			
			String ssid_no_quotes = WAApplication.stripQuotes(ssid);
			
			routerNameHint.setText(SkinUtils.getString("Your router's name is") + "  " + ssid_no_quotes);
		}
		
		gpsLayout = rootView.findViewById(R.id.rl_gps);
		gpsButton = (Button)rootView.findViewById(R.id.btn_gps);
		gpsHint = (TextView)rootView.findViewById(R.id.tv_gps_hint);
		if (gpsHint != null) {
			gpsHint.setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
		}
	}
	
	@Override
	public void onClickNext() 
	{
		super.onClickNext();
		
		// An empty password is still saved and passed on. Only a null ssid stops the step change,
		// and even then super.onClickNext has already run.
		String pwd = pwdEdit.getText().toString();
		
		if (this.ssid != null)
		{
			// save pwd
			passwordStore.savePassword(ssid, pwd);
			
			((LinkDeviceAddActivity)getActivity()).setPassword(pwd);
			((LinkDeviceAddActivity)getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
		}
	}
	
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		
		// When devices already exist, prev closes the whole activity instead of going back to the
		// device search step.
		if(DeviceManager.getInstance().hasDevices())
		{
			ActivityStack.getInstance().finishActivity(getActivity());
		}
		else
		   ((LinkDeviceAddActivity)getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
	}

	public void initUtils() {
	 
		updateTheme();
	}

	public void bindSlots() {
		
	    // Switches the field between visible and masked text. The keyboard is hidden, and then
	    // focus and the end-of-text cursor are restored after the input type changes.
	    pwdShower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				hideSoftKeyboard();
				if (isChecked) {
					// 明文
					pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					// 暗文
					pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				pwdEdit.requestFocus();
				pwdEdit.setSelection(pwdEdit.getText().toString().length());
			}
		});
	    
	    if(gpsButton != null)
	    {
	    	gpsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the system location settings. When the user returns, onResume calls
					// refreshWifiState, which checks permission again and hides the panel if it is
					// now granted.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
	    }
	}
	
	private void updateTheme() {
	}
	
	protected void hideSoftKeyboard() {
		// Needs the fragment to be attached, because getActivity supplies the system service.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null & imm.isActive()) {
			imm.hideSoftInputFromWindow(pwdEdit.getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once here and reused by onResume each time the receiver is registered again.
		wifiStateFilter =  new IntentFilter();
		wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// The flag tracks whether the receiver is registered, so it is never registered or unregistered twice.
		if (!receiverRegistered) {
			getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
			receiverRegistered = true;
		}
		
		passwordStore = new PasswordStore(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	  		Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_link_input_pwd_doss, null);
		} else {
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause normally unregisters first. This check stops a second unregisterReceiver call,
		// which would throw IllegalArgumentException for a receiver that is not registered.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(wifiStateReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (receiverRegistered) {
			getActivity().unregisterReceiver(wifiStateReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!receiverRegistered) {
			getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
			receiverRegistered = true;
		}
		// Runs after registration, so the SSID and GPS panel are refreshed each time the screen
		// comes back, for example after returning from location settings.
		refreshWifiState();
	}
}
