/*
 * Walks the user through choosing the router network for a device that is being added, and then
 * through confirming that the device reached it. On resume it reads the device's current network,
 * then asks the device for the access points it can see, sorts them and shows them in a
 * pull-to-refresh list with the current network preselected. Continue checks the password and
 * hands the router password to the hosting LinkDeviceAddActivity for the network-configuration
 * step. Once the phone is on the target network, a timer finds the device by UUID and routes to
 * alias naming, Alexa or DuerOS login, or closes the flow. Shared state lives in WAApplication
 * (backupDevice, currentDevice, lastWifiName) and in the static LinkDeviceAddActivity.selectedAp.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ActivityHelper2;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.STEPLINK;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.calvato.DeviceInfoHelper;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fragment for the network-selection step of the add-device flow; it must be hosted by
 * LinkDeviceAddActivity, because most paths cast getActivity() to it.
 */
public class FragEasyLinkNewConnectNetwork extends FragEasyLinkBackBase {
   
	private ListView wifiListView;
	private TextView cancelView;
	private EditText passwordInput;
	private Button continueButton;
	private ToggleButton pwdToggle;
	
	/**
	 * Inflated once and then kept, so a later onCreateView reuses the same view tree and the
	 * widgets already bound to it.
	 */
	private View rootView = null;
	public RefreshLayout swipeRefresh;
	RelativeLayout bgLayout;
	private Activity activity;
	private ApScanAdapter wifiAdapter;
	private ImageView wifiMidBox = null;
	private TextView deviceNameView;
	private ImageView loadingView;
	private AnimationDrawable loadingAnimation = null;
	
	TextView  passwordHintView = null;
	
	Resources resources = WAApplication.instance.getResources();
	
	/**
	 * Keyed by the decoded SSID, and created in initUtils; passwordStore further down is a
	 * separate store keyed by the raw SSID, so the two store the same password under different
	 * keys.
	 */
	private PasswordStore cachedPasswordStore;
	DeviceUtils wifiManagerHelper;
	
	
	
	/**
	 * Main-thread handler; every message, whatever its content, ends a pull-to-refresh, which is
	 * why the scan callbacks send an empty message 0 when they finish.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshing = false;
			SwipeRefreshLayout layout = swipeRefresh;
			if (layout != null) {
				layout.setRefreshing(false);
			}
		};
	};

	/**
	 * UUID of backupDevice, captured when Continue is accepted while the phone is on the device's
	 * access point.
	 */
	String deviceUuid = "";
	/**
	 * SSID the device reported as its current network, decoded; selectCurrentNetwork preselects
	 * nothing while this is null.
	 */
	private String currentSsid;
    DeviceItem currentDevice = null;
	/**
	 * True only while a pull-to-refresh is running, so scanWifiList does not show a second loading
	 * view over the swipe spinner.
	 */
	private boolean refreshing = false;
	private TextView wifiHintView;
	private String password;
	
	
	/**
	 * Created in onCreate and keyed by the raw, undecoded SSID; it is written on Continue and read
	 * by selectCurrentNetwork.
	 */
	private PasswordStore passwordStore;
	/**
	 * On success it starts the direct-connect polling for the selected router network, using the
	 * password saved under its decoded SSID; on failure or rejection it switches the phone back to
	 * the device's own Wi-Fi.
	 */
	private DeviceUtils.ConnectionListener wifiSwitchListener = new DeviceUtils.ConnectionListener() {
		@Override
		public void onFailed(DeviceItem item) {
			FragEasyLinkNewConnectNetwork.this.switchToDeviceWifi();
		}

		@Override
		public void onConnected(DeviceItem item) {
			DeviceItem device =WAApplication.instance.backupDevice;
			startDirectConnectTimer(device.uuid,(LinkDeviceAddActivity.selectedAp),
					cachedPasswordStore.getPassword(SsidUtils.decodeSsid(LinkDeviceAddActivity.selectedAp.SSID)));
		}

		@Override
		public void onConnectRejected(DeviceItem item) {
			FragEasyLinkNewConnectNetwork.this.switchToDeviceWifi();
		}
   };
   
   /**
    * Registered by switchToDeviceWifi; every outcome, including a successful connection, moves the
    * activity to the LINK_DIRECT_FAILED step.
    */
   private DeviceUtils.ConnectionListener selfConnectListener = new DeviceUtils.ConnectionListener() {
	   @Override
	   public void onFailed(DeviceItem item) {
		   ((LinkDeviceAddActivity) FragEasyLinkNewConnectNetwork.this.getActivity()).showStep(STEPLINK.LINK_DIRECT_FAILED);
	   }
	   
	   @Override
	   public void onConnected(DeviceItem item) {
		   AppLog.e("EZLINK","FragEasyLinkNewConnectNetwork connectSelfHandler  connected: " + item.ssidName);
		   ((LinkDeviceAddActivity) FragEasyLinkNewConnectNetwork.this.getActivity()).showStep(STEPLINK.LINK_DIRECT_FAILED);
	   }
	   
	   @Override
	   public void onConnectRejected(DeviceItem item) {
		   AppLog.e("EZLINK","FragEasyLinkNewConnectNetwork connectSelfHandler  connectRejected");
		   ((LinkDeviceAddActivity) FragEasyLinkNewConnectNetwork.this.getActivity()).showStep(STEPLINK.LINK_DIRECT_FAILED);
	   }
};
	
