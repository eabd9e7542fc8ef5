/*
 * This fragment walks a device through joining a router. On resume it asks the device,
 * WAApplication.instance.backupDevice, for its properties and its AP scan, then lists the access
 * points, strongest first. Picking one asks for a password when needed, sends the router settings
 * to the device, and after two seconds checks the phone's Wi-Fi, moving the phone toward the
 * chosen SSID and then back to the device through the shared DeviceUtils and its two connection
 * listeners. Finish starts a timer that polls DeviceManager for the device before closing the
 * flow.
 */
package com.galsaza.view.pagesmsccontent.doss.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ActivityHelper2;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.dlg.RepeatPasswordDialog;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * EasyLink(STA mode)连接网络，选择AP &  设置AP连接的密码，进行路由设置
 */
public class FragEasyLinkConnectNetwork_Stream extends FragEasyLinkBackBase {

    private View rootView = null;
    private ListView listView = null;
    private ApScanAdapter apAdapter;
    private ImageView wifiImage = null;

    /**
     * Runs every posted step on the thread that built the fragment; several steps clear all its
     * pending callbacks and messages at once, so anything posted here can be dropped by a later
     * step.
     */
    Handler handler = new Handler();
    private PasswordStore passwordStore;
    private DeviceUtils deviceUtils;

    /**
     * Installed after configuration when the phone tries to join the chosen router; disconnect,
     * connect and rejection all lead to the same switch back to the device.
     */
    private DeviceUtils.ConnectionListener connectSpeakerListener = new DeviceUtils.ConnectionListener() {
        @Override
        public void onDisconnected(DeviceItem d) {
            AppLog.e("DIRECT-LINK", "connectSpeakerHandler  disconnected");
            onSpeakerStateChanged();
        }

        @Override
        public void onConnected(DeviceItem d) {
            AppLog.e("DIRECT-LINK", "connectSpeakerHandler  connected: " + d.ssidName);
            onSpeakerStateChanged();
        }

        @Override
        public void onConnectRejected(DeviceItem d) {
            AppLog.e("DIRECT-LINK", "connectSpeakerHandler  connectRejected");
            onSpeakerStateChanged();
        }
    };

