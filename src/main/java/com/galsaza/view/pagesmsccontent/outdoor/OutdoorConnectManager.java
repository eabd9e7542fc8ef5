/*
 * Connects to one speaker over Bluetooth through ApConnectManager and turns its callbacks into a
 * single success or failure. Each connect call makes its own callback object, whose told flag lets
 * only the first outcome through; later results, errors or disconnects for that attempt are
 * dropped. The single INSTANCE holds no state, so separate attempts share nothing.
 */
package com.galsaza.view.pagesmsccontent.outdoor;

import android.bluetooth.BluetoothGatt;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.BleConnectCallback;
import com.lp.ble.manager.LPBLEDeviceInfo;

/**
 * Outdoors there is no Wi-Fi to set the speaker up on: the setup connects to it over Bluetooth
 * only. The listener hears the speaker's uuid (from the device info read on connecting, else its
 * Bluetooth identification) once connected, or the failure; it hears once per connect.
 */
public final class OutdoorConnectManager {
    private static final OutdoorConnectManager INSTANCE = new OutdoorConnectManager();

    private OutdoorConnectManager() {
    }

    public static OutdoorConnectManager getInstance() {
        return INSTANCE;
    }

    public void connect(final BleDeviceInfo device, final OutdoorConnectListener listener) {
        // A null device fails at once with an IllegalArgumentException, before any Bluetooth call.
        if (device == null) {
            if (listener != null) {
                listener.onFailure(new IllegalArgumentException("no device"));
            }
            return;
        }
        ApConnectManager.getInstance().connectDevice(device, new BleConnectCallback() {
            // Per-attempt guard set by the first outcome, so a disconnect that follows a success
            // does not also report a failure.
            private boolean told;

            private void fail(Exception e) {
                if (!told && listener != null) {
                    told = true;
                    listener.onFailure(e);
                }
            }

            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                if (told) {
                    return;
                }
                told = true;
                String uuid = null;
                LPBLEDeviceInfo info = device.getDeviceInfo();
                if (info != null && info.getCommonInfo() != null) {
                    uuid = info.getCommonInfo().getUuid();
                }
                // Falls back to the Bluetooth identification when the device info gives no uuid or
                // an empty one; the result is still null if the identification is null too.
                if (uuid == null || uuid.isEmpty()) {
                    uuid = device.getIdentification();
                }
                if (listener != null) {
                    listener.onSuccess(uuid);
                }
            }

            @Override
            public void onConnectFail(int state, String result) {
                // The message carries both values, e.g. state 1 and result busy give "connect
                // failed: 1 busy".
                fail(new Exception("connect failed: " + state + " " + result));
            }

            @Override
            public void onError(Exception exception) {
                fail(exception);
            }

            @Override
            public void onDisConnected(boolean connected, BluetoothGatt gatt, int status) {
                fail(new Exception("disconnected: " + status));
            }
        });
    }
}
