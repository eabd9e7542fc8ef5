/*
 * Runs the device-search page of the add-device flow, showing the results of a LAN device poll and
 * an optional BLE scan. A ScanPollThread wakes every 300 ms, reads the device count from
 * DeviceManager and posts updateSearchUi onto searchHandler, which toggles the Add Device, Direct,
 * Settings and hint views and may end the activity through finishWithDevice. searchHandler also
 * drives the animated search hint and receives message 2000, which stops the BLE scan and the poll
 * thread. A broadcast receiver and the BLE dialog callbacks feed Wi-Fi and dialog state into the
 * same view toggles. Lifecycle order matters: onCreateView finds the views, onResume starts a
 * fresh poll thread, and onPause and onDestroyView stop the thread and the handler messages.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.DeviceScanListener;
import com.media.ble.playsource.BlePlaySourceManager;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.LocalSharedPreferenceUtil;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.errordevice.ErrorDeviceManager;
import com.galsaza.utils.DeviceSettings;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.ble.BleDialogManager;
import com.galsaza.utils.ble.BleErrorHandler;
import com.galsaza.utils.BleSetupListener;
import com.galsaza.utils.device.RouterInfo;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.custom_view.Radar;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3HelperH5;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLElink3Product;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Assumes its host activity is a LinkDeviceAddActivity in most paths, since many calls cast
 * getActivity() to it without an instanceof check.
 */
public class FragEasyLinkNewSearchDevices extends FragDirectLinkBase {
    private Button addDeviceButton;
    private Button directButton;
    private Button settingsButton;
    private Button confirmButton;
    private TextView resultsView;
    private TextView searchHintView;
    private TextView wifiHintView;
    private TextView noInternetView;
    private TextView statusView;
    private TextView buttonHintView;
    /**
     * Owned by the main thread: onResume creates it, while onPause and stopSearch stop it and set
     * the field to null, so later code must re-check it for null.
     */
    private FragEasyLinkNewSearchDevices.ScanPollThread pollThread;
    private Radar radar;
    /**
     * Base text of the animated hint, set in initView and read by searchHandler on each tick.
     */
    private String searchingText;
    /**
     * Kept across onCreateView calls while non-null; onDestroyView clears it so the next view
     * creation inflates a fresh layout.
     */
    private View rootView = null;
    private TextView txt_hint_dev = null;
    private RelativeLayout rootLayout = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private TextView faqView;
    private TextView footerView = null;
    private ImageView iconView = null;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Nothing in the shown code reads or writes this flag after it is declared.
     */
    private boolean pendingRestart = false;
    /**
     * When false, onResume builds the poll thread but never starts it, so no results reach
     * updateSearchUi.
     */
    private boolean autoStartScan = true;
    private boolean showBleDialog = true;
    /**
     * Read by onClickPrev; nothing in the shown code sets it to true.
     */
    private boolean finishOnBack = false;
    /**
     * Number of hint ticks per cycle: message values run 0 to hintCycleCount minus one and then
     * wrap to 0.
     */
    private static int hintCycleCount = 6;
    /**
     * Static and shared by every instance of this page; it holds only the delayed no-device
     * fallback, and each branch that settles the search clears all of it.
     */
    private static Handler mainHandler = new Handler();
    /**
     * Main-thread handler with two jobs. Small message values are hint-animation ticks, and the
     * value 2000 is the stop signal that ends both the BLE scan and the poll.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is either the tick counter or the stop code 2000.
            int counts = msg.what;
            final String text = FragEasyLinkNewSearchDevices.this.searchingText;
            // On 2000 it returns without rescheduling, so the hint animation stops together with
            // the search.
            if (counts == 2000) {
                FragEasyLinkNewSearchDevices.this.stopSearch();
                return;
            } else {
                FragEasyLinkNewSearchDevices.this.searchHintView.setText(text + "  ...");
            }
            // With flag153 the trailing dots are dropped and the plain text is shown on every
            // tick, so the hint looks static while ticks keep running.
            if (FeatureFlags.featureFlag153) {
                FragEasyLinkNewSearchDevices.this.searchHintView.setText(FragEasyLinkNewSearchDevices.this.searchingText);
            }
            if (FeatureFlags.featureFlag124) {
                FragEasyLinkNewSearchDevices.this.searchHintView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // Example: tick 5 gives next 6, which reaches hintCycleCount 6 and wraps to 0; the
            // cycle 0..5 repeats every 3 seconds.
            int next = counts + 1;
            if (next >= FragEasyLinkNewSearchDevices.hintCycleCount) {
                next = 0;
            }

            // Each tick queues the next one, so the loop runs until
            // removeCallbacksAndMessages(null) or a 2000 message breaks it.
            this.sendEmptyMessageDelayed(next, 500L);
        }
    };
    /**
     * Set once when the no-device fallback has been scheduled, so later empty ticks do not
     * schedule it again.
     */
    private boolean fallbackTriggered = false;
    /**
     * True between the BLE dialog's onExpired and onDismissed callbacks; while it is true,
     * finishWithDevice keeps the activity open.
     */
    boolean bleDialogVisible = false;
    /**
     * Keyed by device identification, so a device reported again replaces its earlier entry
     * instead of adding a duplicate.
     */
    private ConcurrentHashMap<String, BleDeviceInfo> discoveredDevices = new ConcurrentHashMap<>();
    /**
     * Listener passed to ApConnectManager.startDeviceScan; onDeviceFound accepts a result only if
     * it passes the two flag filters below.
     */
    DeviceScanListener scanListener = new DeviceScanListener() {
        @Override
        public void onDeviceFound(BleDeviceInfo result) {
            // Unless flag175 is on, paired results are ignored.
            if (!FeatureFlags.featureFlag175 && result.isPaired()) {
                return;
            }

            // With flag254, results that have OOBE flag 16 set but not flag 8 are skipped.
            if (FeatureFlags.featureFlag254 && result.hasOobeFlag16() && !result.hasOobeFlag8()) {
                return;
            }

            FragEasyLinkNewSearchDevices.this.discoveredDevices.put(result.getIdentification(), result);
            // Clearing the queue first drops the pending hint tick and the 15-second timeout from
            // startBleScan, so the 2000 sent next is handled only once, right away.
            FragEasyLinkNewSearchDevices.this.searchHandler.removeCallbacksAndMessages(null);
            FragEasyLinkNewSearchDevices.this.searchHandler.sendEmptyMessage(2000);
        }

        @Override
        public void onScanFinished() {
            AppLogger.error("BLE-SETUP", "FragEasyLinkNewSearchDevices  on Searching page start scan ble device finish---");
        }

        @Override
        public void onScanError(int errorCode) {
            // Scan errors are handed to BleErrorHandler with the current activity; the scan is not
            // restarted here.
            BleErrorHandler.getInstance().showError(FragEasyLinkNewSearchDevices.this.getActivity(), errorCode);
        }
    };
    /**
     * Guards against registering the receiver twice, because registerWifiReceiver runs from both
     * onCreate and onCreateView.
     */
    private boolean receiverRegistered = false;
    /**
     * Reacts to the two custom Wi-Fi actions and to the platform Wi-Fi state change. The custom
     * action strings must match the ones added in registerWifiReceiver character for character,
     * including the double space in the connected action.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("wifi  connected")) {
                AppLogger.error("EZLINK", "FragEasyLinkNewSearchDevices  searching page wifi Connected");
                FragEasyLinkNewSearchDevices.this.setConnectedUi(true);
            } else if (action.equals("wifi disconnected")) {
                AppLogger.error("EZLINK", "FragEasyLinkNewSearchDevices  searching page wifi Disconnected");
                FragEasyLinkNewSearchDevices.this.setConnectedUi(false);
                if (FragEasyLinkNewSearchDevices.this.settingsButton != null) {
                    FragEasyLinkNewSearchDevices.this.settingsButton.setVisibility(View.VISIBLE);
                    FragEasyLinkNewSearchDevices.this.setWifiHintVisibility(0);
                }
            }

            // This check is separate from the custom actions above, so the same broadcast can pass
            // through both blocks.
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                // A missing extra reads as 0; state 1 is WifiManager.WIFI_STATE_DISABLED.
                int wifiState = intent.getIntExtra("wifi_state", 0);
                if (wifiState == 1) {
                    // With flag173, Wi-Fi off while mobile data is connected and available only
                    // hides the layout and stays on this page.
                    if (FeatureFlags.featureFlag173) {
                        FragEasyLinkNewSearchDevices.this.setConnectedUi(false);
                        if (WifiUtils.isMobileNetworkAvailable() && WifiUtils.isMobileNetworkConnected()) {
                            return;
                        }
                    }

                    // Moves to the no-Wi-Fi step unless the add frame already shows the
                    // connect-network page. This avoids replacing that page when Wi-Fi is turned
                    // off while it is open.
                    if (!(FragEasyLinkNewSearchDevices.this.getActivity().getSupportFragmentManager()
                            .findFragmentById(R.id.vlink_add_frame) instanceof FragEasyLinkNewConnectNetwork)) {
                        AppLogger.error("EZLINK", "FragEasyLinkNewSearchDevices  searching page no wifi");
                        ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NOWIFI);
                    }
                }
            }

        }
    };

    /**
     * Returns the DeviceManager list size, or 0 when the list is null; an empty list also gives 0.
     */
    private int getDeviceCount() {
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        if (devices != null && devices.size() != 0) {
            return devices.size();
        } else {
            return 0;
        }
    }

