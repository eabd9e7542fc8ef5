/*
 * Runs the Bluetooth scan for nearby devices and then routes to a result page. onResume marks the
 * activity as searching and requests location permission. When the base class reports Bluetooth
 * enabled, onBluetoothEnabled schedules a scan stop after five seconds and starts the scan. Found
 * devices that pass the feature-flag filters are collected in a map. Either the end of the scan or
 * a scan error opens the device-list page if the map is non-empty, and the no-devices page
 * otherwise.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.DeviceScanListener;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Bluetooth scan page.
 */
public class FragBLELink2Searching extends FragBLELink2Base {
    ImageView searchIcon;
    TextView searchLabel;

    /**
     * Constructed with the fragment, so it is bound to the looper of the thread that creates the
     * fragment, and the delayed stop runs there.
     */
    Handler handler = new Handler();

    /**
     * found devices
     */
    private ConcurrentHashMap<String, BleDeviceInfo> devices = new ConcurrentHashMap<String, BleDeviceInfo>();

    private void showResultPage() {
        // Scan callbacks may arrive after the page has detached; in that case no navigation is
        // attempted.
        if (getActivity() == null) {
            return;
        }
        // any device found
        if (devices != null && devices.size() > 0) {
            FragBLELink2DeviceList fragment = new FragBLELink2DeviceList();
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
        } else {
            FragBLELink2NoDevices fragment = new FragBLELink2NoDevices();
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
        }
    }

    @Override
    public void onBluetoothEnabled() {
        super.onBluetoothEnabled();
        AppLog.e("BLE-SETUP", getClassName() + " start scan ble...");
        // ble scan stop timeout
        if (handler != null) {
            // Schedules stopDeviceScan 5000 ms after the scan starts, whether or not any device
            // has been found.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApConnectManager.getInstance().stopDeviceScan();
                }
            }, 5000);
        }

        // start ble scan
        ApConnectManager.getInstance().startDeviceScan(new DeviceScanListener() {
            @Override
            public void onDeviceFound(BleDeviceInfo device) {
                // With featureFlag175 off, devices reporting isPaired are dropped; with it on,
                // they are kept.
                if (!FeatureFlags.featureFlag175) {
                    if (device.isPaired()) {
                        return;
                    }
                }

                // With featureFlag254 on, a device for which hasOobeFlag16 is true is kept only if
                // hasOobeFlag8 is also true; devices without flag 16 pass this check.
                if (FeatureFlags.featureFlag254 && device.hasOobeFlag16()) {
                    if (!device.hasOobeFlag8()) {
                        return;
                    }
                }

                AppLog.e("BLE-SETUP", "ble scan result add ++");
                devices.put(device.getIdentification(), device);
            }

            @Override
            public void onScanFinished() {
                AppLog.e("BLE-SETUP", "ble scan finished.");
                showResultPage();
            }

            @Override
            public void onScanError(int error) {
                AppLog.e("BLE-SETUP", "ble scan failed.");
                showResultPage();
            }
        });
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyLabelColor();
    }

    @Override
    public void initView() {
        super.initView();
        searchIcon = rootView.findViewById(R.id.iv_search_icon);
        searchLabel = rootView.findViewById(R.id.tv_search_label);
        searchLabel.setText(SkinUtils.getString("newble_005"));
    }

    private void applyLabelColor() {
        if (searchLabel != null) {
            searchLabel.setTextColor(ThemeColors.cardBackgroundColor);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_blelink2_searching, null);
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LinkDeviceAddActivity.isBleSearching = true;
        requestLocationPermission();
    }
}
