/*
 * Lists Bluetooth LE devices found during device setup, lets the user pick one, connects to it,
 * and then opens the Wi-Fi password, network selection or connecting page. Scan results from
 * ApConnectManager or PairedBleManager arrive in scanCallback, and addScanResult merges them into
 * the adapter's list, dropping entries older than 90 seconds on each merge. The setup button runs
 * checkWifiAndProceed and then startConnect. connectCallback leads to onDeviceConnected, which
 * either fetches the device's AP list through wifiListCallback or builds an ApItem from the
 * phone's SSID, and goToNextPage navigates only once per scan. View updates go through uiHandler
 * messages on the main looper, and selectedDevice, connecting, scanResultReceived and pageOpened
 * are shared by all these callbacks.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.bluetooth.BluetoothGatt;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.ApListCallback;
import com.lp.ble.manager.BleConnectCallback;
import com.lp.ble.manager.DeviceScanListener;
import com.pairing.ble.manager.PairedBleManager;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.WifiStatusUtils;
import com.galsaza.utils.ble.BleErrorHandler;
import com.galsaza.utils.device.ApSetupPrefs;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter.BleDeviceAdapter;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNoWifi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import config.FeatureFlags;
import config.ThemeColors;

/**
 * Setup step fragment hosted by LinkDeviceAddActivity; several methods cast getActivity() to that
 * type. It uses rootView, tag, showLoadingView and dismissLoadingView from FragBLELink3Base.
 */
public class FragBLELink3DeviceList extends FragBLELink3Base {
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    Button setupButton;
    TextView tipLabel;
    /**
     * Holds the displayed BLE3BluetoothItem list and the selected row; updateSetupButton treats a
     * selected index of -1 as no selection.
     */
    BleDeviceAdapter deviceAdapter;
    /**
     * Device the setup acts on. It is set by a tap, by auto-selecting the first fresh entry in
     * addScanResult, and replaced by a newer scan object with the same MAC or identification.
     * filterRecentItems and resetState clear it.
     */
    private BleDeviceInfo selectedDevice;
    /**
     * Keyed by formatted MAC for valid devices and by identification otherwise, the same keys
     * addScanResult uses for matching.
     */
    private ConcurrentHashMap<String, BleDeviceInfo> deviceMap = new ConcurrentHashMap<>();
    /**
     * Devices handed in through setDeviceList before the view is built; initView replays each one
     * through addScanResult.
     */
    List<BleDeviceInfo> deviceList = new ArrayList();
    /**
     * AP list reported by the device, passed on to the password and network pages; it stays empty
     * until wifiListCallback succeeds.
     */
    private List<ApItem> apItems = new ArrayList();
    private boolean selectionPending = false;
    /**
     * Together with lastUserSelectTime, keeps addScanResult from replacing the adapter list for
     * 1500 ms after a tap, so the tapped row does not shift under the user; onPause clears it.
     */
    private boolean userSelected = false;
    private long lastUserSelectTime = 0;
    /**
     * Created with the looper of the thread that constructs the fragment; it only carries the
     * delayed fetchWifiList, and resetState cancels it.
     */
    private Handler delayHandler = new Handler();
    /**
     * Message codes: 1 stops the refresh spinner, queues 2 and calls onBluetoothReady; 2 restyles
     * the setup button; 4 enables and 5 disables the button; 6 redraws the list. Callbacks send
     * these codes so view changes run on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            if (i == 1) {
                RefreshLayout refreshLayout = FragBLELink3DeviceList.this.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Queued as a message rather than called directly, so the button refresh runs
                // after this message finishes.
                FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(2);
                FragBLELink3DeviceList.this.onBluetoothReady();
            } else if (i == 2) {
                FragBLELink3DeviceList.this.updateSetupButton();
            } else if (i == 4) {
                FragBLELink3DeviceList.this.setupButton.setEnabled(true);
            } else if (i == 5) {
                FragBLELink3DeviceList.this.setupButton.setEnabled(false);
            } else if (i == 6) {
                BleDeviceAdapter bleDeviceAdapter = FragBLELink3DeviceList.this.deviceAdapter;
                if (bleDeviceAdapter != null) {
                    bleDeviceAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Fail, disconnect and error all send 4 and dismiss the loading view, which hands the setup
     * button back to the user for another try; only success moves on, to onDeviceConnected.
     */
    BleConnectCallback connectCallback = new BleConnectCallback() {
        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFail(int i, String str) {
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " onFailed: " + str);
            FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(4);
            FragBLELink3DeviceList.this.dismissLoadingView();
        }

