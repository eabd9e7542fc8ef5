package com.module.setup.ble;

import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.BleCallback;

/**
 * Setup of a speaker already paired with the phone (the Google path): the chosen network and its
 * password go over the same BLE link as any setup (ApConnectManager).
 */
public final class GoogleSetupManager {
    private static final GoogleSetupManager INSTANCE = new GoogleSetupManager();

    private GoogleSetupManager() {
    }

    public static GoogleSetupManager getInstance() {
        return INSTANCE;
    }

    /** Sends the network (its SSID, security and cipher) and password to the connected speaker. */
    public void connectAp(ApItem ap, String password, BleCallback callback) {
        if (ap == null) {
            if (callback != null) {
                callback.onFailure(new Exception("no network chosen"));
            }
            return;
        }
        ApConnectManager.getInstance().connectWithCredentials(ap.getSsid(), password, ap.getAuth(), ap.getEncry(), callback);
    }

    public void disconnect() {
        ApConnectManager.getInstance().disconnect();
    }

    public boolean isReady() {
        return ApConnectManager.getInstance().isReady();
    }

    public boolean isConnected() {
        return ApConnectManager.getInstance().isConnected();
    }
}
