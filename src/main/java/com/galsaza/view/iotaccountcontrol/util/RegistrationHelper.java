package com.galsaza.view.iotaccountcontrol.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.skin.SkinUtils;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.autoenable.IotCloudSessionChecker;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;

/**
 * Binds a speaker to the signed-in IoT account, and checks it again after a rename: the session
 * must be usable, the cloud is asked to discover the account's speakers, then the account's cloud
 * device list must hold the speaker (deviceUid is the speaker's uuid). With bShowDlg a loading dialog shows on param.cxt meanwhile. The callback runs
 * on the main thread, once.
 */
public final class RegistrationHelper {

    public interface RegistrationCallback {
        void onSuccess();

        void onFailure();
    }

    private static final String TAG = "IOT_SERVICE";

    private RegistrationHelper() {
    }

    public static void registerDevice(IOTRegistDeviceParam param, RegistrationCallback callback) {
        register(param, false, callback);
    }

    public static void updateDevice(IOTRegistDeviceParam param, boolean rename, RegistrationCallback callback) {
        register(param, rename, callback);
    }

    /**
     * @param rename the speaker was just renamed (param.oldDeviceName is the name before); it is
     *               found by its uuid, whichever name the cloud holds for it yet
     */
    public static void register(final IOTRegistDeviceParam param, final boolean rename, final RegistrationCallback callback) {
        final DeviceItem device = param == null ? null : param.deviceItem;
        if (device == null || device.devStatus == null) {
            finish(param, false, callback);
            return;
        }
        showDialog(param, true);
        IotCloudSessionChecker.checkSession(device, isSignedIn -> {
            if (!isSignedIn) {
                AppLogger.e(TAG, "register: no IoT session");
                finish(param, false, callback);
                return null;
            }
            // The cloud is asked to discover the account's speakers first, so one just set up
            // or renamed is listed; the list is read whatever that request answers.
            IotAccountManager.Companion.getInstance().reportIotDiscover(IOTLocalPreference.Companion.getAccessToken(), new HttpClient.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    checkListed(param, rename, device, callback);
                }

                @Override
                public void onFailure(Exception e) {
                    AppLogger.e(TAG, "register: discover report failed " + e);
                    checkListed(param, rename, device, callback);
                }
            });
            return null;
        });
    }

    private static void checkListed(final IOTRegistDeviceParam param, final boolean rename, final DeviceItem device, final RegistrationCallback callback) {
        IotAccountManager.Companion.getInstance().getDeviceList(new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                String message = data instanceof HttpResult ? ((HttpResult) data).message : null;
                ProjectDeviceListCallBack reply = JsonParser2.fromJson(message, ProjectDeviceListCallBack.class);
                boolean found = false;
                if (reply != null && "0".equals(reply.getCode()) && reply.getResult() != null) {
                    for (ProjectDeviceListCallBack.Result item : reply.getResult()) {
                        if (device.devStatus.uuid != null && device.devStatus.uuid.equals(item.getDeviceUid())) {
                            found = true;
                            break;
                        }
                    }
                }
                AppLogger.i(TAG, "register: rename=" + rename + " listed=" + found + " reply=" + message);
                finish(param, found, callback);
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.e(TAG, "register: device list failed " + e);
                finish(param, false, callback);
            }
        });
    }

    private static void showDialog(IOTRegistDeviceParam param, boolean show) {
        if (param != null && param.bShowDlg && param.cxt instanceof Activity) {
            WAApplication.instance.showLoadingDialog((Activity) param.cxt, show, SkinUtils.getString("devicelist_Please_wait"));
        }
    }

    private static void finish(final IOTRegistDeviceParam param, final boolean success, final RegistrationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showDialog(param, false);
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        });
    }
}
