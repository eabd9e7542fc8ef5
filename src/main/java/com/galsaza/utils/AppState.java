package com.galsaza.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.galsaza.app.WAApplication;
import com.skin.SkinUtils;

/**
 * State the set-up and browsing screens share: whether their host screen was destroyed, the
 * location permission (Wi-Fi and Bluetooth scans need it) and the one prompt that asks for it.
 */
public class AppState {

    /** Set by the set-up screens in onDestroy, cleared in onCreate. */
    public static volatile boolean activityDestroyed = false;
    public static volatile boolean isDestroyed = false;

    private static AlertDialog permissionDialog;

    private static Context context() {
        return WAApplication.instance;
    }

    public static boolean hasLocationPermission() {
        Context ctx = context();
        return ctx != null && ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted() { return hasLocationPermission(); }
    public static boolean hasPermission() { return hasLocationPermission(); }

    /** True when the phone's location service (GPS or network) is on. */
    public static boolean isLocationOn() {
        Context ctx = context();
        LocationManager lm = ctx != null ? (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE) : null;
        return lm != null && lm.isLocationEnabled();
    }

    public static void requestPermission(Activity activity, int requestCode) {
        if (activity != null) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
    }

    /** A Bluetooth scan can start: Bluetooth is on and location is granted. */
    public static boolean canScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() && hasLocationPermission();
    }

    public static boolean canStartScan() { return canScan(); }

    /**
     * The phone's own music can be played on a speaker: the phone is on the home Wi-Fi (not on
     * a speaker's AP), where the speaker reaches the phone's media server.
     */
    public static boolean isRemoteLocalAvailable() {
        return WifiUtils.isWifiConnected() && !WifiUtils.isConnectedToDeviceAp();
    }

    // ==================== the location prompt ====================

    public static synchronized boolean isShowing() {
        return permissionDialog != null && permissionDialog.isShowing();
    }

    /** Asks for the location permission; OK opens the system request (request code 10). */
    public static synchronized void show(final Activity activity) {
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        permissionDialog = new AlertDialog.Builder(activity)
                .setMessage(SkinUtils.getString("Please open location permissions"))
                .setCancelable(false)
                .setPositiveButton(SkinUtils.getString("OK"), (d, which) -> requestPermission(activity, 10))
                .setNegativeButton(SkinUtils.getString("Cancel"), null)
                .setOnDismissListener(d -> {
                    synchronized (AppState.class) {
                        if (permissionDialog == d) {
                            permissionDialog = null;
                        }
                    }
                })
                .create();
        permissionDialog.show();
    }

    public static synchronized void dismiss() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }
}
