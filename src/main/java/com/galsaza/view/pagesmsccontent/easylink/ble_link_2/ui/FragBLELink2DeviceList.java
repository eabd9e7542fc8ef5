/*
 * Scans for BLE setup devices and lets the user pick one before going on to Wi‑Fi password entry.
 * initView builds the list and calls onBluetoothEnabled, which clears earlier results and starts a
 * scan. Scan results are filtered, de-duplicated and pushed into the adapter on the main thread.
 * Tapping a row records selectedDevice and, through a message to uiHandler, enables the next
 * button. Pressing it checks that Wi‑Fi is on, connects to the selected device and, after an
 * optional Wi‑Fi list request with retries, opens the password page. isResumed, set in onResume
 * and cleared in onPause, decides whether Wi‑Fi list results are still acted on.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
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
import com.pairing.ble.manager.PairedDeviceManager;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.ble.BleErrorHandler;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui.devices.DeviceListAdapter;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class FragBLELink2DeviceList extends FragBLELink2Base {

    RecyclerView recyclerView;
    TextView infoTextView1;
    TextView infoTextView2;
    Button nextButton;
    /**
     * True only between onResume and onPause; wifiListCallback drops results while it is false, so
     * no page is pushed from a paused screen.
     */
    boolean isResumed;
    RefreshLayout refreshLayout;


    private boolean scanning = false;

    /**
     * The device last tapped in the list, null until a row is tapped; startConnect, onConnected
     * and showPasswordPage all read this field rather than a passed-in argument.
     */
    private BleDeviceInfo selectedDevice;

    DeviceListAdapter listAdapter = null;

    private boolean scanFinished = false;

    /**
     * Found devices keyed by formatted MAC for valid devices and by identification for the others;
     * cleared each time onBluetoothEnabled restarts the scan.
     */
    private ConcurrentHashMap<String, BleDeviceInfo> devicesByKey = new ConcurrentHashMap<>();


    /**
     * Main-thread handler: message 1 stops the refresh indicator, refreshes the button and
     * restarts the scan, while message 2 only refreshes the next button on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                scanning = false;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                uiHandler.sendEmptyMessage(2);
                onBluetoothEnabled();
            }else if (msg.what == 2){

                refreshNextButton();
            }
        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_devicelist, null);

        // Order matters: initView creates listAdapter and finds nextButton and infoTextView2, and
        // bindSlots then attaches listeners to them.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);

        return rootView;
    }

    @Override
    public void initView() {
        super.initView();

        infoTextView1 = rootView.findViewById(R.id.tv_info1);
        infoTextView2 = rootView.findViewById(R.id.tv_info2);
        recyclerView = rootView.findViewById(R.id.recycle_view);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        nextButton = rootView.findViewById(R.id.btn_next);

        if (infoTextView1 != null) {
            infoTextView1.setText(SkinUtils.getSkinString("newble_010"));
        }

        if (infoTextView2 != null) {
            infoTextView2.setText(SkinUtils.getSkinString("newble_011"));
        }

        if (nextButton != null) {
            nextButton.setText(SkinUtils.getSkinString("newble_002"));
        }


        refreshLayout.setEnabled(false);

        listAdapter = new DeviceListAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);

        showNextViewInVisible(rootView, false);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);

        //关闭扫描
        ApConnectManager.getInstance().stopDeviceScan();

        // Any earlier scan was stopped just above, so this starts a fresh scan with an empty list.
        onBluetoothEnabled();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();

        // Dropping queued messages and posts keeps a pending button refresh or scan restart from
        // running after the user leaves this step.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        // Depending on DeviceManager, back either closes the whole activity or returns to the
        // device search step.
        if (DeviceManager.getInstance().shouldExitOnBack()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
                ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();

        listAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(BleDeviceInfo device, int selectedPosition) {
                // The adapter highlights the tapped row, and message 2 then re-evaluates the next
                // button, which stays disabled while the selected position is -1.
                selectedDevice = device;
                listAdapter.setSelectedPosition(selectedPosition);
                listAdapter.notifyDataSetChanged();
                uiHandler.sendEmptyMessage(2);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null selection is logged and ignored when Wi‑Fi is on, but is still handed to
                // the no-Wi‑Fi page when Wi‑Fi is off.
                checkWifiAndConnect(selectedDevice);
            }
        });


        infoTextView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scanning is stopped before the troubleshooting page is shown on top of this one.
                ApConnectManager.getInstance().stopDeviceScan();

                FragBLELink2TroubleShooting troubleShooting = new FragBLELink2TroubleShooting();
                ((LinkDeviceAddActivity) getActivity()).showFragment(troubleShooting, true);
            }
        });

    }


    /**
     * Scanning is stopped first. With Wi‑Fi on, a non-null device leads to startConnect, which
     * connects selectedDevice; with Wi‑Fi off, the argument goes to the no-Wi‑Fi page without a
     * null check.
     */
    private void checkWifiAndConnect(final BleDeviceInfo bleDevice) {
        ApConnectManager.getInstance().stopDeviceScan();
        WifiManager wifiManager = (WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            if (bleDevice == null) {
                AppLogger.AppLog.e("BLE-SETUP", getClassName() + "找不到这个设备");
                return;
            }
            AppLogger.AppLog.e("BLE-SETUP", getClassName() + "Selected BluetoothDevice: "
                    + bleDevice.getDevice().getName() + ", " + bleDevice.getDevice()
                    .getAddress());

            startConnect();

        } else {
            FragBLELink2NoWiFi fragBLELink2NoWiFi = new FragBLELink2NoWiFi();
            fragBLELink2NoWiFi.setDevice(bleDevice);
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink2NoWiFi, true);
        }
    }

    /**
     * Shows the loading view and connects selectedDevice. Failure, disconnection and errors only
     * hide the loading view, so the user stays on this list; success continues in onConnected.
     */
    private void startConnect() {
        //开始连接
        ApConnectManager.getInstance().stopDeviceScan();
        showLoadingView();

        ApConnectManager.getInstance().connectDevice(selectedDevice, new BleConnectCallback() {
            @Override
            public void onStartConnect() {
                AppLogger.AppLog.e("BLE-SETUP", "onStartConnect");
            }

            @Override
            public void onConnectFail(int state, String failedMsg) {
                AppLogger.AppLog.e("BLE-SETUP", "onFailed");
                dismissLoadingView();
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                AppLogger.AppLog.e("BLE-SETUP", "onConnectSuccess");
                onConnected();
            }

            @Override
            public void onDisConnected(boolean isActive, BluetoothGatt gatt, int status) {

                AppLogger.AppLog.e("BLE-SETUP", "onDisConnected");
                dismissLoadingView();
            }

            @Override
            public void onError(Exception exception) {
                AppLogger.AppLog.e("BLE-SETUP", "onConnectFail");
                dismissLoadingView();
            }
        });

    }


    /**
     * A valid device that reports not connected needs the Wi‑Fi list first, and the loading view
     * stays up until wifiListCallback finishes. Otherwise the matching scan is stopped (the
     * paired-device scan when paired devices are supported and this one is paired), and the
     * password page opens at once.
     */
    private void onConnected() {
        if (selectedDevice != null && selectedDevice.isValid()&& !selectedDevice.isConnected()) {
            AppLogger.AppLog.e("BLE-SETUP", " getWiFiList++");
            requestWifiList();
            return;
        }else {
            if (FeatureFlags.supportPairedDevices && selectedDevice.isPaired()){
                PairedDeviceManager.getInstance().stopScan();
            }else{
                ApConnectManager.getInstance().stopDeviceScan();
            }
        }

        dismissLoadingView();
        showPasswordPage();
    }



    /**
     * Handles the request started by requestWifiList. Both outcomes end on the password page while
     * resumed; only the path and the delay differ.
     */
    ApListCallback wifiListCallback = new ApListCallback() {
        @Override
        public void onError(Exception e) {
            if (!isResumed) {
                return;
            }
            AppLogger.AppLog.e("BLE-SETUP", " getWiFiList onFailed: " + e.getLocalizedMessage());
            // retryCount counts retries. From 0, failures seen at 0, 1, 2 and 3 each retry, so up
            // to five requests are made and the fifth failure gives up. It is reset only in
            // onSuccess, so after giving up a later failure goes straight to the password page.
            if (retryCount <= 3) {
                retryCount++;
                try {
                    // The two-second pause blocks whichever thread delivered this error before the
                    // next request is sent.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                requestWifiList();

            } else {
                dismissLoadingView();

                if (uiHandler == null || getActivity() == null) {
                    return;
                }

                // The page change is posted to the main thread and is skipped if the fragment has
                // lost its activity by then.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        showPasswordPage();
                    }
                });
            }

        }

        @Override
        public void onSuccess(List<ApItem> apItems) {
            // Reset before the isResumed check, so the next request starts with a full set of
            // retries even if this result is ignored.
            retryCount = 0;

            if (!isResumed) {
                return;
            }

            AppLogger.AppLog.e("BLE-SETUP", " getWiFiList onSuccess");

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    showPasswordPage();
                }
            });
        }

    };



    /**
     * Each call creates a new password fragment carrying selectedDevice, and the cast requires the
     * host activity to be a LinkDeviceAddActivity.
     */
    private void showPasswordPage() {
        FragBLELink2InputPassword pwd = new FragBLELink2InputPassword();
        pwd.setDevice(selectedDevice);
        ((LinkDeviceAddActivity) getActivity()).showFragment(pwd, true);
    }

    /**
     * Shared by onError and onSuccess in wifiListCallback; see the limit in onError.
     */
    private int retryCount = 0;

    private void requestWifiList() {
        ApConnectManager.getInstance().getWlanList(wifiListCallback);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen clears scanFinished and re-derives the next button from the
        // adapter's current selection.
        scanFinished = false;
        isResumed = true;

        refreshNextButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void wifiContented() {
        super.wifiContented();
    }

    @Override
    public void wifiDiscontented() {
        super.wifiDiscontented();
    }

    /**
     * The next button is enabled only when the adapter has a selection, meaning a position other
     * than -1. Example: with no selection the selector is built from borderColor twice; with a
     * selection it uses progressColor and borderColor. Each call builds a new tinted background
     * for the button.
     */
    private void refreshNextButton() {
        if (listAdapter == null) {
            return;
        }
        int nextButtonIconColor = ThemeColors.progressColor;
        int nextButtonTextColor = ThemeColors.borderColor;

        if (listAdapter.getSelectedPosition() == -1) {
            nextButton.setEnabled(false);
            nextButtonIconColor = ThemeColors.borderColor;

        } else {
            nextButton.setEnabled(true);

        }


        ColorStateList nextButtonColors = SkinUtils.createSelectorColors
                (nextButtonIconColor, nextButtonTextColor);

        Drawable background = SkinUtils.mutateDrawable(
                WAApplication.appResources.getDrawable(R.drawable.btn_background));

        if (nextButtonColors != null) {
            background = SkinUtils.tintDrawable(background, nextButtonColors);
        }

        if (background != null && nextButton != null) {
            background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());

            nextButton.setBackground(background);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * Gives the two info texts their theme colors; both views are null-checked.
     */
    private void updateTheme() {
        if (infoTextView1 != null) {
            infoTextView1.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if (infoTextView2 != null) {
            infoTextView2.setTextColor(ThemeColors.buttonColor);
        }
    }

    /**
     * Restarts discovery from scratch. The key map and the adapter are both emptied before
     * startDeviceScan, so results from an earlier scan do not survive a restart.
     */
    @Override
    public void onBluetoothEnabled() {

        if (devicesByKey != null) {
            devicesByKey.clear();
        }

        if (listAdapter != null) {
            listAdapter.clear();
        }


        AppLogger.AppLog.e("BLE-SETUP", getClassName() + " start scan ble...");
        ApConnectManager.getInstance().startDeviceScan(new DeviceScanListener() {
            @Override
            public void onDeviceFound(final BleDeviceInfo device) {
                // Callbacks from other threads are re-posted to the main thread and handled there,
                // so every list change below runs on the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceFound(device);
                        }
                    });
                    return;
                }

                // Filters: paired devices are dropped unless the feature flag allows them, and
                // with OOBE checks on, a device where hasOobeFlag16 holds but hasOobeFlag8 does
                // not is dropped.
                if (!FeatureFlags.supportPairedDevices && device.isPaired()){
                    return;
                }

                if (FeatureFlags.checkOobeFlags) {
                    if (device.hasOobeFlag16() && !device.hasOobeFlag8()) {
                        return;
                    }
                }

                final ArrayList<BleDeviceInfo> devices = listAdapter.getDevices();
                ArrayList<BleDeviceInfo> deviceList = devices == null ? new ArrayList<BleDeviceInfo>() : devices;
                boolean found = false;
                String mac = SsidUtils.formatMac(device.getMac());

                // Devices whose Bluetooth name is blank are never listed.
                if (StringUtils2.isBlank(device.getDevice().getName())) {

                    return;
                }

                // Duplicates are matched by formatted MAC when the new device is valid and by
                // identification otherwise. A match replaces the entry at the same index, so a
                // rescanned device keeps its row but shows its newest data.
                boolean isValid = device.isValid();
                for (int index = 0, size = deviceList.size(); index < size; index++) {
                    final BleDeviceInfo item = deviceList.get(index);
                    String mac2 = SsidUtils.formatMac(item.getMac());
                    if (isValid) {

                        if (mac2.equals(mac)) {
                            found = true;
                            deviceList.set(index, device);
                            break;
                        }
                    } else {
                        if (device.getIdentification().equals(item.getIdentification())) {
                            found = true;
                            deviceList.set(index, device);
                            break;
                        }
                    }

                }
                // Only new devices are appended and recorded in devicesByKey; replacements leave
                // the map unchanged.
                if (!found) {
                    deviceList.add(device);

                    if (isValid) {
                        devicesByKey.put(mac, device);
                    } else {
                        devicesByKey.put(device.getIdentification(), device);
                    }

                    AppLogger.AppLog.e("BLE-SETUP", "ble scan result add: " + device.getDevice().getName() + ",Mac: " + mac);
                }

                ArrayList<BleDeviceInfo> finalDevices = deviceList;
                // The adapter gets the list and redraws in a posted runnable, which runs after
                // this callback returns even though it is already on the main thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.setDevices(finalDevices);

                        listAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onScanFinished() {
                AppLogger.AppLog.e("BLE-SETUP", "ble link scan finished.");

                // Both flags are set to false when the scanner reports the end of the scan; the
                // scan is not restarted here.
                scanning = false;
                scanFinished = false;
            }

            @Override
            public void onScanError(int errorCode) {
                AppLogger.AppLog.e("BLE-SETUP", "ble link scan failed.");
                // Scan failures are shown to the user through BleErrorHandler, using the scanner's
                // error code.
                BleErrorHandler.getInstance().showError(getActivity(), errorCode);
            }
        });

    }

}
