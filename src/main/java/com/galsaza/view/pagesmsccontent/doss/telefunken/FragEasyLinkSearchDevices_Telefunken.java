/*
 * Watches the phone's current Wi-Fi network for found devices and switches the screen between
 * three states: disconnected, connected with Add Device, and searching with a spinner. onResume
 * starts a DeviceSearchThread that reads DeviceManager's found-device count about once a second.
 * showSearchResults posts that count to the handler, which updates the texts and spinner and can
 * finish the activity; onPause stops the thread. A receiver registered in onCreate and
 * unregistered in onDestroy also flips between the connected and disconnected states on two custom
 * actions. All view fields come from initView in onCreateView, so the state methods and the posted
 * runnables depend on it having run.
 */
package com.galsaza.view.pagesmsccontent.doss.telefunken;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.STEPLINK;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.calvato.DeviceInfoHelper;

import config.FeatureFlags;

import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyLinkSearchDevices_Telefunken extends FragEasyLinkBackBase
{
    private View rootView = null;
    private TextView searchHintText = null;
    private TextView statusText = null;
    private Button addDeviceButton = null;
    private TextView resultsText = null;
    private Button wifiSettingsButton = null;
    private ImageView searchIcon = null;
    
    /**
     * Bound to the looper of the thread that creates the fragment; showSearchResults posts through
     * it, so views are changed there rather than on the search thread.
     */
    private Handler handler = new Handler();
    /**
     * Null when no search runs: onPause clears it, and onResume creates a new one if it is null.
     */
    private DeviceSearchThread searchThread;
    
    private String searchingHint = null;
    private String disconnectedHint = null;
    /**
     * Prevents a second registration of the same receiver.
     */
    private boolean receiverRegistered = false;
    
    private int getDeviceCount()
    {
        return DeviceManager.getInstance().getFoundDevices().size();
    }

    /**
     * Connected state: offers Add Device with the SSID hint and stops and hides the spinner.
     */
    private void showConnectedState()
    {
        // NOTE: wifi is connected, enable Add Device
        wifiSettingsButton.setVisibility(View.INVISIBLE);
        searchHintText.setText(searchingHint);
        statusText.setVisibility(View.VISIBLE);
        addDeviceButton.setVisibility(View.VISIBLE);
        resultsText.setText("");
        resultsText.setVisibility(View.INVISIBLE);
        searchIcon.clearAnimation();
        searchIcon.setVisibility(View.INVISIBLE);
    }
    
    private void showDisconnectedState()
    {
        wifiSettingsButton.setVisibility(View.VISIBLE);
        searchHintText.setText(disconnectedHint);
        statusText.setVisibility(View.INVISIBLE);
        addDeviceButton.setVisibility(View.INVISIBLE);
        resultsText.setText("");
        resultsText.setVisibility(View.INVISIBLE);
        searchIcon.clearAnimation();
        searchIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The receiver compares these action strings exactly, so both places must use identical text.
     */
    private void registerWifiReceiver()
    {
        if (receiverRegistered)
        {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wifi  connected");
        intentFilter.addAction("wifi disconnected");
        this.getActivity().registerReceiver(wifiReceiver, intentFilter);
        receiverRegistered = true;
    }
    
    BroadcastReceiver wifiReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("wifi  connected"))
            {
                showConnectedState();
            }
            else if (action.equals("wifi disconnected"))
            {
                showDisconnectedState();
            }
        }
    };
    
    /**
     * Final copies let the posted runnable capture the values. Devices found: show the count and
     * searching state; the third such result closes the activity, as does the final timeout
     * result. No devices: the connected state is shown only after several empty polls, or at once
     * when no thread is running.
     */
    private void showSearchResults(int deviceCount, boolean done)
    {
    	final int devCount = deviceCount;
    	final boolean finishOnDone = done;
    	handler.post(new Runnable()
    	{
			@Override
			public void run() {
				// Whatever the count, a lost Wi-Fi connection switches to the disconnected view,
				// but only while the settings button is not yet visible.
				if (!DeviceInfoHelper.isWifiConnected(WAApplication.instance.getApplicationContext())) {
					//not connect to the WiFi
					if (wifiSettingsButton != null && wifiSettingsButton.getVisibility() != View.VISIBLE) {
						showDisconnectedState();
					}
				}
	    		if (devCount > 0)
	            {
	            	String s = SkinUtils.getString("adddevice_Found____devices");
	            	// With one device a string ending in "devices" loses its final "s", e.g.
	            	// "Found %d devices" becomes "Found %d device" and formats to "Found 1
	            	// device".
	            	if (s.toLowerCase().endsWith("devices") && (devCount == 1) && s.endsWith("s")) {
	            	    s = s.substring(0, s.length() - 1);
	            	}
	                resultsText.setText(String.format(s, devCount));
	                showSearchingState();
	                // Each call counts one; the counter returns 0, 1, 2 on the first three results
	                // with devices, so the third one finishes the activity.
	                if (searchThread != null && searchThread.reachedRetryLimit())
	                {
	                	if (getActivity() != null) {getActivity().finish();}
	                }
	                if (finishOnDone && getActivity() != null)
	                {
	                	getActivity().finish();
	                }
	            }
	            else
	            {
	                if (searchThread != null)
	                {
	                	// Each empty result counts one poll; values 0 to 4 leave the screen
	                	// unchanged, and from the sixth empty result on the connected state is
	                	// shown.
	                	if (searchThread.reachedPollLimit()) {showConnectedState();}
	                }
	                else
	                {
	                    // After onPause has cleared the thread, an empty result switches straight
	                    // to the connected state.
	                    showConnectedState();
	                }
	                if (finishOnDone) {showConnectedState();}
	            }
			}
    	});
    }
    
    class DeviceSearchThread extends Thread
    {
        private boolean running = true;
        private long lastSeenMillis = 0;
        /**
         * At Long.MAX_VALUE the elapsed-time test cannot be met in practice, so the loop normally
         * ends through stopPolling.
         */
        private long timeoutMillis = Long.MAX_VALUE;
        private long lastCheckMillis = 0;
        /**
         * The counters are touched from runnables on the handler's thread rather than on this
         * thread, hence AtomicInteger.
         */
        private AtomicInteger retryCounter = new AtomicInteger(0);
        private AtomicInteger pollCounter = new AtomicInteger(0);
        
        private void pollLoop()
        {
            lastSeenMillis = System.currentTimeMillis();
            do
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                
                // While Wi-Fi is down the measured window restarts and nothing is posted, so time
                // spent disconnected never counts toward the timeout.
                if (WifiUtils.isWifiDisconnected())
                {
                    lastSeenMillis = System.currentTimeMillis();
                    continue;
                }
                
                lastCheckMillis = System.currentTimeMillis();
                if ((lastCheckMillis - lastSeenMillis) >= timeoutMillis)
                {
                    int deviceCount = getDeviceCount();
                    // The last result carries done=true, which finishes the activity if any device
                    // was found.
                    showSearchResults(deviceCount, true);
                    running = false;
                    break;
                }
                
                int deviceCount = getDeviceCount();
                // stopPolling clears running, and the loop notices only after the current sleep
                // and post, so at most one more result can arrive.
                showSearchResults(deviceCount, false);
            } while (running);
        }
        
        // Counts one retry; returns true once the limit has been reached
        public boolean reachedRetryLimit() {
            // getAndAdd returns the previous value: 0 and 1 give false, 2 and anything above give
            // true.
            int retries = retryCounter.getAndAdd(1);
        	return (retries >= 2);
        }
        
        public boolean reachedPollLimit() {
        	// Returns false for counter values 0 to 4 and true from the sixth call on.
        	int retries = pollCounter.getAndAdd(1);
            return (retries >= 5);
        }
        
        public void stopPolling() {
            running = false;
        }
        
        @Override
        public void run() {
            super.run();
            pollLoop();
        }
    }
    
    private void showSearchingState()
    {
        wifiSettingsButton.setVisibility(View.INVISIBLE);
        searchHintText.setText(searchingHint);
        statusText.setVisibility(View.INVISIBLE);
        addDeviceButton.setVisibility(View.INVISIBLE);
        resultsText.setVisibility(View.VISIBLE);
        // Starts the spinner only when none is attached, so repeated results don't restart the
        // rotation.
        if (null == searchIcon.getAnimation())
        {
            startSpinner();
        }
        searchIcon.setVisibility(View.VISIBLE);        
    }
    
    private void startSpinner()
    {
        // One full turn around the icon's centre every 3 seconds, repeated without end.
        RotateAnimation anim = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(3000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        searchIcon.startAnimation(anim);        
    }
    
    private void unregisterWifiReceiver()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag gates the call.
        if (receiverRegistered)
        {
            // unregister wifi state changed broadcast
            this.getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    public void bindSlots()
    {
        addDeviceButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // go to next
                if (FeatureFlags.wpsSetupEnabled)
                {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(STEPLINK.LINK_STEP_WPS);
                }
                else
                {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(STEPLINK.LINK_INPUT_PWD);
                }
            }
        });
        
        wifiSettingsButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }
    
    public void initView()
    {
        searchingHint = SkinUtils.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System");
        disconnectedHint = SkinUtils.getString("Your device is not connected to any Wi-Fi network. Please check and retry again.");
        searchHintText = (TextView) rootView.findViewById(R.id.txt_search_hint);
        statusText = (TextView) rootView.findViewById(R.id.txt_hint_dev_status);
        addDeviceButton = (Button) rootView.findViewById(R.id.btn_dev_add);
        resultsText = (TextView) rootView.findViewById(R.id.txt_search_results);
        wifiSettingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        searchIcon = (ImageView) rootView.findViewById(R.id.dev_search_cache);
        
        addDeviceButton.setText(SkinUtils.getString("adddevice_Add_Device"));
        wifiSettingsButton.setText(SkinUtils.getString("adddevice_Wi_Fi_Settings"));
        
        WifiInfo wifi = WifiUtils.getConnectionInfo();
        String ssidName = "";
        // Connection info and the SSID may both be null; the name then falls back to "" for the
        // hint text.
        if (wifi != null) {
            ssidName = wifi.getSSID();
        }
        String name = "";
        if (ssidName != null) {
            name = WAApplication.stripQuotes(ssidName);
        }
        // The two skin strings are joined with "." and the result is formatted with the stripped
        // SSID.
        String hint_ssid = String.format(SkinUtils.getString("adddevice_Please_make_sure_your_device_is_powered_up")+ "." + SkinUtils.getString("adddevice_Your_phone_is_connected_to_____please_make_sure_your_device_is_connected_to_the_same_netwo"), name);
        statusText.setText(hint_ssid);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerWifiReceiver();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated once and reused when the view is recreated; the reused view is detached from
        // any previous container first.
        if (null == rootView)
        {
            rootView = inflater.inflate(R.layout.frag_link_search_telefunken, null);
        }
        if (null != rootView && rootView.getParent() != null)
        {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        
        initView();
        
        bindSlots();
        
        initUtils();
        
        return rootView;
    }
    
    public void initUtils()
    {
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterWifiReceiver();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // Drops pending result runnables so none run against views that have been destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        if (searchThread != null)
        {
            // Clearing the reference makes showSearchResults take its no-thread branch, and lets
            // onResume start a fresh thread.
            searchThread.stopPolling();
            searchThread = null;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // No Wi-Fi: show the disconnected state and start no search.
        if (WifiUtils.isWifiDisconnected())
        {
            showDisconnectedState();
        } else {
            if ( searchThread == null)
            {
                searchThread = new DeviceSearchThread();
                searchThread.start();
            }
            // The spinner is started here first, so showSearchingState sees an animation and does
            // not start another one.
            startSpinner();
            showSearchingState();
        }
    }
}
