// Stands in for the speaker vendor's smart link SDK (androidwiimusdk smartlinkver2), which no
// registry serves. The pages give no over-the-air protocol, so this stand-in sends the credentials
// the way the tree's own SoftAP setup does: com.calvato.SoftApProvisioner hands the SSID of the
// phone's current network and the password to the speaker's setup hotspot (SoftApController.speakerAddress,
// wlanConnectAp) and waits for wlanGetConnectState to say OK. It then reads getStatusEx there, as
// the direct-link pages do, until the speaker reports its address on the router, and hands the
// callback a DEVICE_ON_LINE map (UUID, IP, SECURITY_MODE). It only works while the phone can reach
// the speaker's hotspot; otherwise the failure is reported as a message and the pages' own
// timeouts show their failure step.
package com.androidwiimusdk.library.smartlinkver2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;
import com.calvato.ProvisionListener;
import com.calvato.SoftApController;
import com.calvato.SoftApProvisioner;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SmartLinkManager {
    /** The key of the result map that names its NotifyType. */
    public static final String KEY_NOTIFY_TYPE = "NOTIFY_TYPE";

    private static final String TAG = "SmartLink";
    private static final int MAX_STATUS_QUERIES = 40;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
    private Context context;
    private SoftApProvisioner provisioner;
    private ProductType productType = ProductType.MAINMUZO;
    private volatile SmartLinkCallback callback;
    /** True from sendPassword until the speaker has taken the credentials or stopSending. */
    private volatile boolean sending;
    /** True from sendPassword until the on-line report or stop. */
    private volatile boolean running;

    public SmartLinkManager(Context context) {
        this.context = context;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setCallback(SmartLinkCallback callback) {
        this.callback = callback;
    }

    /** Sends the current network's SSID and this password to the speaker, off the calling thread. */
    public void sendPassword(String password) {
        if (context == null) {
            message("released, nothing sent");
            return;
        }
        // A hand-over still running from an earlier call reports no more.
        stopSending();
        sending = true;
        running = true;
        message("sending the Wi-Fi credentials (" + productType + ")");
        provisioner = new SoftApProvisioner(context);
        provisioner.setListener(new ProvisionListener() {
            @Override
            public void onMessage(String text) {
                if (sending) {
                    message(text);
                }
            }

            @Override
            public void onSuccess(int code, String text) {
                if (!sending) {
                    return;
                }
                sending = false;
                if (code == SoftApController.RESULT_CONNECTED) {
                    new Thread(SmartLinkManager.this::waitForDeviceOnLine, "SmartLinkOnLine").start();
                } else {
                    running = false;
                    message("setup failed (" + code + "): " + text);
                }
            }
        });
        provisioner.provisionNetwork(null, password);
    }

    /** Polls the speaker's status once a second until it has an address on the router. */
    private void waitForDeviceOnLine() {
        for (int i = 0; i < MAX_STATUS_QUERIES && running; i++) {
            Map<String, String> result = readDeviceOnLine();
            if (result != null) {
                SmartLinkCallback target = callback;
                if (running && target != null) {
                    running = false;
                    target.onResult(result);
                }
                return;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (running) {
            running = false;
            message("the speaker reported no address on the router");
        }
    }

    /** The DEVICE_ON_LINE map from getStatusEx, or null while the speaker has no router address. */
    private Map<String, String> readDeviceOnLine() {
        Request request = new Request.Builder().url("http://" + SoftApController.speakerAddress + "/httpapi.asp?command=getStatusEx").build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JSONObject status = new JSONObject(body.string());
            String ip = status.optString("apcli0");
            String uuid = status.optString("upnp_uuid", status.optString("uuid"));
            if (TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip) || TextUtils.isEmpty(uuid)) {
                return null;
            }
            Map<String, String> result = new HashMap<>();
            result.put(KEY_NOTIFY_TYPE, NotifyType.DEVICE_ON_LINE.name());
            result.put("UUID", uuid);
            result.put("IP", ip);
            result.put("SECURITY_MODE", securityMode(status));
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /** The security label the app's HTTP clients take ("http", "https", "https 2.0", "https 3.0"). */
    private static String securityMode(JSONObject status) {
        if ("3.0".equals(status.optString("security_version"))) {
            return "https 3.0";
        }
        String security = status.optString("security");
        if ("https/3.0".equalsIgnoreCase(security)) {
            return "https 3.0";
        } else if ("https/2.0".equalsIgnoreCase(security)) {
            return "https 2.0";
        } else if ("https".equalsIgnoreCase(security)) {
            return "https";
        }
        return "http";
    }

    /** Progress and failure texts; logged here, and handed on by subclasses that take messages. */
    protected void message(String text) {
        Log.i(TAG, text);
    }

    /** Ends the whole job: sending and the wait for the speaker to come on line. */
    public void stop() {
        stopSending();
        running = false;
    }

    /** Ignores the rest of the hand-over of the credentials. */
    public void stopSending() {
        sending = false;
        if (provisioner != null) {
            provisioner.setListener(null);
        }
    }

    public void clearCallback() {
        callback = null;
    }

    /** Drops the context and the hand-over; a later sendPassword sends nothing. */
    public void release() {
        stop();
        provisioner = null;
        context = null;
    }
}
