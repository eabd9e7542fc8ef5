/*
 * Shows the phone's current Wi-Fi name during BLE device setup, prefills a remembered password for
 * it, and hands the SSID and password on to the next setup page. On each resume, refreshWifiInfo
 * reads the phone's Wi-Fi name and decides whether it replaces the access point that the activity
 * has selected. It then loads the stored password, keyed by that access point's SSID. The next
 * button opens a guest-network page when the name contains "GUEST"; otherwise it saves the
 * password and pushes the connecting page. The change-Wi-Fi link opens either the in-app network
 * picker or the system Wi-Fi settings, depending on the device info state. A layout listener,
 * added in onResume and removed in onPause, keeps the next button reachable while the soft
 * keyboard is open.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.device.ble.scan.ScanRetrieveC;
import com.styleables.storage.PasswordStore;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApItem;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragBLELink3InputPWD extends FragBLELink3Base {
	private TextView setupTitle;
	private TextView hintText;
	private TextView wifiNameHint;
	private ToggleButton showPwdToggle;

	private ImageView productImage;

	private Button nextButton;
	private EditText pwdEdit;

	/**
	 * Created in onCreate; connectToDevice saves passwords into it, and refreshWifiInfo reads them
	 * back using the access point's SSID as the key.
	 */
	private PasswordStore passwordStore = null;

	private TextView changeWifiText;
	private TextView wifiNameText, pwdHint;

	private View logoView;

	/**
	 * Set through setDeviceInfo. navigateNext reads it without a null check, so it must be set
	 * before the change-Wi-Fi link is used; the other readers check for null.
	 */
	private BleDeviceInfo deviceInfo;
	/**
	 * Taken from the activity's selected access point in initView. refreshWifiInfo may overwrite
	 * its SSID and display SSID, and this same object is passed to the connecting and guest pages.
	 */
	private ApItem apItem;

	private Handler handler = new Handler();

	public void setDeviceInfo(BleDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Only passed through, to the network picker and guest pages; setApList replaces the
	 * reference.
	 */
	private List<ApItem> apList = new ArrayList<>();

	public void setApList(List<ApItem> list) {
		apList = list;
	}

	@Override
	public void onClickPrev() {
		super.onClickPrev();
		if(FeatureFlags.stopScanOnBack){
			ScanRetrieveC.getInstance().stop();
		}
		ApConnectManager.getInstance().disconnect();
		if(DeviceManager.getInstance().hasDevices()){
			if(getActivity()!=null){
				getActivity().finish();
			}
		}else {
			((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
		}
	}

	/**
	 * A valid or paired device can pick another network inside the app; any other device sends the
	 * user to the system settings, and onResume later picks up the new Wi-Fi name.
	 */
	private void navigateNext(){
		if(deviceInfo.isValid() || deviceInfo.isPaired()){
			openSelectNetwork();
		}else{
			openWifiSettings();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tag = FragBLELink3InputPWD.class.getSimpleName();
		super.onCreate(savedInstanceState);
		// Must be created here, before onResume calls refreshWifiInfo, which reads from it.
		passwordStore = new PasswordStore(getActivity());
		// Pan mode keeps the window from resizing; the layout listener below repositions the next
		// button itself.
		getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The rest follows a fixed order: initView finds the views, bindSlots puts listeners on
		// the next button, toggle and change-Wi-Fi link, initUtils applies colors, and onPageReady
		// sets the texts.
		int layoutID = FeatureFlags.useNewSetupLayout ? R.layout.frag_blelink3_input_pwd_new : R.layout.frag_blelink3_input_pwd;
		rootView = inflater.inflate(layoutID, null);
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		onPageReady();
		return rootView;
	}

	@Override
	public void initView() {
		super.initView();
		// The cast assumes the host activity is LinkDeviceAddActivity, which holds the selected
		// access point.
		apItem = ((LinkDeviceAddActivity) getActivity()).getSelectedApItem();
		showPwdToggle = (ToggleButton) rootView.findViewById(R.id.tb_shower);
		wifiNameText = (TextView) rootView.findViewById(R.id.tv_wifi_name);
		wifiNameHint = (TextView) rootView.findViewById(R.id.tv_wifiname_hint);
		pwdHint = (TextView) rootView.findViewById(R.id.tv_pwd_hint);
		setupTitle = (TextView) rootView.findViewById(R.id.tv_setup);
		hintText = (TextView) rootView.findViewById(R.id.tv_hint);
		nextButton = (Button) rootView.findViewById(R.id.btn_next);
		pwdEdit = (EditText) rootView.findViewById(R.id.et_pwd);
		changeWifiText = (TextView) rootView.findViewById(R.id.tv_change_wifi);
		logoView = rootView.findViewById(R.id.iv_logo);
		productImage = (ImageView) rootView.findViewById(R.id.iv_product);
		// Only some layouts contain a product image, so the view may be null.
		if (null != productImage) {
			productImage.setImageDrawable(getProductDrawable(deviceInfo));
		}
		showHeaderTitleView(rootView, true);
		if(FeatureFlags.useNewSetupLayout){
			setHeaderTitle(rootView, SkinUtils.getString(""));
		}else {
			setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));
		}
		if(FeatureFlags.nextArrowVisible){
			showNextArrow(rootView, true);
		}else {
			showNextViewInVisible(rootView, false);
		}
		showPrevViewInVisible(rootView, true);
	}

	protected void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active, using the password field's
		// window token.
		if (inputManager != null && inputManager.isActive())
			inputManager.hideSoftInputFromWindow(pwdEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// Moves the next button below the password field while the soft keyboard is shown
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		// These cache the last visible-frame bottom and button bottom, so the layout is reworked
		// only when one of them changes. setLayoutParams triggers another global layout, so
		// without the cache every pass would redo the work.
		int lastBottom = 0;
		int lastButtonBottom = 0;

		public void onGlobalLayout() {
			if (getActivity() == null)
				return;
			Rect visibleFrameRect = new Rect();
			getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrameRect);
			int decorViewBottom = getActivity().getWindow().getDecorView().getHeight();
			if ((lastBottom != visibleFrameRect.bottom)
					|| lastButtonBottom != nextButton.getBottom()) {
				lastBottom = visibleFrameRect.bottom;
				lastButtonBottom = nextButton.getBottom();
				// This simplifies to button bottom minus visible-frame bottom. Example: decor
				// 2000, visible bottom 1200 and button bottom 1900 give 2000-1200-100 = 700, so
				// the root scrolls to 800.
				final int decorViewBottomPadding = decorViewBottom
						- visibleFrameRect.bottom
						- (decorViewBottom - nextButton.getBottom());
				// A visible frame shorter than the decor view means the keyboard is open. The
				// button is then anchored 100 px below the password row instead of the parent
				// bottom. That move changes the button's bottom, so the listener runs again and
				// recomputes the scroll.
				if (visibleFrameRect.bottom < decorViewBottom) {
					rootView.scrollTo(0, decorViewBottomPadding+100);
					RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) nextButton
							.getLayoutParams();
					l.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					l.addRule(RelativeLayout.BELOW, R.id.rl_pwd);
					l.topMargin = 100;
					nextButton.setLayoutParams(l);
				} else {
					// With the keyboard closed, the scroll is reset and the button returns to the
					// parent bottom with no margin.
					rootView.scrollTo(0, 0);
					RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) nextButton
							.getLayoutParams();
					l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					l.removeRule(RelativeLayout.BELOW);
					l.topMargin = 0;
					nextButton.setLayoutParams(l);
				}
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Removing it here pairs with the add in onResume, so the listener is never registered
		// twice.
		rootView.getViewTreeObserver()
				.removeOnGlobalLayoutListener(layoutListener);
	}

	private void openSelectNetwork(){
		FragBLELink3SelectNetwork frag = new FragBLELink3SelectNetwork();
		// The current SSID is passed as the target, and skipPassword is set so the picker does not
		// ask for a password again.
		frag.setTargetSsid(apItem.getSsid());
		frag.setBleDevice(deviceInfo);
		frag.setApItems(apList);
		frag.skipPassword = true;
		((LinkDeviceAddActivity)getActivity()).pushFragment(frag,true);
	}
	private void openWifiSettings(){
		Intent intent = new Intent(
				Settings.ACTION_WIFI_SETTINGS);
		// On return from settings, onResume runs refreshWifiInfo, which picks up the newly joined
		// network.
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshWifiInfo();
		rootView.getViewTreeObserver()
				.addOnGlobalLayoutListener(layoutListener);
	}

	private	void refreshWifiInfo(){
		String h11 = SkinUtils.getString("newadddevice_Make_sure_your____is_connected_to_2_4GHz_Wi_Fi__This____does_not_support_5GHz_network__");

		String colorHex = HtmlUtils.toHexColor(ThemeColors.highlightColor);
		String wifiName = WifiUtils.getWifiName();
		// The SSID is stored as Base64 of the name's bytes, while the display SSID keeps the raw
		// name. For example, "Home" becomes "SG9tZQ==". When no name is available, the SSID
		// becomes empty and the display SSID null.
		String wifiNameEncoded = wifiName==null?"":com.blankj.utilcode.util.EncodeUtils.base64Encode2String(wifiName.getBytes());

		// For a device that is neither valid nor paired, the phone's current network always wins.
		// Otherwise the phone's network only fills an empty SSID, so a network already chosen is
		// kept.
		if(deviceInfo != null && !deviceInfo.isValid() && !deviceInfo.isPaired()){
			apItem.setSsid(wifiNameEncoded);
			apItem.setDisplaySSID(wifiName);
		}else{
			if(TextUtils.isEmpty(apItem.getSsid())){
				apItem.setSsid(wifiNameEncoded);
				apItem.setDisplaySSID(wifiName);
			}
		}

		// Both placeholders of the localized hint receive the display SSID wrapped in a font tag
		// with the highlight color.
		String h12 = String.format(h11,"<font color='" + colorHex + "'>" + apItem.getDisplaySSID() + "</font>","<font color='" + colorHex + "'>" + apItem.getDisplaySSID() + "</font>");
		hintText.setText(Html.fromHtml(h12));
		// This runs after onPageReady, so it replaces the label text onPageReady put in this view
		// with the actual network name.
		wifiNameText.setText(apItem.getDisplaySSID());
		// Looks the password up under the same Base64 SSID key that connectToDevice saves under.
		String pwd = passwordStore.getPassword(apItem.getSsid());
		pwdEdit.setText(pwd);
		if(deviceInfo !=null && deviceInfo.isValid())
			hintText.setVisibility(View.GONE);
		else
			hintText.setVisibility(View.GONE);
	}

	@Override
	public void onPageReady() {
		if (setupTitle != null)
		{
			String pwd_setupwifi = SkinUtils.getString("newadddevice_Set_up_Wi_Fi_for____");
			// The title is chosen by feature flag: a fixed device-name header, the device's own
			// name in the new layout, or a generic setup title.
			if(FeatureFlags.useDeviceNameHeader){
				String deviceName = SkinUtils.getString("Device_name_header");
				setupTitle.setText(String.format(pwd_setupwifi,deviceName));
			}else if(FeatureFlags.useNewSetupLayout) {
				setupTitle.setText(String.format(pwd_setupwifi, getDeviceName2(deviceInfo)));
			}else{
				String pwd_title = SkinUtils.getString("newadddevice_Set_up_Wi_Fi_for_Device");
				setupTitle.setText(pwd_title);
			}
		}

		if (wifiNameHint != null)
			wifiNameHint.setText(SkinUtils.getString("newadddevice_Wi_Fi_name_"));

		if (changeWifiText != null)
			changeWifiText.setText(" | " +  SkinUtils.getString("newadddevice_Change_Wi_Fi"));

		if (wifiNameText != null)
			wifiNameText.setText(SkinUtils.getString("newadddevice_Wi_Fi_name_"));
		if (pwdHint != null)
			pwdHint.setText(SkinUtils.getString("newadddevice_Enter_password_"));

		if (nextButton != null){
			if(FeatureFlags.useNewSetupLayout){
				nextButton.setText(SkinUtils.getString("devicelist_Connect"));
			}else{
				nextButton.setText(SkinUtils.getString("adddevice_Next"));
			}
		}

		// Either the configured custom fonts are applied, or each view gets a predefined text
		// type.
		if (FeatureFlags.useCustomFonts) {
			FontApplier.getInstance().applyFont(setupTitle, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(hintText, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(wifiNameText, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(pwdEdit, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(changeWifiText, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(wifiNameHint, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(pwdHint, (FontConfig.getInstance().getTextFont()));
			FontApplier.getInstance().applyFont(nextButton, FontConfig.getInstance().getButtonFont());
		} else {
			LPFontUtils.getInstance().applyTextType(setupTitle, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title);
			LPFontUtils.getInstance().applyTextType(hintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
			LPFontUtils.getInstance().applyTextType(wifiNameText, LPFontUtils.LP_Enum_Text_Type.Text_Tab);
			LPFontUtils.getInstance().applyTextType(pwdEdit, LPFontUtils.LP_Enum_Text_Type.Text_Tab);

			LPFontUtils.getInstance().applyTextType(nextButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);

			LPFontUtils.getInstance().applyTextType(changeWifiText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);

			LPFontUtils.getInstance().applyTextType(wifiNameHint, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
			LPFontUtils.getInstance().applyTextType(pwdHint, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
		}
	}

	@Override
	public void bindSlots() {
		super.bindSlots();
		nextButton.setOnClickListener(view -> onNextClick(view));
		showPwdToggle.setOnCheckedChangeListener((compoundButton, b) -> onShowPwdToggled(compoundButton,b));
		changeWifiText.setOnClickListener(view -> onChangeWifiClick(view));
	}

	@Override
	public void initUtils() {
		super.initUtils();
		applyTheme(rootView);
		updateTheme();
	}

	private void onNextClick(View view){
		// The button is disabled to stop double taps. It is re-enabled only when the name is
		// empty; on the other paths it stays disabled while the next page is pushed.
		nextButton.setEnabled(false);
		hideKeyboard();
		String wifiName = wifiNameText.getText().toString();
		// A null display SSID was shown as empty text, so the page stays put until a network name
		// is present.
		if(TextUtils.isEmpty(wifiName)){
			nextButton.setEnabled(true);
			return;
		}

		// The check ignores case, so "MyGuest_5G" goes to the guest page.
		if(wifiName.toUpperCase().contains("GUEST")){
			openGuestNetwork();
		}else{
			connectToDevice();
		}
	}
	private void onShowPwdToggled(CompoundButton compoundButton,boolean checked){
		hideKeyboard();
		// Switches between visible and masked password input.
		if (checked) {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Refocuses the field and puts the cursor at the end of the text after the input type
		// changes.
		pwdEdit.requestFocus();
		pwdEdit.setSelection(pwdEdit.getText().toString().length());
	}

	private void onChangeWifiClick(View view){
		navigateNext();

	}

	private void connectToDevice(){
		String pwd = pwdEdit.getText().toString();

		// Only a non-empty SSID is used as a storage key, so no password is saved under an empty
		// key.
		if(!TextUtils.isEmpty(apItem.getSsid())){
			passwordStore.savePassword(apItem.getSsid(), pwd);
		}

		FragBLELink3Connecting frag = new FragBLELink3Connecting();
		frag.setDeviceInfo(deviceInfo);
		// A valid device receives the Base64 SSID; any other device receives the raw display name.
		if(deviceInfo!=null && deviceInfo.isValid()){
			frag.setSsidAndPassword(apItem.getSsid(),pwd);
		}else{
			frag.setSsidAndPassword(apItem.getDisplaySSID(),pwd);
		}

		frag.setApItem(apItem);
		((LinkDeviceAddActivity)getActivity()).pushFragment(frag, false);
	}

	private void openGuestNetwork(){
		// The password is passed along here without being saved.
		String pwd = pwdEdit.getText().toString();
		FragBLELink3GuestNetWork frag = new FragBLELink3GuestNetWork();
		frag.setSelectedAp(apItem,pwd);
		frag.setDeviceInfo(deviceInfo);
		frag.setApList(apList);
		((LinkDeviceAddActivity)getActivity()).pushFragment(frag, false);

	}

	public void updateTheme() {
		if (setupTitle != null)
			setupTitle.setTextColor(ThemeColors.cardBackgroundColor);

		if (changeWifiText != null)
			changeWifiText.setTextColor(ThemeColors.buttonColor);

		if (hintText != null)
			hintText.setTextColor(ThemeColors.hintTextColor);

		if (wifiNameText != null)
			wifiNameText.setTextColor(ThemeColors.cardBackgroundColor);
		if (wifiNameHint != null)
			wifiNameHint.setTextColor(ThemeColors.cardBackgroundColor);

		if (pwdEdit != null) {
			pwdEdit.setTextColor(ThemeColors.cardBackgroundColor);
			pwdEdit.setHintTextColor(ThemeColors.hintTextColor);
		}

		if (pwdHint != null)
			pwdHint.setTextColor(ThemeColors.cardBackgroundColor);


		// The text colors above are null-guarded per view; the button and toggle styling follow.
		updateButtonStyle();
		updateToggleIcon();
	}

	private void updateButtonStyle() {
		ColorStateList cl = SkinUtils.createColorStateList(
				ThemeColors.progressColor,
				ThemeColors.borderColor);
		Drawable srcD = getResources().getDrawable(R.drawable.btn_background);
		Drawable td = SkinUtils.wrapDrawable(srcD);
		// The button background is tinted between the progress and border colors. Its text color
		// is set even when the flag leaves the background untouched.
		if (cl != null)
			td = SkinUtils.tintDrawable(td, cl);

		if(td != null  && nextButton !=null){
			td.setBounds(0, 0, srcD.getMinimumWidth(), srcD.getMinimumHeight());
			if(FeatureFlags.tintButtonBackground)
				nextButton.setBackground(td);
			// 设置Button文字颜色
			nextButton.setTextColor(ThemeColors.titleColor);
		}
	}

	private void updateToggleIcon(){
		Drawable drawable_des = SkinUtils.wrapDrawable(SkinUtils.loadDrawable(
				WAApplication.instance, 0, "select_icon_pwd_shower_ggmm"));
		int hintColor = ThemeColors.hintTextColor;
		// The same hint color is used for both checked states, so the eye icon's color does not
		// change when toggled.
		Drawable td = SkinUtils.tintDrawable(drawable_des, SkinUtils.createCheckedColorStateList(hintColor, hintColor));
		if(showPwdToggle!=null && td != null)
			showPwdToggle.setBackground(td);
	}
}
