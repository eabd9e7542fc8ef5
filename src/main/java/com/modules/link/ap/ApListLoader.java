package com.modules.link.ap;

import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApListCallback;

/**
 * The Wi-Fi networks an already paired speaker sees, asked over the BLE link that the setup holds
 * with it (ApConnectManager's AP list request).
 */
public final class ApListLoader {
    private static final ApListLoader INSTANCE = new ApListLoader();

    private ApListLoader() {
    }

    public static ApListLoader getInstance() {
        return INSTANCE;
    }

    public void loadApList(ApListCallback callback) {
        ApConnectManager.getInstance().getWlanList(callback);
    }
}