    /**
     * Installed while the phone is pointed back at the device; only a successful connection does
     * anything, reloading the AP list on the handler.
     */
    private DeviceUtils.ConnectionListener connectSelfListener = new DeviceUtils.ConnectionListener() {
        @Override
        public void onDisconnected(DeviceItem d) {
            AppLog.e("DIRECT-LINK", "connectSelfHandler  disconnected");
        }

        @Override
        public void onConnected(DeviceItem d) {
            AppLog.e("DIRECT-LINK", "connectSelfHandler  connected: " + d.ssidName);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadApScanList();
                }
            });

        }

        @Override
        public void onConnectRejected(DeviceItem d) {
            AppLog.e("DIRECT-LINK", "connectSelfHandler  connectRejected");
        }
    };

    /**
     * Posts to the handler so the UI work runs on its thread, then retargets DeviceUtils at the
     * backup device with auto-reconnect on, so the next connect event reaches connectSelfListener.
     */
    private void onSpeakerStateChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A detached fragment has no activity, and the loading view and strings need one,
                // so the switch is skipped.
                if (FragEasyLinkConnectNetwork_Stream.this.getActivity() == null)
                    return;
                DeviceItem deviceItem = WAApplication.instance.backupDevice;

                String strText = SkinUtils.getString("Going on making Wi-Fi switched to") + "\n" + deviceItem.Name + ", " + SkinUtils.getString("adddevice_Please_wait");
                showLoadingView(strText);

                deviceUtils.setAutoReconnect(true);
                deviceUtils.setConnectionListener(connectSelfListener);
                deviceUtils.setTargetDevice(deviceItem);

                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(dismissRunnable);
            }
        });
    }

    /**
     * Only an Encry value of exactly "NONE" skips the password dialog, so an empty Encry still
     * asks for one.
     */
    private void connectToAp(ApScanItem apScanItem, Activity activity) {
        final String ssid;
        boolean needPass = !apScanItem.Encry.equals("NONE");
        final DeviceItem targetDevice = WAApplication.instance.backupDevice;
        if (!needPass) {
            // With no password needed, the empty string in ssid is what sendConfiguration receives
            // as the password.
            ssid = "";
            sendConfiguration(apScanItem, ssid);
        } else {
            String strSsid = SsidUtils.decodeSsid(apScanItem.SSID);
            ssid = strSsid;
            // Passwords are stored under the decoded SSID, so the dialog opens pre-filled with the
            // last one saved for that network.
            String pass = passwordStore.getPassword(strSsid);
            if (pass == null) pass = "";

            RepeatPasswordDialog dlg = new RepeatPasswordDialog(getActivity(), pass, targetDevice.Name);
            dlg.setTitleText(SkinUtils.getString("Connect App") + ":\n\n" + String.format(SkinUtils.getString("Please enter %s 's password"), strSsid));
            dlg.setListener(new RepeatPasswordDialog.PasswordDialogListener() {
                @Override
                public void onCancel() {
                    dlg.dismiss();
                }

                @Override
                public void onConfirm(boolean isShow, String pass) {
                    // A null or empty password also has length under 5, so every short entry shows
                    // the toast and nothing is sent; the dialog still closes below either way.
                    if (pass == null || pass.length() == 0 || pass.length() < 5) {
                        WAApplication.instance.showToast(activity,
                                true,
                                SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
                    } else {
                        // Saved before sending, so the password is kept even if the configuration
                        // later fails.
                        passwordStore.savePassword(ssid, pass);
                        sendConfiguration(apScanItem, pass);
                    }

                    dlg.dismiss();
                }
            });
            dlg.show();
        }
    }

    /**
     * Hands the settings to DeviceActions with no callback, then judges the outcome only by the
     * phone's Wi-Fi state two seconds later.
     */
    private void sendConfiguration(final ApScanItem apScanItem, String pass) {
        showLoadingView(SkinUtils.getString("going on configuring router"));
        DeviceActions.configureRouter(WAApplication.instance.backupDevice, apScanItem, pass, null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                String strSsid = SsidUtils.decodeSsid(apScanItem.SSID);
                // If the phone is already on the chosen SSID, the flow stops here with a success
                // toast and no reconnection.
                if (DeviceUtils.isConnectedTo(WAApplication.instance, strSsid)){
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Success"));

                }else {
                    String strText = SkinUtils.getString("Going on making Wi-Fi switched to") + "\n" + strSsid + ", " + SkinUtils.getString("adddevice_Please_wait");
                    showLoadingView(strText);

                    // Auto-reconnect is off while trying the router, so any result on this attempt
                    // goes straight to connectSpeakerListener and then back to the device.
                    deviceUtils.setAutoReconnect(false);
                    deviceUtils.setConnectionListener(connectSpeakerListener);
                    // A bare DeviceItem carrying only the SSID as both ssidName and Name serves as
                    // the target network for DeviceUtils.
                    DeviceItem deviceItem = new DeviceItem();
                    deviceItem.ssidName = strSsid;
                    deviceItem.Name = strSsid;
                    deviceUtils.setTargetDevice(deviceItem);

                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(dismissRunnable);
                }

            }
        }, 2000);
    }

    /**
     * Closes the loading view when run; the steps that switch the phone's Wi-Fi remove it from the
     * handler so it cannot close their loading message.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoadingView();
        }
    };

    DeviceUtils.StateListener stateListener1 = new DeviceUtils.StateListener() {
    };
    DeviceUtils.StateListener stateListener2 = new DeviceUtils.StateListener() {
    };

    /**
     * Runs two requests in a chain: the device properties give the SSID the device is on now, and
     * only then is its AP scan fetched, so the current network can be marked selected.
     */
    private void loadApScanList() {
        showLoadingView();
        final DeviceItem deviceItem = WAApplication.instance.backupDevice;
        DeviceSettingAction.loadDeviceProperty(deviceItem, new DeviceSettingAction.DevicePropertyCallback() {

                    @Override
                    public void onFailure(Throwable error) {
                        // Either failure only closes the loading view; the list keeps whatever
                        // adapter it had.
                        dismissLoadingView();
                    }

                    @Override
                    public void onSuccess(String sessionId, final DeviceProperty data) {
                        final String currentSsid = SsidUtils.decodeSsid(data.essid);
                        DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, new DeviceSettingAction.ApScanListener() {
                            @Override
                            public void onFailure(Throwable error) {
                                dismissLoadingView();
                            }

                            @Override
                            public void onSuccess(String response, List<ApScanItem> apItems) {
                                apAdapter = new ApScanAdapter(getActivity());
                                boolean isFoundInList = false;
                                for (int i = 0; i < apItems.size(); i++) {
                                    String ssid = SsidUtils.decodeSsid(apItems.get(i).SSID);
                                    // Compares decoded SSIDs on both sides, so an encoded scan
                                    // entry still matches the decoded current SSID.
                                    if (currentSsid.equals(ssid)) {
                                        isFoundInList = true;
                                        break;
                                    }
                                }

                                // When the device's current network is missing from its own scan,
                                // a synthetic entry is put first so it can still be shown and
                                // picked.
                                if (!isFoundInList && currentSsid != null && currentSsid.length() > 0) {
                                    ApScanItem item = new ApScanItem();
                                    item.SSID = currentSsid;
                                    item.BSSID = "00:00:00:00:00:01";
                                    // An RSSI of 100 ranks this entry above any entry with a lower
                                    // RSSI in the sort below.
                                    item.RSSI = 100;
                                    item.Channel = 1;
                                    item.Auth = "OPEN";
                                    // An empty Encry is not "NONE", so picking this entry opens
                                    // the password dialog.
                                    item.Encry = "";
                                    apItems.add(0, item);
                                }

                                List<ApScanItem> list = new ArrayList<>();
                                for (int i = 0; i < apItems.size(); i++) {
                                    ApScanItem item = apItems.get(i);
                                    String ssidStr = SsidUtils.decodeSsid(apItems.get(i).SSID);
                                    // Entries whose BSSID WifiUtils reports as excluded are left
                                    // out before sorting; the synthetic entry passes through the
                                    // same check.
                                    if (WifiUtils.isExcludedBssid(apItems.get(i).BSSID)) {
                                        continue;
                                    }
                                    list.add(item);
                                }


                                ApScanItem s[] = list.toArray(new ApScanItem[0]);
                                // A selection-style sort: for each i, every later entry with a
                                // higher RSSI is swapped in, so s[i] ends up with the largest
                                // remaining RSSI. Example with RSSI 40, 70, 55: i=0 swaps in 70
                                // giving 70, 40, 55; i=1 swaps in 55 giving 70, 55, 40.
                                for (int i = 0; i < s.length; i++) {
                                    for (int j = i; j <= s.length - 1; j++) {
                                        if (s[i].RSSI < s[j].RSSI) {
                                            ApScanItem bTemp = s[i];
                                            s[i] = s[j];
                                            s[j] = bTemp;
                                        } else if (s[i].RSSI == s[j].RSSI) {
                                            if (s[i].SSID.compareTo(s[j].SSID) < 0) {
                                                ApScanItem bTemp = s[j];
                                                s[j] = s[i];
                                                s[i] = bTemp;
                                            }
                                        }
                                    }
                                }
                                apAdapter.setItems(Arrays.asList(s));
                                // The decoded current SSID is handed to the adapter so it can mark
                                // that row.
                                apAdapter.setSelectedSsid(currentSsid);
                                ((Activity) listView.getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setAdapter(apAdapter);
                                    }
                                });
                                // The adapter is set on the UI thread, since it is not known which
                                // thread these callbacks arrive on.
                                dismissLoadingView();
                            }
                        });
                    }
                }
        );
    }

    TextView headerTextView;

    /**
     * Creates the password store and DeviceUtils that connectToAp, sendConfiguration and the
     * listeners rely on, so it must run before any list item is picked.
     */
    public void initUtils() {
        updateTheme();
        passwordStore = new PasswordStore(getActivity());
        deviceUtils = new DeviceUtils(getActivity());

        ActivityHelper2.initActivity(getActivity());

    }


    /**
     * Must run before bindSlots, which registers the click listener on the ListView found here.
     */
    public void initView() {
        headerTextView = (TextView) rootView.findViewById(R.id.txt_network_label_head);
        if (headerTextView != null) {
            headerTextView.setText(SkinUtils.getString("Please select network to connect"));
        }
        listView = (ListView) rootView.findViewById(R.id.vlist);
        wifiImage = (ImageView) rootView.findViewById(R.id.wifi_midbox);

        setPrevTitle(rootView, SkinUtils.formatTitle(SkinUtils.getString("adddevice_BACK")));
        setNextTitle(rootView, SkinUtils.getString("adddevice_Finish"));
    }

    public void bindSlots() {
        // Each click reads the item from the adapter held by the list at that moment, so clicks
        // after a reload use the newest scan.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ApScanAdapter apPicker;
                if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                    apPicker = (ApScanAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();

                    // The position counts header views; convert it to an index into the wrapped adapter's data.
                    position = position - listView.getHeaderViewsCount();
                } else {
                    apPicker = (ApScanAdapter) listView.getAdapter();
                }
                // After the header adjustment, position indexes the same sorted list passed to
                // setItems.
                ApScanItem apScanItem = apPicker.getItems().get(position);
                connectToAp(apScanItem, getActivity());

            }

        });
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        // Five tries at a three-second period with no initial delay: the checks run at about 0, 3,
        // 6 and 9 seconds, and the fifth run, at about 12 seconds, reports failure.
        final ConfigCheckTimer timer = new ConfigCheckTimer(5);
        timer.setForceAlias(true);
        timer.startChecking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the fragment's view is created
        // again, but the views are looked up and listeners bound again each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_connect_network, null);

        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any Wi-Fi switch steps still pending from before the pause, then fetches a fresh
        // scan.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(dismissRunnable);
        loadApScanList();
    }

    /**
     * A java.util.Timer, so each check runs on the timer's own background thread, not the
     * handler's thread.
     */
    private final class ConfigCheckTimer extends Timer {
        private int maxTries = 5;
        AtomicInteger tryCount = new AtomicInteger(0);
        private boolean forceAlias = false;

        public void setForceAlias(boolean flag) {
            forceAlias = flag;
        }

        public ConfigCheckTimer(int maxTries) {
            this.maxTries = maxTries;
        }

        public void startChecking() {
            this.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // tryCount is incremented before the compare, so with maxTries 5 the counts 1
                    // to 4 check the device list and count 5 goes to the failure branch.
                    if (tryCount.addAndGet(1) < maxTries) {

                        showLoadingView(SkinUtils.getString("ezlink_config_check_alias"));

                        final DeviceItem deviceSelected = WAApplication.instance.backupDevice;
                        boolean hasFound = false;
                        for (final DeviceItem t : DeviceManager.getInstance().getDeviceList()) {
                            if (t == null) continue;
                            // SSIDs are compared after stripping quotes, since they may or may not
                            // be wrapped in quotes; the first match replaces the backup device
                            // with the listed instance.
                            if (WAApplication.stripQuotes(t.ssidName).equals(
                                    WAApplication.stripQuotes(deviceSelected.ssidName))) {
                                WAApplication.instance.backupDevice = t;
                                hasFound = true;
                                break;
                            }
                        }

                        // No match yet leaves the timer running for the next period.
                        if (!hasFound) {
                            return;
                        }
                        // Cancelling the task stops its repeats and cancelling the timer ends its
                        // thread, so no further check runs after a match.
                        this.cancel();
                        ConfigCheckTimer.this.cancel();

                        dismissLoadingView();
                        if (getActivity() == null) {
                            return;
                        }
                        DeviceItem linkDevice = WAApplication.instance.backupDevice;
                        // A name that is blank or still equal to the SSID counts as never named,
                        // so the alias screen opens before the add flow closes.
                        if (linkDevice != null && (linkDevice.ssidName.equals(linkDevice.Name) || linkDevice.Name.trim().length() == 0)) {
                            Intent it = new Intent((LinkDeviceAddActivity) getActivity(), AliasSettingActivity.class);
                            startActivity(it);
                            ((LinkDeviceAddActivity) getActivity()).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                            ((LinkDeviceAddActivity) getActivity()).finish();
                        } else {
                            getActivity().finish();
                            // Besides this fragment's activity, any open LinkDeviceAddActivity on
                            // the ActivityStack is closed, ending the whole add flow.
                            ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
                        }
                    } else {
                        // Reached when the device never appeared in the list; the flow is closed
                        // after a failure toast, which is shown only if an activity is still
                        // attached.
                        this.cancel();
                        ConfigCheckTimer.this.cancel();
                        dismissLoadingView();
                        String refreshText = SkinUtils.getString("configure failure");
                        Activity activity = getActivity();
                        if (activity != null) {
                            WAApplication.instance.showToast(activity, true, refreshText);
                            activity.finish();
                        }
                        ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
                    }
                }
            }, 0, 3000);
        }
    }

	/**
	 * Called from initUtils after rootView is inflated; without a root view there is nothing to
	 * theme yet.
	 */
	public void updateTheme() {
		if(rootView==null)return;
		
	    // Applies the named skin image through SkinUtils with 0 passed as its second argument.
	    SkinUtils.setSkinImage(
	            WAApplication.instance, 0, "icon_wifi_link_bg");
	}
}
