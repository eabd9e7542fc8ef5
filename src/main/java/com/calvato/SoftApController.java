package com.calvato;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Puts a speaker on the phone's router over the speaker's own hotspot (the phone is joined to it;
 * the speaker answers at 10.10.10.254): sends the router's SSID and password with wlanConnectAp,
 * then asks wlanGetConnectState once a second until the speaker reports OK or PAIRFAIL, or gives
 * up. Callbacks come on the main thread.
 */
public class SoftApController {
    public static final int RESULT_CONNECTED = 0;
    public static final int RESULT_WRONG_PASSWORD = 1;
    public static final int RESULT_FAILED = 2;

    /** The speaker's address on its own hotspot; a setting so that it can be pointed elsewhere. */
    public static String speakerAddress = "10.10.10.254";
    private static final int MAX_QUERIES = 60;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    private SoftApCallback callback;
    /** The router picked from a scan, waiting for its password (sendPassword). */
    private String pendingSsid;

    public SoftApController(Context context) {
        this.context = context;
    }

    public void setCallback(SoftApCallback callback) {
        this.callback = callback;
    }

    /** Picks the router; an open network is provisioned at once, others wait for sendPassword. */
    public void provisionScanResult(ScanResult scanResult) {
        if (scanResult == null) {
            return;
        }
        pendingSsid = scanResult.SSID;
        if (DeviceInfoHelper.getSecurity(scanResult) == DeviceInfoHelper.SECURITY_NONE) {
            provisionNetwork(pendingSsid, "");
        } else {
            message("password needed for " + pendingSsid);
        }
    }

    /** The password of the router picked by provisionScanResult. */
    public void sendPassword(String password) {
        if (pendingSsid == null) {
            message("no network picked");
            return;
        }
        provisionNetwork(pendingSsid, password);
    }

    public void provisionNetwork(final String ssid, final String password) {
        if (ssid == null || ssid.isEmpty()) {
            finish(RESULT_FAILED, "no network");
            return;
        }
        new Thread(() -> run(ssid, password == null ? "" : password), "SoftApProvision").start();
    }

    private void run(String ssid, String password) {
        message("sending " + ssid + " to the speaker");
        if (get("wlanConnectAp:" + toHex(ssid) + ":" + toHex(password)) == null) {
            finish(RESULT_FAILED, "the speaker did not answer");
            return;
        }
        for (int i = 0; i < MAX_QUERIES; i++) {
            sleep();
            String state = get("wlanGetConnectState");
            if (state == null || state.trim().isEmpty()) {
                continue;
            }
            state = state.trim();
            if ("OK".equals(state)) {
                finish(RESULT_CONNECTED, ssid);
                return;
            }
            if ("PAIRFAIL".equals(state)) {
                finish(RESULT_WRONG_PASSWORD, ssid);
                return;
            }
            message(state);
        }
        finish(RESULT_FAILED, "timed out");
    }

    /** The answer's body, or null when the request failed. */
    private String get(String command) {
        Request request = new Request.Builder().url("http://" + speakerAddress + "/httpapi.asp?command=" + command).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    private static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void message(String message) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onMessage(message);
            }
        });
    }

    private void finish(int code, String message) {
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onSuccess(code, message);
            }
        });
    }
}
