/*
 * Second step of a direct Wi-Fi link flow: it asks the user to join the device's network in the
 * system Wi-Fi settings, and shows a GPS panel instead while hasLocationPermission returns false.
 * onCreateView inflates the layout once and runs initView, bindSlots and initUtils in that order,
 * because the later two use views found by initView. Each onResume refreshes the GPS panel. When
 * isWiimuWifi reports the phone is on the device's network, it stores the device in shared static
 * fields and calls onClickNext, which starts a DeviceWaiter thread that polls DeviceManager and
 * either pushes step 3 or shows a failure toast.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

public class FragFabriqDirectStep2 extends FragDirectLinkBase
{
	/**
	 * Taken from the application in onCreateView and used only for the transparent fallback colour
	 * in updateTheme.
	 */
	private Resources resources;
	private View rootView	= null;
	private ImageView bgImage = null;
	private Button wifiSettingsButton = null;
	private Button prevButton = null;
	private TextView titleView = null;
	private Button gpsButton = null;
	private View selectPanel, gpsPanel;
	private boolean firstCheck = true;


	TextView label1;
	TextView label2;
	ImageView ssidHintImage;

	private TextView cancelView;
	private TextView helpView;
	
	
	/**
	 * Makes exactly one of the two panels visible and sets a matching header, then returns the
	 * check so onResume can stop early.
	 */
	private boolean refreshGpsState() {
		boolean hasLocation = hasLocationPermission(getActivity());
		if (hasLocation) {
			gpsPanel.setVisibility(View.INVISIBLE);
			selectPanel.setVisibility(View.VISIBLE);
			String text_setup = SkinUtils.getString("adddevice_setup");
			String title = text_setup.toUpperCase();
			setHeaderTitle(rootView, title);
		}
		else {
			gpsPanel.setVisibility(View.VISIBLE);
			selectPanel.setVisibility(View.INVISIBLE);
			String title = SkinUtils.getString("adddevice_Turn_on_GPS");
			setHeaderTitle(rootView, title);
		}
		return hasLocation;
	}
	

	private void updateTheme(){
			// Background art is looked up by name through the skin; if none is found, a
			// transparent background colour is set and the image is left unchanged.
			Drawable bgDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_2of4");
			if (bgDrawable != null)
				bgImage.setImageDrawable(bgDrawable);
			else
				bgImage.setBackgroundColor(resources.getColor(R.color.transparent));
			// The step background is set to the toolbar colour in both branches.
			setStepBackground(rootView, new ColorDrawable(ThemeColors.toolbarColor));

	}
	
	public void bindSlots()
	{
		// gpsButton is null-checked here and in initView because findViewById may not find
		// btn_gps.
		if (gpsButton != null) {
			gpsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the system location settings; coming back triggers onResume, which
					// re-runs refreshGpsState.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);	
				}
				
			});
		}

		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		wifiSettingsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user joins the device network here; returning runs onResume, which checks
				// the network.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}

		});

		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackNavigation();
			}
		});

		if (helpView != null) {
			helpView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Help stacks the setup fragment onto vlink_add_frame rather than replacing
					// this step.
					FragFabriqDirectSetup fragSetup = new FragFabriqDirectSetup();
					FragmentUtils.addFragment(getActivity(), R.id.vlink_add_frame, fragSetup, true);

				}

			});
		}

	}
	
	public void initUtils()
	{
		updateTheme();
	}
	
	/**
	 * Must run before bindSlots and updateTheme, which dereference the fields assigned here.
	 */
	public void initView()
	{
		gpsButton = (Button)rootView.findViewById(R.id.btn_gps);
		selectPanel = rootView.findViewById(R.id.ll_select);
		gpsPanel = rootView.findViewById(R.id.rl_gps);
		prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
		titleView = (TextView) rootView.findViewById(R.id.vtxt_title);


		bgImage				= (ImageView) rootView.findViewById(R.id.vimg1);

		label1 = (TextView) rootView.findViewById(R.id.txt_lable1);
		label2 = (TextView) rootView.findViewById(R.id.txt_lable2);
		ssidHintImage = (ImageView) rootView.findViewById(R.id.vimg_ssid_hint);

		wifiSettingsButton				= (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
		cancelView = (TextView) rootView.findViewById(R.id.vtxt_cancel);
		
		helpView = (TextView) rootView.findViewById(R.id.txt_help);
		String tip_text = SkinUtils.getString("adddevice_Could_not_find_Zentalia_XXXX_");
		// The (?i) flag makes the match case-insensitive, so every spelling of that fixed word
		// becomes brandName from the base class.
		tip_text = tip_text.replaceAll("(?i)Linkplay", brandName);
		helpView.setText(tip_text);
		
		if (gpsButton != null) {
			String text = SkinUtils.getString("adddevice_Settings");
			gpsButton.setText(text);
		}
		
		String text_settings = SkinUtils.getString("Settings");
		wifiSettingsButton.setText(text_settings);
		
		String text_cancel = SkinUtils.getString("Cancel Setup");
		cancelView.setText(text_cancel);
		
		String text_setup = SkinUtils.getString("SETUP");
		titleView.setText(text_setup);
		

		// goToWifiHint is a format string whose first placeholder receives brandName.
		String text = String.format(goToWifiHint, brandName);
		label1.setText(text);

		text = SkinUtils.getString("adddevice_Then__come_back_to_this_App_");
		label2.setText(text);

		ssidHintImage.setImageDrawable(SkinUtils.getDrawable(WAApplication.instance, 0,
				ssidImage));

		String title = SkinUtils.getString("adddevice_setup");
		title = title.toUpperCase();
		setHeaderTitle(rootView, title);
		// Both nav buttons start hidden. Prev is then shown when speakerListPresent is set, and
		// otherwise only outside direct setup mode.
		showNextViewInVisible(rootView, false);
		showPrevViewInVisible(rootView, false);
		
		if (FeatureFlags.speakerListPresent) {
			showPrevViewInVisible(rootView, true);
		}
		else {
			if (LinkDeviceAddActivity.isDirectSetup) {
				showPrevViewInVisible(rootView, false);
			}
			else {
				showPrevViewInVisible(rootView, true);
			}
		}

	}
	

	@Override
	public void onClickNext()
	{
		// Each call starts a new DeviceWaiter, so repeated calls run several polling threads at
		// once.
		super.onClickNext();
		DeviceWaiter newWaiter = new DeviceWaiter();
		newWaiter.start();
	}

	@Override
	public void onClickPrev()
	{
		super.onClickPrev();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		resources = WAApplication.instance.getResources();
		// The inflated view is kept across view recreation, so initialisation and listener binding
		// run only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_fabriq_direct_link_step2, null);
			initView();
			bindSlots();   
			initUtils();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The GPS check runs before the network check so the panels are current even when this
		// resume moves on to the next step.
		boolean gpsState = refreshGpsState();
		AppLogger.appLog.info("DIRECT-LINK",
				" FragFabriqDirectStep2  direct link started, currNetwork: " + WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID()));
		// On the device network, a fresh DeviceItem gets the IP from NetworkUtils2 and the
		// unquoted current SSID as both SSID and name. LinkDeviceAddActivity.ssidName becomes the
		// key DeviceWaiter matches against.
		if (WifiUtils.isWiimuWifi()) {
			AppLogger.appLog.info("DIRECT-LINK", " FragFabriqDirectStep2  is wiimu wifi");
			WAApplication.instance.backupDevice = new DeviceItem();
			String ip = NetworkUtils2.getDeviceIp(getActivity());
			WAApplication.instance.backupDevice.IP = ip;
			String currNetwork = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
			WAApplication.instance.backupDevice.ssidName = currNetwork;
			WAApplication.instance.backupDevice.Name = currNetwork;
			LinkDeviceAddActivity.ssidName = currNetwork;
			LinkDeviceAddActivity.deviceName = currNetwork;
			// Returning here skips the GPS branch and the reminder toast.
			onClickNext();
			return;
		}
		// Without location access, the GPS panel stays up and no reminder is shown.
		if (!gpsState) {
			AppLogger.appLog.info("DIRECT-LINK", " FragFabriqDirectStep2  GPS location is off");
			return;
		}
		AppLogger.appLog.info("DIRECT-LINK", " FragFabriqDirectStep2  is not wiimu wifi");

		// the first resume only shows the page, later ones remind the user to connect
		if (firstCheck) {
			firstCheck = false;
			return;
		}
		String text = SkinUtils.getString("adddevice_Please_connect_your_new_");
		String toastMessage = text + brandName;
		WAApplication.instance.showToast(getActivity(), true, toastMessage);
	}

	// Polls the device list until the device with the linked SSID shows up or the timeout runs out.
	class DeviceWaiter extends Thread {

		/**
		 * Set on match or timeout to end the polling loop.
		 */
		boolean finished = false;
		/**
		 * The budget drops by intervalMs after each sleep, so 30000 ms allows 15 sleeps. The 15th
		 * brings it to 0 and breaks before scanning, giving at most 14 scans over about 30 s.
		 */
		int timeoutMs = 30 * 1000;
		int intervalMs = 2000;

		@Override
		public void run() {
			super.run();
			showLoadingView();
			while (!finished) {
				try {
					// An interruption is only logged; the budget is still reduced and polling
					// continues.
					Thread.sleep(intervalMs);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				timeoutMs -= intervalMs;
				if (timeoutMs <= 0) {
					finished = true;
					break;
				}
				DeviceItem findDevice = null;
				for (DeviceItem item : DeviceManager.getInstance().getDevices()) {
					// Device SSIDs are unquoted before comparison because ssidName was stored
					// unquoted in onResume.
					if (WAApplication.stripQuotes(item.ssidName).equals(LinkDeviceAddActivity.ssidName)) {
						findDevice = item;
						WAApplication.instance.backupDevice = findDevice;
						// If the fragment has been detached, the thread ends without dismissing
						// the loading view or showing a toast.
						if (getActivity() == null) {
							return;
						}
						// This worker thread has no Looper, so one is prepared around the dismiss
						// and push. quitSafely is called before loop, so loop handles messages
						// already due and then returns.
						Looper.prepare();
						dismissLoadingView();
						FragFabriqDirectStep3 frag = new FragFabriqDirectStep3();
						((LinkDeviceAddActivity) getActivity()).pushFragment(frag, true);
						Looper.myLooper().quitSafely();
						Looper.loop();
						finished = true;
						break;
					}
				}
			}
			// After a match timeoutMs is still positive, so this branch runs only when the budget
			// ran out.
			if (timeoutMs <= 0) {
				finished = true;
				dismissLoadingView();
				String toastMessage = SkinUtils.getString("adddevice_Fail");
				WAApplication.instance.showToast(getActivity(), true, toastMessage);
				
				AppLogger.appLog.info("DIRECT-LINK", " FragFabriqDirectStep2  speaker is not online");
				return;
			}
		}

	}
	
	@Override
	protected boolean isTranslateHeaderMenuEnabled() {
		return false;
	}
	
}