        @Override
        public void onConnectSuccess(BluetoothGatt bluetoothGatt, int i) {
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " onConnectSuccess");
            // The loading view stays up here; onDeviceConnected decides whether to fetch the AP
            // list or go straight to the next page.
            FragBLELink3DeviceList.this.onDeviceConnected();
        }

        @Override
        public void onDisConnected(boolean isActive, BluetoothGatt bluetoothGatt, int i) {
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " onDisConnected");
            FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(4);
            FragBLELink3DeviceList.this.dismissLoadingView();
        }

        @Override
        public void onError(Exception exc) {
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " onConnectFail： " + exc.getLocalizedMessage());
            FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(4);
            FragBLELink3DeviceList.this.dismissLoadingView();
        }
    };
    /**
     * Counts consecutive AP-list failures; it is reset to 0 on success and when retrying stops.
     */
    private int wifiRetryCount = 0;
    private int wifiRetryDelayMs = 500;
    ApListCallback wifiListCallback = new ApListCallback() {
        @Override
        public void onError(Exception exc) {
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " getWiFiList onFailed: " + exc);
            // Trace: failures seen with the count at 0, 1, 2 and 3 each retry, so the first call
            // plus four retries run; a fifth failure finds 4 and gives up. Each retry sleeps 500
            // ms on the thread delivering this callback before calling fetchWifiList again.
            if (FragBLELink3DeviceList.this.wifiRetryCount <= 3) {
                FragBLELink3DeviceList.this.wifiRetryCount++;
                try {
                    Thread.sleep((long) FragBLELink3DeviceList.this.wifiRetryDelayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                FragBLELink3DeviceList.this.fetchWifiList();
                return;
            }
            // On giving up, navigation goes on with a null AP, which opens both the password page
            // and the network selection page.
            FragBLELink3DeviceList.this.wifiRetryCount = 0;
            FragBLELink3DeviceList.this.dismissLoadingView();
            // goToNextPage casts getActivity(), so without an activity the code only re-enables
            // the setup button.
            if (FragBLELink3DeviceList.this.uiHandler != null && FragBLELink3DeviceList.this.getActivity() != null) {
                FragBLELink3DeviceList.this.uiHandler.post(() -> openNextPageWithoutAp());
            } else {
                FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(4);
            }
        }

        // Calls the enclosing fragment's goToNextPage with no AP item.
        private void openNextPageWithoutAp() {
            goToNextPage(null);
        }

        @Override
        public void onSuccess(final List<ApItem> list) {
            FragBLELink3DeviceList.this.wifiRetryCount = 0;
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " getWiFiList onSuccess " + (list != null ? list.size() : 0));
            // Posted to uiHandler so the list is stored and pages are switched on the main thread.
            // The scan is stopped on the same manager that startConnect chose, and a null match
            // leads to both the password and network pages.
            FragBLELink3DeviceList.this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    FragBLELink3DeviceList.this.apItems = list;
                    ApItem findCurrentWifiItem = FragBLELink3DeviceList.this.findCurrentWifiItem(list);
                    if (FeatureFlags.featureFlag175 && FragBLELink3DeviceList.this.selectedDevice.isPaired()) {
                        PairedBleManager.getInstance().stopDeviceScan();
                    } else {
                        ApConnectManager.getInstance().stopDeviceScan();
                    }
                    FragBLELink3DeviceList.this.dismissLoadingView();
                    goToNextPage(findCurrentWifiItem);
                }
            });
        }
    };
    /**
     * Set by the first found device; the 15 s timeout in startScan then leaves the loading view
     * alone.
     */
    boolean scanResultReceived = false;
    /**
     * True from startConnect until goToNextPage or the next startScan; while it is true, scan
     * callbacks do not dismiss the loading view, so the connect progress stays visible.
     */
    boolean connecting = false;
    /**
     * Guards goToNextPage so only its first call navigates; startScan resets it for a new attempt.
     */
    boolean pageOpened = false;
    DeviceScanListener scanCallback = new DeviceScanListener() {
        @Override
        public void onDeviceFound(BleDeviceInfo bleDeviceInfo) {
            FragBLELink3DeviceList fragBLELink3DeviceList = FragBLELink3DeviceList.this;
            fragBLELink3DeviceList.scanResultReceived = true;
            if (!fragBLELink3DeviceList.connecting) {
                FragBLELink3DeviceList.this.dismissLoadingView();
            }
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " ble scan result add: " + bleDeviceInfo.getDevice().getName() + ", mac: " + SsidUtils.formatMac(bleDeviceInfo.getMac()));
            // Paired devices are listed only when featureFlag175 is on. With featureFlag254 on, a
            // device that has hasOobeFlag16 but not hasOobeFlag8 is skipped; every other
            // combination is added.
            if (FeatureFlags.featureFlag175 || !bleDeviceInfo.isPaired()) {
                if (!FeatureFlags.featureFlag254 || !bleDeviceInfo.hasOobeFlag16() || bleDeviceInfo.hasOobeFlag8()) {
                    FragBLELink3DeviceList.this.addScanResult(bleDeviceInfo);
                }
            }
        }

        @Override
        public void onScanError(int i) {
            FragBLELink3DeviceList fragBLELink3DeviceList = FragBLELink3DeviceList.this;
            if (!fragBLELink3DeviceList.connecting) {
                fragBLELink3DeviceList.dismissLoadingView();
            }
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + " ble link scan failed.");
            // The scan error code goes to BleErrorHandler, which shows the error on the current
            // activity.
            BleErrorHandler.getInstance().showError(FragBLELink3DeviceList.this.getActivity(), i);
        }

        @Override
        public void onScanFinished() {
            FragBLELink3DeviceList fragBLELink3DeviceList = FragBLELink3DeviceList.this;
            if (!fragBLELink3DeviceList.connecting) {
                fragBLELink3DeviceList.dismissLoadingView();
            }
            AppLog.e("BLE-SETUP", FragBLELink3DeviceList.this.tag + "ble link scan finished.");
        }
    };

    /**
     * canProceed is true when Wi-Fi is enabled, or when featureFlag173 is on and location is both
     * enabled and permitted. Otherwise a no-Wi-Fi page replaces this one, chosen by
     * featureFlag174; with no selected device the method only logs.
     */
    private void checkWifiAndProceed() {
        boolean wifiEnabled = ((WifiManager) WAApplication.instance.getSystemService("wifi")).isWifiEnabled();
        boolean canProceed = (FeatureFlags.featureFlag173 && WifiStatusUtils.isLocationEnabled() && WifiStatusUtils.hasLocationPermission()) || wifiEnabled;
        if (!canProceed) {
            if (FeatureFlags.featureFlag174) {
                ((LinkDeviceAddActivity) getActivity()).switchFragment(new FragEasyLinkNoWifi(), true);
            } else {
                ((LinkDeviceAddActivity) getActivity()).switchFragment(new FragBLELink3NoWiFi(), true);
            }
        } else if (this.selectedDevice == null) {
            AppLog.e("BLE-SETUP", this.tag + "找不到这个设备");
        } else {
            AppLog.e("BLE-SETUP", this.tag + " Selected BluetoothDevice: " + this.selectedDevice.getDevice().getName() + ", " + this.selectedDevice.getDevice().getAddress());
            startConnect();
        }
    }

    /**
     * removeCallbacksAndMessages drops every queued message and pending runnable, including the 15
     * s scan timeout. The 50 s runnable then dismisses the loading view if no callback has done
     * so. PairedBleManager is used only when featureFlag175 is on and the device is paired, the
     * same rule applied in fetchWifiList and when the scan is stopped.
     */
    private void startConnect() {
        this.connecting = true;
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        showLoadingView();
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragBLELink3DeviceList.this.dismissLoadingView();
            }
        }, 50000);
        AppLog.e("BLE-SETUP", this.tag + " onStartConnect");
        if (FeatureFlags.featureFlag175 && this.selectedDevice.isPaired()) {
            PairedBleManager.getInstance().connectDevice(this.selectedDevice, this.connectCallback);
        } else {
            ApConnectManager.getInstance().connectDevice(this.selectedDevice, this.connectCallback);
        }
    }

    /**
     * Keeps items stamped less than 90000 ms ago. For example, an item last seen 100 s ago is
     * dropped while one seen 30 s ago stays. A null list gives an empty list.
     */
    private ArrayList<BLE3BluetoothItem> filterRecentItems(List<BLE3BluetoothItem> list) {
        ArrayList<BLE3BluetoothItem> arrayList = new ArrayList<>();
        if (list == null) {
            return arrayList;
        }
        for (BLE3BluetoothItem bLE3BluetoothItem : list) {
            if (System.currentTimeMillis() - bLE3BluetoothItem.time < 90000L) {
                arrayList.add(bLE3BluetoothItem);
            } else {
                // Dropping the selected device clears the selection unless a connect is in
                // progress, so addScanResult then auto-selects the first remaining entry.
                BleDeviceInfo bleDeviceInfo = this.selectedDevice;
                if (!this.connecting && bleDeviceInfo != null && bleDeviceInfo.getIdentification().equals(bLE3BluetoothItem.bluetoothDevice.getIdentification())) {
                    this.selectedDevice = null;
                }
            }
        }
        return arrayList;
    }

    // Returns the scanned AP whose SSID matches the phone's current Wi-Fi, or null.
    private ApItem findCurrentWifiItem(List<ApItem> list) {
        if (list != null && list.size() > 0) {
            String currentSsid = WifiStatusUtils.getCurrentSsid();
            AppLog.e("BLE-SETUP", this.tag + " tmpCurrWiFiSSID: " + currentSsid);
            // The first AP whose decoded and normalized SSID equals the phone's decoded and
            // normalized SSID wins; when the phone reports no SSID, nothing matches.
            for (ApItem apItem : list) {
                String dstSsid = SsidUtils.decodeSsid(apItem.getSsid());
                AppLog.e("BLE-SETUP", this.tag + " apItem step dst ssid: " + dstSsid);
                if (currentSsid != null && WAApplication.normalizeSsid(SsidUtils.decodeSsid(currentSsid)).equals(WAApplication.normalizeSsid(dstSsid))) {
                    return apItem;
                }
            }
        }
        return null;
    }

    /**
     * The tip label takes cardBackgroundColor. The skin's default background is applied to the
     * button only under featureFlag268, while the title text color is set whenever that drawable
     * exists.
     */
    private void updateTheme() {
        TextView textView = this.tipLabel;
        if (textView != null) {
            textView.setTextColor(ThemeColors.cardBackgroundColor);
        }
        Drawable defaultBackground = SkinUtils.getDefaultBackground();
        if (defaultBackground != null && this.setupButton != null) {
            // Bounds are set to the drawable's minimum size before it is used as the background.
            defaultBackground.setBounds(0, 0, defaultBackground.getMinimumWidth(), defaultBackground.getMinimumHeight());
            if (FeatureFlags.featureFlag268) {
                this.setupButton.setBackground(defaultBackground);
            }
            this.setupButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * Called last from onCreateView, once tipLabel and setupButton exist.
     */
    @Override
    public void onPageReady() {
        LPFontUtils.getInstance().setTextType(this.tipLabel, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        LPFontUtils.getInstance().setTextType(this.setupButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
    }

    /**
     * A tap records its time for the 1500 ms guard in addScanResult, then message 6 redraws the
     * list and 2 enables and styles the button. A setup click queues 5 and then checks Wi-Fi
     * synchronously.
     */
    @Override
    public void bindSlots() {
        super.bindSlots();
        this.deviceAdapter.setListener(new BleDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(BleDeviceInfo bleDeviceInfo, int i) {
                FragBLELink3DeviceList.this.userSelected = true;
                FragBLELink3DeviceList.this.lastUserSelectTime = System.currentTimeMillis();
                FragBLELink3DeviceList.this.selectedDevice = bleDeviceInfo;
                FragBLELink3DeviceList.this.deviceAdapter.setSelectedIndex(i);
                FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(6);
                FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(2);
            }
        });
        this.setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragBLELink3DeviceList.this.uiHandler.sendEmptyMessage(5);
                FragBLELink3DeviceList.this.checkWifiAndProceed();
            }
        });
    }

    @Override
    public void initUtils() {
        // Runs after bindSlots in onCreateView; it applies the theme to the inflated views.
        super.initUtils();
        applyTheme(this.rootView);
        updateTheme();
    }

    @Override
    public void initView() {
        // Must run before bindSlots, which uses the deviceAdapter and setupButton created here.
        super.initView();
        this.tipLabel = (TextView) this.rootView.findViewById(R.id.tv_label1);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recycle_view);
        this.setupButton = (Button) this.rootView.findViewById(R.id.btn_setup);
        this.refreshLayout = (RefreshLayout) this.rootView.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; only message 1 touches the refresh state.
        this.refreshLayout.setEnabled(false);
        this.setupButton.setText(SkinUtils.getString("newadddevice_Setup_this_device"));
        this.deviceAdapter = new BleDeviceAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // 1 is LinearLayoutManager.VERTICAL, so the list scrolls vertically.
        linearLayoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(this.deviceAdapter);
        setHeaderTitle(this.rootView, SkinUtils.getString("newadddevice_Device_setup"));
        if (this.tipLabel != null) {
            String string = SkinUtils.getString("title_dev_add");
            String format = String.format(SkinUtils.getString("newadddevice_We_found_new___"), string);
            // The formatted text, with the title_dev_add string inserted, is used when
            // featureFlag190 is on or when the dedicated string is missing from the skin.
            if (FeatureFlags.featureFlag190 || !SkinUtils.hasString("newadddevice_We_found_new_Device")) {
                string = format;
            } else {
                string = SkinUtils.getString("newadddevice_We_found_new_Device");
            }
            this.tipLabel.setText(string);
        }
        showNextViewInVisible(this.rootView, false);
        showHeaderTitleView(this.rootView, true);
        showPrevViewInVisible(this.rootView, true);
        // The selection is cleared before the replay, so addScanResult auto-selects the first
        // replayed device that is still fresh.
        this.selectionPending = false;
        this.selectedDevice = null;
        List<BleDeviceInfo> list = this.deviceList;
        if (list != null) {
            for (int i = 0; i < this.deviceList.size(); i++) {
                addScanResult(this.deviceList.get(i));
            }
        }
        // Keeps the replayed entries and shows no loading view.
        startScan(false, false);
    }

    /**
     * Stores the given list reference; it takes effect only if called before onCreateView runs
     * initView.
     */
    public void setDeviceList(List<BleDeviceInfo> list) {
        this.deviceList = list;
    }

    /**
     * resetState runs first, then every pending uiHandler message and timeout is dropped. The
     * activity finishes if DeviceManager already has devices, otherwise it returns to the device
     * search step.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // The running device scan is stopped here. The device map and the adapter list are
        // both emptied.
        resetState();
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (DeviceManager.getInstance().hasDevices()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            ((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate; every log line in this fragment is prefixed with it.
        this.tag = "FragBLELink3DeviceList";
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent. The call order matters: views are created, then listeners
        // bound, then the theme, step navigation and fonts applied.
        this.rootView = layoutInflater.inflate(R.layout.frag_blelink3_devicelist, (ViewGroup) null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(this.rootView);
        onPageReady();
        return this.rootView;
    }

    @Override
    public void onPause() {
        // Clears the tap guard and drops every pending uiHandler message and timeout, including
        // the 15 s and 50 s loading dismissals.
        super.onPause();
        this.userSelected = false;
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restyles the setup button from the adapter's current selection when the page returns to
        // the foreground.
        updateSetupButton();
    }

    /**
     * clearList empties the map and the adapter. showLoading shows a searching view with a 15 s
     * timeout that dismisses it only if no device arrived. The three flags are reset so a new
     * connect and navigation can happen. With no selected device, ApConnectManager scans.
     */
    public void startScan(boolean clearList, boolean showLoading) {
        if (clearList) {
            ConcurrentHashMap<String, BleDeviceInfo> concurrentHashMap = this.deviceMap;
            if (concurrentHashMap != null) {
                concurrentHashMap.clear();
            }
            BleDeviceAdapter bleDeviceAdapter = this.deviceAdapter;
            if (bleDeviceAdapter != null) {
                bleDeviceAdapter.clearDevices();
            }
        }
        if (showLoading) {
            showLoadingView(SkinUtils.getString("search_Searching"));
            this.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragBLELink3DeviceList fragBLELink3DeviceList = FragBLELink3DeviceList.this;
                    if (!fragBLELink3DeviceList.scanResultReceived) {
                        fragBLELink3DeviceList.dismissLoadingView();
                    }
                }
            }, 15000);
        }
        AppLog.e("BLE-SETUP", this.tag + " start scan ble...");
        this.scanResultReceived = false;
        this.connecting = false;
        this.pageOpened = false;
        if (FeatureFlags.featureFlag175 && this.selectedDevice != null && this.selectedDevice.isPaired()) {
            PairedBleManager.getInstance().startDeviceScan(this.scanCallback);
        } else {
            ApConnectManager.getInstance().startDeviceScan(this.scanCallback);
        }
    }

    /**
     * Names that are blank are ignored before any matching. The list from the adapter is updated
     * in place when an existing entry matches.
     */
    private void addScanResult(BleDeviceInfo bleDeviceInfo) {
        ArrayList<BLE3BluetoothItem> devices = this.deviceAdapter.getDevices();
        if (devices == null) {
            devices = new ArrayList<>();
        }
        String formatMac = SsidUtils.formatMac(bleDeviceInfo.getMac());
        if (StringUtils2.isBlank(bleDeviceInfo.getDevice().getName())) {
            return;
        }
        boolean isValid = bleDeviceInfo.isValid();
        int size = devices.size();
        boolean found = false;
        // Valid devices are matched by MAC, others by identification
        for (int i = 0; i < size; i++) {
            BleDeviceInfo existingDevice = devices.get(i).bluetoothDevice;
            String existingMac = SsidUtils.formatMac(existingDevice.getMac());
            if (isValid) {
                if (existingMac.equals(formatMac)) {
                    devices.get(i).bluetoothDevice = bleDeviceInfo;
                    devices.get(i).time = System.currentTimeMillis();
                    devices.set(i, devices.get(i));
                    found = true;
                    break;
                }
                // Runs for each entry that does not match, replacing selectedDevice with this
                // newer scan object when their MACs are equal; with an empty list the loop body
                // never runs.
                BleDeviceInfo bleDeviceInfo3 = this.selectedDevice;
                if (bleDeviceInfo3 != null && SsidUtils.formatMac(bleDeviceInfo3.getMac()).equals(formatMac)) {
                    this.selectedDevice = bleDeviceInfo;
                }
            } else {
                if (bleDeviceInfo.getIdentification().equals(existingDevice.getIdentification())) {
                    devices.get(i).bluetoothDevice = bleDeviceInfo;
                    devices.get(i).time = System.currentTimeMillis();
                    devices.set(i, devices.get(i));
                    found = true;
                    break;
                }
                BleDeviceInfo bleDeviceInfo4 = this.selectedDevice;
                if (bleDeviceInfo4 != null && bleDeviceInfo4.getIdentification().equals(bleDeviceInfo.getIdentification())) {
                    this.selectedDevice = bleDeviceInfo;
                }
            }
        }
        // A new device is appended with the current time and recorded in deviceMap under the same
        // key used for matching.
        if (!found) {
            BLE3BluetoothItem bLE3BluetoothItem = new BLE3BluetoothItem();
            bLE3BluetoothItem.bluetoothDevice = bleDeviceInfo;
            bLE3BluetoothItem.time = System.currentTimeMillis();
            devices.add(bLE3BluetoothItem);
            if (isValid) {
                this.deviceMap.put(formatMac, bleDeviceInfo);
            } else {
                this.deviceMap.put(bleDeviceInfo.getIdentification(), bleDeviceInfo);
            }
            AppLog.e("BLE-SETUP", this.tag + " ble scan result add: " + bleDeviceInfo.getDevice().getName() + ",Mac: " + formatMac);
        }
        // Items older than 90 s are filtered out, and a dropped selected device may be cleared
        // there.
        ArrayList<BLE3BluetoothItem> filterRecentItems = filterRecentItems(devices);
        // The adapter list is replaced only when a new device was added and no tap happened in the
        // last 1500 ms. For example, with a tap at t=0, a new device at t=1000 leaves the list as
        // is, while one at t=1600 replaces it and clears userSelected.
        if ((!this.userSelected || System.currentTimeMillis() - this.lastUserSelectTime >= 1500) && !found) {
            this.userSelected = false;
            this.deviceAdapter.setDevices(filterRecentItems);
            this.uiHandler.sendEmptyMessage(6);
        }
        // When nothing is selected, the first fresh entry is selected; 2 enables the button and 6
        // redraws the list.
        if (this.selectedDevice == null && filterRecentItems != null && filterRecentItems.size() > 0) {
            this.selectedDevice = filterRecentItems.get(0).bluetoothDevice;
            this.deviceAdapter.setSelectedIndex(0);
            this.uiHandler.sendEmptyMessage(2);
            this.uiHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Stops scanning on ApConnectManager, and also on PairedBleManager when featureFlag175 is on.
     * It cancels a delayed fetchWifiList and empties the selection, the map and the adapter;
     * uiHandler is not cleared here.
     */
    public void resetState() {
        ApConnectManager.getInstance().stopDeviceScan();
        if (FeatureFlags.featureFlag175) {
            PairedBleManager.getInstance().stopDeviceScan();
        }
        this.delayHandler.removeCallbacksAndMessages(null);
        this.selectedDevice = null;
        this.selectionPending = false;
        ConcurrentHashMap<String, BleDeviceInfo> concurrentHashMap = this.deviceMap;
        if (concurrentHashMap != null) {
            concurrentHashMap.clear();
        }
        BleDeviceAdapter bleDeviceAdapter = this.deviceAdapter;
        if (bleDeviceAdapter != null) {
            bleDeviceAdapter.clearDevices();
        }
    }

    /**
     * For a valid or paired device that is not yet connected, the AP list is fetched after 1500 ms
     * through delayHandler while the loading view stays up. In every other case the phone's
     * current SSID is used directly.
     */
    private void onDeviceConnected() {
        BleDeviceInfo bleDeviceInfo = this.selectedDevice;
        if (bleDeviceInfo != null && (bleDeviceInfo.isValid() || this.selectedDevice.isPaired()) && !this.selectedDevice.isConnected()) {
            AppLog.e("BLE-SETUP", this.tag + " getWiFiList++");
            this.delayHandler.postDelayed(() -> fetchWifiList(), 1500);
            return;
        }
        if (FeatureFlags.featureFlag175 && this.selectedDevice.isPaired()) {
            PairedBleManager.getInstance().stopDeviceScan();
        } else {
            ApConnectManager.getInstance().stopDeviceScan();
        }
        dismissLoadingView();
        ApItem apItem = new ApItem();
        BleDeviceInfo bleDeviceInfo2 = this.selectedDevice;
        // The SSID is Base64 encoded from its bytes in the platform default charset only for a
        // valid device with a known SSID; otherwise it is stored raw. The display SSID is always
        // the raw value.
        if (bleDeviceInfo2 == null || !bleDeviceInfo2.isValid() || WifiStatusUtils.getCurrentSsid() == null) {
            apItem.setSsid(WifiStatusUtils.getCurrentSsid());
        } else {
            apItem.setSsid(com.blankj.utilcode.util.EncodeUtils.base64Encode2String(WifiStatusUtils.getCurrentSsid().getBytes()));
        }
        apItem.setDisplaySSID(WifiStatusUtils.getCurrentSsid());
        goToNextPage(apItem);
    }

    /**
     * After the first call, pageOpened makes later calls do nothing until startScan resets it. A
     * null AP opens the password page and then the network selection page; a non-null AP is stored
     * on the activity before the password page opens.
     */
    private void goToNextPage(ApItem apItem) {
        if (!this.pageOpened) {
            this.pageOpened = true;
            this.scanResultReceived = false;
            this.connecting = false;
            if (apItem == null) {
                openInputPwdPage();
                openSelectNetworkPage();
                return;
            }
            ((LinkDeviceAddActivity) getActivity()).setSelectedApItem(apItem);
            openInputPwdPage();
        }
    }

    /**
     * With reuseSavedApInfo on, saved AP info looked up by connected SSID and paired state skips
     * the device's AP list and opens the connecting page directly. Otherwise the result goes to
     * wifiListCallback, whose retries call back into this method.
     */
    private void fetchWifiList() {
        if (FeatureFlags.reuseSavedApInfo) {
            String ssid = WiFiUtils.getConnectedSsid();
            APItemInfo loadApItemInfo = ApSetupPrefs.INSTANCE.loadApItemInfo(ssid, this.selectedDevice.isPaired());
            AppLog.log("BLE-SETUP", this.tag + ":getWiFiList:ssid=" + ssid + ", apInfo=" + loadApItemInfo);
            if (loadApItemInfo != null) {
                dismissLoadingView();
                openConnectingPage(loadApItemInfo);
                return;
            }
        }
        if (FeatureFlags.featureFlag175 && this.selectedDevice.isPaired()) {
            PairedBleManager.getInstance().fetchApList(this.wifiListCallback);
        } else {
            ApConnectManager.getInstance().getWlanList(this.wifiListCallback);
        }
    }

    /**
     * Returns early before initView has created the adapter. With no selection the button is
     * disabled and drawn with borderColor; with a selection it is enabled and drawn with
     * progressColor.
     */
    private void updateSetupButton() {
        int color;
        BleDeviceAdapter bleDeviceAdapter = this.deviceAdapter;
        if (bleDeviceAdapter == null) {
            return;
        }
        if (bleDeviceAdapter.getSelectedIndex() == -1) {
            Button button = this.setupButton;
            if (button != null) {
                button.setEnabled(false);
            }
            color = ThemeColors.borderColor;
        } else {
            Button button2 = this.setupButton;
            if (button2 != null) {
                button2.setEnabled(true);
            }
            color = ThemeColors.progressColor;
        }
        // The tint pairs the chosen color with borderColor; without a state list the untinted
        // mutated drawable is used.
        ColorStateList createColorStateList = SkinUtils.createColorStateList(color, ThemeColors.borderColor);
        Drawable mutateDrawable = SkinUtils.mutateDrawable(WAApplication.appResources.getDrawable(R.drawable.btn_background));
        if (createColorStateList != null) {
            mutateDrawable = SkinUtils.tintDrawable(mutateDrawable, createColorStateList);
        }
        if (mutateDrawable != null && this.setupButton != null) {
            mutateDrawable.setBounds(0, 0, mutateDrawable.getMinimumWidth(), mutateDrawable.getMinimumHeight());
            // The tinted background is applied only under featureFlag268, while the title text
            // color is set whenever the drawable and button exist.
            if (FeatureFlags.featureFlag268) {
                this.setupButton.setBackground(mutateDrawable);
            }
            this.setupButton.setTextColor(ThemeColors.titleColor);
        }
    }

    private void openInputPwdPage() {
        FragBLELink3InputPWD fragBLELink3InputPWD = new FragBLELink3InputPWD();
        // Passes the selected device and the AP list, which is empty if no list was fetched.
        fragBLELink3InputPWD.setDeviceInfo(this.selectedDevice);
        fragBLELink3InputPWD.setApList(this.apItems);
        ((LinkDeviceAddActivity) getActivity()).switchFragment(fragBLELink3InputPWD, true);
    }

    private void openSelectNetworkPage() {
        FragBLELink3SelectNetwork fragBLELink3SelectNetwork = new FragBLELink3SelectNetwork();
        fragBLELink3SelectNetwork.setTargetSsid("");
        fragBLELink3SelectNetwork.setBleDevice(this.selectedDevice);
        fragBLELink3SelectNetwork.setApItems(this.apItems);
        ((LinkDeviceAddActivity) getActivity()).switchFragment(fragBLELink3SelectNetwork, true);
    }

    /**
     * A null info does nothing; otherwise the saved ApItem's SSID and the saved password go to the
     * connecting page.
     */
    private void openConnectingPage(APItemInfo aPItemInfo) {
        if (aPItemInfo != null) {
            ApItem apItem = aPItemInfo.getApItem();
            FragBLELink3Connecting fragBLELink3Connecting = new FragBLELink3Connecting();
            fragBLELink3Connecting.setDeviceInfo(this.selectedDevice);
            fragBLELink3Connecting.setSsidAndPassword(apItem.getSsid(), aPItemInfo.getPassword());
            fragBLELink3Connecting.setApItem(apItem);
            ((LinkDeviceAddActivity) getActivity()).switchFragment(fragBLELink3Connecting, true);
        }
    }
}
