/*
 * Connecting step of the DirectEZ3 flow. On first view creation it takes
 * WAApplication.instance.linkingDevice as the target and sends it the selected access point and
 * saved password through DeviceActions.connectAp. On success it starts WifiStatusThread, which
 * polls DeviceManager for the target uuid every 3 seconds until netstat is 2. checkDeviceConnected
 * then compares the device's essid with the target SSID to pick the success or failed step.
 * onConnectFailed is reached from a connectAp failure (when FeatureFlags.handleApConnectFailure is
 * set) or from a timeout. It sends the user to FragDirectEZ3AnotherNetwork if the phone is off the
 * target network, otherwise to the failed step. All UI switches run on the main thread through
 * mainHandler or runOnUiThread.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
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
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragDirectEZ3Connecting extends FragDirectLinkBase {

    private View rootView = null;

    private TextView txtConnecting;
    private TextView txtLabel1;
    private TextView txtLabel2;
    TextView tvLabel0;

    /**
     * Bound to the main looper. Its handleMessage does nothing; it is used only to post Runnables
     * to the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * Set in initView from WAApplication.instance.linkingDevice. When that is null, no connect
     * request is sent.
     */
    DeviceItem targetDevice = null;
    WifiStatusThread wifiStatusThread = null;

    private void connectWithSavedPassword() {
        if (getActivity() == null) return;
        LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
        // The password comes from the activity instance, while the access point comes from the
        // static selectedAp.
        String password = linkDeviceAddActivity.wifiPassword;
        ApScanItem apScanItem = LinkDeviceAddActivity.selectedAp;
        connectAp(apScanItem, password);
    }

    private void connectAp(ApScanItem item, String password) {
        String tartgetSSID = SsidUtils.normalizeSsid(item.SSID);
        AppLog.e("DIRECT-LINK", getClassName() + " connectAp--- deviceName " + targetDevice.Name + ", tartgetSSID = " + tartgetSSID + ", pwd = ******");
        DeviceActions.connectAp(targetDevice, item, password, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLog.e("DIRECT-LINK", getClassName() + " ApcliConfigAction connectAp onFailure: " + e.getLocalizedMessage());
                if (getActivity() == null) return;

                // The callback may arrive off the UI thread, hence runOnUiThread. When the feature
                // flag is off, a failure is only logged and this screen stays as it is, with no
                // polling thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FeatureFlags.handleApConnectFailure) {
                            LinkDeviceAddActivity.apcliConfigOk = false;
                            onConnectFailed();
                        }
                    }
                });

            }

            @Override
            public void onSuccess(Object serverResponse) {
                super.onSuccess(serverResponse);
                AppLog.e("DIRECT-LINK", getClassName() + " ApcliConfigAction connectAp onSuccess");

                // A thread is started only when none is recorded, so a success after onResume has
                // already started one does not start a second.
                if (wifiStatusThread == null) {
                    wifiStatusThread = new WifiStatusThread();
                    wifiStatusThread.start();
                }
            }
        });

    }

    private void startWifiStatusThreadIfNeeded() {
        // The flag is one-shot: it is cleared before the thread starts, so later resumes do not
        // act on it again.
        if (LinkDeviceAddActivity.backOnTargetNetwork) {
            LinkDeviceAddActivity.backOnTargetNetwork = false;
            if (wifiStatusThread == null) {
                wifiStatusThread = new WifiStatusThread();
                wifiStatusThread.start();
            }
        }
    }

    private void onConnectFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Result 0 is reported before the activity check, so a failure is recorded even
                // when the fragment is detached. checkDeviceConnected reports 1 on success.
                AutoTrackReporter.getInstance().reportLinkResult(targetDevice.uuid, 0);
                if (getActivity() == null) return;
                ApScanItem apScanItem = LinkDeviceAddActivity.selectedAp;
                String curSsid = WAApplication.stripQuotes(WifiUtils.getWifiInfo().getSSID());
                // Exact comparison of the normalized SSIDs, as in FragDirectEZ3AnotherNetwork.
                if (!SsidUtils.normalizeSsid(apScanItem.SSID).equals(curSsid)) {
                    FragDirectEZ3AnotherNetwork anotherNetwork = new FragDirectEZ3AnotherNetwork();
                    LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
                    linkDeviceAddActivity.showFragment(anotherNetwork, true);
                } else {
                    LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
                    linkDeviceAddActivity.switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CONNECT_FAILED);
                }
            }
        });
    }

    private void checkDeviceConnected(DeviceItem device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The step switches below need a live LinkDeviceAddActivity, so the Runnable does
                // nothing otherwise.
                if (getActivity() == null || !(getActivity() instanceof LinkDeviceAddActivity)) {
                    return;
                }

                String devEssId = SsidUtils.normalizeSsid(device.devStatus.essid);
                String tartgetSSID = SsidUtils.normalizeSsid(LinkDeviceAddActivity.selectedAp.SSID);
                // The device counts as connected when its essid equals the target SSID.
                if (tartgetSSID.equals(devEssId)) {
                    LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
                    linkDeviceAddActivity.switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_SUCCESS);
                    AutoTrackReporter.getInstance().reportLinkResult(targetDevice.uuid, 1);
                } else {
                    LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
                    linkDeviceAddActivity.switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CONNECT_FAILED);
                    AutoTrackReporter.getInstance().reportLinkResult(targetDevice.uuid, 0);
                }
            }
        });
    }

    class WifiStatusThread extends Thread {
        /**
         * 90 * 1000 = 90000 ms, measured from the first poll, not from thread start.
         */
        private final int timeoutMs = 90 * 1000;
        /**
         * Volatile so that setRunning(false), called from onDestroyView on the UI thread, is seen
         * by this thread.
         */
        private volatile boolean running = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            if (LinkDeviceAddActivity.selectedAp == null) {
                AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  LinkDeviceAddActivity.selectedAp == null,  return.");
                return;
            }
            // Stays -1 until the first poll, and the timeout check skips it until then.
            long connectedTs = -1L;
            WAApplication.releaseAllDevices();
            // Together with the 3-second sleep at the top of the loop, the first poll happens
            // about 6 seconds after the thread starts.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (true && running) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Example: the first poll at about 6 s sets connectedTs. Elapsed values then go 3
                // s, 6 s and so on, and the first value over 90000 ms (about 93 s) triggers
                // failure, roughly 99 s after start.
                if (connectedTs > 0 && System.currentTimeMillis() - connectedTs > timeoutMs) {
                    // If the fragment is detached, the thread simply ends without reporting
                    // failure.
                    if (getActivity() == null) return;
                    running = false;
                    AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX    timeout 90000s finished");
                    onConnectFailed();
                    return;
                }

                String curWifiSsid = WAApplication.stripQuotes(WifiUtils.getWifiInfo().getSSID());
                // connectedTs is set on the first poll whatever network the phone is on;
                // curWifiSsid is only logged.
                if (connectedTs < 0) connectedTs = System.currentTimeMillis();
                AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  connected to wifi: " + curWifiSsid + "  pass " + (System.currentTimeMillis() - connectedTs) + "ms. Find: " + targetDevice.ssidName);
                DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(targetDevice.uuid);
                // A device not yet known to DeviceManager keeps the loop polling, still bounded by
                // the timeout.
                if (device == null) continue;
                int netStat = device.devStatus.netstat;
                AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  --- netstat: " + netStat + " ip: "
                        + device.IP);
                // Any netstat other than 2 means the device is not yet online. Its properties are
                // fetched asynchronously, and on success devStatus is replaced so a later poll can
                // see the new netstat. Fetch failures are only logged.
                if (netStat != 2) {
                    AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  --- device online success: "
                            + device.ssidName + " has not connected to internet");
                    DeviceSettingAction.requestDeviceProperty(device, new DeviceSettingAction.DevicePropertyCallback() {
                        @Override
                        public void onFailed(Throwable t) {
                            AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  --- requestDeviceProperty onFailed: " + t.getLocalizedMessage());

                        }

                        @Override
                        public void onSuccess(String rawResponse, DeviceProperty deviceProperty) {
                            AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  --- requestDeviceProperty onSuccess netstat:" + deviceProperty.netstat);

                            device.devStatus = deviceProperty;
                        }
                    });

                } else {
                    if (getActivity() == null) return;

                    AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  --- device online success: "
                            + device.ssidName + " netstat: " + netStat + "   ip:" + device.IP);
                    // The online device is recorded both application-wide and on the activity
                    // before the SSID check decides success or failure.
                    WAApplication.instance.linkingDevice = device;
                    LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
                    linkDeviceAddActivity.setLinkedDevice(device);
                    // Clearing running and breaking ends polling. The decision itself is posted to
                    // the main thread by checkDeviceConnected.
                    running = false;
                    checkDeviceConnected(device);
                    break;

                }

            }

            AppLog.e("DIRECT-LINK", getClassName() + "WifiStatusThreadX  --- finished");
        }
    }

    private void updateFont() {
        // Fonts are applied only when FeatureFlags.customFontEnabled is set; txtLabel2 is never
        // given a custom font here.
        if (FeatureFlags.customFontEnabled) {
            FontApplier.getInstance().applyFont(tvLabel0, FontConfig.getInstance().getDefaultFont());
            FontApplier.getInstance().applyFont(txtConnecting, FontConfig.getInstance().getDefaultFont());
            FontApplier.getInstance().applyFont(txtLabel1, FontConfig.getInstance().getDefaultFont());
        }
    }

    private void updateTheme() {
        if (txtConnecting != null) {
            txtConnecting.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (txtLabel1 != null) {
            txtLabel1.setTextColor(ThemeColors.hintTextColor);
        }
        applyTheme(rootView);
    }

    public void bindSlots() {
    }

    public void initUtils() {
        updateFont();
        updateTheme();
    }

    public void initView() {
        txtConnecting = (TextView) rootView.findViewById(R.id.txt_connecting);
        txtLabel1 = (TextView) rootView.findViewById(R.id.txt_label1);
        tvLabel0 = (TextView) rootView.findViewById(R.id.tv_label0);
        txtLabel2 = (TextView) rootView.findViewById(R.id.txt_label2);


        if (tvLabel0 != null) {
            tvLabel0.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
        }

        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_CONNECTING"));
        // DirectEZ3, default status
        SkinViewHelper.setText(txtConnecting, SkinUtils.getString("adddevice_Connecting___"), 0);
        txtLabel1.setText(SkinUtils.getString("adddevice_Please_wait__it_might_take_a_minute_"));

        // Empty when no access point is selected, in which case indexOf returns 0 and no span is
        // added.
        String tartgetSSID = LinkDeviceAddActivity.selectedAp != null ? SsidUtils.normalizeSsid(LinkDeviceAddActivity.selectedAp.SSID) : "";
        String hint1 = SkinUtils.getString(SkinUtils.getString("adddevice_The_speaker_is_connecting_to_network_________"));
        hint1 = String.format(hint1, tartgetSSID);
        int index = hint1.indexOf(tartgetSSID);
        SpannableString spannableString = new SpannableString(hint1);
        // Same colouring as on the another-network screen: the SSID is coloured only when it is
        // found past position 0.
        if (index > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, index, index + tartgetSSID.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        txtLabel2.setText(spannableString);
        txtLabel2.setHighlightColor(Color.TRANSPARENT);
        txtLabel2.setMovementMethod(LinkMovementMethod.getInstance());

        targetDevice = WAApplication.instance.linkingDevice;
        // The connect request starts from initView, so it is sent only when the view is first
        // inflated.
        if (targetDevice == null) return;
        connectWithSavedPassword();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup is inside the null check, unlike the other DirectEZ3 screens, so a recreated
        // view does not send a second connect request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez3_connecting, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.e("DIRECT-LINK", getClassName() + "onDestroyView");
        // The thread is stopped only when this flag is set. Even then it finishes its current
        // iteration, whose UI work checks getActivity first.
        if (FeatureFlags.stopStatusThreadOnDestroy) {
            if (wifiStatusThread != null) {
                wifiStatusThread.setRunning(false);
                wifiStatusThread = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is kept on only while this step is in the foreground.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Covers the return from FragDirectEZ3AnotherNetwork after the phone has rejoined the
        // target network.
        startWifiStatusThreadIfNeeded();
    }
}
