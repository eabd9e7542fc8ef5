/*
 * Shows a looping connecting animation while a background thread polls whether the device saved in
 * WAApplication.instance.backupDevice has come online. When it is online, or when time runs out,
 * the thread tells LinkDeviceAddActivity to switch to the success or the failure step.
 * onCreateView wires the views and, through initView and startAnimation, starts one
 * WifiStatusThread. onDestroyView clears the thread's running flag so it ends at its next check.
 * On each pass the thread looks the device up in DeviceManager by uuid, requests fresh properties,
 * treats a netstat of 2 as success, and posts every UI change to uiHandler.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;

public class FragFabriqDirectResearch extends FragDirectLinkBase {
    private View rootView = null;
    private ImageView animImage = null;
    private ImageView resultImage = null;
    private TextView hintText1 = null;
    private TextView hintText2 = null;

    private Activity activity;
    Resources resources = WAApplication.instance.getResources();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and kept, but the setup calls below run
        // on every onCreateView. A recreated view therefore restarts the animation and, because
        // onDestroyView nulls statusThread, starts a new poller.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_connecting, null);
        }

        activity = getActivity();
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Bound to the main looper so that Runnables posted from WifiStatusThread touch views and the
     * activity on the UI thread. handleMessage adds nothing; only post is used.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch onDestroyView");
        // Only the flag is cleared and the thread is not interrupted, so it may finish a sleep of
        // up to 2.5 s and one more pass before the while condition stops it.
        if (statusThread != null) {
            statusThread.setRunning(false);
            statusThread = null;
        }
    }

    public void initView() {
        animImage = (ImageView) rootView.findViewById(R.id.vimg1);
        resultImage = (ImageView) rootView.findViewById(R.id.vimg2);
        hintText1 = (TextView) rootView.findViewById(R.id.txt_hint1);
        hintText2 = (TextView) rootView.findViewById(R.id.txt_hint2);

        startAnimation();
    }

    public void initUtils() {
        updateTheme();
    }

    private void updateTheme() {

    }

    DeviceItem device = null;
    /**
     * With no backup device there is nothing to poll, so neither the animation nor the status
     * thread starts and the page stays static.
     */
    private void startAnimation() {
        device = WAApplication.instance.backupDevice;
        if (device == null) {
            return;
        }

        // Casts whatever drawable the layout gives vimg1 to AnimationDrawable; setOneShot(false)
        // makes it loop instead of stopping on the last frame.
        AnimationDrawable animDrawable = (AnimationDrawable) animImage.getDrawable();
        if (animDrawable != null) {
            animDrawable.setOneShot(false);
            animDrawable.start();
        }
        startStatusThread();
    }

    WifiStatusThread statusThread = null;
    /**
     * Posted to the UI thread because it is called from WifiStatusThread. The static success flag
     * is set before the step switch so the activity can read it once the step changes. Nothing
     * happens if the fragment is detached or is hosted by another activity.
     */
    private void notifyLinkSuccess() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (getActivity() instanceof LinkDeviceAddActivity) {
                        LinkDeviceAddActivity.directLinkSucceeded = true;
                        ((LinkDeviceAddActivity) getActivity())
                                .switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_SUCCESS);
                    }
                }
            }
        });
    }

    class WifiStatusThread extends Thread {
        /**
         * Volatile because onDestroyView writes it on the UI thread while run reads it on this
         * thread.
         */
        private volatile boolean running = true;

        public void setRunning(boolean run) {
            running = run;
        }

        @Override
        public void run() {
            // Runs once before polling, followed by a 2.5 s pause, so the first device check comes
            // about 5 s after the thread starts.
            WAApplication.releaseAllDevices();

            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Set on the first pass whatever the SSID, so the 60 s window counts from the first
            // poll, not from a confirmed Wi-Fi join. Example: the first pass at time T sets the
            // stamp, and passes follow every 2.5 s. The first pass that finds more than 60000 ms
            // elapsed, around the 24th or 25th after T, reports failure.
            long wifiConnectedTimestamp = -1;
            while (running) {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //未在60秒内连接成功,失败
                if (wifiConnectedTimestamp > 0 && System.currentTimeMillis() - wifiConnectedTimestamp > 60 * 1000) {
                    // If the fragment is already detached, the thread ends silently without
                    // posting the failure step.
                    if (getActivity() != null) {
                        AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread---    timeout 60s");
                    } else {
                        return;
                    }
                    AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread--- finished");
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() instanceof LinkDeviceAddActivity) {
                                ((LinkDeviceAddActivity) getActivity())
                                        .switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
                            }
                        }
                    });
                    return;
                }

                // The SSID is read only for the log line below; it does not decide success.
                String ssid = WifiUtils.getConnectionInfo().getSSID();
                ssid = WAApplication.stripQuotes(ssid);

                if (wifiConnectedTimestamp < 0) {
                    wifiConnectedTimestamp = System.currentTimeMillis();
                }
                AppLog.e("DIRECT-LINK",
                        " FragFabriqDirectResearch  WifiStatusThread--- connected to wifi: " + ssid +
                                "  pass " + (System.currentTimeMillis() - wifiConnectedTimestamp) + "ms");

                // Looks the device up afresh on each pass, so an entry that DeviceManager adds or
                // replaces after the release above is seen.
                DeviceItem curDevice = DeviceManager.getInstance().getDeviceByUuid(device.uuid);
                if (curDevice != null) {
                    int netstat = curDevice.devStatus.netstat;

                    AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread--- netstat: "
                            + netstat + " ip: " + curDevice.IP);
                    // On success the found device replaces the backup device and is handed to the
                    // activity before the UI is told. running is cleared, yet the rest of this
                    // pass, including the property request, still runs before the loop ends.
                    if (netstat == 2) {
                        AppLog.e("DIRECT-LINK",
                                " FragFabriqDirectResearch  WifiStatusThread--- device online success: " + curDevice.ssidName
                                        + " netstat: " + netstat + "   ip:" + curDevice.IP);

                        WAApplication.instance.backupDevice = curDevice;
                        Activity act = getActivity();
                        if (act instanceof LinkDeviceAddActivity) {
                            ((LinkDeviceAddActivity) act).setConnectedDevice(curDevice);
                        }
                        running = false;
                        notifyLinkSuccess();
                    } else {
                        AppLog.e("DIRECT-LINK",
                                " FragFabriqDirectResearch  WifiStatusThread--- device online success: " + curDevice.ssidName
                                        + " has not connected to internet");
                    }

                    // The properties are refreshed on every pass. The callback swaps devStatus, so
                    // the next pass reads the newer netstat.
                    DeviceSettingAction.loadDeviceProperty(curDevice, new DeviceSettingAction.DevicePropertyCallback() {
                        @Override
                        public void onPropertyLoaded(String command, DeviceProperty property) {
                            if (property != null) {
                                AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread--- requestDeviceProperty onSuccess netstat:" + property.netstat);
                                // Runs whenever the request completes, possibly after the loop has
                                // moved on to later passes; a null property leaves the old status
                                // in place.
                                curDevice.devStatus = property;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread--- requestDeviceProperty onFailed: " +
                                        e.getLocalizedMessage());
                            }
                        }
                    });
                } else {
                    // No device with this uuid yet, so the loop keeps waiting, still bounded by
                    // the 60 s window.
                    AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread--- device not online, go on...");
                }
            }
            AppLog.e("DIRECT-LINK", " FragFabriqDirectResearch  WifiStatusThread--- finished");
        }
    }

    private void startStatusThread() {
        // Guards against starting a second poller while one is already running for this view.
        if (statusThread == null) {
            statusThread = new WifiStatusThread();
            statusThread.start();
        }
    }

    public void bindSlots() {
        // SelectMode 1 picks the plain result image and SelectMode 2 its _1 variant. Any other
        // value leaves scaleBitmap null, which clears resultImage.
        int selectMode = FragEasyLinkBackBase.SelectMode;

        Drawable scaleBitmap = null;
        if (selectMode == 1) {
            scaleBitmap = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005");
        } else if (selectMode == 2) {
            scaleBitmap = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005" + "_1");
        }

        resultImage.setImageDrawable(scaleBitmap);
    }
}
