/*
 * Lists nearby BLE devices for setup and connects to the one the user picks. On each resume a
 * chain runs: location check, then permission request, then prepareBluetooth, then
 * enableBluetoothOrScan, then startScan. The location dialog, permission results and activity
 * results re-enter that chain. Scan results arrive in scanCallback, which filters them by feature
 * flags, updates or appends to the adapter's list, drops entries older than 90 seconds, and posts
 * the list to the UI. Picking a device stops scanning, clears pending handler work and connects;
 * on success the password entry fragment is shown with that device.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.BleConnectCallback;
import com.lp.ble.manager.DeviceScanListener;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SdkVersionChecker;
import com.galsaza.utils.Util;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.dlg.WarningDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.entity.BLEBluetoothItem;
import com.galsaza.view.pagesmsccontent.easylink.blelist.adapter.BLEDeviceListAdapter;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE配网 - 选择设备页面
 */
public class FragBLEList extends FragBLEBase {

    private View rootView;// 根视图

    public RefreshLayout refreshLayout;// 下拉刷新
    private ListView listView;
    private TextView hintText;
    private TextView dividerText;
    private LinearLayout bottomLayout;
    private TextView noDeviceText;

    /**
     * 蓝牙功能适配器
     */
    private BluetoothAdapter bluetoothAdapter;

    private BLEDeviceListAdapter deviceAdapter;

    /**
     * Holds the device last passed to connectDevice and is handed to the password fragment on
     * success. filterRecentDevices resets it to null when that device's list entry ages out.
     */
    private BleDeviceInfo connectingDevice;

    private String logTag = " FragBLEList ";

    /**
     * Keyed by device identification and filled only when a device is first added to the list; it
     * is cleared when a device is selected. The displayed list comes from the adapter, not from
     * this map.
     */
    private ConcurrentHashMap<String, BleDeviceInfo> deviceMap = new ConcurrentHashMap<>();// 蓝牙的集合

    /**
     * Keeps startScan from starting a second scan while one runs. It is reset on scan finish, scan
     * error, refresh and resume.
     */
    private boolean scanning = false;

    private boolean refreshing = false;

    /**
     * Message 1 starts a scan and message 2 ends the pull-to-refresh spinner. Any message also
     * resets refreshing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshing = false;
            if (msg.what == 2) {
                // 结束下拉刷新
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }

            // Message 2 can stop the spinner even after the fragment is detached, but a scan
            // (message 1) starts only while an activity is attached.
            if (getActivity() == null) {
                return;
            }

            if (msg.what == 1) {
                // 开始扫描设备
                startScan();
            }
        }
    };

    /**
     * True between onResume and onPause; the delayed scan in refreshScan checks it so no scan
     * starts after the page leaves the foreground.
     */
    boolean visible = true;

