/*
 * Keeps at most one BleConnector, made by connect and dropped by disconnect. Each BleSetupListener
 * is wrapped once in a BleResponseListener, and the wrapper is attached to the connector whenever
 * both exist, whether the listener was added before or after connect. Commands and raw writes are
 * dropped silently while there is no connector. All public methods are synchronized on the
 * instance, so the connector and the map change together.
 */
package com.ble.manager;

import android.bluetooth.BluetoothGatt;

import com.ble.core.BleConnectListener;
import com.ble.core.BleConnector;
import com.ble.core.BleResponseListener;
import com.ble.io.callback.WriteCallback;
import com.lp.ble.entity.BleDeviceInfo;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The BLE link to one speaker during a Wi-Fi setup (the second BLE setup flow): connects, sends
 * commands and raw configuration text, and hands the speaker's answers to the notify listeners.
 */
public class CompletionCounter {
    private final BleDeviceInfo device;
    private BleConnector connector;
    private ResponseCache connectCallback;
    /**
     * Insertion-ordered map from the caller's listener to its wrapper; the wrapper is kept so that
     * removal can detach the same object that was registered with the connector.
     */
    private final Map<BleSetupListener, BleResponseListener> listeners = new LinkedHashMap<>();

    public CompletionCounter(BleDeviceInfo device) {
        this.device = device;
    }

    public synchronized void connect(final ResponseCache callback) {
        connectCallback = callback;
        // A repeated connect reuses the existing connector and only replaces the callback;
        // wrappers are attached only when the connector is new, so none is added twice.
        if (connector == null) {
            connector = new BleConnector(device);
            for (BleResponseListener l : listeners.values()) {
                connector.addResponseListener(l);
            }
        }
        connector.connect(new BleConnectListener() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                if (callback != null) {
                    callback.onBleConnected(gatt, status);
                }
            }

            @Override
            public void onConnectFail(int state, String result) {
                if (callback != null) {
                    callback.onBleConnectFailed(new Exception(result + " (" + state + ")"));
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    // A null exception is reported with an empty message, and the code here is
                    // always -1.
                    callback.onBleSetupError(-1, exception == null ? "" : exception.getMessage());
                }
            }

            @Override
            public void onDisConnected(boolean connected, BluetoothGatt gatt, int status) {
                if (callback != null) {
                    // Both disconnect callbacks fire, in this order, for every drop the connector
                    // reports.
                    callback.onBleDisconnected(connected, gatt, status);
                    callback.onBleDisconnect();
                }
            }
        });
    }

    public synchronized void disconnect() {
        if (connector != null) {
            for (BleResponseListener l : listeners.values()) {
                connector.removeResponseListener(l);
            }
            connector.disconnect();
            connector = null;
        }
        // Listeners are cleared even when there was no connector, so callers must add them again
        // before the next connect.
        listeners.clear();
    }

    /** A command packet; the answer reaches the notify listeners under the command's id. */
    public synchronized void sendCommand(int command, String data, WriteCallback callback) {
        if (connector == null) {
            return;
        }
        connector.sendCommand(command, data == null ? "" : data, callback);
    }

    /** Text that older speakers take as it is (the Wi-Fi configuration line). */
    public synchronized void writeRaw(String text, WriteCallback callback) {
        if (connector == null || text == null) {
            return;
        }
        connector.sendLegacyData(text.getBytes(StandardCharsets.UTF_8), callback);
    }

    public synchronized void addNotifyListener(final BleSetupListener listener) {
        // A listener that is already present is ignored, so adding it twice does not deliver each
        // answer twice.
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        BleResponseListener wrapper = new BleResponseListener() {
            @Override
            public void onResponse(int command, String responseData) {
                listener.onNotify(command, responseData);
            }

            @Override
            public void onTimeout(int command) {
                listener.onFailure(command);
            }
        };
        listeners.put(listener, wrapper);
        // Before connect, the wrapper is only stored; connect attaches it once the connector
        // exists.
        if (connector != null) {
            connector.addResponseListener(wrapper);
        }
    }

    public synchronized void removeNotifyListener(BleSetupListener listener) {
        // Removing an unknown listener, or one after disconnect, finds no wrapper and does
        // nothing.
        BleResponseListener wrapper = listeners.remove(listener);
        if (wrapper != null && connector != null) {
            connector.removeResponseListener(wrapper);
        }
    }
}
