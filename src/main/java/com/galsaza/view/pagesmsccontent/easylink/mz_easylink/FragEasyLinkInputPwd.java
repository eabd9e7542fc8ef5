/*
 * Collects the password for the Wi-Fi network the phone is on and hands it to
 * LinkDeviceAddActivity before the WPS step. initView reads the current SSID, fills the field from
 * PasswordStore and creates the shared SmartLinkManager. A broadcast receiver, registered in
 * onResume and unregistered in onPause, follows Wi-Fi on/off changes: it toggles Next and reloads
 * the saved password when the SSID changes. Next saves the typed password under the SSID, passes
 * it to the activity and advances. The fragment also observes SmartLinkObservable from onCreate
 * until onDestroy, where the helper is stopped.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.android.SmartLinkObservable;

public class FragEasyLinkInputPwd extends FragEasyLinkBackBase implements Observer
{
	private View rootView = null;
	private TextView wifiNameText = null;
	private TextView warningText = null;
	private TextView nextText = null;
	private EditText passwordInput = null;
	private TextView statusText = null;
	private ToggleButton showPasswordToggle = null;
	private AnimationDrawable loadingAnimation = null;
	
	// wifi 状态接收器相关
	private IntentFilter wifiStateFilter;
	/**
	 * Raw value from WifiInfo.getSSID, possibly quoted; it is the PasswordStore key, while the
	 * label shows a cleaned form.
	 */
	private String ssid = null;
	private PasswordStore passwordStore = null;
	
	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null || context == null)
			{
				return;
			}
			
			// A missing extra defaults to 0, which equals WIFI_STATE_DISABLING, so it falls into a
			// case that does nothing.
			int wifistatus = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			
			switch (wifistatus)
			{
				case WifiManager.WIFI_STATE_ENABLING:
					break;
				case WifiManager.WIFI_STATE_ENABLED:
				{
				    // Wi-Fi being on re-enables Next even when the connection info or SSID below
				    // turns out to be unavailable.
				    if ( !nextText.isEnabled() )
                    {
                        nextText.setEnabled(true);
                    }
				    WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
                    if ( wifiInfo == null )
                    {
                        break;
                    }
				    
                    // The saved password is reloaded only when the SSID differs from the last one
                    // seen, so typed text survives repeated ENABLED broadcasts on the same
                    // network.
                    String previousSsid = ssid;
                    ssid = wifiInfo.getSSID();
                    
                    if ( ssid == null)
                    {
                        break;
                    }
				    
					if (!ssid.equals(previousSsid))
					{
						String password = passwordStore.getPassword(ssid);
						passwordInput.setText(password);
					}
					
					// The label here uses getDisplayName, whereas initView shows the SSID with
					// quotes stripped.
					String name = WifiUtils.getDisplayName(ssid);
					wifiNameText.setText(name);
					
					
					break;
				}
				case WifiManager.WIFI_STATE_DISABLING:
					break;
				case WifiManager.WIFI_STATE_DISABLED:
				{
				    // Turning Wi-Fi off disables Next until a later ENABLED broadcast turns it
				    // back on.
				    if ( nextText.isEnabled())
				    {
				        nextText.setEnabled(false);
				    }
				    
					break;
				}
				default:
					;
			}
		}
	};
	
	private void applyTextColors()
	{
		// wifiNameText is used without a check, while warningText may be absent from the layout.
		wifiNameText.setTextColor(0xff000000);
		
		if(warningText != null)
		{
			warningText.setTextColor(0xff000000);
		}
	}
	
	protected void hideKeyboard()
    {
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null&imm.isActive()){                        
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 2);
        }
    }
	
	/**
	 * Static, so one helper is shared by all instances. initView stops any earlier helper before
	 * creating a new one, and onDestroy stops and clears it.
	 */
	public static SmartLinkManager smartLinkHelper;
	
	@Override
	public void onDestroy()
	{
		SmartLinkObservable.a().deleteObserver(this);
		
		SmartLinkObservable.a().deleteObserver(this);
		if (smartLinkHelper != null) {
			smartLinkHelper.stop();
			smartLinkHelper = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public synchronized void update(Observable observable, Object data) 
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		wifiStateFilter = new IntentFilter();
		
		wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		
		SmartLinkObservable.a().addObserver(this);
		// Created here because initView, which runs from onCreateView after onCreate, reads saved
		// passwords from it.
		passwordStore = new PasswordStore(getActivity());
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Mirrors the registration in onResume, so the receiver only runs while the fragment is
		// resumed.
		getActivity().unregisterReceiver(wifiStateReceiver);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
	}
	
	
	public void bindSlots()
	{
		nextText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String password = passwordInput.getText().toString();
				// Without a known SSID nothing is stored, but the password is still passed to the
				// activity and the flow advances.
				if (ssid != null)
				{
					passwordStore.savePassword(ssid, password);
				}
				
				((LinkDeviceAddActivity) getActivity()).setPassword(password);
				
				
				((LinkDeviceAddActivity) getActivity())
					.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
			}
		});
		
		showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				hideKeyboard();
				if (isChecked){
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else{
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					
				}
				passwordInput.requestFocus();
				// Changing the input type can move the cursor, so focus is requested and the
				// cursor is set at the end, e.g. index 8 for an 8-character password.
				passwordInput.setSelection(passwordInput.getText().toString().length());
			}
		});
	}
	
	@TargetApi(16)
	public void initView()
	{
		showPasswordToggle = (ToggleButton) rootView.findViewById(R.id.pwd_shower);
		wifiNameText = (TextView) rootView.findViewById(R.id.vtxt_wifi_name);
		warningText = (TextView) rootView.findViewById(R.id.vwarningHint);
		
		passwordInput = (EditText) rootView.findViewById(R.id.edit_router_pwd);

		nextText = (TextView) rootView.findViewById(R.id.vtxt_connect);
		nextText.setVisibility(View.VISIBLE);
		nextText.setText(SkinUtils.getString("adddevice_Next"));
		
		String hint = SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password");
		
		SpannableString ss = new SpannableString(hint);
		// 13 in dip units (the true flag), spread over the whole hint, so the hint has its own
		// size independent of the field's text size.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		passwordInput.setHint(new SpannedString(ss));
		
		
		setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK"));
		setNextTitle(rootView, SkinUtils.getString("adddevice_Next"));
		setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Info").toUpperCase());
		showNextViewInVisible(rootView, false);
		showHeaderTitleView(rootView, true);
		
		if (smartLinkHelper != null) {
	        smartLinkHelper.stop();
	        smartLinkHelper = null;
	    }
	    
	    smartLinkHelper = new SmartLinkManager(getActivity());
	    
		// If there is no connection info, ssid keeps whatever value it already had.
		WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
		if ( wifiInfo != null )
        {
            ssid = wifiInfo.getSSID();
        }
		
		if (ssid != null)
		{
			String pwd = passwordStore.getPassword(ssid);
			passwordInput.setText(pwd);
			
			wifiNameText.setText(WAApplication.stripQuotes(ssid));
		}
		
		ViewUtils.setupInputFocus(rootView, nextText);
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (this.rootView == null)
		{
			this.rootView = inflater.inflate(R.layout.frag_link_input_pwd, null);
		}
		
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		
		return this.rootView;
	}
	
	@Override
    public void onClickPrev()
    {
		super.onClickPrev();
		
		// Back returns to device search only when the flow started from there; otherwise it closes
		// the whole activity.
		if(LinkDeviceAddActivity.fromDeviceSearch)
		{
			((LinkDeviceAddActivity) getActivity())
			.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
		}
		else
		{
			getActivity().finish();	
		}
    }
	
	public void updateTheme()
	{
		// Skipped before the view is inflated.
		if (this.rootView == null)
		{
			return;
		}
		
		Drawable bg = SkinUtils.getDrawable(WAApplication.instance, 0,
				"icon_easylink_inputpwd_bg");
		
		// Falls back to plain white when the skin has no drawable under that name.
		if (bg == null)
		{
			rootView.setBackgroundColor(0xffffffff);
		}
		else
		{
			rootView.setBackgroundDrawable(bg);
		}
	}
	
	public void initUtils()
	{
		applyTextColors();
		updateTheme();
	}
}