    private DeviceScanListener scanCallback = new DeviceScanListener() {


        @Override
        public void onDeviceFound(final BleDeviceInfo bluetoothDevice) {
            // Each result ends the refresh spinner, so a pull-to-refresh stops spinning as soon as
            // the first device is seen.
            handler.sendEmptyMessage(2);

            // When featureFlag175 is off, devices reporting isPaired are not listed.
            if (!FeatureFlags.featureFlag175) { // 批次功能开关: 已配网设备不显示
                // 如果这个设备已经连了其他设备, 则丢掉
                if (bluetoothDevice.isPaired()) {
                    return;
                }
            }

            // When featureFlag254 is on, devices with flag 16 set and flag 8 clear are not listed.
            if (FeatureFlags.featureFlag254) { // 批次功能开关: 只显示已初始化的
                if (bluetoothDevice.hasOobeFlag16() && !bluetoothDevice.hasOobeFlag8()) {// 快速配网设备并且没被使用过, 则丢掉
                    return;
                }
            }

            // 获取设备列表
            ArrayList<BLEBluetoothItem> deviceList = deviceAdapter.getDeviceList();
            // The adapter's current list is updated in place; a null list is replaced by a new
            // empty one.
            if (deviceList == null) {
                deviceList = new ArrayList<>();
            }

            // 判断是否已经添加到设备集合中
            boolean inside = false;
            // A device counts as already listed when an entry's identification contains the new
            // identification. Such an entry gets the new device object and a fresh timestamp,
            // which keeps it inside the 90 second window.
            for (int i = 0, size = deviceList.size(); i < size; i++) {
                BLEBluetoothItem item = deviceList.get(i);
                if (item.bluetoothDevice.getIdentification().contains(bluetoothDevice.getIdentification())) {
                    deviceList.get(i).bluetoothDevice = bluetoothDevice;
                    deviceList.get(i).time = System.currentTimeMillis();
                    deviceList.set(i, deviceList.get(i));
                    inside = true;
                    break;
                }
            }

            // A newly seen device is recorded in deviceMap and appended with the current time as
            // its first-seen stamp.
            if (!inside) {
                deviceMap.put(bluetoothDevice.getIdentification(), bluetoothDevice);
                BLEBluetoothItem item = new BLEBluetoothItem();
                item.bluetoothDevice = bluetoothDevice;
                item.time = System.currentTimeMillis();
                deviceList.add(item);
            }

            // The filtered copy is built in the callback, then posted to the handler so the
            // adapter is changed and redrawn on the handler's thread.
            final ArrayList<BLEBluetoothItem> finalDeviceList = filterRecentDevices(deviceList);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deviceAdapter.setDeviceList(finalDeviceList);
                    deviceAdapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void onScanFinished() {
            // Clearing scanning lets a later startScan run; a finished scan is not restarted here.
            handler.sendEmptyMessage(2);
            refreshing = false;
            scanning = false;
        }

        @Override
        public void onScanError(int errorCode) {
            refreshing = false;
            scanning = false;
            handler.sendEmptyMessage(2);
            // After an error, the flags are reset and a new scan is scheduled 500 ms later through
            // message 1, which starts only if the fragment is still attached.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    };

    public void initUtils() {
    }

    private void emptyHook() {

    }

    /**
     * start 初始化 对各种View数据及默认的数据进行绑定及初始化
     */
    public void initView() {
        this.refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
        this.listView = (ListView) rootView.findViewById(R.id.list_view);
        this.hintText = (TextView) rootView.findViewById(R.id.txt_hint);
        this.dividerText = (TextView) rootView.findViewById(R.id.txt_divide);
        this.bottomLayout = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
        this.noDeviceText = (TextView) rootView.findViewById(R.id.tv_no_found);

        // The adapter starts with an empty list; scanCallback replaces that list with the filtered
        // copy on each result.
        this.deviceAdapter = new BLEDeviceListAdapter(getActivity(), new ArrayList<BLEBluetoothItem>());
        this.listView.setAdapter(deviceAdapter);

        this.setHeaderTitle(rootView, SkinUtils.getString("BLE_DEVICE_LIST"));//选择您的设备
        this.hintText.setText(SkinUtils.getString("BLE_Finding_Speakers_for_set_up_"));//正在查找可设置的音箱……
        this.showPrevViewInVisible(this.rootView, true);
        this.showNextViewInVisible(this.rootView, false);
        this.applySkin(this.rootView);// 所有的View背景颜色换皮
        emptyHook();
    }

    /**
     * start 绑定新的操作逻辑，大多为控件的监听事件及handler的处理
     */
    public void bindSlots() {
        this.refreshLayout.setOnRefreshListener(() -> {
            this.refreshScan();// 下拉刷新扫描
        });

        this.deviceAdapter.setOnItemSelectListener((entity) -> {
            // 点击了某个 device
            this.onDeviceSelected(entity);
        });
        // The "no device found" text may not exist in the layout; tapping it switches the flow to
        // the direct device selection step.
        if (noDeviceText != null)
            noDeviceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 找不到设备 -> 直连选择设备
                    ((LinkDeviceAddActivity) getActivity()).navigateToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                }
            });
    }

    /**
     * 参数初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 视图构建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. bindSlots must follow initView because it uses refreshLayout
        // and deviceAdapter, which initView creates.
        this.rootView = inflater.inflate(R.layout.frag_ble_list, null);
        this.initView();
        this.bindSlots();
        this.initUtils();

        this.bindSlots4StepPrevNext(rootView);
        return this.rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        visible = true;
        // Reset so that a scan stopped in onPause does not block startScan after resuming.
        // needPrepareBle is set so the permission path calls prepareBluetooth once per resume.
        scanning = false;
        LinkDeviceAddActivity.needPrepareBle = true;
        // 获取位置权限 - 权限检查
        if (Build.VERSION.SDK_INT >= 25) {
            handleLocationState(getActivity());
        } else {
            requestBlePermission();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        ApConnectManager.getInstance().stopDeviceScan();
    }

    /**
     * 选择了一个设备, 则停止扫描, 移除扫描回调
     *
     * @param bluetoothDeviceEntity 选中的设备
     */
    private void onDeviceSelected(BleDeviceInfo bluetoothDeviceEntity) {
        // Scanning stops even when the selection is null.
        ApConnectManager.getInstance().stopDeviceScan();
        if (bluetoothDeviceEntity == null) {
            AppLogger.instance.e("BLE-SETUP", logTag  + "\u627e\u4e0d\u5230\u8fd9\u4e2a\u8bbe\u5907");
            return;
        }

        AppLogger.instance.e("BLE-SETUP", logTag + "selected BLEDeviceEntity name-> " + bluetoothDeviceEntity.getDevice().getName() + ", address-> " + bluetoothDeviceEntity.getDevice().getAddress());

        // 开始连接选定设备
        handler.removeCallbacksAndMessages(null);

        if (this.deviceMap != null) {
            this.deviceMap.clear();
        }
        this.connectDevice(bluetoothDeviceEntity);
    }