    /** True when one of the speakers found is already on the Wi-Fi network (netstat 2). */
    private boolean hasConnectedDevice() {
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        if (devices == null) {
            return false;
        }
        for (DeviceItem device : devices) {
            if (device != null && device.devStatus != null && device.devStatus.netstat == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the host activity to show the BT smart-hub tips step; does nothing once the fragment is
     * detached.
     */
    private void showBtHubTips() {
        if (this.getActivity() == null) {
            return;
        } else {
            ((LinkDeviceAddActivity) this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BT_SMART_HUB_TIPS);
        }
    }

    /**
     * Shows the get-control-failed tips step, the fallback when no device is found and the router
     * is not a BT hub.
     */
    private void showGetCtrlFailTips() {
        if (this.getActivity() == null) {
            return;
        } else {
            ((LinkDeviceAddActivity) this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_GET_CTRL_FAIL_TIPS);
        }
    }

    /**
     * Hands the outdoor setup to the host only when the host is a LinkDeviceAddActivity.
     */
    private void openOutdoorSetup() {
        if (this.getActivity() == null) {
            return;
        } else {
            if (this.getActivity() instanceof LinkDeviceAddActivity) {
                ((LinkDeviceAddActivity) this.getActivity()).openOutdoorSetup(this.getActivity());
            }
            return;
        }
    }

    /**
     * Switches between the connected layout (Wi-Fi hint, Add Device and status shown) and the
     * disconnected layout (those hidden, Direct gone under flag191). In both cases it hides the
     * Settings button, so callers that want Settings must show it afterwards.
     */
    private void setConnectedUi(boolean connected) {
        // If any of the three views is missing, for example before initView, nothing changes at
        // all.
        if (this.addDeviceButton == null || this.statusView == null) {
            return;
        } else {
            if (this.settingsButton == null) {
                return;
            } else {
                if (connected) {
                    // 0 is View.VISIBLE; setWifiHintVisibility may still force the hint invisible
                    // when flag045 is off.
                    this.setWifiHintVisibility(0);
                    this.addDeviceButton.setVisibility(View.VISIBLE);
                    this.statusView.setVisibility(View.VISIBLE);
                } else {
                    this.setWifiHintVisibility(View.GONE);
                    this.addDeviceButton.setVisibility(View.INVISIBLE);
                    if (FeatureFlags.featureFlag191 && this.directButton != null) {
                        this.directButton.setVisibility(View.GONE);
                    }
                    this.statusView.setVisibility(View.INVISIBLE);
                }
            }
            this.settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends the search: it drops queued hint ticks and timeouts, stops the BLE scan, and then stops
     * the poll thread on the main thread.
     */
    private void stopSearch() {
        if (this.searchHandler != null) {
            this.searchHandler.removeCallbacksAndMessages(null);
        }

        ApConnectManager.getInstance().stopDeviceScan();
        // This is posted after the queue is cleared, so the clear does not remove it. Running it
        // on the handler keeps the pollThread field changed only on the main thread, as onPause
        // does.
        this.searchHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FragEasyLinkNewSearchDevices.this.pollThread != null) {
                    FragEasyLinkNewSearchDevices.this.pollThread.stopPolling();
                    FragEasyLinkNewSearchDevices.this.pollThread = null;
                }

                if (FragEasyLinkNewSearchDevices.this.discoveredDevices != null) {
                    FragEasyLinkNewSearchDevices.this.discoveredDevices.size();
                }
            }
        });
    }

    /**
     * Called from the poll thread about every 300 ms with the current device count. timeout is
     * true only when the poll loop's time limit ends it. All view work is posted to searchHandler
     * so it runs on the main thread.
     */
    private void updateSearchUi(final int deviceCount, final boolean timeout) {
        this.searchHandler.post(new Runnable() {
            // Runs 1200 ms after the fallback is scheduled. If devices appeared in the meantime it
            // only clears pending fallbacks; otherwise it shows hub tips or control-failure tips,
            // depending on the router type.
            private void onNoDeviceTimeout() {
                if (FragEasyLinkNewSearchDevices.this.getDeviceCount() > 0) {
                    FragEasyLinkNewSearchDevices.mainHandler.removeCallbacksAndMessages(null);
                } else if (RouterInfo.INSTANCE.isBTHubRouter()) {
                    FragEasyLinkNewSearchDevices.this.showBtHubTips();
                } else {
                    FragEasyLinkNewSearchDevices.this.showGetCtrlFailTips();
                }

            }

            @Override
            public void run() {
                String str = "";
                if (deviceCount > 0) {
                    // Picks the plural or singular pattern. Example: 3 devices format the plural
                    // string with 3, and 1 device uses the singular string.
                    String sPlural = SkinUtils.getString("adddevice_Found____devices");
                    if (deviceCount == 1) {
                        sPlural = SkinUtils.getString("adddevice_Found____device");
                    }

                    str = String.format(sPlural, new Object[]{Integer.valueOf(deviceCount)});
                    FragEasyLinkNewSearchDevices.this.resultsView.setText(str);
                    FragEasyLinkNewSearchDevices.this.resultsView.setVisibility(View.VISIBLE);
                    // After stopSearch or onPause has cleared the thread, a late post only updates
                    // the results text and skips the button logic below.
                    if (FragEasyLinkNewSearchDevices.this.pollThread != null) {
                        if (FragEasyLinkNewSearchDevices.this.radar != null) {
                            FragEasyLinkNewSearchDevices.this.radar.setCountOfDevices(DeviceManager.getInstance().getDevices());
                        }

                        FragEasyLinkNewSearchDevices.this.addDeviceButton.setVisibility(View.INVISIBLE);
                        if (FeatureFlags.featureFlag191 && FragEasyLinkNewSearchDevices.this.directButton != null) {
                            FragEasyLinkNewSearchDevices.this.directButton.setVisibility(View.GONE);
                        }

                        FragEasyLinkNewSearchDevices.this.statusView.setVisibility(View.INVISIBLE);
                        FragEasyLinkNewSearchDevices.this.setWifiHintVisibility(View.INVISIBLE);
                        // A device counts as connected if any listed device has netstat 2.
                        boolean hasConnected = FragEasyLinkNewSearchDevices.this.hasConnectedDevice();
                        if (deviceCount == 1) {
                            List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
                            DeviceItem device = null;
                            if (devices != null && devices.size() > 0) {
                                device = devices.get(0);
                            }

                            if (device != null) {
                                if (!TextUtils.equals(device.devStatus.eth2, "0.0.0.0") || FeatureFlags.featureFlag191) {
                                    hasConnected = true;
                                }
                            }
                        }

                        // Without a connected device, Add Device (and Direct under flag191) come
                        // back, and the no-internet hint tells the user which button to press;
                        // flag124 relabels the button as Connect.
                        if (!hasConnected) {
                            if (FragEasyLinkNewSearchDevices.this.addDeviceButton != null) {
                                FragEasyLinkNewSearchDevices.this.addDeviceButton.setVisibility(View.VISIBLE);
                            }

                            if (FeatureFlags.featureFlag191 && FragEasyLinkNewSearchDevices.this.directButton != null) {
                                FragEasyLinkNewSearchDevices.this.directButton.setVisibility(View.VISIBLE);
                            }

                            if (FragEasyLinkNewSearchDevices.this.noInternetView != null) {
                                if (FeatureFlags.featureFlag124) {
                                    FragEasyLinkNewSearchDevices.this.noInternetView.setText(SkinUtils.getString("adddevice_The_device_is_not_connected_to_the_Wi_Fi_network_yet__Click____Connect____to_connect_it_to_network_"));
                                    FragEasyLinkNewSearchDevices.this.noInternetView.setTextColor(ThemeColors.hintTextColor);
                                    FragEasyLinkNewSearchDevices.this.addDeviceButton.setText(SkinUtils.getString("adddevice_Connect"));
                                } else {
                                    FragEasyLinkNewSearchDevices.this.noInternetView.setText(SkinUtils.getString("adddevice_The_device_is_not_connected_to_the_Wi_Fi_network_yet__Click__Add_Device__to_connect_it_to_network_"));
                                    FragEasyLinkNewSearchDevices.this.addDeviceButton.setText(SkinUtils.getString("adddevice_Add_Device"));
                                }

                                FragEasyLinkNewSearchDevices.this.noInternetView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (FragEasyLinkNewSearchDevices.this.noInternetView != null) {
                                FragEasyLinkNewSearchDevices.this.noInternetView.setText("");
                                FragEasyLinkNewSearchDevices.this.noInternetView.setVisibility(View.INVISIBLE);
                            }
                        }

                        // isStartAllowed increments a counter and returns true only from its
                        // second call. The first tick with devices therefore never finishes the
                        // activity; later ticks do when a connected device is present.
                        if (FragEasyLinkNewSearchDevices.this.pollThread.isStartAllowed()) {
                            if (FragEasyLinkNewSearchDevices.this.getActivity() == null) {
                                return;
                            }
                            if (hasConnected) {
                                FragEasyLinkNewSearchDevices.this.finishWithDevice();
                            }
                        }
                    }
                    // When the poll loop times out with devices listed, the page finishes even if
                    // no device is connected.
                    if (timeout) {
                        FragEasyLinkNewSearchDevices.this.finishWithDevice();
                    }
                    // Any pending no-device fallback is cancelled once devices are seen.
                    FragEasyLinkNewSearchDevices.mainHandler.removeCallbacksAndMessages(null);
                } else {
                    boolean showTips;
                    if (FragEasyLinkNewSearchDevices.this.pollThread != null) {
                        // isRetryLimitReached increments checkCount on every empty tick and turns
                        // true when the old value is 10 or more, so from the eleventh empty tick
                        // on the results line is cleared and the connected layout is shown.
                        if (FragEasyLinkNewSearchDevices.this.pollThread.isRetryLimitReached()) {
                            FragEasyLinkNewSearchDevices.this.resultsView.setText(str);
                            FragEasyLinkNewSearchDevices.this.resultsView.setVisibility(View.INVISIBLE);
                            FragEasyLinkNewSearchDevices.this.setConnectedUi(true);
                            if (FragEasyLinkNewSearchDevices.this.noInternetView != null) {
                                FragEasyLinkNewSearchDevices.this.noInternetView.setText(str);
                                FragEasyLinkNewSearchDevices.this.noInternetView.setVisibility(View.INVISIBLE);
                            }
                        }

                        // With flag232, the only empty-result action is to finish when
                        // ErrorDeviceManager holds error devices. It returns early, so the
                        // no-device fallback and the timeout handling below never run.
                        if (FeatureFlags.featureFlag232) {
                            if (ErrorDeviceManager.getInstance().getErrorDevices().size() > 0) {
                                FragEasyLinkNewSearchDevices.mainHandler.removeCallbacksAndMessages(null);
                                FragEasyLinkNewSearchDevices.this.finishWithDevice();
                            }
                            return;
                        }

                        // Returning here also skips the timeout handling below once the fallback
                        // has been scheduled.
                        if (FragEasyLinkNewSearchDevices.this.fallbackTriggered) {
                            return;
                        }

                        // checkCount was just incremented above, so the fourth empty tick (about
                        // 1.2 s of polling) is the first that can pass; the SsdpHeaderCache call
                        // must also return false.
                        showTips = FragEasyLinkNewSearchDevices.this.pollThread.getCheckCount() >= 4 && !org.teleal.cling.protocol.SsdpHeaderCache.f().o();
                        if (showTips) {
                            // While the BLE dialog is up the fallback is deferred without setting
                            // fallbackTriggered, so a later tick tries again.
                            if (BleDialogManager.instance.isShowing()) {
                                return;
                            }

                            // The flag is set before posting, so the fallback is scheduled at most
                            // once per fragment instance.
                            FragEasyLinkNewSearchDevices.this.fallbackTriggered = true;
                            FragEasyLinkNewSearchDevices.mainHandler.removeCallbacksAndMessages(null);
                            FragEasyLinkNewSearchDevices.mainHandler.postDelayed(() -> {
                                onNoDeviceTimeout();
                            }, 1200L);
                        }
                    } else {
                        FragEasyLinkNewSearchDevices.this.resultsView.setText(str);
                        FragEasyLinkNewSearchDevices.this.resultsView.setVisibility(View.INVISIBLE);
                    }

                    // With no devices at the poll timeout, the connected layout is shown so the
                    // user can add a device by hand.
                    if (timeout) {
                        FragEasyLinkNewSearchDevices.this.setConnectedUi(true);
                    }
                }

            }
        });
    }

    /**
     * Applies the requested visibility only when flag045 is on; otherwise the hint is always kept
     * invisible.
     */
    private void setWifiHintVisibility(int visible) {
        if (this.wifiHintView != null) {
            if (!FeatureFlags.featureFlag045) {
                this.wifiHintView.setVisibility(View.INVISIBLE);
            } else {
                this.wifiHintView.setVisibility(visible);
            }
        }
    }

    /**
     * Shows the BLE setup dialog and tracks its state through bleDialogVisible, which
     * finishWithDevice checks before closing the activity.
     */
    private void registerBleDialogListener() {
        BleDialogManager.instance.show(true, new BleSetupListener() {
            @Override
            public void onDismissed() {
                super.onDismissed();
                FragEasyLinkNewSearchDevices.this.bleDialogVisible = false;
                AppLogger.error("BLE-SETUP", "FragEasyLinkNewSearchDevices  onBLEDialogDismiss");
                // Two seconds after the dialog closes, the page finishes if DeviceManager has any
                // device by then.
                FragEasyLinkNewSearchDevices.this.searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceManager.getInstance().hasDevices()) {
                            FragEasyLinkNewSearchDevices.this.finishWithDevice();
                        }

                    }
                }, 2000L);
                if (FragEasyLinkNewSearchDevices.this.radar != null) {
                    FragEasyLinkNewSearchDevices.this.radar.onResume();
                }

            }

            @Override
            public void onExpired() {
                super.onExpired();
                // Marks the dialog as visible and pauses the radar animation, which onDismissed
                // resumes.
                FragEasyLinkNewSearchDevices.this.bleDialogVisible = true;
                AppLogger.error("BLE-SETUP", "FragEasyLinkNewSearchDevices  onBLEDialogShow");
                if (FragEasyLinkNewSearchDevices.this.radar != null) {
                    FragEasyLinkNewSearchDevices.this.radar.stopAnimation();
                }

            }
        });
    }

    /**
     * Stopping first keeps a repeated call from running two scans with the same listener.
     */
    private void startBleScan() {
        ApConnectManager.getInstance().stopDeviceScan();
        AppLogger.error("BLE-SETUP", "FragEasyLinkNewSearchDevices  on Searching page start scan ble device+++");
        ApConnectManager.getInstance().startDeviceScan(this.scanListener);
        // 15-second timeout. If no device reaches onDeviceFound first, the 2000 message stops the
        // scan and the poll thread.
        this.searchHandler.sendEmptyMessageDelayed(2000, 15000L);
    }

    /**
     * The flag is cleared even when the activity is already gone, so a later registerWifiReceiver
     * call may register again.
     */
    private void unregisterWifiReceiver() {
        if (this.receiverRegistered) {
            this.receiverRegistered = false;
            if (this.getActivity() == null) {
                return;
            }

            if (this.wifiReceiver != null) {
                this.getActivity().unregisterReceiver(this.wifiReceiver);
            }
        }

    }

    /**
     * With flag138, body texts get the regular font and the two buttons get the bold font.
     */
    private void applyFonts() {
        if (FeatureFlags.featureFlag138) {
            FontApplier.getInstance().apply(this.searchHintView, FontConfig.getInstance().getRegularFont());
            FontApplier.getInstance().apply(this.resultsView, FontConfig.getInstance().getRegularFont());
            FontApplier.getInstance().apply(this.statusView, FontConfig.getInstance().getRegularFont());
            FontApplier.getInstance().apply(this.wifiHintView, FontConfig.getInstance().getRegularFont());
            FontApplier.getInstance().apply(this.addDeviceButton, FontConfig.getInstance().getBoldFont());
            FontApplier.getInstance().apply(this.settingsButton, FontConfig.getInstance().getBoldFont());
        }

    }

    /**
     * Checks in order for the BLE feature, API level 21 or higher, and a Bluetooth adapter, and
     * shows the generic failure toast at the first check that fails. Only when all pass does it go
     * on to checkBluetoothEnabled.
     */
    private void checkBluetoothSupport() {
        if (!this.getActivity().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            WAApplication.instance.showToast(this.getActivity(), true, SkinUtils.getString("content_Fail"));
        } else if (Build.VERSION.SDK_INT < 21) {
            WAApplication.instance.showToast(this.getActivity(), true, SkinUtils.getString("content_Fail"));
        } else {
            if (this.getActivity() == null) {
                return;
            }

            BluetoothManager btManager = (BluetoothManager) this.getActivity().getSystemService("bluetooth");
            this.bluetoothAdapter = btManager.getAdapter();
            if (this.bluetoothAdapter == null) {
                WAApplication.instance.showToast(this.getActivity(), true, SkinUtils.getString("content_Fail"));
            } else {
                this.checkBluetoothEnabled();
            }
        }

    }

    /**
     * When the adapter is disabled it asks the system to enable it with request code 1, and the
     * scan is not started here. When it is enabled, the BLE scan starts at once.
     */
    private void checkBluetoothEnabled() {
        AppLogger.error("BLE-SETUP", "FragEasyLinkNewSearchDevices  checkBTEnable++");
        if (this.bluetoothAdapter != null) {
            if (!this.bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                this.startActivityForResult(enableBtIntent, 1);
            } else {
                this.startBleScan();
            }
        }

    }

    /**
     * Ends the add flow. It first points the app at the saved device uuid when that device is
     * known and not a backup build. It then finishes the activity only if the BLE dialog is
     * neither showing nor marked visible.
     */
    private void finishWithDevice() {
        String keyUuid = LocalSharedPreferenceUtil.getDeviceUuid();
        if (!TextUtils.isEmpty(keyUuid)) {
            DeviceItem device = DeviceManager.getInstance().getDevice(keyUuid);
            // A device whose status reports isBuildBackup is not made the current device.
            if (device != null && !device.devStatus.isBuildBackup()) {
                WAApplication.instance.currentDevice = device;
                WAApplication.instance.setServiceProvider(WAApplication.instance.getServiceProviderFor(device));
            }
        }

        if (this.getActivity() == null) {
            return;
        }

        BleDialogManager dialogManager = BleDialogManager.instance;
        // While the dialog is showing the call does nothing; onDismissed calls it again two
        // seconds after the dialog closes.
        if (dialogManager.isShowing()) {
            return;
        }

        if (!this.bleDialogVisible) {
            dialogManager.dismiss();
            // BLE play-source and AP connections are released before finish so no callbacks reach
            // the closed page.
            if (FeatureFlags.featureFlag175) {
                BlePlaySourceManager.getInstance().release();
                BlePlaySourceManager.getInstance().setListener(null);
            }

            ApConnectManager.getInstance().disconnect();
            ApConnectManager.getInstance().registerCallback(null);
            this.getActivity().finish();
        }

    }

    /**
     * Starts ContainerActivity with the Out_Door fragment tag, then calls finishWithDevice so this
     * page closes behind it when the BLE dialog allows.
     */
    private void openOutdoorPage() {
        if (this.getActivity() == null) {
            return;
        } else {
            Intent intent = new Intent(this.getActivity(), ContainerActivity.class);
            intent.putExtra("FRAGMENT_TAG", "Out_Door");
            this.getActivity().startActivity(intent);
            this.finishWithDevice();
        }
    }

    /**
     * Opens feedback through the host; does nothing for other hosts or after detach.
     */
    private void openFeedback() {
        if (getActivity() == null) return;

        if (getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity) getActivity()).openFeedback(getActivity());
        }
    }

    /**
     * Opens the system Wi-Fi settings screen; this page stays on the back stack.
     */
    private void openWifiSettings(View view) {
        Intent intent = new Intent("android.settings.WIFI_SETTINGS");
        this.startActivity(intent);
    }

    private void onDirectClick(View view) {
        finishWithDevice();
    }

    private void onConfirmClick(View view) {
        finishWithDevice();
    }

    /**
     * flag274 switches the FAQ link between the outdoor and indoor setup guides.
     */
    private void onFaqClick(View view) {
        if (FeatureFlags.featureFlag274) {
            openOutdoorSetup();
        } else {
            openIndoorSetup();
        }
    }

    /**
     * flag166 opens the product page in "deviceadd" mode; otherwise it opens the web helper with
     * an empty URL. Both are added to the add frame with the true argument passed to addFragment.
     */
    private void onHelpClick(View view) {
        AppLogger.error("UI", "FragEasyLinkNewSearchDevices:initHelpEvet:onClick");
        if (FeatureFlags.featureFlag166) {
            FragBLElink3Product page = new FragBLElink3Product();
            page.setPageType("deviceadd");
            FragmentUtils.addFragment(this.getActivity(), R.id.vlink_add_frame, page, true);
        } else {
            FragBLELink3HelperH5 page = new FragBLELink3HelperH5();
            page.setUrl("");
            FragmentUtils.addFragment(this.getActivity(), R.id.vlink_add_frame, page, true);
        }
    }

    /**
     * Same host check as openOutdoorSetup, for the indoor guide.
     */
    private void openIndoorSetup() {
        if (this.getActivity() == null) return;

        if (this.getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity) this.getActivity()).openIndoorSetup(this.getActivity());
        }
    }

    /**
     * Listens for the two custom Wi-Fi actions and three platform network actions, but the
     * receiver only reacts to the custom ones and WIFI_STATE_CHANGED.
     */
    private void registerWifiReceiver() {
        if (this.getActivity() == null) {
            return;
        }

        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wifi  connected");
            intentFilter.addAction("wifi disconnected");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.getActivity().registerReceiver(this.wifiReceiver, intentFilter);
            this.receiverRegistered = true;
        }

    }

    /**
     * Wires the buttons found by initView, so it must run after initView; bindSlots4StepPrevNext
     * comes from the base class.
     */
    public void bindSlots() {
        this.bindSlots4StepPrevNext(this.rootView);
        this.addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the add source as "3" before any step is chosen.
                DeviceSettings.instance.setSource("3");
                DeviceItem device = WAApplication.instance.backupDevice;
                // The first true flag or condition in this chain picks the next step: flag074,
                // flag008, then the device-AP check, then the flag081/082 and flag083/161 groups.
                if (FeatureFlags.featureFlag074) {
                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BAIDU_LOGIN_READY);
                } else if (FeatureFlags.featureFlag008) {
                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_STEP_WPS);
                } else if (WifiUtils.isConnectedToDeviceAp() && device != null && device.devStatus.netstat != 2) {
                    // The flow goes to the AP or network choice only when the phone is on the
                    // device's own AP and the backup device's netstat is not 2. The pages after
                    // it check that the phone stays on that AP.
                    LinkDeviceAddActivity.currentSsid = WifiUtils.getSsid();
                    // flag125 takes precedence over flag124 in picking the AP-list page; with
                    // neither, the plain network chooser is used.
                    if (FeatureFlags.featureFlag125) {
                        ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
                    } else if (FeatureFlags.featureFlag124) {
                        ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CHOOSE_APLIST);
                    } else {
                        ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);
                    }
                } else if (!FeatureFlags.featureFlag081 && !FeatureFlags.featureFlag082) {
                    // Reached only when both flag081 and flag082 are off. When flag083 or flag161
                    // is also on, the delayed BLE branch below runs instead.
                    if (!FeatureFlags.featureFlag083 && !FeatureFlags.featureFlag161) {
                        if (FeatureFlags.featureFlag120) {
                            // Same device-AP test as above. Here it is only reached when flag120
                            // is on, and it does not save the current SSID.
                            if (WifiUtils.isConnectedToDeviceAp() && device != null && device.devStatus.netstat != 2) {
                                if (FeatureFlags.featureFlag125) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
                                } else if (FeatureFlags.featureFlag124) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CHOOSE_APLIST);
                                } else {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);
                                }
                            } else if (FeatureFlags.featureFlag121) {
                                ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                            } else {
                                ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                            }
                        } else if (FeatureFlags.featureFlag057) {
                            ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_SPEAKER_COMPATIBLE);
                        } else if (FeatureFlags.featureFlag056) {
                            ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_2P4G);
                        } else {
                            ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_INPUT_PWD);
                        }
                    } else {
                        // The next step opens 400 ms later; completeStep below marks the search as done.
                        FragEasyLinkNewSearchDevices.this.searchHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The step is chosen when the delayed runnable runs, so it sees
                                // the Wi-Fi state as it is 400 ms after the tap.
                                if (FeatureFlags.featureFlag084) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_WPS);
                                } else if (FeatureFlags.featureFlag087) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showFragment(new FragBLELink3IndicatorNotOn(), false);
                                } else if (WifiUtils.isConnectedToDeviceAp()) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                                } else if (FeatureFlags.featureFlag174) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                                } else if (FeatureFlags.featureFlag086) {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_SEARCH);
                                } else {
                                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE3_POWERON);
                                }

                            }
                        }, 400L);
                        // completeStep is called before the delayed step opens.
                        AppFirstTimeSessions.setConnectDevice(true);
                        if (AppFirstTimeSessions.getConnectDevice()) {
                            ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).completeStep();
                        }
                    }
                } else if (FeatureFlags.featureFlag174) {
                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                } else {
                    ((LinkDeviceAddActivity) FragEasyLinkNewSearchDevices.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE_WPS);
                }

            }
        });
        // Settings only opens the system Wi-Fi screen; results are picked up again through the
        // receiver and onResume.
        this.settingsButton.setOnClickListener(v -> {
            this.openWifiSettings(v);
        });
        // Direct and Confirm both finish the flow through finishWithDevice; Direct is wired only
        // under flag191.
        if (FeatureFlags.featureFlag191 && this.directButton != null) {
            this.directButton.setOnClickListener(v -> {
                this.onDirectClick(v);
            });
        }

        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener(v -> {
                this.onConfirmClick(v);
            });
        }

        if (this.faqView != null) {
            this.faqView.setOnClickListener(v -> {
                this.onFaqClick(v);
            });
        }
    }

    /**
     * Must run after initView, because applyFonts and updateTheme style the views found there.
     */
    public void initUtils() {
        StatusBarUtils.setFullScreenView(this.rootView, true);
        StatusBarUtils.setStatusBarColor(this.getActivity(), true, ThemeColors.listItemColor);
        this.applyFonts();
        this.updateTheme();
    }

    /**
     * Finds the views, fills in their localized texts, builds the search hint and the feedback
     * link, and starts the hint animation. Callers must invoke it before bindSlots and initUtils.
     */
    public void initView() {
        this.noInternetView = (TextView) this.rootView.findViewById(R.id.txt_hint_dev_no_internet);
        this.searchHintView = (TextView) this.rootView.findViewById(R.id.txt_search_hint);
        this.statusView = (TextView) this.rootView.findViewById(R.id.txt_hint_dev_status);
        this.statusView.setVisibility(View.VISIBLE);
        this.addDeviceButton = (Button) this.rootView.findViewById(R.id.btn_dev_add);
        this.resultsView = (TextView) this.rootView.findViewById(R.id.txt_search_results);
        this.settingsButton = (Button) this.rootView.findViewById(R.id.btn_dev_wifi_setting);
        this.wifiHintView = (TextView) this.rootView.findViewById(R.id.tv_varo_wifi_hint);
        this.buttonHintView = (TextView) this.rootView.findViewById(R.id.txt_button_hint);
        this.directButton = (Button) this.rootView.findViewById(R.id.btn_direct);
        if (this.faqView != null) {
            if (FeatureFlags.featureFlag274) {
                this.faqView.setText(SkinUtils.getString(""));
                Drawable icon = SkinUtils.getDrawable("global_table_set_d");
                if (icon != null) {
                    this.faqView.setBackground(icon);
                }
            } else {
                this.faqView.setText(SkinUtils.getString("setting_FAQ"));
            }
        }

        String ssid = "";
        String ssidName = "";
        // With flag153 the default search text is replaced by a pattern filled with the title
        // string.
        this.searchingText = SkinUtils.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System");
        if (FeatureFlags.featureFlag153) {
            String modelSearchPattern = SkinUtils.getString("newadddevice_Searching_for_your______");
            String modelName = SkinUtils.getString("title_dev_add");
            this.searchingText = String.format(modelSearchPattern, "" + modelName);
        }

        this.settingsButton.setText(SkinUtils.getString("adddevice_Settings"));
        if (FeatureFlags.featureFlag191 && this.directButton != null) {
            this.directButton.setText(SkinUtils.getString("devicelist_Direct_Mode"));
        }

        this.addDeviceButton.setText(SkinUtils.getString("adddevice_Add_Device"));
        // The SSID stays empty when no WifiInfo is available; stripQuotes removes the quotes that
        // getSSID returns around the name.
        WifiInfo wifiInfo = WifiUtils.getWifiInfo();
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }

        if (ssid != null) {
            ssidName = WAApplication.stripQuotes(ssid);
        }

        String statusText;
        // With flag231 the status text names the current SSID, and WAApplication.isLoggingEnabled
        // picks the outdoor or indoor wording.
        if (FeatureFlags.featureFlag231) {
            String formatString = WAApplication.isLoggingEnabled
                    ? SkinUtils.getString("Your_phone_is_connected_to_xxx_in_Outdoor_Mode_Please_tap_the_below_button_to_enter_Outdoor_Mode")
                    : SkinUtils.getString("Your_phone_is_connected_to_xxx_in_Indoor_Mode_Please_tap_Add_Device_button_to_connect_device_to_Indoor_Network");

            statusText = String.format(formatString, ssidName);
        } else {
            statusText = SkinUtils.getString("adddevice_Please_make_sure_your_device_is_powered_up_and_connected_to_the_same_network");
        }

        SkinUtils.getString("adddevice_To_set_up_a_new_device__tap_the_button_below_to_start");
        this.statusView.setText(statusText);
        if (FeatureFlags.featureFlag124) {
            this.statusView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        this.radar = (Radar) this.rootView.findViewById(R.id.radar);
        this.confirmButton = (Button) this.rootView.findViewById(R.id.btn_confirm);
        if (this.confirmButton != null) {
            this.confirmButton.setText(SkinUtils.getString("adddevice_Confirm"));
        }

        // Builds the feedback link: a leading space is added unless flag166 is on, and the span
        // covers the feedback words up to the end. Example: " X" gives start 1 and a span from 1
        // to 2.
        if (ssid != null && FeatureFlags.featureFlag119 && this.wifiHintView != null) {
            String hintForIssue = " " + SkinUtils.getString("adddevice_Give_Us_Feedback");
            if (FeatureFlags.featureFlag166) {
                hintForIssue = SkinUtils.getString("adddevice_Give_Us_Feedback");
            }

            int start = hintForIssue.indexOf(SkinUtils.getString("adddevice_Give_Us_Feedback"));
            SpannableString spannableString = new SpannableString(hintForIssue);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    FragEasyLinkNewSearchDevices.this.openFeedback();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }
            };
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either end of the span is
            // not added to it.
            spannableString.setSpan(clickableSpan, start, spannableString.length(), 33);
            this.wifiHintView.setText(spannableString);
            if (FeatureFlags.featureFlag166) {
                this.wifiHintView.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            // A zero highlight color keeps the tapped link from flashing; LinkMovementMethod is
            // needed for the ClickableSpan to receive taps.
            this.wifiHintView.setHighlightColor(0);
            this.wifiHintView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Starts the hint animation at tick 0, independently of whether a poll or scan runs.
        this.searchHandler.sendEmptyMessage(0);
        this.setupExtras();
        if (FeatureFlags.featureFlag166) {
            this.initHelpView();
        }
    }

    /**
     * Only called with flag166; the help view is optional in the layout and is skipped when it is
     * absent.
     */
    public void initHelpView() {
        TextView helpView = (TextView) this.rootView.findViewById(R.id.txt_help);
        if (helpView != null) {
            helpView.setText(SkinUtils.getString("adddevice_Help"));
            helpView.setTextColor(ThemeColors.cardBackgroundColor);
            helpView.setOnClickListener(v -> {
                onHelpClick(v);
            });
        }
    }

    /**
     * Runs the base class's back handling, and also finishes the activity when finishOnBack is
     * set.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (this.finishOnBack) {
            this.getActivity().finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerWifiReceiver();
    }

    /**
     * Returns the cached view when one exists, but still runs initView, bindSlots and initUtils in
     * that order on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_link_add_new, null);
        }

        this.initView();
        this.bindSlots();
        this.initUtils();
        this.registerWifiReceiver();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears every pending handler message (hint ticks, stop signals, delayed steps) before the
     * views go away, then drops the receiver and the view reference.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.searchHandler != null) {
            this.searchHandler.removeCallbacksAndMessages(null);
        }

        this.unregisterWifiReceiver();
        this.rootView = null;
    }

    /**
     * The thread notices the stop after its current 300 ms sleep; nulling the field makes onResume
     * start a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.pollThread != null) {
            this.pollThread.stopPolling();
            this.pollThread = null;
        }

    }

    /**
     * Handles request code 1: when the first permission was granted (0), it runs the Bluetooth
     * checks and clears the pending flag. A denial does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == 0 && this.getActivity() != null) {
                this.checkBluetoothSupport();
                LinkDeviceAddActivity.permissionPending = false;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * With flag231 and a session index other than -1 it jumps to the outdoor page. Otherwise it
     * shows the BLE dialog under flags 081/082/083, starts a new poll thread, and sets the initial
     * Wi-Fi layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FeatureFlags.featureFlag231 && WAApplication.sessionIndex != -1) {
            this.openOutdoorPage();
        } else {
            if (this.showBleDialog && (FeatureFlags.featureFlag081 || FeatureFlags.featureFlag082 || FeatureFlags.featureFlag083)) {
                this.registerBleDialogListener();
            }

            // A thread only exists here if onPause has not run since it was made; a new
            // ScanPollThread starts with fresh counters, so the start and retry counts begin again
            // after each resume.
            if (this.pollThread == null) {
                this.pollThread = new FragEasyLinkNewSearchDevices.ScanPollThread();
                if (this.autoStartScan) {
                    this.pollThread.start();
                }
            }

            // On either branch the page starts in the disconnected layout; later poll results or a
            // Wi-Fi broadcast reveal the buttons.
            if (WifiUtils.isWifiDisconnected()) {
                this.setConnectedUi(false);
                // With flag173, Settings stays hidden while mobile data is connected and
                // available.
                if (FeatureFlags.featureFlag173) {
                    if (WifiUtils.isMobileNetworkConnected() && WifiUtils.isMobileNetworkAvailable()) {
                        this.settingsButton.setVisibility(View.INVISIBLE);
                    } else {
                        this.settingsButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.settingsButton.setVisibility(View.VISIBLE);
                }

                this.setWifiHintVisibility(0);
            } else {
                this.setConnectedUi(false);
            }

        }
    }

    /**
     * Colors and aligns the views, and tints the shared button background with the progress and
     * border colors. It does nothing before the layout exists.
     */
    public void updateTheme() {
        if (this.rootView == null) {
            return;
        }
        applyTheme(this.rootView);

        if (this.searchHintView != null) {
            this.searchHintView.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // With flag043 the hint, status and no-internet texts are centered, and the hint is made
        // bold (style 1).
        if (FeatureFlags.featureFlag043) {
            if (this.searchHintView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.searchHintView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.searchHintView.setLayoutParams(layoutParams);
                this.searchHintView.setGravity(Gravity.CENTER);
                this.searchHintView.setTypeface(this.searchHintView.getTypeface(), 1);
            }

            if (this.statusView != null) {
                this.statusView.setGravity(Gravity.CENTER);
            }

            if (this.noInternetView != null) {
                this.noInternetView.setGravity(Gravity.CENTER);
            }
        }

        if (this.resultsView != null) {
            this.resultsView.setTextColor(ThemeColors.buttonColor);
        }

        Drawable addDrawable = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (colorStateList != null) {
            addDrawable = SkinUtils.tintDrawable(addDrawable, colorStateList);
        }

        // The tinted background is applied to Add Device only with flag268; its text color is set
        // in any case.
        if (addDrawable != null && this.addDeviceButton != null) {
            if(FeatureFlags.featureFlag268){
                this.addDeviceButton.setBackground(addDrawable);
            }
            this.addDeviceButton.setTextColor(ThemeColors.titleColor);
        }

        // Direct gets its own tinted copy of the background only under flag190.
        if (FeatureFlags.featureFlag190) {
            Drawable directDrawable = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
            ColorStateList directColors = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
            if (directColors != null) {
                directDrawable = SkinUtils.tintDrawable(directDrawable, directColors);
            }

            if (directDrawable != null && this.directButton != null) {
                this.directButton.setBackground(directDrawable);
                this.directButton.setTextColor(ThemeColors.titleColor);
            }
        }

        Drawable settingsDrawable = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources()
                .getDrawable(R.drawable.btn_background)), SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));

        if (settingsDrawable != null && this.settingsButton != null) {
            this.settingsButton.setBackground(settingsDrawable);
            this.settingsButton.setTextColor(ThemeColors.titleColor);
        }

        if (FeatureFlags.featureFlag231) {
            this.wifiHintView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            this.wifiHintView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

    }

    private void setupExtras() {}

    /**
     * Background poll that reports the device count to updateSearchUi every 300 ms while Wi-Fi is
     * usable. Its counters gate when the page may finish and when fallbacks start.
     */
    class ScanPollThread extends Thread {
        private boolean running = true;
        /**
         * Reset on every tick where Wi-Fi is down, so the time limit counts only connected time.
         */
        private long lastChangeTime = 0L;
        /**
         * Nothing in this class assigns it, so with Long.MAX_VALUE the timeout branch cannot be
         * reached and the loop ends only through stopPolling.
         */
        private long timeoutMs = Long.MAX_VALUE;
        private long now = 0L;
        /**
         * Read and incremented by isStartAllowed on the main thread.
         */
        private AtomicInteger startCount = new AtomicInteger(0);
        /**
         * Incremented by isRetryLimitReached on each empty-result update, and read by
         * getCheckCount for the fallback threshold.
         */
        private AtomicInteger checkCount = new AtomicInteger(0);

        private void pollLoop() {
            this.lastChangeTime = System.currentTimeMillis();
            do {
                try {
                    // An interrupt only ends the current sleep early; the loop goes on.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // While Wi-Fi is disconnected (and, under flag173, mobile data is not both
                // connected and available), the tick only restarts the timer and skips the update.
                // The running check in the while condition still applies.
                if (WifiUtils.isWifiDisconnected()) {
                    if (FeatureFlags.featureFlag173) {
                        if (!WifiUtils.isMobileNetworkConnected() || !WifiUtils.isMobileNetworkAvailable()) {
                            this.lastChangeTime = System.currentTimeMillis();
                            continue;
                        }
                    } else {
                        this.lastChangeTime = System.currentTimeMillis();
                        continue;
                    }
                }

                this.now = System.currentTimeMillis();
                // On timeout the last report is sent with timeout true and the loop ends for good.
                if (this.now - this.lastChangeTime >= this.timeoutMs) {
                    int count = FragEasyLinkNewSearchDevices.this.getDeviceCount();
                    FragEasyLinkNewSearchDevices.this.updateSearchUi(count, true);
                    this.running = false;
                    return;
                }

                int count = FragEasyLinkNewSearchDevices.this.getDeviceCount();
                FragEasyLinkNewSearchDevices.this.updateSearchUi(count, false);
            } while (this.running);

        }

        public boolean isStartAllowed() {
            // Returns the old value: false on the first call, true on every call after it.
            return this.startCount.getAndAdd(1) >= 1;
        }

        public boolean isRetryLimitReached() {
            // Returns true once 10 earlier calls have happened, so the eleventh and later calls
            // report the limit reached.
            return this.checkCount.getAndAdd(1) >= 10;
        }

        public int getCheckCount() {
            return this.checkCount == null ? 0 : this.checkCount.get();
        }

        /**
         * Only clears the flag; the loop exits at its next while check, after the current sleep
         * and any update it posts.
         */
        public void stopPolling() {
            this.running = false;
        }

        @Override
        public void run() {
            super.run();
            this.pollLoop();
        }
    }
}
