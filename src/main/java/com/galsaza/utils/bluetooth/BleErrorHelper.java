package com.galsaza.utils.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.Toast;

import com.galsaza.action.log.AppLogger.AppLog;
import com.skin.SkinUtils;

/**
 * Tells the user once why the setup's Bluetooth scan failed: Bluetooth is off (turn it on), or
 * the scan could not run (an error of the phone's Bluetooth). reset starts a new setup attempt,
 * after which a failure is told again.
 */
public final class BleErrorHelper {
    private static final BleErrorHelper INSTANCE = new BleErrorHelper();
    private boolean shown;

    private BleErrorHelper() {
    }

    public static BleErrorHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        shown = false;
    }

    /** errorCode is the ScanCallback failure code of the scan. */
    public synchronized void showScanError(final Activity activity, int errorCode) {
        AppLog.e("BLE-SETUP", "scan error " + errorCode);
        if (shown || activity == null || activity.isFinishing()) {
            return;
        }
        shown = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final String message = adapter == null || !adapter.isEnabled()
                ? SkinUtils.getString("BLE_Turn_on_bluetooth")
                : SkinUtils.getString("BLE_Other_errors");
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }
}