	/**
	 * Posted nowhere in this class, but removed explicitly together with the other pending handler
	 * work in onResume and switchToDeviceWifi.
	 */
	Runnable loadingDismisser = new Runnable() {
        @Override
        public void run() {
        	dismissLoadingView();
        }
    }; 
    
  

	/**
	 * Asks whether the device is logged in to Alexa and opens the Alexa ready screen with that
	 * state. Results come back off the UI thread, so both outcomes are posted to uiHandler.
	 */
	final void checkAmazonLogin(DeviceItem item) {
		AmazonLoginApi.checkLoginStatus(item, "ALEXA", new AmazonLoginApi.AmazonLoginCallback() {
			// A failed check still opens the ready screen, as not logged in, and also shows a
			// failure toast.
			public void onFailure(int count, Exception exception) {
				uiHandler.post(new Runnable() {
					public void run() {
						showAlexaReadyInfo(item, false);
						WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Fail"));
					}
				});
			}

			public void onSuccess(final AmazonLoginInfo info) {
				if (uiHandler != null) {
					uiHandler.post(new Runnable() {
						public void run() {
							// Only the exact messages "login" and "not login" open the ready
							// screen; any other message leaves the UI as it is.
							if (info.msg.equals("login")) {
								showAlexaReadyInfo(item, true);
							} else if (info.msg.equals("not login")) {
								showAlexaReadyInfo(item, false);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * DuerOS counterpart of checkAmazonLogin, with a loading view shown while the request runs.
	 */
	final void checkDuerosLogin(DeviceItem item) {
		showLoadingView();
		if (uiHandler == null) {
			return;
		}
		// Safety net: the loading view is dismissed after 20 s even if neither callback arrives,
		// unless onResume or switchToDeviceWifi clears the handler first.
		uiHandler.postDelayed(new Runnable() {
			public void run() {
				dismissLoadingView();
			}
		}, 20000);
		DuerosAccount.getUserInfo(item, "ALEXA", new DuerosAccount.LoginCallback() {
			public void onFailure(int errorId, Exception exception) {
				dismissLoadingView();
				WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Fail"));
			}

			public void onSuccess(final DuerosLoginInfo
                                           info) {
				dismissLoadingView();
				if (uiHandler != null) {
					uiHandler.post(new Runnable() {
						public void run() {
							// Unlike the Alexa path, any message other than "login", not only "not
							// login", opens the ready screen as not logged in.
							boolean flag = false;
							if (info.msg.equals("login"))
								flag = true;
							else if (info.msg.equals("not login"))
							{
								flag = false;
							}
							showDuerosReadyInfo(item, flag);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Handles Continue for the selected access point. It proceeds only while the phone is still on
	 * the device's own access point; otherwise it asks the user to reconnect to backupDevice's
	 * SSID.
	 */
	private void submitNetworkConfig(ApScanItem item,Activity activity) {
		if (WifiUtils.isDeviceApConnected()) {
			// An Encry value of "NONE" marks an open network, which skips the password check.
			boolean needpwd = !item.Encry.equals("NONE");
			deviceUuid = WAApplication.instance.backupDevice.uuid;
			if (needpwd) {
				String ssid = SsidUtils.decodeSsid(item.SSID);
				cachedPasswordStore.getPassword(ssid);
				Editable key = this.passwordInput.getText();
				if (key != null) {
					this.password = key.toString();
					// Requires at least 5 characters; a 4-character entry gets the length toast
					// and no step change.
					if (this.password != null && this.password.length() != 0
							&& this.password.length() >= 5) {
						// Saved under the decoded SSID so that fillSavedPassword finds the
						// password again when this network is picked later.
						cachedPasswordStore.savePassword(ssid, this.password);
						if (WAApplication.instance.currentDevice != null) {
							((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
						} else {
							((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
						}
						((LinkDeviceAddActivity) getActivity()).showStep(STEPLINK.LINK_NETWORK_CONFIG);
						((LinkDeviceAddActivity) getActivity()).routerPassword = this.password;
					} else {
						WAApplication.instance.showToast(activity, true,
								SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
					}
				}
			} else {
				if (WAApplication.instance.currentDevice != null) {
					((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
				} else {
					((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
				}
				((LinkDeviceAddActivity) getActivity()).showStep(STEPLINK.LINK_NETWORK_CONFIG);
			}
		}else {
			// Builds the message from two localized strings with the device's SSID between them,
			// for example "<reconnect text> MyDevice_1234 <continue text>".
			String wifiName = SkinUtils.getString("adddevice_Please_reconnect") + " " + WAApplication.instance.backupDevice.ssidName+" "+
			SkinUtils.getString("adddevice_to_continue_configure_process");
			WAApplication.instance.showToast(getActivity(), true, wifiName);
    }
		
	}
	
	/**
	 * Puts the phone back on the device's access point. It runs on the UI thread and does nothing
	 * once the fragment is detached from its activity.
	 */
	final void switchToDeviceWifi() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (FragEasyLinkNewConnectNetwork.this.getActivity() == null) {
					return;
				}
				DeviceItem backupDiv = WAApplication.instance.backupDevice;
				String wait = SkinUtils.getString("wifi_switch_to_start")+"\n" + backupDiv.Name+", "+SkinUtils.getString("adddevice_Please_wait")+"..."; 
				showLoadingView(wait);
				// Wi-Fi is enabled before connecting, and the listener is set before connectTo so
				// no result can be missed.
				wifiManagerHelper.setEnabled(true);
				wifiManagerHelper.setConnectionListener(selfConnectListener);
				wifiManagerHelper.connectTo(backupDiv);
				// Clears every pending runnable and message on uiHandler, including delayed
				// loading dismissals and the 10 s switch-back posted by startDirectConnectTimer.
				uiHandler.removeCallbacksAndMessages(null);
				uiHandler.removeCallbacks(loadingDismisser);
			}
		});
	}
	
	
	/**
	 * Opens the Alexa ready screen in the add-device frame, flagged as coming from this link flow;
	 * the false argument is passed through to showFragment as given.
	 */
	final void showAlexaReadyInfo(DeviceItem item, boolean logged) {
		FragAmazonAlexaReadyInfo dstFragment = new FragAmazonAlexaReadyInfo();

		DataInfo dataInfo = new DataInfo();
		dataInfo.deviceItem = item;
		dataInfo.frameId = R.id.vlink_add_frame;
		dstFragment.setDataInfo(dataInfo);
		dstFragment.setLoginIn(logged);
		dstFragment.setFromEzlink(true);
		((LinkDeviceAddActivity) getActivity()).showFragment(dstFragment, false);
		
	}

	/**
	 * Same as showAlexaReadyInfo for DuerOS; returns quietly when the fragment is detached.
	 */
	final void showDuerosReadyInfo(DeviceItem deviceItem, boolean hasLogin) {
        if (getActivity() == null) {
            return;
        }
	    FragDuerosReadyInfo test = new FragDuerosReadyInfo();
	    DuerosDataInfo dataInfo = new DuerosDataInfo(1);
	    dataInfo.deviceItem = deviceItem;
	    dataInfo.frameId = R.id.vlink_add_frame;
	    test.setDataInfo(dataInfo);
	    test.setLoginStatus(hasLogin);
	    ((LinkDeviceAddActivity) getActivity()).showFragment(test, false);

	}
	
	 /**
	  * Fills the password field for LinkDeviceAddActivity.selectedAp from cachedPasswordStore. An
	  * open network clears the field, and a secured one with nothing saved also ends up empty.
	  */
	 private void fillSavedPassword() {
    	String password = "";
        boolean needpwd = !LinkDeviceAddActivity.selectedAp.Encry.equals("NONE"); 
        if (needpwd) {
        	String ssid = LinkDeviceAddActivity.selectedAp.SSID;
        	ssid = SsidUtils.decodeSsid(ssid);
        	String key = cachedPasswordStore.getPassword(ssid);
        	if (key != null)
        		password = key;
        	if (passwordInput != null) {
        		passwordInput.setText(password);
        		// Puts the cursor after the filled password so the user can keep typing.
        		passwordInput.setSelection(password.length());
        	}
        } else {
        	if (passwordInput != null) {
        		passwordInput.setText(password);
        	}
        }
    }
	
	/**
	 * Loads the access-point list in two chained device requests: first the device property, to
	 * learn its current network, then the scan list. showLoading is false for pull-to-refresh,
	 * where the swipe spinner already shows progress.
	 */
	private void scanWifiList(final boolean showLoading) {
        if (!refreshing && showLoading) {
            showLoadingView(SkinUtils.getString("adddevice_Please_wait"));
        }

        // With no backupDevice there is nothing to query, so any loading view is removed and the
        // list stays as it was.
        final DeviceItem selectedDevice = WAApplication.instance.backupDevice;
        if (selectedDevice == null) {
            dismissLoadingView();
            return;
        }

        DeviceSettingAction.loadDeviceProperty(selectedDevice, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onError(Throwable throwable) {
                // The empty message ends any pull-to-refresh spinner through uiHandler.
                if (uiHandler != null && getActivity() != null) {
                    uiHandler.sendEmptyMessage(0);
                }
                dismissLoadingView();
            }

            @Override
            public void onPropertyLoaded(String ssid, DeviceProperty property) {
                String essid = SsidUtils.decodeSsid(property.essid);
                FragEasyLinkNewConnectNetwork.this.currentSsid = essid;


                // The callbacks below run off the UI thread; the list itself is attached to the
                // view through runOnUiThread further down.
                DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, new DeviceSettingAction.ApScanListener() {
                    int retryCount = 0;
                    @Override
                    public void onError(Throwable throwable) {
                        // Retries while retryCount is 0 to 3, each after a 2 s sleep on the
                        // callback thread; the fifth consecutive error, with retryCount at 4,
                        // gives up. That is at most five requests in all.
                        if (retryCount <= 3) {
                            retryCount = retryCount + 1;
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, this);
                            return;
                        }

                        if (uiHandler != null && getActivity() != null) {
                            uiHandler.sendEmptyMessage(0);
                        }
                        dismissLoadingView();

                    }

                    @Override
                    public void onApScanList(String ssid, List<ApScanItem> itemList) {
                        // A success resets the counter, so a later error on this same listener
                        // gets its full set of retries again.
                        retryCount = 0;
                        if (uiHandler != null && getActivity() != null) {
                            uiHandler.sendEmptyMessage(0);
                        }
                        wifiAdapter = new ApScanAdapter(getActivity());
                        // Checks whether the device's current network appears in the scan; if it
                        // does not, an entry is synthesized below so it can still be listed and
                        // selected.
                        boolean foundCurrentSsid = false;
                        for (int i = 0; i < itemList.size(); i++) {
                            ApScanItem item = itemList.get(i);
                            String scanResultSsid = SsidUtils.decodeSsid(item.SSID);
                            if (essid.equals(scanResultSsid)) {
                                foundCurrentSsid = true;
                                break;
                            }
                        }

                        // The synthesized entry has RSSI 100 and empty Encry, so Continue treats
                        // it as needing a password; it is inserted first but still goes through
                        // the sort.
                        if (!foundCurrentSsid && essid != null && essid.length() > 0) {
                            ApScanItem item = new ApScanItem();
                            item.SSID = essid;
                            item.BSSID = "00:00:00:00:00:01";
                            item.RSSI = 100;
                            item.Channel = 1;
                            item.Auth = "OPEN";
                            item.Encry = "";
                            itemList.add(0, item);
                        }

                        // Only the BSSID filter decides which entries are kept; the decoded SSID
                        // computed in the loop does not affect the result.
                        List<ApScanItem> filteredList = new ArrayList<ApScanItem>();
                        for (int i = 0; i < itemList.size(); i++) {
                            ApScanItem item = itemList.get(i);
                            String origSsid = itemList.get(i).SSID;
                            String convertedSsid = SsidUtils.decodeSsid(origSsid);
                            if (!WifiUtils.isFilteredBssid(itemList.get(i).BSSID)) {
                                filteredList.add(item);
                            }
                        }

	                    // strongest signal first, equal signal ordered by SSID descending
	                    ApScanItem[] tmp = filteredList.toArray(new ApScanItem[0]);
	                    // Example with RSSI and SSID pairs [A 40, B 70, C 70]. At i=0 A and B swap
	                    // on signal, then B and C swap on the tie, giving [C 70, A 40, B 70]; at
	                    // i=1 A and B swap, giving [C 70, B 70, A 40].
	                    for (int i = 0; i < tmp.length; i++) {
		                    for (int j = i; j <= tmp.length - 1; j++) {
			                    if (tmp[i].RSSI < tmp[j].RSSI) {
				                    ApScanItem item = tmp[i];
				                    tmp[i] = tmp[j];
				                    tmp[j] = item;
			                    } else if (tmp[i].RSSI == tmp[j].RSSI) {
				                    if (tmp[i].SSID.compareTo(tmp[j].SSID) < 0) {
					                    ApScanItem item = tmp[j];
					                    tmp[j] = tmp[i];
					                    tmp[i] = item;
				                    }
			                    }
		                    }
	                    }
	                    // Arrays.asList returns a fixed-size view over tmp, so the adapter's list
	                    // cannot be added to or removed from.
	                    List<ApScanItem>  lst = Arrays.asList(tmp);

                        wifiAdapter.setItems(lst);
	                    List<ApScanItem> ApScanItemlist = Arrays.asList(tmp);
	                    if (ApScanItemlist != null) {
		                    for (ApScanItem itemData : ApScanItemlist) {
			                    AppLog.e("EZLINK","FragEasyLinkNewConnectNetwork WIFI SSID after translating: "+SsidUtils.decodeSsid(itemData.SSID));
		                    }
	                    }
                        // The decoded network name is passed to the adapter as its current SSID.
                        wifiAdapter.setCurrentSsid(essid);
                        for (int i = 0; i < wifiAdapter.getItems().size(); i++) {
                            ApScanItem asItem = wifiAdapter.getItems().get(i);
                            String s1 = SsidUtils.decodeSsid(essid);
                            String s2 = SsidUtils.decodeSsid(asItem.SSID);
                            if (WAApplication.stripQuotes(s1).equals(WAApplication.stripQuotes(s2))) {
                                break;
                            }
                        }

                        ((Activity)wifiListView.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wifiListView.setAdapter(wifiAdapter);
                                selectCurrentNetwork();
                            }
                        });

                        // Called from the callback thread, right after the adapter update is
                        // queued on the UI thread.
                        dismissLoadingView();
                    }
                });
            }
        });
    }
	/**
	 * Polls every 3 s, starting 3 s after the call, until the phone is on the router network named
	 * by item or 45 s have passed. While not connected, each tick either enables an existing
	 * configuration for that SSID or adds a new one built from the scan result and password.
	 */
	private void startDirectConnectTimer(String deviceUuid, ApScanItem item, String password) {
		String targetSsid = SsidUtils.decodeSsid(item.SSID);
		WifiConfigHelper wifiConfigHelper = new WifiConfigHelper(WAApplication.instance);
		// The timer is cancelled only on timeout or inside the delayed success runnable; a tick
		// that finds the network but not the device by UUID simply lets the next tick try again.
		Timer timer = new Timer();
		final long startTime = System.currentTimeMillis();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// timeout after 45seconds
				if (System.currentTimeMillis() - startTime > 45000) {
					timer.cancel();
					dismissLoadingView();
					WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("wifi_switch_forbidden"));
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							// With featureFlag119 set, it tries once more to join the router
							// network, then after 10 s switches back to the device's Wi-Fi;
							// otherwise it moves the activity to the LINK_DEVICES_SETTING step.
							if (FeatureFlags.featureFlag119) {
								WifiConfiguration wconfig = DeviceInfoHelper.getConfiguredNetwork(WAApplication.instance, targetSsid);
								if (wconfig != null) {
									wifiConfigHelper.connectNetwork(wconfig);
								} else {
									ScanResult result1 = wifiManagerHelper.findScanResult(targetSsid);
									if (result1 != null) {
										int security = DeviceInfoHelper.getSecurity(result1);
										wconfig = wifiConfigHelper.createConfiguration(targetSsid, password, security);
										wifiConfigHelper.addNetwork(wconfig);
									}
								}

								showLoadingView();
								uiHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										dismissLoadingView();
										switchToDeviceWifi();
									}
								}, 10000);
							} else {
								((LinkDeviceAddActivity) getActivity()).showStep(STEPLINK.LINK_DEVICES_SETTING);
							}
						}
					});

					return;
				}

				// Success needs both the phone connected to the target SSID and the device known
				// to DeviceManager by UUID.
				if (DeviceUtils.isConnectedTo(WAApplication.instance, targetSsid)) {
					final DeviceItem item = DeviceManager.getInstance().getDeviceByUuid(deviceUuid);
					if (item != null) {
						WAApplication.instance.backupDevice = item;
						// The 1 s delay runs on the main thread, where activity, fragment and
						// dialog work is done.
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AppLog.e("EZLINK", "FragEasyLinkNewConnectNetwork direct FragEasySpeakerWirelesses device = " + item.ssidName);
								dismissLoadingView();
								if (getActivity() == null || !(getActivity() instanceof LinkDeviceAddActivity)) {
									return;
								}
								((LinkDeviceAddActivity) getActivity()).setWifiPassword(password);
								((LinkDeviceAddActivity) getActivity()).setLinkedDevice(item);
								// Stops further ticks from repeating this success handling.
								timer.cancel();
								DeviceItem backupDiv = WAApplication.instance.backupDevice;
								// Routing: an Alexa-capable device without a custom name goes to
								// alias setup and waits for its result in onActivityResult, and a
								// named one goes to the Alexa login check.
								if (backupDiv.devStatus.isSupportAmazonAlexa()) {
									// A name that is blank or still equal to the device's SSID
									// counts as not yet set by the user.
									if (backupDiv.ssidName.equals(backupDiv.Name) || backupDiv.Name.trim().length() == 0) {
										Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
										intent.putExtra("fromWPS", "fromWPS");
										startActivityForResult(intent, 1);
									} else {
										checkAmazonLogin(backupDiv);
									}
								} else if (FeatureFlags.featureFlag036 && !TextUtils.isEmpty(backupDiv.devStatus.dueros_ver)) {
									checkDuerosLogin(backupDiv);
								} else {
									// Other devices either go to alias setup or notify observers,
									// and the flow closes in both cases.
									if (backupDiv.ssidName.equals(backupDiv.Name) || backupDiv.Name.trim().length() == 0) {
										startActivity(new Intent(getActivity(), AliasSettingActivity.class));
										getActivity().finish();
									} else {
										MessageObservable.getInstance().notifyChanged();
										getActivity().finish();
									}
								}
							}
						}, 1000);
						return;
					}
				} else {
					// Adds a configuration only when the network is visible in the phone's scan
					// results; otherwise this tick does nothing and the next one tries again.
					WifiConfiguration wconfig = DeviceInfoHelper.getConfiguredNetwork(WAApplication.instance, targetSsid);
					if (wconfig == null) {
						ScanResult result1 = wifiManagerHelper.findScanResult(targetSsid);
						if (result1 != null) {
							int security = DeviceInfoHelper.getSecurity(result1);
							AppLog.e("EZLINK", "FragEasyLinkNewConnectNetwork direct wconfig == null security: " + security);
							wconfig = wifiConfigHelper.createConfiguration(targetSsid, password, security);
							wifiConfigHelper.addNetwork(wconfig);
						}
					} else {
						wifiConfigHelper.enableNetwork(wconfig);
					}

				}

			}
		}, 3000, 3000);

	}
	/**
	 * Preselects the list row whose decoded SSID matches WAApplication.lastWifiName, ignoring
	 * surrounding quotes, and fills that row's password from passwordStore. It must run after the
	 * adapter has been set on wifiListView.
	 */
	private void selectCurrentNetwork() {
		ApScanAdapter adapter = (ApScanAdapter) wifiListView.getAdapter();
		List<ApScanItem> 
		list = adapter.getItems();

		// An empty last Wi-Fi name becomes "", which matches only an SSID that decodes to an empty
		// or quotes-only string.
		String currentWifi = WAApplication.instance.lastWifiName;
		if(StringUtils2.isEmpty(currentWifi)){
			currentWifi = "";
		}
		// The loop does not stop at a match, so if several rows match, the last one stays
		// selected.
		for (ApScanItem item : list) {
			String s0 = SsidUtils.decodeSsid(item.SSID);			
			// currentSsid only gates the match; while it is null, every pass clears the static
			// selection.
			if(currentSsid!=null){
			if(WAApplication.stripQuotes(currentWifi).equals(
					WAApplication.stripQuotes(s0))) {
				LinkDeviceAddActivity.selectedAp = item;
				int position = list.indexOf(item);
				View firstPositionView = wifiListView.getChildAt(0);
				// Keeps the first visible row's pixel offset so the list scrolls to the selected
				// row without jumping.
				int top = (firstPositionView == null) ? 0 : firstPositionView.getTop();
				wifiListView.setItemChecked(position, true);
				wifiListView.setSelectionFromTop(position, top);
				wifiAdapter.setSelectedIndex(position);
				
				if (LinkDeviceAddActivity.selectedAp != null) {
					ApScanItem string = LinkDeviceAddActivity.selectedAp;
					// Looked up by the raw SSID, matching how the Continue button saves into this
					// store.
					String key = passwordStore.getPassword(string.SSID);
					if (key != null) {
						if(null!=passwordInput){
						passwordInput.setText(key);
						}
					}
				}
			}
		  }else{
			  LinkDeviceAddActivity.selectedAp	 = null;  
		  }
		}
	}
	
	/**
	 * Hides the soft keyboard attached to the password field's window; it must run while the
	 * fragment is attached to an activity.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ((imm != null) & imm.isActive()) {
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Wires the widgets' listeners; it is called from onCreateView after initView, so every view
	 * field it uses has already been looked up.
	 */
	public void bindSlots() {
		SwipeRefreshLayout layout = swipeRefresh;
		if (layout != null) {
			layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Marked before the delay so the scan it starts skips its own loading view;
					// the 500 ms delay lets the swipe animation start first.
					refreshing = true;
					uiHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scanWifiList(false);
						}
					}, 500);
				}
			});
		}

		wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ApScanAdapter adapter = (ApScanAdapter) wifiListView.getAdapter();
				// The static selection is what Continue, fillSavedPassword and the direct-connect
				// listener all read.
				LinkDeviceAddActivity.selectedAp = adapter.getItems().get(position);
				// Posted instead of being called directly, so the field is filled after this click
				// event has been handled.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						fillSavedPassword();
					}
				});
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
			}
		});
		if(null!= cancelView){
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackNavigation();
			}
		});
		}
		if(null!=continueButton){
			// With no access point selected, Continue does nothing.
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String password1="";
				
					if (LinkDeviceAddActivity.selectedAp != null) {
						Editable key = passwordInput.getText();
						if(key!=null)
						password1 = key.toString();
						// Saves whatever was typed, even an empty or short password, before
						// submitNetworkConfig checks its length.
						if(LinkDeviceAddActivity.selectedAp!=null)
						passwordStore.savePassword(LinkDeviceAddActivity.selectedAp.SSID, password1);
						submitNetworkConfig(LinkDeviceAddActivity.selectedAp, activity);
					}
				}
			});
		}
		if(null!=pwdToggle){
		    pwdToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(
						CompoundButton buttonView, boolean isChecked) {
					hideKeyboard();
					 // Checked and unchecked switch the field between two input types; the cursor
					 // is moved to the end after each change.
					 if(isChecked) {
					   passwordInput.setInputType(0x00000091);
					 } else {
					   passwordInput.setInputType(0x00000081);
					  } 
					passwordInput.requestFocus();
				    passwordInput.setSelection(passwordInput.getText()
							.toString().length());
					
				} 
		    });
		    // Set after the listener is attached, so a change of state here goes through the same
		    // listener.
		    pwdToggle.setChecked(true);
		}
	}

	/**
	 * Shows the device name, applies theme colours and creates the helpers. cachedPasswordStore
	 * and wifiManagerHelper are null until this runs, so nothing that uses them may run earlier.
	 */
	public void initUtils() {
		DeviceItem deviceItem = WAApplication.instance.backupDevice;
		if (deviceItem != null && deviceNameView != null) {
			deviceNameView.setText(deviceItem.Name);
		}
		currentDevice = deviceItem;
		updateTheme();
		cachedPasswordStore = new PasswordStore(getActivity());
		wifiManagerHelper = new DeviceUtils(getActivity());
		ActivityHelper2.setup(getActivity());
	}
	
	

	/**
	 * Looks up every widget in rootView and sets its localized text; each optional view is
	 * null-checked before use.
	 */
	public void initView() {
		bgLayout = (RelativeLayout)rootView.findViewById(R.id.relayout_bg);
		swipeRefresh = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
    	wifiListView = (ListView) rootView.findViewById(R.id.vlist);
    	wifiMidBox = (ImageView) rootView.findViewById(R.id.wifi_midbox);
    	deviceNameView = (TextView) rootView.findViewById(R.id.tv_dev_name);
    	loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
    	passwordHintView = (TextView)rootView.findViewById(R.id.password_hint);
    	wifiHintView = (TextView)rootView.findViewById(R.id.wifi_network_hint);
    	cancelView = (TextView) rootView.findViewById(R.id.cancel_all);
        passwordInput = (EditText) rootView.findViewById(R.id.input_password);
        continueButton = (Button) rootView.findViewById(R.id.setting_pwd);
        pwdToggle = (ToggleButton) rootView.findViewById(R.id.pwd_shower);
    	if(null !=passwordInput){
    	   passwordInput.setHint(SkinUtils.getString("adddevice_Please_enter_router_password"));
    	}
    	if(null!= cancelView){
    	cancelView.setText(SkinUtils.formatText(SkinUtils.getString("adddevice_Cancel_setup")));
    	}
    	if(null!= wifiHintView){
    	wifiHintView.setText(SkinUtils.getString("adddevice_Select_your_Wi_Fi_Network_"));
    	}
    	
        if(null!=continueButton){
        continueButton.setText(SkinUtils.getString("adddevice_Continue"));
        }
        if(null!=passwordHintView)
    	   passwordHintView.setText(SkinUtils.getString("adddevice_Password"));
       // Starts the loading image's frame animation when its drawable is an AnimationDrawable, and
       // sets it to loop instead of playing once.
       if (loadingView != null && loadingView.getDrawable() != null) {
            if (loadingView.getDrawable() instanceof AnimationDrawable) {
                loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
                if (loadingAnimation != null) {
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            }
        }
		// Hides the base class's previous and next controls for this step and sets the header
		// title.
		this.showPrevViewInVisible(rootView, false);
		this.showNextViewInVisible(rootView, false);
		this.setHeaderTitle(rootView, SkinUtils.getString("adddevice_SELECT_NETWORK"));
    }
	/**
	 * Handles the alias-setting screen opened with request code 1. Result code 2 continues to the
	 * login check requested in the extras; any other result closes the flow.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			if (getActivity() == null) {
				return;
			}
			DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getLinkedDevice();
			if (item == null) {
				return;
			}
			// "Alexa" leads to the Amazon login check; "DUEROS" carries the login state directly
			// as a boolean extra; with neither extra the flow closes.
			if (data.hasExtra("Alexa")) {
				checkAmazonLogin(item);
			} else if (data.hasExtra("DUEROS")) {
				showDuerosReadyInfo(item,data.getBooleanExtra("DUEROS",false));
			} else {
				getActivity().finish();
			}
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Polls up to five times, 3 s apart, for the device to appear again, then routes to alias
	 * setup or closes.
	 */
	@Override
	public void onClickNext() {
		super.onClickNext();
		DeviceCheckTimer aliasChecker = new DeviceCheckTimer(5);
		aliasChecker.setAliasCheck(true);
		aliasChecker.startPolling();
	}

	/**
	 * Returns to the previous step by popping the fragment back stack.
	 */
	@Override
	public void onClickPrev() {
		super.onClickPrev();
		if (getActivity() != null) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Created here, before onCreateView, so it is ready when bindSlots attaches the Continue
		// listener.
		passwordStore = new PasswordStore(getActivity());
	}

	/**
	 * Order matters: initView looks up widgets, bindSlots attaches listeners to them, and
	 * initUtils themes those views and creates the helpers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(rootView == null)
			rootView = inflater.inflate(R.layout.frag_link_connect_network_new, null);
		activity = this.getActivity();
		initView();
		bindSlots();
		initUtils();
		bindSlots4StepPrevNext(rootView);
		return rootView;
	}	

	/**
	 * Removes any loading view this fragment left on screen before it is destroyed.
	 */
	@Override
	public void onDestroy() {
		dismissLoadingView();
		super.onDestroy();
	}
	

	/**
	 * Drops pending work from an earlier visit before starting a fresh scan with a loading view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (uiHandler != null && getActivity() != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler.removeCallbacks(loadingDismisser);
		}

		scanWifiList(true);
	}
	/**
	 * Fixed-rate timer that checks DeviceManager for a device whose SSID name matches
	 * currentDevice's, ignoring quotes, and routes the flow once it is found.
	 */
	private final class DeviceCheckTimer extends Timer {
        private int maxChecks = 5;
        /**
         * Updated atomically because the timer thread increments it on each tick.
         */
        AtomicInteger attemptCount = new AtomicInteger(0);
        private boolean aliasCheck = false;

        public DeviceCheckTimer(int times) {
            maxChecks = times;
        }

        public void setAliasCheck(boolean aliasCheck) {
            this.aliasCheck = aliasCheck;
        }

        /**
         * The first check runs immediately, and the rest follow every 3 s.
         */
        public void startPolling() {
            this.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    int count = attemptCount.addAndGet(1);
                    // With maxChecks 5, counts 1 to 4 are checks, over about 9 s; count 5 cancels
                    // the timer and shows the rollback failure toast.
                    if (count < maxChecks) {
                        showLoadingView(SkinUtils.getString("ezlink_config_check_alias"));
                        boolean found = false;
                        DeviceItem selectedDevice = WAApplication.instance.backupDevice;
                        for (DeviceItem item : DeviceManager.getInstance().getDevices()) {
                            if (item != null) {
                                String name = WAApplication.stripQuotes(item.ssidName);
                                String wanted = WAApplication.stripQuotes(currentDevice.ssidName);
                                if (name.equals(wanted)) {
                                    found = true;
                                    WAApplication.instance.backupDevice = item;
                                    break;
                                }
                            }
                        }
                        // A match replaces backupDevice with the fresh item, then opens alias
                        // setup when the name is blank or still equals the SSID; the flow closes
                        // in both cases.
                        if (found) {
                            cancel();
                            dismissLoadingView();
                            DeviceItem backupDiv = WAApplication.instance.backupDevice;
                            if (backupDiv != null && (backupDiv.ssidName.equals(backupDiv.Name) || backupDiv.Name.trim().length() == 0)) {
                                startActivity(new Intent(getActivity(), AliasSettingActivity.class));
                                getActivity().finish();
                            } else {
                                getActivity().finish();
                            }
                        }
                    } else {
                        cancel();
                        dismissLoadingView();
                        String text = SkinUtils.getString("ezlink_config_wifi_rollback_failure");
                        WAApplication.instance.showToast(getActivity(), true, text);
                    }
                }
            }, 0, 3000);
        }
    }	   
	 /**
	  * Applies the current theme colours to the hint texts, password field, toggle and Continue
	  * button. It does nothing before rootView exists, and onCreateView calls it through initUtils
	  * after inflation.
	  */
	 public void updateTheme() {
        if (rootView == null) {
            return;
        }
       applyTheme(rootView);
       TextView wifiListHint = (TextView) rootView.findViewById(R.id.wifi_network_hint);
		
		if(wifiListHint != null){
			wifiListHint.setTextColor(ThemeColors.cardBackgroundColor);
		}
	   if(passwordHintView != null)
		   passwordHintView.setTextColor(ThemeColors.cardBackgroundColor);
	  // The toggle drawable is tinted with the same slider colour for both the checked and the
	  // unchecked state.
	  Drawable image = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_pwd_shower_2));
       Drawable show_pwd = SkinUtils.tintDrawable(image, SkinUtils.checkedColorStateList(ThemeColors.sliderColor,ThemeColors.sliderColor));
       	if ( null!= pwdToggle &&show_pwd != null ) {
       		pwdToggle.setBackground(show_pwd);
       	} 
       	// The Continue background uses a pressed-state colour list, and it is applied only when
       	// both the drawable and the button exist.
       	Drawable bg = SkinUtils.wrapDrawable(resources
				.getDrawable(R.drawable.btn_background));
		ColorStateList colorList = SkinUtils.pressedColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
		if(null != colorList){
			bg = SkinUtils.tintDrawable(bg, colorList);
		}
		if (bg != null) {
			if(null != continueButton){
				continueButton.setBackground(bg);
				continueButton.setTextColor(ThemeColors.titleColor);
        }
       } 
		if (passwordInput != null) {
			passwordInput.setTextColor(ThemeColors.cardBackgroundColor);
		}

		// The cancel link is themed but kept invisible, so it still takes up its place in the
		// layout.
		if(cancelView != null){
			cancelView.setVisibility(View.INVISIBLE);
			cancelView.setTextColor(ThemeColors.buttonColor);
			
		}
	   }
}
