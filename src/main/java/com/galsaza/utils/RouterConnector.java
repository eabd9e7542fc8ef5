package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;

/**
 * After a direct setup the phone leaves the speaker's hotspot: it joins the router the speaker
 * was sent to, then waits until the speaker (by uuid) shows up on that network. The listener hears
 * the found device, or a failure when joining is refused or the speaker does not show up within
 * 90 seconds.
 */
public class RouterConnector {

    public interface Listener {
        void onSuccess(DeviceItem device);

        void onFailed();
    }

    private static final long POLL_MILLIS = 2000L;
    private static final long TIMEOUT_MILLIS = 90 * 1000L;

    private final Context context;
    private final String uuid;
    private final String ssid;
    private final String password;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long deadline;
    private boolean finished;

    public RouterConnector(Context context, String uuid, String ssid, String password, Listener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uuid = uuid;
        this.ssid = ssid;
        this.password = password;
        this.listener = listener;
    }

    public void connect() {
        finished = false;
        deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        if (!onRouter()) {
            WifiConfigHelper helper = new WifiConfigHelper(context);
            int security = TextUtils.isEmpty(password) ? WifiConfigHelper.SECURITY_NONE : WifiConfigHelper.SECURITY_WPA;
            WifiConfiguration config = helper.createConfiguration(ssid, password, security);
            if (!helper.enableNetwork(config)) {
                AppLog.e("DIRECT-LINK", "RouterConnector: joining " + ssid + " refused");
                finish(null);
                return;
            }
        }
        handler.post(poll);
    }

    private boolean onRouter() {
        return !TextUtils.isEmpty(ssid)
                && SsidUtils.normalizeSsid(ssid).equals(SsidUtils.normalizeSsid(WifiUtils.getSsid()));
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            DeviceItem device = onRouter() ? DeviceManager.getInstance().getDeviceByUuid(uuid) : null;
            if (device != null) {
                finish(device);
            } else if (System.currentTimeMillis() >= deadline) {
                AppLog.e("DIRECT-LINK", "RouterConnector: " + uuid + " not found on " + ssid);
                finish(null);
            } else {
                handler.postDelayed(this, POLL_MILLIS);
            }
        }
    };

    private void finish(DeviceItem device) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(poll);
        if (listener == null) {
            return;
        }
        if (device != null) {
            listener.onSuccess(device);
        } else {
            listener.onFailed();
        }
    }
}
