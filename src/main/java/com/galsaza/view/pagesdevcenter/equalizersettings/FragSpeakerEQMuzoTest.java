/*
 * Edits bass, treble and a global EQ switch for WAApplication.instance.currentDevice through
 * DeviceSettingAction requests. Each request shows a loading view with a 20000 ms timeout, and the
 * callbacks dismiss it. Slider and switch listeners send changes. sendCallback and switchCallback
 * re-read the device through getHardwareInfo, and refreshCallback parses that JSON reply into
 * bassLevel, trebleLevel and globalEnabled. refreshControls then posts these to the views through
 * a Handler. The three fields are shared between the listeners and the callbacks.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zentalia.baseui.LoadingBaseFragment;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.skin.SkinUtils;

import config.ThemeColors;

import org.json.JSONException;
import org.json.JSONObject;

public class FragSpeakerEQMuzoTest extends LoadingBaseFragment {

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the fragment.
	 */
	private Handler handler = new Handler();
	private int bassLevel;
	private int trebleLevel;
	private boolean globalEnabled;
	private Gson gson = new Gson();

	private View headerView;
	private TextView titleView;
	private Button backButton;
	private LinearLayout contentLayout;
	private LinearLayout trebleLayout;
	private LinearLayout bassLayout;
	private Button resetButton;
	private TextView trebleLabel;
	private TextView bassLabel;
	private TextView eqLabel;
	private SeekBar trebleSeekBar;
	private SeekBar bassSeekBar;
	private Switch globalSwitch;
	private DeviceItem deviceItem;
	/**
	 * Both sliders run from 0 to 10 and start at 5 until the device reports.
	 */
	private final int maxLevel = 10;

	private View rootView;

	private void setTitleText() {
		titleView.setText("EQ");
	}

	/**
	 * Posting lets refreshCallback, whatever thread it runs on, hand the view updates to the
	 * Handler's thread.
	 */
	private void refreshControls() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				bassSeekBar.setProgress(bassLevel);
				trebleSeekBar.setProgress(trebleLevel);
				globalSwitch.setChecked(globalEnabled);
			}
		});

	}

	//---------主题相关配置-----------//

	private void applyHeaderTheme() {
		if (headerView != null) {
			headerView.setBackgroundColor(ThemeColors.listItemColor);
		}

		if (titleView != null) {
			titleView.setTextColor(ThemeColors.navigationColor);
		}

		if (contentLayout != null) {
			contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
		}


		Drawable drawableSeleted = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
		drawableSeleted = SkinUtils.wrapDrawable(drawableSeleted);
		drawableSeleted = SkinUtils.tintDrawable(drawableSeleted, SkinUtils.buttonColorList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
		if (drawableSeleted != null) {
			if (backButton != null) {
				backButton.setBackground(drawableSeleted);
			}
		}
	}

	/**
	 * The reset button background is a progressColor drawable, tinted only when a state list could
	 * be built.
	 */
	private void updateTheme() {
		applyHeaderTheme();

		Drawable drawable = new ColorDrawable(ThemeColors.progressColor);
		ColorStateList csl = SkinUtils.buttonColorList(ThemeColors.progressColor, ThemeColors.borderColor);
		if (csl != null) {
			drawable = SkinUtils.tintDrawable(drawable, csl);
		}
		if (drawable != null) {
			if (resetButton != null) {
				resetButton.setBackground(drawable);
				resetButton.setTextColor(ThemeColors.titleColor);
			}
		}
	}


	public void bindSlots() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		trebleSeekBar.setOnSeekBarChangeListener(seekBarListener);
		bassSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// Reset sends 0 through setAudioSetting and then 0 through setSourceSetting, whether or
		// not the first call succeeds. The second reply goes to refreshCallback, which updates the
		// controls only if that reply has all three EQ keys.
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceItem == null) {
					return;
				}
				showLoadingView(20000L);
				DeviceSettingAction.setAudioSetting(deviceItem, 0, new NoOpCallback() {
					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						DeviceSettingAction.setSourceSetting(deviceItem, 0, refreshCallback);
					}

					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						DeviceSettingAction.setSourceSetting(deviceItem, 0, refreshCallback);
					}
				});

			}
		});


		// Each change of checked state sends setCastState with the new value. With no device
		// nothing is sent.
		globalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (deviceItem == null) {
					return;
				}
				showLoadingView(20000L);
				DeviceSettingAction.setCastState(deviceItem, isChecked, switchCallback);
			}
		});
	}

	public void initUtils() {
		updateTheme();
	}

	/**
	 * Looks up all views and sets both sliders to the midpoint before the device is known. The
	 * hardware info request is sent only when a device exists.
	 */
	public void initView() {

		headerView = rootView.findViewById(R.id.vheader);

		contentLayout = (LinearLayout) rootView.findViewById(R.id.content);

		trebleLayout = (LinearLayout) rootView.findViewById(R.id.layout_tremble);
		bassLayout = (LinearLayout) rootView.findViewById(R.id.layout_bass);

		resetButton = (Button) rootView.findViewById(R.id.vbtn_reset);

		trebleSeekBar = (SeekBar) rootView.findViewById(R.id.vseekbar_tremble);
		bassSeekBar = (SeekBar) rootView.findViewById(R.id.vseekbar_bass);

		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		backButton = (Button) rootView.findViewById(R.id.vback);

		trebleLabel = (TextView) rootView.findViewById(R.id.vtxt_tremble);
		bassLabel = (TextView) rootView.findViewById(R.id.vtxt_bass);
		eqLabel = (TextView) rootView.findViewById(R.id.vtxt_eq);

		globalSwitch = (Switch) rootView.findViewById(R.id.switch_global);

		trebleSeekBar.setMax(maxLevel);
		bassSeekBar.setMax(maxLevel);
		trebleSeekBar.setProgress(maxLevel / 2);
		bassSeekBar.setProgress(maxLevel / 2);
		setTitleText();
		if (deviceItem == null) {
			return;
		}
		showLoadingView(20000L);
		DeviceSettingAction.getHardwareInfo(deviceItem, refreshCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_speaker_eq_muzo, null);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// Taken after the root view is ready and before initView, which needs it to decide whether
		// to request hardware info.
		deviceItem = WAApplication.instance.currentDevice;

		initView();
		bindSlots();
		initUtils();

		return rootView;
	}

	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		// Any bar that is not trebleSeekBar is taken as bass. The fields follow every change,
		// whether from the user or from code.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (seekBar == trebleSeekBar) {
				trebleLevel = progress;
			} else {
				bassLevel = progress;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			if (deviceItem == null) {
				return;
			}

			showLoadingView(20000L);
			// Treble is sent with setAudioSetting and bass with setSourceSetting, each with the
			// level stored by onProgressChanged.
			if (seekBar == trebleSeekBar) {

				DeviceSettingAction.setAudioSetting(deviceItem, trebleLevel, sendCallback);
			} else {
				DeviceSettingAction.setSourceSetting(deviceItem, bassLevel, sendCallback);
			}
		}
	};

	private NoOpCallback sendCallback = new NoOpCallback() {
		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			dismissLoadingView();
			WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
		}

		@Override
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			dismissLoadingView();

			// After a send, the device state is read again so the controls show what the device
			// actually holds.
			DeviceSettingAction.getHardwareInfo(deviceItem, refreshCallback);
		}
	};

	private NoOpCallback switchCallback = new NoOpCallback() {
		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			// On failure the loading view stays up; the follow-up getHardwareInfo dismisses it
			// through refreshCallback and resets the switch to the device's value.
			DeviceSettingAction.getHardwareInfo(deviceItem, refreshCallback);
		}

		@Override
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			dismissLoadingView();
		}
	};

	private NoOpCallback refreshCallback = new NoOpCallback() {
		@Override
		public void onFailure(Exception e) {
			super.onFailure(e);
			dismissLoadingView();
			WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
		}

		@Override
		public void onSuccess(Object obj) {
			super.onSuccess(obj);
			dismissLoadingView();
			// The reply must be an HttpResult whose message is JSON. The JSONObject check only
			// gates on the presence of all three keys, leaving the controls unchanged otherwise.
			if (obj == null) {
				return;
			}
			HttpResult result = (HttpResult)obj;
			String message = result.message;

			try {
				JSONObject jsonObject = new JSONObject(message);

				if (!jsonObject.has("EQEnable") || !jsonObject.has("Treble") || !jsonObject.has("Bass")) {
					return;
				}

				EqSettings settings = gson.fromJson(message, EqSettings.class);
				bassLevel = settings.getBass();
				trebleLevel = settings.getTreble();
				// Any non-zero EQEnable counts as on; for example
				// {"EQEnable":1,"Treble":7,"Bass":3} sets bass 3, treble 7 and turns the switch
				// on.
				globalEnabled = settings.getEnabled() != 0;
				refreshControls();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Gson fills these fields by the JSON key names in the SerializedName annotations.
	 */
	private class EqSettings {
		@SerializedName("EQEnable")
		private int enabled;

		@SerializedName("Treble")
		private int treble;

		@SerializedName("Bass")
		private int bass;

		public int getBass() {
			return bass;
		}

		public int getEnabled() {
			return enabled;
		}

		public int getTreble() {
			return treble;
		}
	}

}
