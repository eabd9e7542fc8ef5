/*
 * Runs the step of the device-linking flow where the user picks a Wi-Fi network for the device
 * held in WAApplication.instance.backupDevice, and then waits for that device to come back online.
 * onResume calls loadApList, which reads the device's properties to learn its current SSID, then
 * fetches and sorts the device's AP scan into the list adapter. A tapped item goes through
 * connectToAp (password dialog) to configureAp, which sends the credentials. If the phone isn't
 * already on that SSID, configureAp links to it, and deviceSwitchListener then calls
 * startDeviceWaiting to relink to the device. The Next button starts DeviceConnectTimer, which
 * polls the online devices every 3 seconds.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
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
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.dlg.RepeatPasswordDialog;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyNewLinkConnectNetwork extends FragEasyNewLinkBackBase {
    private View rootView = null;

    private ApScanAdapter apAdapter;

    private ListView apListView;

    private PasswordStore passwordStore;

    private DeviceUtils linkManager;

    public RefreshLayout refreshLayout;

    /**
     * Set to true by a swipe refresh, so loadApList skips its loading view while the refresh
     * spinner is shown; handler message 0 clears it.
     */
    private boolean refreshing = false;

    /**
     * 中间的图标
     */
    private ImageView midBoxImage = null;

    /**
     * Runs on the main looper, so message 0 can safely end the refresh spinner; it also carries
     * the delayed runnables, and removeCallbacksAndMessages(null) elsewhere cancels all of these
     * together.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshing = false;
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }
        }

    };

    private Resources resources = null;

    private String lastSsid = null;

    /**
     * Loads in two async stages, device property first and AP scan second, so nowSsid is known
     * before the scan result is processed; must shows the loading view only when no swipe refresh
     * is running.
     */
    private void loadApList(final boolean must) {
        if (!refreshing) {
            if (must) {
                showLoadingView();
            }
        }

        DeviceSettingAction.loadDeviceProperty(WAApplication.instance.backupDevice, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onError(Throwable e) {
                // Message 0 ends any swipe refresh, so a failed property read still stops the
                // spinner and the loading view.
                handler.sendEmptyMessage(0);
                dismissLoadingView();
            }

            @Override
            public void onPropertyLoaded(String key, DeviceProperty value) {
                handler.sendEmptyMessage(0);
                // Decoded SSID of the network the device currently reports; it is used both to
                // mark the current row and to make sure that network is in the list.
                final String nowSsid = SsidUtils.decode(value.essid);
                DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, new DeviceSettingAction.ApScanListener() {

                    // Kept on the listener, and the same listener is passed again on retry, so the
                    // count survives between attempts: retries 0 through 3 each trigger another
                    // scan, giving at most 5 calls before the loading view is dismissed; each
                    // retry first sleeps 2 seconds on the callback's thread.
                    private int retries = 0;

                    @Override
                    public void onError(Throwable e) {
                        if (retries <= 3) {
                            retries++;
                            try {
                                Thread.sleep(2000);
                            } catch (Exception eInner) {
                            }
                            DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, this);
                        } else {
                            dismissLoadingView();
                        }
                    }

                    @Override
                    public void onApScanList(String key, List<ApScanItem> itemList) {
                        retries = 0;
                        apAdapter = new ApScanAdapter(getActivity());
                        boolean scanedNowSsid = false;
                        for (int i = 0; i < itemList.size(); i++) {
                            final String ssid = SsidUtils.decode(itemList.get(i).SSID);
                            // Stops at the first scanned entry whose decoded SSID matches the
                            // device's current one.
                            if (nowSsid.equals(ssid)) {
                                scanedNowSsid = true;
                                break;
                            }
                        }

                        // Make sure the network the device is currently on is always listed
                        if (!scanedNowSsid) {
                            // The placeholder goes in only for a non-empty SSID, at index 0 with
                            // RSSI 100; its Encry is "", not "NONE", so tapping it still opens the
                            // password dialog.
                            if (nowSsid != null && nowSsid.length() > 0) {
                                ApScanItem addApItem = new ApScanItem();
                                addApItem.SSID = nowSsid;
                                addApItem.BSSID = "00:00:00:00:00:01";
                                addApItem.RSSI = 100;
                                addApItem.Channel = 1;
                                addApItem.Auth = "OPEN";
                                addApItem.Encry = "";
                                itemList.add(0, addApItem);
                            }

                        }

                        List<ApScanItem> apItemList = new ArrayList<ApScanItem>();
                        for (int i = 0; i < itemList.size(); i++) {
                            final ApScanItem it = itemList.get(i);
                            final String ssid = SsidUtils.decode(itemList.get(i).SSID);
                            // Entries for which WifiUtils.shouldHideBssid returns true are left
                            // out; the placeholder's BSSID goes through the same check.
                            if (!WifiUtils.shouldHideBssid(itemList.get(i).BSSID)) {
                                apItemList.add(it);
                            }
                        }
                        // Sort by signal strength, then by SSID
                        ApScanItem[] sorGameTie = apItemList.toArray(new ApScanItem[]{});
                        for (int i = 0; i < sorGameTie.length; i++) {
                            for (int k2 = i; k2 <= sorGameTie.length - 1; k2++) {
                                if (sorGameTie[i].RSSI < sorGameTie[k2].RSSI) {
                                    ApScanItem te = sorGameTie[i];
                                    sorGameTie[i] = sorGameTie[k2];
                                    sorGameTie[k2] = te;
                                } else if (sorGameTie[i].RSSI == sorGameTie[k2].RSSI) {
                                    if (sorGameTie[i].SSID.compareTo(sorGameTie[k2].SSID) < 0) {
                                        ApScanItem te = sorGameTie[k2];
                                        sorGameTie[k2] = sorGameTie[i];
                                        sorGameTie[i] = te;
                                    }
                                }
                            }
                        }
                        // The adapter is filled before it is attached, and it is attached through
                        // runOnUiThread because this callback's thread is not guaranteed to be the
                        // UI thread.
                        apAdapter.setItems(Arrays.asList(sorGameTie));
                        apAdapter.setCurrentSsid(nowSsid);
                        ((Activity) apListView.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                apListView.setAdapter(apAdapter);
                            }
                        });
                        dismissLoadingView();
                    }
                });
            }
        });
    }

    /**
     * Only an Encry value exactly equal to "NONE" skips the password prompt; every other value
     * asks for a password, with the one saved for the decoded SSID filled in.
     */
    private void connectToAp(final ApScanItem apScanItem, final Activity activity) {
        boolean needPsd = true;
        if (apScanItem.Encry.equals("NONE")) {
            needPsd = false;
        }

        final DeviceItem deviceItem = WAApplication.instance.backupDevice;

        if (needPsd) {
            final String ssid = SsidUtils.decode(apScanItem.SSID);
            String pwd = passwordStore.getPassword(ssid);
            if (pwd == null)
                pwd = "";
            final RepeatPasswordDialog dialog = new RepeatPasswordDialog(
                    getActivity(), pwd == null ? "" : pwd, deviceItem.Name);
            dialog.setTitleText(SkinUtils.getString("connectap") + ":\n\n" + SkinUtils.getString("wifi_link_appwd_inputer") + ssid + SkinUtils.getString("wifi_link_appwd_inputer_end"));
            dialog.setListener(new RepeatPasswordDialog.PasswordDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(boolean auth, String pwd) {
                    // Passwords shorter than 5 characters only show a toast and are not saved or
                    // sent; the dialog closes in both cases, so the user has to tap the network
                    // again to retry.
                    if (pwd == null || pwd.length() == 0 || pwd.length() < 5) {
                        WAApplication.instance.showToast(activity, true, SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
                    } else {
                        passwordStore.savePassword(ssid, pwd);
                        configureAp(apScanItem, pwd);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            configureAp(apScanItem, "");
        }
    }

    /**
     * Sends the AP credentials without waiting for a reply, then after 2 seconds checks the
     * phone's own Wi-Fi. If the phone is on that SSID it reports success; otherwise it links to
     * that SSID with restore mode off and deviceSwitchListener attached.
     */
    private void configureAp(final ApScanItem apScanItem, String pwd) {
        showLoadingView(SkinUtils.getString("ap_config_going"));

        DeviceActions.connectAp(WAApplication.instance.backupDevice, apScanItem, pwd, null);
        // Stores the raw, undecoded SSID; the delayed check below decodes it again from
        // apScanItem.
        lastSsid = apScanItem.SSID;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final String ssid = SsidUtils.decode(apScanItem.SSID);
                Context context = WAApplication.instance;

                if (DeviceUtils.isConnectedTo(context, ssid)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("adddevice_Success"));
                    dismissLoadingView();

                } else {
                    String msg = SkinUtils.getString("wifi_switch_to_start") + "\n" + ssid + ", " + SkinUtils.getString("adddevice_Please_wait");
                    showLoadingView(msg);

                    linkManager.setRestoreMode(false);
                    linkManager.setListener(deviceSwitchListener);
                    // A new DeviceItem carrying only the SSID as both ssidName and Name is the
                    // link target here, not backupDevice.
                    DeviceItem newDevice = new DeviceItem();
                    newDevice.ssidName = ssid;
                    newDevice.Name = newDevice.ssidName;
                    linkManager.startLink(newDevice);
                    // Cancels every pending runnable and message on handler, including a pending
                    // refresh-end message 0, so no earlier delayed work can dismiss the new
                    // loading view.
                    handler.removeCallbacksAndMessages(null);
                    handler.removeCallbacks(dismissLoadingRunnable);
                }
            }
        }, 2000);
    }

    /**
     * Second phase: relinks to backupDevice with restore mode on. When that succeeds,
     * refreshListener reloads the AP list. Failure and timeout dismiss the loading view.
     */
    private void startDeviceWaiting() {

        // Posted to the main looper so the loading view and the link start run on it, whatever
        // thread the listener callback came from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DeviceItem device = WAApplication.instance.backupDevice;
                String msg = SkinUtils.getString("wifi_switch_to_start") + "\n" + device.Name + ", " + SkinUtils.getString("adddevice_Please_wait");
                showLoadingView(msg);
                // Restore mode on, with refreshListener, targets backupDevice itself, unlike the
                // restore-off link to a bare SSID in configureAp.
                linkManager.setRestoreMode(true);
                linkManager.setListener(refreshListener);
                linkManager.startLink(device);
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(dismissLoadingRunnable);
            }
        });
    }

    /**
     * Row clicks read the item by position from the adapter's own list, so they follow the sorted
     * order set in loadApList.
     */
    public void bindSlots() {
        apListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ApScanAdapter apAdap = (ApScanAdapter) apListView.getAdapter();
                ApScanItem item = apAdap.getItems().get(position);
                connectToAp(item, getActivity());
            }

        });

        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before the 500 ms delay so that loadApList(false) sees a refresh in
                    // progress; message 0 in either callback clears it.
                    refreshing = true;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadApList(false);

                        }
                    }, 500);
                }
            });
    }

    /**
     * Must run after initView: updateTheme returns early without rootView and uses midBoxImage,
     * which initView sets.
     */
    public void initUtils() {
        updateTheme();
        passwordStore = new PasswordStore(getActivity());
        linkManager = new DeviceUtils(getActivity());
        ActivityHelper2.init(getActivity());
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        apListView = (ListView) rootView.findViewById(R.id.vlist);
        midBoxImage = (ImageView) rootView.findViewById(R.id.wifi_midbox);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
        setPrevTitle(rootView, SkinUtils.formatTitle(SkinUtils.getString("adddevice_BACK")));
        setNextTitle(rootView, SkinUtils.getString("adddevice_Finish"));
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        // With maxRetries 5 and a 3000 ms period starting at once, ticks 1 to 4 (at 0, 3, 6 and 9
        // s) look for the device and tick 5 (at 12 s) reports failure.
        DeviceConnectTimer deviceConnectTimer = new DeviceConnectTimer(5);
        deviceConnectTimer.setEnabled(true);
        deviceConnectTimer.start();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_DEVICES_SETTING);
    }

    /**
     * rootView is inflated once and reused; on later calls it is removed from its old parent
     * first, because a view that already has a parent cannot be added to a new container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_link_connect_network, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cancels any leftover delayed work from earlier link attempts before the list reloads
        // with the loading view shown.
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(dismissLoadingRunnable);
        loadApList(true);

    }

    /**
     * Each of the three outcomes of linking to the chosen SSID continues with startDeviceWaiting,
     * so the phone always tries to reach the device again.
     */
    private DeviceUtils.ConnectionListener deviceSwitchListener = new DeviceUtils.ConnectionListener() {

        @Override
        public void onFailed(DeviceItem connected) {
            startDeviceWaiting();
        }

        @Override
        public void onConnected(DeviceItem connected) {

            startDeviceWaiting();
        }

        @Override
        public void onTimeout(DeviceItem connected) {
            startDeviceWaiting();
        }

    };

    private DeviceUtils.ConnectionListener refreshListener = new DeviceUtils.ConnectionListener() {

        @Override
        public void onFailed(DeviceItem connected) {
            dismissLoadingView();
        }

        // loadApList(false) does not open a new loading view; the one shown by startDeviceWaiting
        // is closed when the scan finishes or fails.
        @Override
        public void onConnected(DeviceItem connected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadApList(false);
                }
            });
        }

        @Override
        public void onTimeout(DeviceItem connected) {
            dismissLoadingView();
        }

    };

    Runnable dismissLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoadingView();
        }
    };

    /**
     * Returns without work until onCreateView has inflated rootView; the heading text is set only
     * if that view exists in the layout.
     */
    public void updateTheme() {
        if (rootView == null)
            return;

        TextView view = (TextView) rootView.findViewById(R.id.txt_network_label_head);
        if (view != null)
            view.setText(SkinUtils.getString("dev_select_network"));
        Drawable id = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_wifi_link_bg");
        midBoxImage.setImageDrawable(id);

    }

    /**
     * A java.util.Timer, so its task runs on the timer's background thread rather than the UI
     * thread; tickCount counts the task runs.
     */
    private final class DeviceConnectTimer extends Timer {
        private int maxRetries = 5;

        AtomicInteger tickCount = new AtomicInteger(0);

        private boolean enabled = false;

        public DeviceConnectTimer(int maxRetires) {
            super();
            this.maxRetries = maxRetires;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void start() {
            scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (tickCount.addAndGet(1) < maxRetries) {
                        showLoadingView(SkinUtils.getString("adddevice_Connecting___"));

                        boolean result = false;
                        DeviceItem match = WAApplication.instance.backupDevice;
                        for (DeviceItem d : DeviceManager.getInstance().getOnlineDevices()) {
                            // Matches on ssidName with quotes stripped from both sides; the online
                            // entry that matches replaces backupDevice, so later steps use the
                            // live device object.
                            if (d != null && WAApplication.stripQuotes(d.ssidName).equals(WAApplication.stripQuotes(match.ssidName))) {
                                WAApplication.instance.backupDevice = d;
                                result = true;
                                break;
                            }
                        }

                        if (result) {
                            DeviceConnectTimer.this.cancel();
                            dismissLoadingView();
                            DeviceItem d = WAApplication.instance.backupDevice;
                            // If the device's name is still its SSID or blank, the alias-setting
                            // screen opens next; otherwise the flow just closes.
                            if (d != null && (d.ssidName.equals(d.Name) || d.Name.trim().length() == 0)) {
                                startActivity(new Intent((LinkDeviceAddActivity) getActivity(), AliasSettingActivity.class));
                                ((LinkDeviceAddActivity) getActivity()).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                                ((LinkDeviceAddActivity) getActivity()).finish();
                            } else {
                                getActivity().finish();
                                ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
                            }
                        }
                    } else {
                        // Reached once tickCount hits maxRetries without a match; the timer
                        // cancels itself, so no further ticks run after the failure toast.
                        DeviceConnectTimer.this.cancel();
                        dismissLoadingView();
                        String msg = SkinUtils.getString("adddevice_Fail");
                        WAApplication.instance.showToast(getActivity(), true, msg);
                        getActivity().finish();
                        ActivityStack.getInstance().finishActivityOfClass(LinkDeviceAddActivity.class);
                    }
                }
            }, 0, 3000);
        }
    }
}
