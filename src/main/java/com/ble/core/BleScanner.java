/*
 * startScan registers a new ScanCallback with no filters in low-latency mode and posts a finish
 * runnable; each result is checked against the found set by address before a BleDeviceInfo is
 * built and passed to the listener. A scan ends through stopScan in one of three ways: the timer
 * fires and the listener gets onScanFinished, the stack reports a failure and it gets onScanError,
 * or the caller stops it and nothing is reported. The listener is read under the object's lock and
 * called outside it.
 */
package com.ble.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ble.core.util.LogUtil;
import com.lp.ble.entity.BleDeviceInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Scans for speakers over BLE for SCAN_MILLIS. Each device is reported once, with the
 * manufacturer data of its advertisement (company id first, low byte first) as the raw data that
 * BleDeviceInfo reads its tag, platform, pid and mac from.
 */
public class BleScanner {
    /**
     * Reported when there is no adapter, Bluetooth is off, or no LE scanner is available.
     */
    public static final int ERROR_NOT_READY = 1;
    public static final long SCAN_MILLIS = 10_000;

    private static final BleScanner INSTANCE = new BleScanner();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Addresses already reported in the current scan; cleared at each startScan.
     */
    private final Set<String> found = new HashSet<>();
    private ScanCallback scanCallback;
    private BleScanListener listener;
    /**
     * One runnable instance, so stopScan can remove exactly the pending finish.
     */
    private final Runnable finish = this::finishScan;

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public synchronized void startScan(BleScanListener scanListener) {
        BluetoothAdapter adapter = BleSdkManager.getInstance().getAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            if (scanListener != null) {
                scanListener.onScanError(ERROR_NOT_READY);
            }
            return;
        }
        // Replaces any earlier listener and forgets earlier devices, so each device can be
        // reported again in this scan.
        listener = scanListener;
        found.clear();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onResult(result);
            }

            @Override
            public void onScanFailed(int errorCode) {
                LogUtil.d("BleScanner", "scan failed: " + errorCode);
                // The listener is taken before stopScan clears it, so the error still reaches it.
                BleScanListener l = listener;
                stopScan();
                if (l != null) {
                    l.onScanError(errorCode);
                }
            }
        };
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // With null filters, results come back for every advertising device.
        scanner.startScan(null, settings, scanCallback);
        handler.postDelayed(finish, SCAN_MILLIS);
    }

    @SuppressLint("MissingPermission")
    public synchronized void stopScan() {
        handler.removeCallbacks(finish);
        BluetoothAdapter adapter = BleSdkManager.getInstance().getAdapter();
        // Stopping needs the LE scanner, which is not there with Bluetooth off; the callback and
        // listener are cleared either way.
        if (scanCallback != null && adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        scanCallback = null;
        listener = null;
    }

    /**
     * Runs on the main handler once SCAN_MILLIS has passed without a stopScan.
     */
    private void finishScan() {
        BleScanListener l;
        synchronized (this) {
            l = listener;
        }
        stopScan();
        if (l != null) {
            l.onScanFinished();
        }
    }

    @SuppressLint("MissingPermission")
    private void onResult(ScanResult result) {
        BleScanListener l;
        synchronized (this) {
            l = listener;
            // found.add is false for an address already seen, so each device is reported once per
            // scan; results arriving after stopScan find no listener and are dropped.
            if (l == null || result.getDevice() == null || !found.add(result.getDevice().getAddress())) {
                return;
            }
        }
        ScanRecord record = result.getScanRecord();
        byte[] raw = null;
        if (record != null) {
            SparseArray<byte[]> data = record.getManufacturerSpecificData();
            if (data != null && data.size() > 0) {
                // Only the first manufacturer entry is used. Example: company id 0x1234 with data
                // 01 02 gives raw 34 12 01 02.
                int company = data.keyAt(0);
                byte[] value = data.valueAt(0);
                raw = new byte[value.length + 2];
                raw[0] = (byte) (company & 0xff);
                raw[1] = (byte) ((company >> 8) & 0xff);
                System.arraycopy(value, 0, raw, 2, value.length);
            }
        }
        // payload is the whole advertisement, rawData only the manufacturer part; rawData stays
        // null without manufacturer data.
        BleDeviceInfo info = new BleDeviceInfo.BleDeviceInfoBuilder()
                .device(result.getDevice())
                .identification(result.getDevice().getAddress())
                .rssi(result.getRssi())
                .payload(record != null ? record.getBytes() : null)
                .rawData(raw)
                .build();
        l.onDeviceFound(info);
    }
}
