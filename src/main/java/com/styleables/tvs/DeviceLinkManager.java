package com.styleables.tvs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;

/**
 * Links a speaker to the Tencent TVS voice service after setup. The steps run in the TVS account
 * SDK's login activity, started for a result with {@link #REQUEST_CODE}; its result comes back
 * through {@link #handleActivityResult}. Every entry point of the setup flows (startLink,
 * startTvsAuth, ...) starts the same link for the device given.
 *
 * The TVS account SDK is not part of this build: without its login activity a link ends at once
 * as failed, and the callback is told so.
 */
public final class DeviceLinkManager {

    /** Default methods, so callers override only what they wait for. */
    public interface LinkCallback {
        default void onLinkStarted(DeviceItem device) {
        }

        default void onLinkFinished(DeviceItem device, boolean success) {
        }
    }

    public static final int REQUEST_CODE = 0x7456;
    /** Action of the TVS account SDK's login activity. */
    public static final String ACTION_TVS_LOGIN = "com.tencent.ai.tvs.LOGIN";
    public static final String EXTRA_DEVICE_UUID = "device_uuid";

    private static final String TAG = "TVS";
    private static final DeviceLinkManager INSTANCE = new DeviceLinkManager();

    private Context appContext;
    private DeviceItem pendingDevice;
    private LinkCallback pendingCallback;

    private DeviceLinkManager() {
    }

    public static DeviceLinkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void startLinking(Activity activity, LinkCallback callback) {
        link(activity, null, callback);
    }

    public void startLink(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    public void linkTvs(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    public void startTvsAuth(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    public void startTvsLogin(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    public void requestLogin(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    public void startTvsSetup(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    public void openTvsLogin(Activity activity, DeviceItem device) {
        link(activity, device, null);
    }

    private synchronized void link(Activity activity, DeviceItem device, LinkCallback callback) {
        DeviceItem target = device;
        if (target == null && com.galsaza.app.WAApplication.instance != null) {
            target = com.galsaza.app.WAApplication.instance.currentDevice;
        }
        pendingDevice = target;
        pendingCallback = callback;
        if (callback != null) {
            callback.onLinkStarted(target);
        }
        Intent intent = new Intent(ACTION_TVS_LOGIN);
        if (target != null) {
            intent.putExtra(EXTRA_DEVICE_UUID, target.uuid);
        }
        Context context = activity != null ? activity : appContext;
        if (activity == null || context == null
                || intent.resolveActivity(context.getPackageManager()) == null) {
            AppLogger.e(TAG, "DeviceLinkManager: TVS login is not available on this build");
            finish(false);
            return;
        }
        AppLogger.i(TAG, "DeviceLinkManager: start TVS login for " + (target == null ? "-" : target.uuid));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** True when the result is the TVS login's, which is then consumed here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        finish(resultCode == Activity.RESULT_OK);
        return true;
    }

    private synchronized void finish(boolean success) {
        LinkCallback callback = pendingCallback;
        DeviceItem device = pendingDevice;
        pendingCallback = null;
        pendingDevice = null;
        AppLogger.i(TAG, "DeviceLinkManager: link " + (success ? "succeeded" : "failed"));
        if (callback != null) {
            callback.onLinkFinished(device, success);
        }
    }
}