    /**
     * 连接设备
     *
     * @param bluetoothDevice 要连接的设备
     */
    private void connectDevice(BleDeviceInfo bluetoothDevice) {
        ApConnectManager.getInstance().stopDeviceScan();
        connectingDevice = bluetoothDevice;
        // The loading view shown here is dismissed by the success, failure, disconnect and error
        // callbacks; onStartConnect only logs.
        showLoadingView();
        ApConnectManager.getInstance().connectDevice(bluetoothDevice, new BleConnectCallback() {
            @Override
            public void onStartConnect() {
                AppLogger.instance.e("BLE-SETUP", "onStartConnect");


            }

            @Override
            public void onConnectFail(int code, String message) {
                AppLogger.instance.e("BLE-SETUP", "onFailed");
                dismissLoadingView();

            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                AppLogger.instance.e("BLE-SETUP", "onConnectSuccess");
                dismissLoadingView();
                // 连接成功, 进入密码输入页
                FragBLEInputPwd fragment = new FragBLEInputPwd();
                // Passes the connectingDevice field, which was set to the selected device at the
                // start of connectDevice.
                fragment.setConfigInfo(connectingDevice);
                ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
            }

            @Override
            public void onDisConnected(boolean isActive, BluetoothGatt gatt, int status) {
                AppLogger.instance.e("BLE-SETUP", "onDisConnected");
                dismissLoadingView();

            }

            @Override
            public void onError(Exception exception) {
                AppLogger.instance.e("BLE-SETUP", "onConnectFail");
                dismissLoadingView();

            }
        });
    }

    /**
     * 设备过滤, 只要小于90秒的设备
     *
     * @param deviceList 待过滤的设备列表
     */
    private ArrayList<BLEBluetoothItem> filterRecentDevices(List<BLEBluetoothItem> deviceList) {
        ArrayList<BLEBluetoothItem> result = new ArrayList<>();
        if (deviceList == null) {
            return result;
        }
        for (BLEBluetoothItem entity : deviceList) {
            // Entries seen within the last 90,000 ms are kept. For an entry stamped at t, it is
            // kept at t+89,999 ms and dropped at t+90,000 ms. Dropping the entry that matches
            // connectingDevice also clears that field.
            if (System.currentTimeMillis() - entity.time < 90 * 1000) {
                result.add(entity);
            } else {
                if (connectingDevice != null && connectingDevice.getIdentification().equals(entity.bluetoothDevice.getIdentification())) {
                    connectingDevice = null;
                }
            }
        }
        return result;
    }

    /**
     * 位置权限判断
     */
    private void handleLocationState(final Context context) {
        if (getActivity() == null) {
            return;
        }
        // With location services on, the flow continues to the permission request; with them off,
        // the dialog asks the user to turn them on.
        if (Util.isLocationEnabled(context)) {
            this.requestBlePermission();
        } else {
            showLocationDialog();
        }
    }

