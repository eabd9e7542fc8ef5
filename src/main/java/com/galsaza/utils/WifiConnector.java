package com.galsaza.utils;

import android.content.Context;

import com.galsaza.model.DeviceItem;

/**
 * The easy-link page's form of RouterConnector: the phone joins the router (ssid, password) and
 * waits for the speaker (uuid) there; the callback hears the speaker or the failure.
 */
public class WifiConnector {

    public interface WifiConnectCallback {
        void onConnected(DeviceItem device);

        void onFailed();
    }

    private final RouterConnector connector;

    public WifiConnector(Context context, String uuid, String ssid, String password,
            final WifiConnectCallback callback) {
        connector = new RouterConnector(context, uuid, ssid, password, new RouterConnector.Listener() {
            @Override
            public void onSuccess(DeviceItem device) {
                if (callback != null) {
                    callback.onConnected(device);
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public void start() {
        connector.connect();
    }
}
