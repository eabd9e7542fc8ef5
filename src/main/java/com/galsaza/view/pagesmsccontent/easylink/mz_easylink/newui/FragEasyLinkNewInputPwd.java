/*
 * Runs the Wi-Fi step of adding a device. It reads the phone's current SSID, fills in the password
 * saved for that SSID, and on the connect button saves what was typed, hands it to
 * LinkDeviceAddActivity and moves to the WPS step. A receiver registered between onResume and
 * onPause enables or disables the connect button as Wi-Fi turns off or on, and reloads SSID and
 * password when the network changes. onCreateView runs initView, bindSlots and initUtils in that
 * order, because the listeners and theming use the views that initView finds.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidwiimusdk.library.smartlinkver2.SmartLinkManager;
import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer only so that onCreate can add it to SmartLinkObservable and onDestroy can
 * remove it.
 */
public class FragEasyLinkNewInputPwd extends FragEasyLinkBackBase implements Observer {
	
	private View rootView = null;
	
	private TextView wifiNameText = null;
	private TextView warningHintText = null;
	private TextView tipText = null;
	private TextView connectText = null;
	private EditText passwordEdit = null;
	private TextView passwordHintText = null;
	private ToggleButton pwdShowerToggle = null;
	private AnimationDrawable loadingAnimation = null;
	private View line1View;
	private View line2View;
	
	/**
	 * Holds the SSID exactly as WifiInfo.getSSID returns it, quotes included. It is the key for
	 * PasswordStore and is compared with the live SSID in the receiver; stripQuotes is applied
	 * only for display.
	 */
	private String ssid = null;
	private PasswordStore configHelper = null;

	private View gpsLayout;
	private View selectLayout;
	private Button gpsButton;
	private TextView gpsHintText;

    Resources resources = WAApplication.instance.getResources();
	
	/**
	 * Static, so a single manager is shared by every instance. initView stops the previous one
	 * before creating a new one, and onDestroy stops and clears it.
	 */
	public static SmartLinkManager smartLink = null;
	private IntentFilter wifiStateFilter;