    /**
     * 位置未开启提示窗
     */
    public void showLocationDialog() {
        WarningDialog warningDialog = new WarningDialog(getActivity());
        warningDialog.setAliasText(SkinUtils.getString("Allow the app to access device's location?"));//要允许应用程序访问设备的位置吗？
        warningDialog.setButtonTexts(SkinUtils.getString("ALLOW"), SkinUtils.getString("DENY"));//允许 拒绝
        // onCancel dismisses the dialog and opens the system location settings under request code
        // 1259, which onActivityResult handles. onConfirm dismisses it and leaves the page through
        // onClickPrev.
        warningDialog.setListener(new WarningDialog.ConfirmListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                //开启系统定位功能
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(locationIntent, 1259);
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                onClickPrev();

            }
        });
        warningDialog.show();
    }

    /**
     * 检测位置服务是否开启
     */
    private boolean isLocationEnabled(final Context context) {
        if (getActivity() == null) {
            return false;
        }
        return Util.isLocationEnabled(context);
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; on Android 12 and later that is BLUETOOTH_SCAN,
        // since the request lists it first. Once granted, Bluetooth is prepared at most once per
        // resume through needPrepareBle.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppLogger.instance.e("Location", "FragBLEList:onRequestPermissionsResult: authorized");
                if (getActivity() != null && LinkDeviceAddActivity.needPrepareBle) {
                    prepareBluetooth();
                    LinkDeviceAddActivity.needPrepareBle = false;
                }

            } else {
                AppLogger.instance.e("Location", "FragBLEList:onRequestPermissionsResult: denied");
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 申请位置权限
     */
    private void requestBlePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6 and later a request is needed when fine location is missing, or on
            // Android 12 and later when scan or connect is missing.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || (SdkVersionChecker.instance.isAndroid12OrLater()
                        && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED))) {
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                AppLogger.instance.e("Location", "FragBLEList:requestBLEPermison: notDetermined");
                String[] permissions;
                // The check above tests fine location, and on Android 12 and later also scan and
                // connect, which the request asks for instead.
                if (SdkVersionChecker.instance.isAndroid12OrLater()) {
                    permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
                } else {
                    permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                }
                ActivityCompat.requestPermissions(getActivity(), permissions, 1);
            } else {
                // All needed permissions are already granted, so the flow moves straight to
                // preparing Bluetooth, once per resume.
                if (getActivity() != null && LinkDeviceAddActivity.needPrepareBle) {
                    prepareBluetooth();
                    LinkDeviceAddActivity.needPrepareBle = false;
                }
            }
        } else {
            // Below Android 6 there are no runtime permissions to ask for.
            if (getActivity() != null && LinkDeviceAddActivity.needPrepareBle) {
                prepareBluetooth();
                LinkDeviceAddActivity.needPrepareBle = false;
            }
        }
    }


    /**
     * 开始扫描蓝牙
     */
    private void startScan() {
        // Quietly does nothing unless no scan is running, an adapter has been obtained and
        // Bluetooth is on.
        if (!scanning) {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    scanning = true;
                    ApConnectManager.getInstance().startDeviceScan(this.scanCallback);
                }
            }
        }
    }

    /**
     * 检查BLE支持并获取蓝牙适配器
     */
    private void prepareBluetooth() {
        //判断手机是否支持BLE功能
        PackageManager ml = getActivity().getPackageManager();
        // A device without BLE, an API level below 21, or no adapter each show a failure toast and
        // stop the chain before any scan.
        if (!ml.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
            return;
        }
        if (getActivity() == null) {
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Fail"));
            return;
        }
        //如果蓝牙功能没有开启, 则弹出对话框让用户开启, 否则直接进行扫描.
        enableBluetoothOrScan();
    }


    private void enableBluetoothOrScan() {
        if (bluetoothAdapter != null) {
            // When Bluetooth is off, the system is asked to enable it under request code 1; the
            // answer arrives in onActivityResult and not through a direct scan here.
            if (!bluetoothAdapter.isEnabled()) {
                Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(i, 1);
            } else {
                startScan();
            }
        }
    }

    /**
     * 返回的结果, 权限开启
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After returning from location settings, the check runs again: with location on the
            // permission step continues, otherwise the page is left.
            case 1259:
                if (isLocationEnabled(getActivity())) {
                    this.requestBlePermission();
                } else {
                    onClickPrev();
                }
                break;
            case 1:
                // If Bluetooth was enabled, the scan starts on the UI thread once the fragment is
                // confirmed attached; if the user refused, this page is popped off the back stack.
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().runOnUiThread(() -> scanIfAttached());
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 刷新扫描设备
     */
    private void refreshScan() {
        ApConnectManager.getInstance().stopDeviceScan();
        refreshing = true;
        scanning = false;
        // Refresh timing example: pulling at t=0 stops the scan, a new scan starts at 2000 ms if
        // the page is still visible, and the spinner is forced off at 5000 ms unless a found
        // device ended it earlier.
        handler.sendEmptyMessageDelayed(2, 5000);
        handler.postDelayed(() -> {
            if (visible) {
                this.startScan();
            }
        }, 2000);
    }

    private void scanIfAttached() {
        if (getActivity() != null) {
            this.startScan();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        if (getActivity() != null) {
            // Next finishes the whole add-device activity rather than moving to another step.
            getActivity().finish();
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() == null) {
            return;
        }
        // Back removes the top fragment of the activity through FragmentUtils.
        FragmentUtils.popTop(getActivity());
    }

}
