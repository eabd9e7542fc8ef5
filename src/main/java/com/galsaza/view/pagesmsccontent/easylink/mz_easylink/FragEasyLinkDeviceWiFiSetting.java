/*
 * Guides the user to join a Wi-Fi network in the system settings, then waits for a matching device
 * to appear in the device list. onResume sets the layout. With Wi-Fi connected, it hides the
 * settings button, shows Next, and records the current SSID and the IP from NetworkUtils2 into the
 * application's backup device and the static SSID and name fields on LinkDeviceAddActivity.
 * Otherwise it shows the settings button and hides Next. Pressing Next shows a loading view and
 * starts DeviceOnlineWaiter. The waiter polls DeviceManager until a device's SSID matches that
 * static SSID, then moves to the network-connect step; if the time runs out, it reports the
 * speaker offline.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.List;

public class FragEasyLinkDeviceWiFiSetting extends FragEasyLinkBackBase
{
	/**
	 * Inflated once and kept, so a later onCreateView rebinds the same view instead of inflating a
	 * new one.
	 */
	private View rootView = null;
	TextView hintText1;
	TextView hintText2;
    private Button settingsButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    if ( this.rootView == null)
	    {
	        this.rootView = inflater.inflate(R.layout.frag_link_dev_wifi_setting, null);
	    }
	    
	    // initView must run before bindSlots, because bindSlots attaches its listener to
	    // settingsButton without a null check.
	    initView();
	    bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
	    
	    return this.rootView;
	}
	
	@Override
	protected boolean isTranslateHeaderMenuEnabled()
	{
	    return false;
	}
	
	public void initView()
	{   
	    settingsButton =(Button)rootView.findViewById(R.id.btn_dev_wifi_setting);
	    if (settingsButton != null){
	        settingsButton.setText(SkinUtils.getString("adddevice_Settings"));  
	    }
	    hintText1 = (TextView)rootView.findViewById(R.id.txt_dev_setting_wifi_1);
	    hintText2 = (TextView)rootView.findViewById(R.id.txt_dev_setting_wifi_2);
	    if (hintText2 != null){
	        hintText2.setText(SkinUtils.getString("adddevice_Then__come_back_to_this_App_"));	        
	    }
	    if (hintText1 != null){
	        // The localized template receives the device-name header string in its format
	        // specifier.
	        String s = String.format(SkinUtils.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"), SkinUtils.getString("Device_name_header")); 
	        hintText1.setText(s);       
	    }
	    setPrevTitle(rootView, SkinUtils.getString("adddevice_BACK"));
		showNextViewInVisible(rootView, false);
	}
	
	
	public void initUtils()
	{
		updateTheme();
	}
	
	public void bindSlots()
	{
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the system Wi-Fi settings screen; when the user returns, onResume
				// re-checks the connection and updates the buttons.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
	}
	
	// Polls the device list until a device with the expected SSID shows up or the wait times out.
	class DeviceOnlineWaiter extends Thread
	{
		boolean finished = false;
		/**
		 * Budget of 15 s spent in 2 s polls: the list is checked after 2, 4, … 14 s (remaining
		 * 13000 down to 1000). The eighth sleep drops it to -1000, which triggers the timeout
		 * branch at about 16 s.
		 */
		int remainingMs = 15*1000;
		int intervalMs = 2*1000;
		
		@Override
		public void run()
		{
			super.run();
			while (!finished)
			{
				try
				{
					// An interrupted sleep is only printed; the countdown still advances, so an
					// interrupt does not end the thread.
					Thread.sleep(intervalMs);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				this.remainingMs -= this.intervalMs;
				
				if (this.remainingMs > 0)
				{
					List<DeviceItem> list = DeviceManager.getInstance().getDevices();
					for(DeviceItem device : list)
					{
						// Device SSIDs are compared with quotes stripped against
						// LinkDeviceAddActivity.ssidName, which onResume fills only while Wi-Fi is
						// connected.
						if (WAApplication.stripQuotes(device.ssidName)
								.equals(LinkDeviceAddActivity.ssidName))
						{
							WAApplication.instance.backupDevice = device;
							
							// If the fragment is detached, the thread ends here without dismissing
							// the loading view or changing step.
							if(getActivity() == null)
		                    	return;
		                    
		                    // prepare gives this worker thread a Looper. Calling quitSafely before
		                    // loop makes loop run whatever the calls above queued and then return
		                    // instead of blocking.
		                    Looper.prepare();
		                    dismissLoadingView();
		                    
		                    ((LinkDeviceAddActivity) getActivity())
							.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_SET_CONNECT_NETWORK);
		                    
		                    Looper.myLooper().quitSafely();
		                    Looper.loop();
		                    // Setting finished and breaking out of the for loop lets the continue
		                    // below re-test the while condition and leave.
		                    this.finished = true;
		                    break;
						}
					}
					
					continue;
				}
				else
				{
					// Timeout path: it stops polling, hides the loading view, shows the offline
					// toast and logs it.
					finished = true;
					
					dismissLoadingView();
					String info = SkinUtils.getString("Speaker is offline,configure failure");
					WAApplication.instance.showToast(getActivity(), true, info);
					AppLog.log("MUZO-UI", "speaker is offline");
				}
				
				// Reached only from the timeout branch, so the thread ends after reporting
				// failure.
				break;
			}
		}
	}
	
	
	@Override
	public void onClickNext()
	{
		super.onClickNext();
		
		// The loading view stays up until the waiter dismisses it on a match or on timeout.
		this.showLoadingView();
		new DeviceOnlineWaiter().start();
	}
	
	@Override
	public void onClickPrev()
	{
		// Back leads to the failure step rather than to an earlier setup step.
		super.onClickPrev();
		
		((LinkDeviceAddActivity) getActivity())
			.goToStep(LinkDeviceAddActivity.STEPLINK.LINK_FAILED);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
        if ( WifiUtils.isWifiConnected())
        {
            showNextViewGone(rootView, true);
            setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
            settingsButton.setVisibility(View.INVISIBLE);
            
            // Each connected resume replaces the backup device with a fresh DeviceItem built from
            // the current IP and SSID.
            WAApplication.instance.backupDevice = new DeviceItem();
            String ip = NetworkUtils2.getIpAddress(getActivity());
            WAApplication.instance.backupDevice.IP = ip;
            String ssid = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
            WAApplication.instance.backupDevice.ssidName = ssid;
            WAApplication.instance.backupDevice.Name = ssid;
            // These statics carry the SSID that DeviceOnlineWaiter compares device SSIDs against.
            LinkDeviceAddActivity.ssidName = ssid;
            LinkDeviceAddActivity.deviceName = ssid;
            AppLog.log("MUZO-UI", "device wifisetting ssid name "+ ssid);
        }else{
            showNextViewInVisible(rootView, false);
            settingsButton.setVisibility(View.VISIBLE);
            
        }
	    
	}
	
	private void updateTheme()
	{
	}
}