	/**
	 * With location permission, the GPS panel is hidden and the input panel shown; without it, the
	 * reverse. INVISIBLE keeps each panel's space in the layout. The null checks let layouts
	 * without these views work.
	 */
	private boolean updateLocationViews() {
		boolean isOpenGPS = hasLocationPermission(getActivity());
		if (isOpenGPS) {
			if (gpsLayout != null)
				gpsLayout.setVisibility(View.INVISIBLE);
			if (selectLayout != null)
				selectLayout.setVisibility(View.VISIBLE);
		} else {
			if (gpsLayout != null)
				gpsLayout.setVisibility(View.VISIBLE);
			if (selectLayout != null)
				selectLayout.setVisibility(View.INVISIBLE);
		}

		return isOpenGPS;
	}
    /**
     * Runs before updateTheme, which later sets wifiNameText to cardBackgroundColor. As a result,
     * white stays only on warningHintText.
     */
    private void applyWhiteTextColors() {
        wifiNameText.setTextColor(android.graphics.Color.WHITE);
        warningHintText.setTextColor(android.graphics.Color.WHITE);
    }
	
	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && context != null) {
				// Defaults to 0 when the extra is missing. 0 is WIFI_STATE_DISABLING, which
				// matches no case, so the button is left as it is.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

				// Only DISABLED and ENABLED change anything; the enabling, disabling and unknown
				// states leave the button unchanged.
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					if (connectText.isEnabled()) {
						connectText.setEnabled(false);
					}
					
					break;

				case WifiManager.WIFI_STATE_ENABLED:
					if (!connectText.isEnabled()) {
						connectText.setEnabled(true);
					}
					
					// When Wi-Fi comes back on, the SSID is read again so the name and the saved
					// password match the network now in use. On the same network (the sticky
					// broadcast on resume) the typed password stays.
					WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
					// For example, a stored "Home" against a live "Office" triggers a refresh.
					// "Home" against "Home" does not, and neither does a null WifiInfo.
					if (wifiInfo != null && (ssid == null || !ssid.equals(wifiInfo.getSSID()))) {
						refreshWifiInfo();
					}
					break;
				}
			}
		}
		
	};
	
	/**
	 * With no connection info the previous ssid is kept, so the fields keep showing the last
	 * network. While ssid is still null, neither field is touched.
	 */
	private void refreshWifiInfo() {
		WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
		
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
		}
		
		if (ssid != null) {
			// 密码
			String password = configHelper.getPassword(ssid);
			passwordEdit.setText(password);
			if (password != null) {
				// Puts the cursor after the restored text so typing appends. For an empty string
				// this is position 0, the same as its length.
				passwordEdit.setSelection(password.isEmpty() ? 0 : password.length());
			}
			
			// ssid
			String ssidStr = WAApplication.stripQuotes(ssid);
			wifiNameText.setText(ssidStr);
		}
	}
	
	
	@Override
	public void onClickNext() {
		super.onClickNext();
	}
	
	
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		if (getActivity() == null) {
			return;
		}

			if (LinkDeviceAddActivity.fromDeviceSearch)
			{
				((LinkDeviceAddActivity)getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
			}
			else if (LinkDeviceAddActivity.fromDeviceMode)
			{
				((LinkDeviceAddActivity)getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICE_MODE);
			}
			else 
			{
				if (!FeatureFlags.featureFlag056) 
				{
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
				else
					((LinkDeviceAddActivity)getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_2P4G);
				
			}
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Built once per fragment and reused by every registerReceiver call in onResume.
		wifiStateFilter = new IntentFilter();
		wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		org.teleal.cling.android.SmartLinkObservable.a().addObserver(this);
		
		// Created here because both refreshWifiInfo and the connect click read it, and both run
		// only after onCreate.
		configHelper = new PasswordStore(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is reused. initView and bindSlots still run on every call, so
		// listeners are set again and a new SmartLinkManager replaces the old one.
		if (rootView == null) {
			// Inflated without a parent, so nothing is attached to the container here.
			rootView = inflater.inflate(R.layout.frag_link_input_pwd_new, null);
		}
		
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		return rootView;
	}
	
	@TargetApi(16)
	public void initView() {
        pwdShowerToggle = (ToggleButton)rootView.findViewById(R.id.pwd_shower);
	    wifiNameText = (TextView)rootView.findViewById(R.id.vtxt_wifi_name);
	    warningHintText = (TextView)rootView.findViewById(R.id.vwarningHint);
	    passwordEdit = (EditText)rootView.findViewById(R.id.edit_router_pwd);
	    connectText = (TextView)rootView.findViewById(R.id.vtxt_connect);
		connectText.setVisibility(View.VISIBLE);

		selectLayout = rootView.findViewById(R.id.ll_select);
		gpsLayout = rootView.findViewById(R.id.rl_gps);
		gpsButton = (Button) rootView.findViewById(R.id.btn_gps);
		gpsHintText = (TextView) rootView.findViewById(R.id.tv_gps_hint);

		// findViews:
		tipText = (TextView) rootView.findViewById(R.id.tip2);
		tipText.setText(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));
		line1View = rootView.findViewById(R.id.line1);
		line2View = rootView.findViewById(R.id.line2);

		connectText.setText(SkinUtils.getString("adddevice_Next"));

		if (gpsButton != null) {
			gpsButton.setText(SkinUtils.getString("adddevice_Settings"));
		}

		if (gpsHintText != null) {
			gpsHintText.setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
		}
		//'Please enter Wi-Fi password'
		String hintText = SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password");
		SpannableString hintSpannableString = new SpannableString(hintText);
		// Passing true makes 13 a dp size, so the hint text stays 13dp whatever size the typed
		// text uses.
		AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(13, true);
		hintSpannableString.setSpan(spanSize, 0, hintSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The spannable is copied into an immutable SpannedString before it is set as the hint.
		SpannedString ss = new SpannedString(hintSpannableString);
		passwordEdit.setHint(ss);

		// The title is upper-cased with the default locale.
		setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Info").toUpperCase());

		showNextViewInVisible(rootView, false);
		showHeaderTitleView(rootView, true);

        // The field is static, so the manager left from an earlier view creation is stopped rather
        // than simply dropped.
        if(smartLink != null)
        {
            smartLink.stop();
            smartLink = null;
        }
        smartLink = new SmartLinkManager(getActivity());

		// Must come after passwordEdit and wifiNameText are found, since refreshWifiInfo writes to
		// both.
		refreshWifiInfo();

        ViewUtils.adjustView(rootView, connectText);

	}
	
	public void bindSlots() {
		connectText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				
				// The text is taken as typed and may be empty. It is stored only when an SSID is
				// known, but it is always passed to the activity, whose cast assumes the host is
				// LinkDeviceAddActivity.
				String password = passwordEdit.getText().toString();
				
				if (ssid != null) {
					// Saved before the step switch, so coming back to this screen on the same SSID
					// refills the field.
					configHelper.savePassword(ssid, password);
				}
				
	    		((LinkDeviceAddActivity)getActivity()).setPassword(password);

				((LinkDeviceAddActivity)getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
			}

		});

		if (gpsButton != null) {
			gpsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the system location settings. When the user returns, onResume calls
					// updateLocationViews again to swap the panels.
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
		}

		if (pwdShowerToggle != null) {
			pwdShowerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					hideKeyboard();
					
					// Checked shows plain text and unchecked masks it. Each variation is combined
					// with TYPE_CLASS_TEXT, since a variation has meaning only within a class.
					if (isChecked) {
						passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
								InputType.TYPE_CLASS_TEXT);
					} else {
						passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
								InputType.TYPE_CLASS_TEXT);
					}
					passwordEdit.requestFocus();
					// Changing the input type can move the cursor, so it is put back at the end of
					// the text.
					passwordEdit.setSelection(passwordEdit.getText().toString().length());
				}
			});
		}
	}
	
	/**
	 * The order matters: updateTheme overrides some of the colors that applyWhiteTextColors sets.
	 */
	public void initUtils() {
        applyWhiteTextColors();
        updateTheme();
	}
	
	
	@Override
	public void onDestroy() {
		// Removed before super.onDestroy, pairing with the addObserver in onCreate.
		org.teleal.cling.android.SmartLinkObservable.a().deleteObserver(this);

        if(smartLink != null)
        {
            smartLink.stop();
            smartLink = null;
        }
		
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is registered at most once
		// while the fragment is visible.
		getActivity().unregisterReceiver(wifiStateReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The Wi-Fi state broadcast is sticky, so registering delivers the current state at once
		// and sets the connect button's enabled state without waiting for a change.
		getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);

		updateLocationViews();
	}

	@Override
	public synchronized void update(Observable observable, Object data) {
	}

	/**
	 * Uses passwordEdit's window token, so the keyboard closes for that window whichever view has
	 * focus.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (imm != null & imm.isActive()) {
			imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void wifiContented() {
		super.wifiContented();
		
		refreshWifiInfo();
	}

	public void updateTheme()
	{
		if (gpsHintText != null) {
			gpsHintText.setTextColor(ThemeColors.cardBackgroundColor);
		}

        applyTheme(rootView);

        // The button background is tinted with a state list built from progressColor and
        // borderColor. When that list is null, the wrapped but untinted drawable is used.
        Drawable btn_wh = resources.getDrawable(R.drawable.btn_background);
        Drawable btnTinted = SkinUtils.wrapDrawable(btn_wh);
        ColorStateList c = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (c != null) {
            btnTinted = SkinUtils.tintDrawableList(btnTinted, c);
        }

        if (btn_wh != null) {
            if (connectText != null) {
                connectText.setBackground(btnTinted);
                connectText.setTextColor(ThemeColors.titleColor);
            }
        }

		// These two labels are looked up here instead of in initView because only theming touches
		// them. The null checks allow layouts that lack them.
		TextView wifitxt = (TextView) rootView.findViewById(R.id.vtxt_wifi);
		if (wifitxt != null) {
			// 'Wi-Fi:'
			wifitxt.setText(SkinUtils.getString("adddevice_Wi_Fi_"));
			wifitxt.setTextColor(ThemeColors.cardBackgroundColor);
		}
		TextView wifipass = (TextView) rootView.findViewById(R.id.vtxt_pass);
		if (wifipass != null) {
			// 'Password:'
			wifipass.setText(SkinUtils.getString("adddevice_Password_"));
        	wifipass.setTextColor(ThemeColors.cardBackgroundColor);
		}

        if (tipText != null){
			tipText.setTextColor(ThemeColors.hintTextColor);
        }

        if(wifiNameText != null){

            Drawable menuDraw_wifi = resources.getDrawable(R.drawable.deviceaddflow_passwordinput_002);
            menuDraw_wifi = SkinUtils.tintDrawableWithContext(WAApplication.instance, menuDraw_wifi, ThemeColors.buttonColor);
            wifiNameText.setCompoundDrawables(menuDraw_wifi, null, null, null);
            wifiNameText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if(passwordEdit != null){

            Drawable menuDraw_pwd = resources.getDrawable(R.drawable.deviceaddflow_passwordinput_005);
            menuDraw_pwd = SkinUtils.tintDrawableWithContext(WAApplication.instance, menuDraw_pwd, ThemeColors.buttonColor);
            passwordEdit.setCompoundDrawables(menuDraw_pwd, null, null, null);
            passwordEdit.setTextColor(ThemeColors.cardBackgroundColor);

        }

        int sliderColor = ThemeColors.sliderColor;

        // The show/hide toggle's background is tinted with sliderColor and applied only when both
        // the toggle and the drawable exist.
        Drawable pwdShower = resources.getDrawable(R.drawable.select_icon_pwd_shower_2);
        pwdShower = SkinUtils.wrapDrawable(pwdShower);
        pwdShower = SkinUtils.tintDrawableColor(pwdShower, sliderColor);

        if(pwdShowerToggle != null){
            if(pwdShower != null)
            pwdShowerToggle.setBackground(pwdShower);
        }

	}


};
