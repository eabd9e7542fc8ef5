package com.galsaza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

import java.util.List;

/**
 * Moves the phone's Wi-Fi onto a device's network (its SSID, DeviceItem.ssidName) for the setup
 * flows, and tells a listener how that ended: connected, rejected (wrong password), failed or
 * timed out. With restore mode on, a link that fails or times out puts the phone back on the
 * network it was on before. With auto reconnect on, a dropped link to the target is rejoined.
 */
public class DeviceUtils {

    /** How long a link may take before the listener hears onTimeout. */
    public static final long LINK_TIMEOUT_MS = 30_000L;

    /** Outcome of a link; override what matters. */
    public abstract static class ConnectionListener {
        public void onConnected(DeviceItem device) {
        }

        public void onDisconnected(DeviceItem device) {
        }

        /** A rejection is a failure to a listener that doesn't tell the two apart. */
        public void onConnectRejected(DeviceItem device) {
            onFailed(device);
        }

        public void onFailed(DeviceItem device) {
        }

        public void onTimeout(DeviceItem device) {
        }
    }

    /** Marker for objects that follow a link's progress. */
    public interface StateListener {
    }

    private final Context context;
    private final WifiManager wifiManager;
    private final WifiConfigHelper configHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConnectionListener listener;
    private DeviceItem target;
    private String previousSsid;
    private boolean restoreMode;
    private boolean autoReconnect;
    private boolean linked;
    private boolean receiverRegistered;

    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            if (target != null && !linked) {
                DeviceItem device = target;
                finishLink();
                if (listener != null) {
                    listener.onTimeout(device);
                }
            }
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (target == null) {
                return;
            }
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                DeviceItem device = target;
                finishLink();
                if (listener != null) {
                    listener.onConnectRejected(device);
                }
                return;
            }
            checkLink();
        }
    };

    public DeviceUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.configHelper = new WifiConfigHelper(this.context);
    }

    // ==================== settings ====================

    public void setConnectionListener(ConnectionListener listener) { this.listener = listener; }
    public void setListener(ConnectionListener listener) { this.listener = listener; }
    public void setRestoreMode(boolean restore) { this.restoreMode = restore; }
    public void setAutoReconnect(boolean reconnect) { this.autoReconnect = reconnect; }
    public void setAutoConnect(boolean reconnect) { this.autoReconnect = reconnect; }
    public void setEnabled(boolean reconnect) { this.autoReconnect = reconnect; }

    // ==================== linking ====================

    /**
     * Joins the device's SSID with the phone's saved configuration of it, or as an open network
     * (a speaker's own AP has no password). Already on it, the listener hears onConnected at once.
     */
    public void startLink(DeviceItem device) {
        if (device == null || TextUtils.isEmpty(device.ssidName)) {
            if (listener != null) {
                listener.onFailed(device);
            }
            return;
        }
        previousSsid = WifiUtils.getSsid();
        target = device;
        linked = false;
        registerReceiver();
        handler.removeCallbacks(timeoutCheck);
        handler.postDelayed(timeoutCheck, LINK_TIMEOUT_MS);
        if (isConnectedTo(context, device.ssidName)) {
            checkLink();
            return;
        }
        WifiConfiguration config = configHelper.findConfiguration(device.ssidName);
        if (config == null) {
            config = configHelper.createConfiguration(device.ssidName, "", WifiConfigHelper.SECURITY_NONE);
        }
        if (!configHelper.enableNetwork(config)) {
            DeviceItem d = target;
            finishLink();
            if (listener != null) {
                listener.onFailed(d);
            }
        }
    }

    public void connectDevice(DeviceItem device) { startLink(device); }
    public void connectToDevice(DeviceItem device) { startLink(device); }
    public void connectTo(DeviceItem device) { startLink(device); }
    public void setTargetDevice(DeviceItem device) { startLink(device); }

    private void checkLink() {
        if (target == null) {
            return;
        }
        boolean on = isConnectedTo(context, target.ssidName);
        if (on && !linked) {
            linked = true;
            handler.removeCallbacks(timeoutCheck);
            if (listener != null) {
                listener.onConnected(target);
            }
            if (!autoReconnect) {
                finishWatching();
            }
        } else if (!on && linked) {
            linked = false;
            if (listener != null) {
                listener.onDisconnected(target);
            }
            if (autoReconnect) {
                startLink(target);
            }
        }
    }

    /** Ends the attempt; in restore mode the phone goes back to its previous network. */
    private void finishLink() {
        handler.removeCallbacks(timeoutCheck);
        if (restoreMode && !TextUtils.isEmpty(previousSsid)) {
            WifiConfiguration previous = configHelper.findConfiguration(previousSsid);
            if (previous != null) {
                configHelper.enableNetwork(previous);
            }
        }
        finishWatching();
    }

    private void finishWatching() {
        target = null;
        if (receiverRegistered) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiverRegistered = false;
        }
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    // ==================== lookups ====================

    /** The latest scan's result for the SSID (quotes and hex decoded), or null. */
    public ScanResult findScanResult(String ssid) {
        if (wifiManager == null || ssid == null) {
            return null;
        }
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null) {
            return null;
        }
        String wanted = SsidUtils.normalizeSsid(ssid);
        for (ScanResult r : results) {
            if (wanted.equals(WifiUtils.normalizeSsid(r.SSID))) {
                return r;
            }
        }
        return null;
    }

    /** True while the phone's Wi-Fi is connected to the SSID. */
    public static boolean isConnectedTo(Context context, String ssid) {
        if (ssid == null || !WifiUtils.isWifiConnected()) {
            return false;
        }
        WifiInfo info = WifiUtils.getConnectionInfo();
        if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED) {
            return false;
        }
        return SsidUtils.normalizeSsid(ssid).equals(WifiUtils.normalizeSsid(info.getSSID()));
    }

    public static boolean isConnectedToSsid(Context context, String ssid) {
        return isConnectedTo(context, ssid);
    }

    /** Fills a newly found device's missing names: the SSID stands for an empty name and back. */
    public static void initDevice(DeviceItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.Name) && !TextUtils.isEmpty(item.ssidName)) {
            item.Name = item.ssidName;
        }
        if (TextUtils.isEmpty(item.ssidName) && !TextUtils.isEmpty(item.Name)) {
            item.ssidName = item.Name;
        }
    }
}
