/*
 * Runs the step that sends the Wi-Fi password to a device and waits for the device to come online.
 * onResume registers the fragment as an observer of SmartLinkObservable and starts a background
 * thread. That thread sends an SSDP search, starts a 1-second timer that repeats the search and
 * fails the step after 100 seconds, and sends the password through the static manager. The first
 * DEVICE_ON_LINE notice stops the smart link and saves the security mode for the device's IP. It
 * then either opens a status fragment or polls every 2 seconds, for up to 40 seconds, for a device
 * with the same UUID and IP, ending in success or retry.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidwiimusdk.library.smartlinkver2.NotifyType;
import com.androidwiimusdk.library.smartlinkver2.MessagingSmartLinkManager;
import com.androidwiimusdk.library.smartlinkver2.SmartLinkResultCallback;
import com.androidwiimusdk.library.smartlinkver2.SmartLinkMessageCallback;
import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;
import com.skin.SkinResources;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.SmartLinkObservable;
import org.teleal.cling.model.message.header.STAllHeader;

public class FragFabriqEasyLinkConfig extends FragEasyLinkBackBase implements Observer {
	private View rootView = null;
	private Resources resources = null;
	private ImageView animationView = null, backgroundView = null;
	private AnimationDrawable animation = null;
	Handler handler = new Handler();
	TextView  titleView, messageView;
	private Button cancelButton;
	/**
	 * Reset to false on each start and set on the first online notice, so update handles only one
	 * online notice per run.
	 */
	private AtomicBoolean deviceOnlineNotified = new AtomicBoolean(false);
	/**
	 * Timer for the 2-second poll that starts after the device reports its IP.
	 */
	private Timer checkTimer = null;
	/**
	 * Timer for the 1-second SSDP search and overall timeout.
	 */
	Timer ssdpTimer = null;

	/**
	 * Static, so it outlives fragment instances. initView calls stop() on any previous instance and
	 * replaces it.
	 */
	public static MessagingSmartLinkManager smartLinkManager;

	/**
	 * Cancel stops the smart link. It then finishes the activity if any device is already known,
	 * and otherwise returns to the device search step.
	 */
	public void bindSlots() {
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					List<DeviceItem> deviceItemList = DeviceManager.getInstance().getDevices();
					stopSmartLink();
					if (deviceItemList != null && deviceItemList.size() > 0) {
						getActivity().finish();
					} else {
						((LinkDeviceAddActivity)getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
					}
				}
			}
		});
	}

	/**
	 * Called from the poll timer's thread. It hands the found device to the activity and posts the
	 * switch to the success step.
	 */
	private void onDeviceFound(DeviceItem item) {
		if (getActivity() == null) {
			return;
		}
		((LinkDeviceAddActivity)getActivity()).setLinkedDevice(item);
		notifyLinkSuccess();
	}

	/**
	 * Does nothing when the application has no UPnP service yet. Otherwise it hands a new
	 * STAllHeader to the service's c().h() call.
	 */
	private void sendSsdpSearch() {
		AndroidUpnpService upnpService = WAApplication.instance.upnpService
				;

		if (upnpService != null) {
			upnpService.c().h(
					new STAllHeader());
		}
	}

	/**
	 * Runs on its own thread. Any earlier SSDP timer is cancelled first, so repeated resumes do
	 * not leave two timers ticking.
	 */
	final Runnable startEasyLinkTask = new Runnable() {
		@Override
		public void run() {
			if (ssdpTimer != null) {
				ssdpTimer.cancel();
			}

			AppLog.info("EZLINK", "开始发 ssdp:easylink");

			sendSsdpSearch();

			// Set before the timer starts because checkTimeout measures the 100 seconds from here.
			// The timer fires at once and then every second.
			startTime = System.currentTimeMillis();
			ssdpTimer = new Timer();
			ssdpTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					AppLog.debug("EZLINK",
							"uitimer.scheduleAtFixedRate...");
					checkTimeout();
				}

			}, 0, 1000);

			deviceOnlineNotified.set(false);

			// These early returns come after the timer has started, so the timeout still ends the
			// step.
			if (getActivity() == null) {
				return;
			}
			String pwd = ((LinkDeviceAddActivity)getActivity()).getWifiPassword();
			if (smartLinkManager == null) {
				return;
			}

			// The flag selects the product type and callback kind. Both callbacks pass the result
			// map to the shared SmartLinkObservable, which this fragment observes.
			if (FeatureFlags.useAlibabaLink) {
				smartLinkManager
						.setProductType(ProductType.ALIBABA);
				smartLinkManager
						.setCallback(new SmartLinkMessageCallback() {
							@Override
							public void onResult(Map map) {
								SmartLinkObservable.a().b(map);
							}

							@Override
							public void onMessage(String input) {
							}
						});
			} else {
				smartLinkManager
						.setProductType(ProductType.MAINMUZO);
				smartLinkManager
						.setCallback(new SmartLinkResultCallback() {
							@Override
							public void onResult(Map map) {
								SmartLinkObservable.a().b(map);
							}
						});
			}

			AppLog.info("EZLINK", "开始发密码");
			// The password comes from the activity, where an earlier step stored it.
			smartLinkManager.sendPassword(pwd);

		}
	};
	long startTime = 0;

	/**
	 * Each call starts a new thread, so each resume sends again.
	 */
	private void startEasyLink() {
		new Thread(startEasyLinkTask).start();
	}

	/**
	 * Unregisters the observer first so no further notices arrive, then cancels the SSDP timer and
	 * shuts the manager down. The static reference stays set, so a repeated call stops the same
	 * manager again.
	 */
	private void stopSmartLink() {
		SmartLinkObservable.a().deleteObserver(this);

		if (ssdpTimer != null) {
			ssdpTimer.cancel();
		}
		if (smartLinkManager != null) {
			smartLinkManager.stop();
			smartLinkManager.stopSending();
			smartLinkManager.clearCallback();
			smartLinkManager.release();
		}
	}

	/**
	 * Polling is started on the handler's thread. Any exception from it is reported to the
	 * activity as a link error.
	 */
	private void onDeviceIpReceived(final String ip, final String uuid) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					waitForDeviceOnline(uuid, ip);
				} catch (Exception e) {
					e.printStackTrace();
					if (getActivity() != null) {
						((LinkDeviceAddActivity) getActivity()).handleLinkError();
					}
				}
			}
		};
		handler.post(task);
	}

	public FragFabriqEasyLinkConfig() {

	}

	public  void initUtils() {
		updateTheme();
	}

	/**
	 * Besides finding the views, it stops any manager left by an earlier instance and creates a
	 * new one for this activity. The most recently created view therefore owns the shared manager.
	 */
	public  void initView() {
		resources = WAApplication.instance.getResources();

		titleView = (TextView) rootView.findViewById(R.id.vtxt1);
		messageView = (TextView) rootView.findViewById(R.id.vtxt2);
		animationView = (ImageView) rootView.findViewById(R.id.vimg1);
		backgroundView = (ImageView) rootView.findViewById(R.id.vimg2);
		cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

		if (titleView != null) {
			titleView.setText(SkinResources.getString("Connecting your speaker to the Wi-fi network."));
		}
		if (messageView != null) {
			messageView.setText(SkinResources.getString("This might take a minute..."));
		}
		cancelButton.setText(SkinResources.getString("adddevice_Cancel"));

	    Drawable btnBg = SkinResources.wrapDrawable(resources.getDrawable(R.drawable.alexa_button8));
		ColorStateList csl = SkinResources.createColorStateList(ThemeColors.progressColor,
				ThemeColors.borderColor);
		if (csl != null) {
			btnBg = SkinResources.tintDrawable(btnBg, csl);
		}
		if (btnBg != null && cancelButton != null) {
			cancelButton.setBackgroundDrawable(btnBg);
		}

		if (smartLinkManager != null) {
			smartLinkManager.stop();
			smartLinkManager = null;
		}

		smartLinkManager = new MessagingSmartLinkManager(getActivity());

	}

	@Override
	public void onClickPrev() {
		stopSmartLink();
		if (getActivity() != null) {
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
		// Inflated once and reused. The three setup calls still run on every view creation, which
		// replaces the manager each time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_fabriq_link_config, null);
		}
		initView();
		bindSlots();
		initUtils();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the smart link and also cancels the IP poll timer, which stopSmartLink leaves
		// alone.
		stopSmartLink();
		if (checkTimer != null) {
			checkTimer.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered before the send starts so that notices caused by the send are not missed.
		SmartLinkObservable.a().addObserver(this);
		
		startEasyLink();
	}

	private void updateTheme() {
		if (rootView == null) {
			return;
		}

		// The animation view's background must be an AnimationDrawable. It is set to loop and
		// started.
		animation = (AnimationDrawable) animationView.getBackground();
		if (animation != null) {

			animation.setOneShot(false);
			animation.start();
		}

		Drawable d2 = null;
		// SelectMode 1 or 2 picks one of two skinned backgrounds. Any other value leaves d2 null
		// and the background transparent.
		if (SelectMode == 1) {
			d2 = SkinResources.getDrawable(WAApplication.instance, 0,
					"deviceaddflow_connectprocess_fabriq_005");
		} else if (SelectMode == 2) {
			d2 = SkinResources.getDrawable(WAApplication.instance, 0,
					"deviceaddflow_connectprocess_fabriq_005_1");
		}

		if (d2 != null) {
			backgroundView.setBackgroundDrawable(d2);
		} else {
			backgroundView.setBackgroundColor(resources
					.getColor(R.color.transparent));
		}
	}

	@Override
	public synchronized void update(Observable observable, Object data) {
		if (data instanceof SmartLinkObservable.c_2) {
			SmartLinkObservable.c_2 deviceNoticiation = (SmartLinkObservable.c_2) data;
			NotifyType type = deviceNoticiation.b();
			final boolean connected = deviceOnlineNotified.get();
			if (type == NotifyType.DEVICE_ON_LINE && !connected) {
				Map<String, String> infos = deviceNoticiation.a();
				final String uuid = infos.get("UUID");
				final String ip = infos.get("IP");
				// Set before stopSmartLink, so any notice still arriving finds it true and is
				// skipped.
				deviceOnlineNotified.set(true);
				stopSmartLink();
				String security = infos.get("SECURITY_MODE");
				// A missing or empty security mode is saved as an empty string under the device
				// IP.
				if (TextUtils.isEmpty(security)) {
					security = "";
				}
				com.galsaza.action.security.SecurityModeStore.save(ip, security.toString());
				// With the status flag set, the IP and UUID go to the status fragment on the
				// handler's thread, and no polling happens here.
				if (FeatureFlags.showLinkDeviceStatus) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							FragFabriqEasyLinkDeviceStatus frag = new FragFabriqEasyLinkDeviceStatus();
							frag.setTargetIp(ip);
							frag.setTargetUuid(uuid);

							if (getActivity() == null) {
								return;
							}
							((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
						}

					});
					return;
				}
				onDeviceIpReceived(ip, uuid);
			}
		}
	}

	/**
	 * Posts the step change to the handler so it runs on the handler's thread.
	 */
	private void notifyLinkSuccess() {
		if (getActivity() == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_SUCCESS);
			}
		});
	}

	private void notifyLinkRetry() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_RETRY);
			}
		});
	}

	/**
	 * Called directly from the SSDP timer's thread by checkTimeout.
	 */
	private void notifyLinkFailed() {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof LinkDeviceAddActivity) {
			((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_FAILED);
		}
	}

	/**
	 * Overall limit of 100 000 ms for the password send and SSDP phase.
	 */
	private static final long MAX_DURATION = 100 * 1000;

	/**
	 * Limit of 40 000 ms for finding the device after it has reported its IP.
	 */
	private static final long MAX_CHECKING_DURATION = 40 * 1000;

	/**
	 * Called every second by the SSDP timer. With startTime at 0, a tick at 101 000 ms gives 101
	 * 000 > 100 000, so the step fails. The failure path restarts the normal search, stops the
	 * smart link (which cancels this timer), shows a toast and goes to the failed step. Any
	 * earlier tick just repeats the search.
	 */
	private void checkTimeout() {
		long duratioin = System.currentTimeMillis() - startTime;
		if (duratioin > MAX_DURATION) {
			AppLog.info("EZLINK",
					"MAX_DURATION 超时 停止发  ssdp:easylink  ，恢复 ssdp:wiimudevice");

			WAApplication.instance.deviceManager.getSearcher()
					.search();

			stopSmartLink();

			if (getActivity() != null) {
				String txtMsg = SkinResources.getString("adddevice_Wi_Fi_Setup_Timeout");
				WAApplication.instance.showToast(getActivity(),
						true, txtMsg);
			}

			notifyLinkFailed();
		} else {
			sendSsdpSearch();
		}
	}

	String targetUuid = "";
	/**
	 * Adds the "uuid:" prefix where it is missing, so "abc" becomes "uuid:abc", to match the
	 * device list's keys. The poll starts at once and runs every 2 seconds. After 40 seconds it
	 * cancels itself and asks for a retry.
	 */
	private void waitForDeviceOnline(final String uuid, final String ip) {
		AppLog.info("EZLINK", "收到设备的IP后，切换为 ssdp:wiimudevice   " + uuid);
		// 设备连上了
		WAApplication.instance.deviceManager.getSearcher()
				.search();
		if (!uuid.contains("uuid:")) {
			targetUuid = "uuid:" + uuid;
		} else {
			targetUuid = uuid;
		}
		final long startMillis = System.currentTimeMillis();
		checkTimer = new Timer();
		checkTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - startMillis > MAX_CHECKING_DURATION) {
					AppLog.info("EZLINK", "MAX_CHECKING_DURATION  超时");
					
					if (checkTimer != null) {
						checkTimer.cancel();
					}

					notifyLinkRetry();
					return;
				}

				String uuidWithPrefix = uuid;
				if (!uuid.contains("uuid:")) {
					uuidWithPrefix = "uuid:" + uuid;
				}
				
				DeviceItem device = DeviceManager.getInstance().findByUuid(uuidWithPrefix);
				// A device counts as found only when it is listed under that UUID and reports the
				// same IP that the online notice gave.
				if (device != null && device.IP.equals(ip)) {
					AppLog.info("EZLINK", "设备上线了 connected  " + device.ssidName);
					if (checkTimer != null) {
						checkTimer.cancel();
					}

					onDeviceFound(device);
				}

				// Runs on every tick that has not timed out, including the tick that finds the
				// device.
				WAApplication.instance.deviceManager
						.getSearcher().search();
			}
		}, 0, 2 * 1000);
	}
}
