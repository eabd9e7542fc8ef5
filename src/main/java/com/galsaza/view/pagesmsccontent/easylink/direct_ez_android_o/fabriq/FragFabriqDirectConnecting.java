/*
 * Runs the direct-link connect step. The first time the view is built, it takes the backed-up
 * device from the application, starts the progress animation, and asks that device to join the
 * access point chosen in LinkDeviceAddActivity using the password that activity holds. When the
 * request succeeds, a single WifiStatusThread looks the device up in DeviceManager every 2.5
 * seconds. If the device's netstat reads 2, the thread stores it as the linked device and posts
 * the success step to the main thread; if 60 seconds pass without that, it posts the failure step.
 * A failed request shows the failure step only when FeatureFlags.handleDirectConnectFailure is
 * set. The thread is stopped from onDestroy, and the screen is kept on while the fragment is
 * resumed.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;
import config.FeatureFlags;

public class FragFabriqDirectConnecting extends FragDirectLinkBase {
    private View rootView = null;
    private ImageView animationImage, processImage;
    private TextView hintText1 , hintText2;
    Resources resources = WAApplication.instance.getResources();

    private Activity activity;

    /**
     * When true, connectToAp sends the request through DeviceActions.connectApSecondary rather
     * than connectAp; both calls receive the same device, access point, password and callback.
     */
    private boolean useSecondaryConnect = false;
    /**
     * Bound to the main looper so the poller thread can hand UI work to the main thread.
     * handleMessage adds nothing, and only posted Runnables go through it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Device being linked, read from WAApplication.backupDevice in startConnectFlow. Its uuid is
     * used later for the DeviceManager lookup and for result tracking, so those paths rely on it
     * having been non-null when the request was sent.
     */
    DeviceItem targetDevice = null;

    /**
     * If no backup device exists, nothing happens: no animation starts and no request is sent, so
     * the page stays as it is.
     */
    private void startConnectFlow() {
        targetDevice = WAApplication.instance.backupDevice;
        if (targetDevice != null) {
            AnimationDrawable animation = (AnimationDrawable) animationImage.getDrawable();
            if(animation!=null){
                // The frame animation is put in loop mode so it keeps running through the whole
                // wait, which can last over a minute.
                animation.setOneShot(false);
                animation.start();
            }
            // selectedAp is read from a static on LinkDeviceAddActivity while the password comes
            // from the host instance, so the host activity must be a LinkDeviceAddActivity here.
            connectToAp(LinkDeviceAddActivity.selectedAp, ((LinkDeviceAddActivity)getActivity()).apPassword);
        }
    }

    private void connectToAp(ApScanItem targetAp, String targetPsw) {
        // The normalized SSID is only logged; the request itself receives the unchanged
        // ApScanItem.
        String targetSSID = SsidUtils.normalizeSsid(targetAp.SSID);
        AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  connectAp--- deviceName " + targetDevice.Name + ", tartgetSSID = " + targetSSID);
        if (useSecondaryConnect) {
            DeviceActions.connectApSecondary(targetDevice, targetAp, targetPsw, connectCallback);
        } else {
            DeviceActions.connectAp(targetDevice, targetAp, targetPsw, connectCallback);
        }
    }

    /**
     * Shows the failure step and reports result 0 for the device's uuid. Both callers run it on
     * the main thread, one through runOnUiThread and the other through mainHandler.
     */
    private void onConnectFailed() {
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
        AutoTrackReporter.getInstance().trackDirectConnectResult(targetDevice.uuid, 0);
    }

    /**
     * Called from the poller thread, so the step change is posted to the main thread. It is
     * skipped if the fragment is detached or the host is not a LinkDeviceAddActivity. Otherwise it
     * sets the static directLinkSucceeded flag before showing the success step and reports result
     * 1.
     */
    private void onConnectSuccess() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity()==null || !(getActivity() instanceof LinkDeviceAddActivity)){
                        return;
                    }
                    LinkDeviceAddActivity.directLinkSucceeded = true;
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_SUCCESS);
                    AutoTrackReporter.getInstance().trackDirectConnectResult(targetDevice.uuid, 1);
                }
            });
    }

    /**
     * Success here only starts polling; the result the user sees comes from WifiStatusThread.
     * Failure goes straight to the failure step when the feature flag allows it.
     */
    private NoOpCallback connectCallback = new NoOpCallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  ApcliConfigAction.connectAp onSuccess");
            WifiStatusThread t = statusThread;
            // At most one poller is started: a later success callback while statusThread is
            // already set does nothing.
            if (t == null) {
                statusThread = new WifiStatusThread();
                statusThread.start();
            }
        }

        @Override
        public void onFailure(Exception he) {
            super.onFailure(he);
            if(he!=null) {
                AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  ApcliConfigAction.connectAp onFailure: " + he.getLocalizedMessage ());
            }
            // The step change is moved onto the activity's UI thread through the activity captured
            // in onCreateView, so that field must be set before any request is sent.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With the flag off, a failed request is only logged and the connecting page
                    // stays on screen.
                    if (FeatureFlags.handleDirectConnectFailure) {
                        LinkDeviceAddActivity.directLinkSucceeded = false;
                        onConnectFailed ();
                    }
                }
            });
        }

    };

    /**
     * Set on the first successful request and read by onDestroy to stop polling. Nothing in this
     * class resets it to null.
     */
    WifiStatusThread statusThread = null;

    // Polls until the device reports network status 2, or gives up after 60 seconds.
    class WifiStatusThread extends Thread {
        /**
         * Cleared by setRunning from onDestroy, or by the thread itself on success. It is tested
         * only at the top of each loop pass, so a pass already under way runs to its end.
         */
        private boolean running = true;

        public void setRunning(boolean run) {
            running = run;
        }

        public void run() {
            WAApplication.releaseAllDevices ();
            try {
                // Initial 2.5 s pause before polling starts. An interrupt is only printed, and the
                // thread carries on.
                Thread.sleep(2500);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            // The value -1 means the timer has not started. The first loop pass stamps it, so the
            // 60 s window opens about 5 s after the thread starts (2.5 s here plus 2.5 s in the
            // loop).
            long connectedTime = -1;
            while (running) {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Example: the stamp is taken on the first pass. Each pass adds 2.5 s, so the
                // elapsed time reaches exactly 60000 ms on a later pass, which does not yet pass
                // the strict greater-than test. The timeout therefore fires on the following pass,
                // about 62.5 s after the stamp.
                if (connectedTime > 0 && (System.currentTimeMillis() - connectedTime) > 60 * 1000) {
                    // A detached fragment ends the thread without reporting failure. The posted
                    // Runnable checks again, because detachment can happen before it runs.
                    if (getActivity()==null){
                        return;
                    }
                    AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread---    timeout 60s");
                    AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- finished");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            onConnectFailed ();
                        }
                    });
                    return;
                } else {
                    // The phone's current SSID is only logged; polling does not depend on which
                    // network the phone is on.
                    String targetSSID = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
                    if (connectedTime < 0) {
                        connectedTime = System.currentTimeMillis();
                    }
                    AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- connected to wifi: " + targetSSID + "  pass " + (System.currentTimeMillis() - connectedTime) + "ms");
                    // The device is looked up fresh by uuid on every pass. A null result means
                    // DeviceManager has no entry for it, and the loop just keeps waiting.
                    DeviceItem deviceItem = DeviceManager.getInstance().getDeviceByUuid(targetDevice.uuid);
                    if (deviceItem != null) {
                        int netstat = deviceItem.devStatus.netstat;
                        AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- netstat: " + netstat + " ip: "+deviceItem.IP);
                        // Value 2 ends polling: the found device replaces backupDevice and is
                        // handed to the activity, then running is cleared and success is posted.
                        if (netstat == 2) {
                            AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- device online success: " + deviceItem.ssidName + " netstat: " + netstat + "   ip:"+deviceItem.IP);
                            WAApplication.instance.backupDevice = deviceItem;
                            if (getActivity()!=null) {
                                ((LinkDeviceAddActivity)getActivity()).setLinkedDevice(deviceItem);
                            }
                            running = false;
                            onConnectSuccess();
                        }
                        else{
                            AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- device online success: " + deviceItem.ssidName + " has not connected to internet");
                        }

                        // The property request is sent on every pass that finds the device,
                        // including the success pass. Its result overwrites devStatus, so the next
                        // pass reads a refreshed netstat.
                        DeviceSettingAction.requestDeviceProperty(deviceItem, new DeviceSettingAction.DevicePropertyCallback() {
                            @Override
                            public void onPropertyLoaded(String uuid, DeviceProperty devStatus) {
                                AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- requestDeviceProperty onSuccess netstat:" + devStatus.netstat);
                                deviceItem.devStatus = devStatus;
                            }

                            @Override
                            public void onError(Throwable error) {
                                AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- requestDeviceProperty onFailed: "+error.getLocalizedMessage ());
                            }
                        });

                    } else {
                        AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- device not online, go on...");
                    }
                }
            }
            // Reached only after running has been cleared, since both the timeout and the detached
            // paths return early.
            AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting  WifiStatusThread--- finished");
        }
    }

    /**
     * The view is reused, so polling continues across onDestroyView. The poller is stopped when
     * the fragment is destroyed, after at most one more sleep.
     */
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.e("DIRECT-LINK", " FragFabriqDirectConnecting onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null value means no request ever succeeded. Otherwise the thread sees the cleared flag
        // at its next loop check.
        if (statusThread != null) {
            statusThread.setRunning(false);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and then starts the connection at once, so the request is sent as soon as
     * the view is first created.
     */
    public void initView() {
        animationImage = rootView.findViewById(R.id.vimg1);
        processImage = rootView.findViewById(R.id.vimg2);
        hintText1 = rootView.findViewById(R.id.txt_hint1);
        hintText2 = rootView.findViewById(R.id.txt_hint2);
        startConnectFlow();
    }

    private void updateTheme() {
    }

    public void bindSlots() {
        Drawable drawable = null;
        // SelectMode is the static written on the device list page. Any value other than 1 or 2
        // leaves drawable null, which clears processImage.
        if (FragEasyLinkBackBase.SelectMode == 1) {
            drawable = SkinUtils.getDrawable(WAApplication.instance,0,"deviceaddflow_connectprocess_fabriq_005");
        } else if (FragEasyLinkBackBase.SelectMode == 2) {
            drawable = SkinUtils.getDrawable(WAApplication.instance,0,"deviceaddflow_connectprocess_fabriq_005_1");
        }
        processImage.setImageDrawable(drawable);
    }

    public void initUtils() {
        updateTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so this block, and the connect request with it, runs
        // only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_connecting, null);
            // Must be assigned before initView, which may send the request whose failure callback
            // uses this field.
            activity = getActivity();
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag is paired with onResume, so it is set only while this page is in
        // the foreground.
        if(getActivity()!=null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
