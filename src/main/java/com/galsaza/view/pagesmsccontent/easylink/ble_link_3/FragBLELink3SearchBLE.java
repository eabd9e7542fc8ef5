/*
 * Searches for nearby Bluetooth LE devices during device setup and decides where the user goes
 * next. onCreateView runs initView, then bindSlots, then initUtils, and the base class then hands
 * control back through onBluetoothReady, which starts the scan. Accepted scan results collect in
 * scannedDevices. The 15-second timeout, the end of the scan and scan errors all call
 * refreshResultView, which opens the device list or a help step, or reveals the bottom buttons.
 * When altBleSetupFlow is set, BleSetupManager runs the scan instead and refreshResultView only
 * switches layouts. The shared handler holds the pending timeout; onPause clears it.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.permission.view.PermissionFragment;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.DeviceScanListener;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.SetupCallbacks;
import com.galsaza.utils.ble.BleErrorHandler;
import com.galsaza.utils.BleSetupManager;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.outdoor.OutdoorDeviceManager;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragBLELink3SearchBLE extends FragBLELink3Base {
	private ImageView speakerImage;
	private RelativeLayout bottomLayout;
	private RelativeLayout altBottomLayout;
	Button alternativeButton;
	Button cancelButton;
	Button findButton;
	SimpleProgressBar progressBar;
	TextView searchLabel,hintLabel;
	TextView firstTip,secondTip;
	private View logoView;
	
	/**
	 * Grows with each scan result that passes the filters and is never cleared in this class; the
	 * same list object is handed to FragBLELink3DeviceList.
	 */
	List<BleDeviceInfo> scannedDevices = new ArrayList<>();
	/**
	 * Created when the fragment is constructed. It carries both the search timeout and the delayed
	 * scan used in the alternate flow, so removeCallbacksAndMessages(null) cancels both at once.
	 */
	Handler handler = new Handler();
	private boolean alternateFlag = false;
	/**
	 * When true, the delayed scan in the alternate flow first stops and disconnects
	 * BleSetupManager, then starts a fresh scan.
	 */
	private boolean stopBleOnRun = false;

	/**
	 * Returns early when the fragment is hidden or detached, so late scan callbacks or the timeout
	 * do nothing after the user has left.
	 */
	private void refreshResultView(){
		if(!isVisible()){
			return ;
		}
		if(getActivity()==null){
			return ;
		}
		// In the alternate flow it only switches layouts and always returns, so it never navigates
		// from here. In outdoor mode with logging on, it goes back to the standard bottom layout
		// and shows the tips plus a "no speakers found" state.
		if(FeatureFlags.altBleSetupFlow){
			if(altBottomLayout!=null)
				altBottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled){
				if(firstTip!=null)
					firstTip.setVisibility(View.VISIBLE);
				if(secondTip!=null)
					secondTip.setVisibility(View.VISIBLE);
				if(altBottomLayout!=null)
					altBottomLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				if(speakerImage!=null)
					speakerImage.setVisibility(View.VISIBLE);
				searchLabel.setText(SkinUtils.getString("no_speakers_found"));
			}
			return;
		}
		// onDeviceFound calls this after every add. The first accepted device therefore stops the
		// scan and opens the list at once: a device reported at 3 s skips the rest of the 15 s
		// wait.
		if(scannedDevices!=null && scannedDevices.size()>0){
			ApConnectManager.getInstance().stopDeviceScan();
			FragBLELink3DeviceList frag = new FragBLELink3DeviceList();
			frag.setDeviceList(scannedDevices);
			((LinkDeviceAddActivity)getActivity()).openFragment(frag, true);
		}else{
			// With no devices and customHelpFlow on, any product other than the two named models
			// goes straight to the help step. Every other case reveals the bottom buttons for
			// manual options.
			if(productInfo!=null&&FeatureFlags.customHelpFlow && !DeviceProperty.AxDevices.isModel75105Ax(productInfo.project)&& !DeviceProperty.AxDevices.isModel7148Ax(productInfo.project)){
				ApConnectManager.getInstance().stopDeviceScan();
				Fraghomewerkstep1 fragment = new Fraghomewerkstep1();
				FragmentUtils.replaceFragment(getActivity(),R.id.vlink_add_frame, fragment,false);
				return;
			}
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears any pending callbacks first, so a retry or onResume restarts one 15000 ms countdown
	 * instead of stacking several. This also drops a delayed scan posted by onBluetoothReady that
	 * has not run yet. INVISIBLE hides the buttons but keeps their space until the timeout fires.
	 */
	private void startSearchTimeout(){
		if(handler!=null) {
			handler.removeCallbacksAndMessages(null);
			if(bottomLayout!=null){
				bottomLayout.setVisibility(View.INVISIBLE);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isVisible())
						refreshResultView();
				}
			},15000);
		}
	}
	
	private void updateTheme(){
		if(searchLabel!=null) searchLabel.setTextColor(ThemeColors.cardBackgroundColor);
		if(hintLabel!=null) hintLabel.setTextColor(ThemeColors.cardBackgroundColor);
		if(firstTip!=null) firstTip.setTextColor(ThemeColors.cardBackgroundColor);
		if(secondTip!=null) {
			secondTip.setTextColor(ThemeColors.cardBackgroundColor);
			// In outdoor mode with logging on, the accent color replaces the color set just above
			// it.
			if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled)
				secondTip.setTextColor(ThemeColors.accentColor);
		}
		// Tints the button background with the progress and border colors. The result is applied
		// to alternativeButton only when tintAlternativeButton is set.
		ColorStateList pbdrawableColors = SkinUtils.createColorStateList(ThemeColors.progressColor,ThemeColors.borderColor);
		Drawable prevBg=SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
		if(pbdrawableColors!=null) {
			prevBg = SkinUtils.tintDrawable(prevBg, pbdrawableColors);
		}
		if(findButton!=null)
			findButton.setTextColor(ThemeColors.titleColor);
		// Under customHelpFlow, Model75105Ax products get no alternative button; INVISIBLE keeps
		// the layout spacing.
		if(productInfo!=null && FeatureFlags.customHelpFlow && DeviceProperty.AxDevices.isModel75105Ax(productInfo.project)){
			if(alternativeButton!=null)
				alternativeButton.setVisibility(View.INVISIBLE);
			
		}
		if(prevBg!=null && alternativeButton!=null){
			// Bounds are set to the drawable's minimum size before it is used as a background.
			prevBg.setBounds(0, 0, prevBg.getMinimumWidth(), prevBg.getMinimumHeight());
			if(FeatureFlags.tintAlternativeButton) {
				alternativeButton.setBackground(prevBg);
			}
			alternativeButton.setTextColor(ThemeColors.titleColor);
		}
		if(cancelButton!=null) cancelButton.setTextColor(ThemeColors.buttonColor);

	}
	
	
	@Override
	public void onBluetoothReady() {
		AppLogger.INSTANCE.e("BLE-SETUP",tag + " start scan ble...");
		if(FeatureFlags.altBleSetupFlow) {
			// Waits 1000 ms, then starts a BleSetupManager scan. Both callbacks only call super,
			// so no results come back to this fragment. The return skips super.onBluetoothReady
			// and the standard scan below.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isVisible() && stopBleOnRun) {
						BleSetupManager bleSetupManager = BleSetupManager.INSTANCE;
						bleSetupManager.stopScan();
						bleSetupManager.disconnect();
					}
					BleSetupManager.INSTANCE.startScan(false, new SetupCallbacks.Listener() {
						@Override
						public void onSuccess() {
							super.onSuccess();
						}

						@Override
						public void onFailure() {
							super.onFailure();
						}
					});
				}
			},1000);
			return;
		}
		// Order matters in the standard path: the base hook runs, then the timeout starts, then
		// ApConnectManager begins scanning.
		super.onBluetoothReady();
		startSearchTimeout();

		ApConnectManager.getInstance().startDeviceScan(new DeviceScanListener() {

			@Override
			public void onDeviceFound(BleDeviceInfo bleDeviceInfo) {
				// Three filters apply in turn. Devices with a blank name are dropped, and paired
				// devices are dropped unless showPairedDevices is set. With filterOobeDevices on,
				// a device with flag16 but without flag8 is also skipped.
				if (StringUtils2.isBlank(bleDeviceInfo.getDevice().getName())) return;
				if (!FeatureFlags.showPairedDevices&&bleDeviceInfo.isPaired()) return;

				AppLogger.INSTANCE.e("BLE-SETUP", "ble scan result add ++");
				if (FeatureFlags.filterOobeDevices && bleDeviceInfo.hasOobeFlag16() && !bleDeviceInfo.hasOobeFlag8()) {
					return;
				}
				// There is no duplicate check here, so a repeated report adds a second entry.
				scannedDevices.add(bleDeviceInfo);
				refreshResultView();
			}

			@Override
			public void onScanFinished() {
				AppLogger.INSTANCE.e("BLE-SETUP", "ble scan finished.");
				refreshResultView();
			}

			@Override
			public void onScanError(int errorCode) {
				AppLogger.INSTANCE.e("BLE-SETUP", "ble scan failed.");
				// The result view is refreshed before the error dialog appears. With no devices,
				// this still routes to help or reveals the bottom buttons.
				refreshResultView();
				BleErrorHandler.getInstance().showError(getActivity(), errorCode);
			}
		});
	}

	public void setAlternateFlag(boolean alternateFlag) {
		this.alternateFlag = alternateFlag;
	}

	public void setStopBleOnRun(boolean stopBleOnRun) {
		this.stopBleOnRun = stopBleOnRun;
	}

	@Override
	public void bindSlots() {
		super.bindSlots();
		// In outdoor mode with logging on, this button acts as Retry: it restores the searching
		// state and restarts the timeout, but does not restart the scan itself. Otherwise it stops
		// the scan and opens help or the direct device-selection step.
		alternativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled){
					if(altBottomLayout!=null)
						altBottomLayout.setVisibility(View.GONE);
					if(firstTip!=null)
						firstTip.setVisibility(View.GONE);
					if(secondTip!=null)
						secondTip.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					if(speakerImage!=null)
						speakerImage.setVisibility(View.GONE);
					searchLabel.setText(SkinUtils.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System"));
					startSearchTimeout();
				}else{
					ApConnectManager.getInstance().stopDeviceScan();
					// cancel scan.
					if(FeatureFlags.customHelpFlow){
						Fraghomewerkstep1 fragment = new Fraghomewerkstep1();
						FragmentUtils.addFragment(getActivity(),R.id.vlink_add_frame, fragment,true);
					}else{
						((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
					}
				}
			}
		});
		
			// Resets sessionIndex to -1 before leaving. If devices are already known
			// (DeviceManager without logging, OutdoorDeviceManager with it), the activity
			// finishes; otherwise the flow returns to LINK_DEVICES_SEARCH. onClickPrev and the
			// permission event use the same rule.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ApConnectManager.getInstance().stopDeviceScan();
					WAApplication.sessionIndex = -1;
					if((!WAApplication.isLoggingEnabled&&DeviceManager.getInstance().hasDevices())||
							(WAApplication.isLoggingEnabled&& OutdoorDeviceManager.getInstance().getDevices().size()>0)
					){
						if(getActivity()!=null)
							getActivity().finish();
					}else
						((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
				}
			});

		// In outdoor mode this retries by hiding the tips and restarting the timeout; otherwise it
		// opens FragBLELink3IndicatorNotOn with returnToHome set to false.
		if(findButton!=null){
			findButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled){
						if(altBottomLayout!=null)
							altBottomLayout.setVisibility(View.GONE);
						if(firstTip!=null)
							firstTip.setVisibility(View.GONE);
						if(secondTip!=null)
							secondTip.setVisibility(View.GONE);
						startSearchTimeout();
					}else{
						FragBLELink3IndicatorNotOn fragment = new FragBLELink3IndicatorNotOn();
						fragment.setReturnToHome(false);
						((LinkDeviceAddActivity)getActivity()).openFragment(fragment, false);
					}
				}
			});
		}
	}

	@Override
	public void initUtils() {
		super.initUtils();
		// Theming runs after initView, because updateTheme reads the view fields that initView
		// looks up.
		applyBaseTheme(rootView);
		updateTheme();
	}

	/**
	 * Must run before bindSlots and initUtils. alternativeButton, cancelButton, searchLabel and
	 * hintLabel are used without null checks, so the layout must contain them.
	 */
	@Override
	public void initView() {
		super.initView();
		progressBar = (SimpleProgressBar)rootView.findViewById(R.id.anim_load);
		searchLabel = (TextView)rootView.findViewById(R.id.tv_label1);
		hintLabel = (TextView)rootView.findViewById(R.id.tv_label2);
		firstTip = (TextView)rootView.findViewById(R.id.tv1);
		secondTip = (TextView)rootView.findViewById(R.id.tv2);
		hintLabel = (TextView)rootView.findViewById(R.id.tv_label2);
		bottomLayout = (RelativeLayout)rootView.findViewById(R.id.btm_layout);
		altBottomLayout = (RelativeLayout)rootView.findViewById(R.id.btm_layout1);
		alternativeButton = (Button)rootView.findViewById(R.id.btn_alternative);
		cancelButton = (Button)rootView.findViewById(R.id.btn_cancel);
		findButton = (Button)rootView.findViewById(R.id.btn_find);
		logoView = rootView.findViewById(R.id.iv_logo);
		speakerImage = (ImageView)rootView.findViewById(R.id.iv1);

		searchLabel.setText(SkinUtils.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System"));
		String logString = "";
		if(FeatureFlags.customHelpFlow)
			logString = "If you still can't discover the device in app, you can try to hold the microphone button(about 5 seconds) until you hear the voice prompt.";
		hintLabel.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_")+logString);
		if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled)
			hintLabel.setVisibility(View.GONE);
		else
			hintLabel.setVisibility(View.VISIBLE);

		alternativeButton.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));
		// Later assignments win: outdoor mode with logging shows Retry even when customHelpFlow is
		// also set.
		if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled)
			alternativeButton.setText(SkinUtils.getString("alexa_Retry"));
		else if(FeatureFlags.customHelpFlow)
			alternativeButton.setText(SkinUtils.getString("adddevice_Help"));
		cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
		setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));

		if(FeatureFlags.customHelpFlow)
			setNextTitle(rootView,SkinUtils.getString("setting_FAQ"));
		else
			setNextTitle(rootView,SkinUtils.getString("adddevice_Help"));
		ColorStateList brightColors = SkinUtils.createColorStateList(ThemeColors.iconColor,ThemeColors.dividerColor);
		setNextTextColor(rootView, brightColors);
		setStepBackground(rootView, null);
		// customHelpFlow takes priority over showNextIcon when both are set.
		if(FeatureFlags.customHelpFlow)
			showNextViewInVisible(rootView, true);
		else if(FeatureFlags.showNextIcon)
			showNextArrow(rootView, true);
		else
			showNextViewInVisible(rootView, false);
		showHeaderTitleView(rootView, true);
		// The back control is visible only in the alternate flow with logging off.
		if(FeatureFlags.altBleSetupFlow) {
			if (WAApplication.isLoggingEnabled)
				showPrevViewInVisible(rootView, false);
			else
				showPrevViewInVisible(rootView, true);
		}else
			showPrevViewInVisible(rootView, false);

		if(firstTip!=null){
			if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled) {
				firstTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.width_14));
				String colorHex = HtmlUtils.toHexColor(ThemeColors.accentColor);
				// The localized template receives the Retry label wrapped in a font color tag, so
				// it must contain one format placeholder; Html.fromHtml then renders the color.
				Spanned spans = Html.fromHtml(String.format(SkinUtils.getString("Please_make_sure_your_speakers_enter_outdoor____"), "<font color=" + colorHex + ">" + SkinUtils.getString("alexa_Retry") + "</font>"));
				firstTip.setText(spans);
			}else{
				firstTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.width_12));
				String tip1 = SkinUtils.getString("devicelist_1__Make_sure_the_power_adapter_is_plugged_in_the").replace("WiiM Mini","WiiM device");
				firstTip.setText(tip1);
			}
		}
		if(secondTip!=null){
			if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled) {
				secondTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.width_14));
				secondTip.setText(SkinUtils.getString("how_to_enter_outdoor_mode"));
			}else{
				// Outside outdoor mode the second tip stays INVISIBLE, keeping its space, and
				// refreshResultView does not reveal it on this path.
				secondTip.setVisibility(View.INVISIBLE);
				secondTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.width_12));
				secondTip.setText(SkinUtils.getString(""));
			}
		}
		if(findButton!=null){
			if(FeatureFlags.outdoorModeSupported&& WAApplication.isLoggingEnabled){
				findButton.setText(SkinUtils.getString("alexa_Retry"));
			}else{
				findButton.setText(SkinUtils.getString("newadddevice_Couldn_t_find_device"));
			}
		}
	}

	/**
	 * Stops the scan, then opens a help page in the web fragment.
	 */
	@Override
	public void onClickNext(){
		super.onClickNext();
		ApConnectManager.getInstance().stopDeviceScan();
		FragBLELink3HelperH5 htmlFrag = new FragBLELink3HelperH5();
		// Without customHelpFlow the address stays empty and no title is set. Inside that flow the
		// checks run in order and the last match wins, so the Model75105Ax page overrides the
		// support-desk choice.
		String url = "";
		if(FeatureFlags.customHelpFlow){
			url = "https://feedback.example/faq/faqView.html?faqId=1&category=deviceSetup&index=7";
			if(FeatureFlags.useSupportDeskFaq)
				url = "https://support.example/support/solutions/articles/72000558419";
			if(productInfo!=null && DeviceProperty.AxDevices.isModel75105Ax(productInfo.project)){
				url = "https://feedback.example/faq/faqView.html?faqId=14&index=269&category=deviceSetup&sign=sign";
			}
			htmlFrag.setTitle(SkinUtils.getString("setting_FAQ"));
		}
		htmlFrag.setUrl(url);
		FragmentUtils.addFragment(getActivity(),R.id.vlink_add_frame, htmlFrag,true);
	}

	@Override
	public void onClickPrev(){
		super.onClickPrev();
		ApConnectManager.getInstance().stopDeviceScan();
		if((!WAApplication.isLoggingEnabled&&DeviceManager.getInstance().hasDevices())||
				(WAApplication.isLoggingEnabled&& OutdoorDeviceManager.getInstance().getDevices().size()>0)
		){
			if(getActivity()!=null)
				getActivity().finish();
		}else
			((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already has this tag, which the log lines in
		// onBluetoothReady also use.
		tag = "FragBLELink3SearchBLE";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent. The init steps below run in a fixed order: views,
		// listeners, theme, step buttons, then onPageReady.
		rootView = inflater.inflate(R.layout.frag_blelink3_search_ble, null);
		// Unregistered in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		onPageReady();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Delivered on the main thread. It leaves the page with the same finish-or-step-back rule as
	 * the cancel button.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMessage(PermissionFragment.PermissionEvent event) {
		if((!WAApplication.isLoggingEnabled&&DeviceManager.getInstance().hasDevices())||
				(WAApplication.isLoggingEnabled&& OutdoorDeviceManager.getInstance().getDevices().size()>0)
		){
			if(getActivity()!=null)
				getActivity().finish();
		}else
			((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the pending timeout and any delayed scan, so neither runs while the page is
		// paused.
		if(handler!=null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(progressBar!=null)
			progressBar.start();
        // A static activity flag, set each time this page comes to the front.
        LinkDeviceAddActivity.bleSearchActive = true;
		// Only the alternate flow restarts the timeout here. The standard flow starts it from
		// onBluetoothReady instead.
		if(FeatureFlags.altBleSetupFlow){
			startSearchTimeout();
		}
		// With alwaysCheckPermissions off, permissions are checked again only if permissionGranted
		// is already true.
		if (FeatureFlags.alwaysCheckPermissions) {
			checkPermissions();
		} else {
			if(permissionGranted)
				checkPermissions();
		}
	}
}
