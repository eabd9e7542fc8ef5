/*
 * Shows the step that asks the user to join the device's own Wi-Fi network from the phone's Wi-Fi
 * settings, and unlocks Continue once that link is seen. onCreateView runs initView, bindSlots and
 * initUtils in that order: the later two use the views and description text that initView sets up.
 * Each onResume shows a loading view and schedules one check 5 seconds later; onPause cancels it.
 * If the check finds the phone on the device's network with a local device listed, it records that
 * device and shows Continue, which opens FragFabriqEasyLinkConnWiFi.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinResIds;
import com.skin.SkinResources;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

import java.util.List;

public class FragFabriqEasyLinkAlternate extends FragEasyLinkBackBase implements OnClickListener {
	private View rootView = null;
	private TextView titleView = null;
	private TextView descriptionView = null;
	private TextView helpTextView = null;
	private ImageView imageView1 = null, imageView2 = null, imageView3 = null;
	private Button prevButton = null, continueButton = null;
	private RelativeLayout contentLayout = null;
	private Resources resources = null;
	private PasswordStore passwordStore;
	View stepBottomView;
	/**
	 * Bound to the looper of the thread that builds the fragment, so the delayed check runs on
	 * that thread, where its view calls must run.
	 */
	Handler handler = new Handler();

	public FragFabriqEasyLinkAlternate() {

	}

	/**
	 * After 5000 ms the loading view is dismissed and Continue is shown or hidden. When the phone
	 * is on the device's network but no local device is listed, the button keeps whatever
	 * visibility it already had.
	 */
	private void scheduleDeviceCheck() {
		showLoadingView();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadingView();
				if (WifiUtils.isConnectedToDevice()) {
					List<DeviceItem> list = DeviceManager.getInstance().getLocalDevices();
					if (!list.isEmpty()) {
						// Only the first listed device is used. It is stored on the application
						// instance and also passed to the activity.
						WAApplication.instance.backupDevice = list.get(0);
						((LinkDeviceAddActivity) getActivity()).setLinkedDevice(
								WAApplication.instance.backupDevice);
						continueButton.setVisibility(View.VISIBLE);
					}
				} else {
					continueButton.setVisibility(View.GONE);
				}
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {
	}

	public void bindSlots() {
		prevButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		continueButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Continue moves on to the Wi-Fi connection step by pushing a new fragment through
				// the activity.
				FragEasyLinkBackBase fragFabriqEasyLinkConnWiFi = new FragFabriqEasyLinkConnWiFi();

				((LinkDeviceAddActivity) getActivity()).showFragment(
						fragFabriqEasyLinkConnWiFi, true);
			}
		});
	}

	/**
	 * Needs initView first, since it reads the description text set there. Each phrase is found
	 * with indexOf, so a phrase missing from the text gives -1 and adds no span.
	 */
	public void initUtils() {
		if (stepBottomView != null) {
			stepBottomView.setBackgroundColor(ThemeColors.toolbarColor);
		}

		String text = descriptionView.getText().toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int index11 = text.indexOf(SkinResources.getString("adddevice_Wi_Fi_Settings"));
		// The end index is start plus phrase length. For example, a 14-character phrase found at
		// 10 gives the range 10 to 24.
		int index11_2 = index11
				+ SkinResources.getString("adddevice_Wi_Fi_Settings").length();

		int index12 = text.indexOf(SkinResources.getString("Device_name_header"));
		int index12_2 = index12
				+ SkinResources.getString("Device_name_header").length();
		// TextColorSpan
		ForegroundColorSpan tcs11 = new ForegroundColorSpan(ThemeColors.buttonColor);
		// The start check is the real guard. With start -1, the end is length minus 1, which is
		// still 0 or more.
		if (index11 >= 0 && index11_2 >= 0) {
			ssb.setSpan(tcs11, index11, index11_2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ForegroundColorSpan tcs12 = new ForegroundColorSpan(ThemeColors.buttonColor);
		if (index12 >= 0 && index12_2 >= 0) {
			ssb.setSpan(tcs12, index12, index12_2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A second span on the same range as the colour span makes the settings phrase tappable.
		// The device-name phrase only gets a colour.
		if (index11 >= 0 && index11_2 >= 0) {
			ssb.setSpan(new WifiSettingsSpan(this), index11, index11_2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		descriptionView.setText(ssb);

		updateTheme();
	}

	/**
	 * A tap opens the system Wi-Fi settings screen through the enclosing fragment's startActivity.
	 * Drawing sets the theme button colour and an underline over the default link style.
	 */
	class WifiSettingsSpan extends ClickableSpan implements OnClickListener {
		private OnClickListener listener;
		public WifiSettingsSpan(OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			Intent wifiintent =  new Intent(Settings.ACTION_WIFI_SETTINGS);  
			startActivity(wifiintent); 
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(ThemeColors.buttonColor);
			ds.setUnderlineText(true);
		}
	}

	/**
	 * Looks up every view this step uses and fills in the localized texts. The device-name string
	 * is formatted into the description template so that initUtils can find it again and colour
	 * it.
	 */
	public void initView() {
		resources = WAApplication.instance.getResources();

		stepBottomView = rootView.findViewById(R.id.easy_link_fabriq_step_btm);
		prevButton = (Button) rootView.findViewById(R.id.veasy_link_prev);
		titleView = (TextView) rootView.findViewById(R.id.vtxt_title);
		titleView.setText(SkinResources.formatTitle(SkinResources.getString("adddevice_setup")));
		// INVISIBLE rather than GONE, so the hidden button still takes its place in the layout.
		prevButton.setVisibility(View.INVISIBLE);

		contentLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout1);
		imageView1 = (ImageView) rootView.findViewById(R.id.vimg1);
		descriptionView = (TextView) rootView.findViewById(R.id.vtxt11);
		imageView2 = (ImageView) rootView.findViewById(R.id.vimg2);
		imageView3 = (ImageView) rootView.findViewById(R.id.vimg3);
		helpTextView = (TextView) rootView.findViewById(R.id.vtxt12);

		String text = String.format(
				SkinResources.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),
				SkinResources.getString("Device_name_header"));

	
		descriptionView.setText(text);
		helpTextView.setText(SkinResources.getString("Return to this App to continue."));
		continueButton = (Button) rootView.findViewById(R.id.vbtn1);
		continueButton.setText(SkinResources.getString("adddevice_Continue").toUpperCase());
		passwordStore = new PasswordStore(getActivity());

		contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClickNext() {
		super.onClickNext();
	}

	/**
	 * Pops two back-stack entries, so Back also skips the step shown before this one.
	 */
	@Override
	public void onClickPrev() {
		if (getActivity() != null) {
			getActivity().getSupportFragmentManager().popBackStack();
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused across view recreation, but the three setup calls
		// run every time and rebuild the spans.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_fabriq_link_alternate,
					null);
		}

		initView();
		bindSlots();
		initUtils();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts a new 5-second check.
		scheduleDeviceCheck();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pending check is dropped here and scheduled again by onResume.
		handler.removeCallbacksAndMessages(null);
		// Dismisses the loading view in case the pause came during the 5-second wait.
		dismissLoadingView();
	}

	/**
	 * Applies skinned images and leaves a transparent background where a drawable cannot be found.
	 * The middle image is looked up in the application's bitmap cache first, and on a miss it is
	 * decoded and cached under the same key.
	 */
	public void updateTheme() {
		Drawable d1 = SkinResources.getDrawable(WAApplication.instance, 0,
				"launchflow_help_fabriq_001");
		if (d1 != null) {
			imageView1.setImageDrawable(d1);
		} else {
			imageView1.setBackgroundColor(resources
					.getColor(R.color.transparent));
		}

		Bitmap bm2 = WAApplication.instance
				.getCachedBitmap("deviceaddflow_directlyconnecttips_001_fabriq");
		if (null == bm2) {
			bm2 = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(),
					SkinResIds.getDrawableId("deviceaddflow_directlyconnecttips_001_fabriq"));
			WAApplication.instance.cacheBitmap(
					"deviceaddflow_directlyconnecttips_001_fabriq", bm2);
		}
		if (bm2 != null) {
			imageView2.setImageBitmap(bm2);
		} else {
			imageView2.setBackgroundColor(resources
					.getColor(R.color.transparent));
		}

		Drawable d2 = SkinResources.getDrawable(WAApplication.instance, 0,
				"launchflow_help_fabriq_002");
		if (d2 != null) {
			imageView3.setImageDrawable(d2);
		} else {
			imageView3.setBackgroundColor(resources
					.getColor(R.color.transparent));
		}
		// continueButton
		Drawable btnBg2 = SkinResources.wrapDrawable(resources
				.getDrawable(R.drawable.alexa_button8));
		// The Continue background is tinted with a state list built from the progress and border
		// colours, and stays untinted if no list is returned.
		ColorStateList csl2 = SkinResources.createColorStateList(ThemeColors.progressColor,
				ThemeColors.borderColor);
		if (csl2 != null) {
			btnBg2 = SkinResources.tintDrawable(btnBg2, csl2);
		}
		if (btnBg2 != null && prevButton != null) {
			continueButton.setBackgroundDrawable(btnBg2);
		}
	}

}
