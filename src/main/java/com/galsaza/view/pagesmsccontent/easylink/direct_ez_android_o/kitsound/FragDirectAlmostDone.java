/*
 * Drives the last direct-link step: once the view is built, it spins a loading icon and sends the
 * selected access point and Wi-Fi password to the backed-up device. The chain runs connectAp, then
 * ConnectApCallback, then ConnectRouterTask after 3 seconds, then phoneConnectRouter. The
 * RouterConnector listener in phoneConnectRouter moves LinkDeviceAddActivity to the success step
 * one second after success, or to the failed step on failure. All delayed work is posted on one
 * main-looper handler that onDestroy clears, so a destroyed fragment starts no later step.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.kitsound;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.RouterConnector;
import com.galsaza.utils.SsidUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import config.ThemeColors;

import java.util.Timer;

public class FragDirectAlmostDone extends FragEasyLinkBackBase {

    /**
     * Captured in onCreateView; ConnectApCallback uses it to reach the UI thread on failure.
     */
    Activity activity;

    private View rootView = null;
    private boolean connectStarted = false;
    private Timer timer;
    RelativeLayout hintLayout;
    ImageView iconView;
    private TextView labelView;
    private TextView connectTipView;
    ImageView loadingView;
    private DeviceUtils deviceUtils;
    private PasswordStore passwordStore;

    Resources resources = WAApplication.instance.getResources();
    /**
     * Bound to the main looper, so runnables posted from RouterConnector or ConnectApCallback run
     * on the UI thread whichever thread calls back.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each of the three callbacks clears connectSuccess and moves to the connect-failed step,
     * onConnected included.
     */
    private DeviceUtils.ConnectionListener connectionListener = new DeviceUtils.ConnectionListener() {

        @Override
        public void onConnected(DeviceItem device) {
            if (getActivity() == null) return;
            AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  connectSelfHandler  connected: " + device.ssidName);
            LinkDeviceAddActivity.connectSuccess = false;
            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
        }

        @Override
        public void onFailed(DeviceItem device) {
            LinkDeviceAddActivity.connectSuccess = false;
            if (getActivity() == null) {
                return;
            }
            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
        }

        @Override
        public void onConnectRejected(DeviceItem device) {
            AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  connectSelfHandler  connectRejected");
            LinkDeviceAddActivity.connectSuccess = false;
            if (getActivity() == null) {
                return;
            }
            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
        }
    };

    private void connectAp(final ApScanItem apitem, final String password) {
        // The normalized SSID is used only in the log line below.
        final String targetSSID = SsidUtils.normalizeSsid(apitem.SSID);
        // WAApplication.instance.backupDevice must already be set when this page opens; both the
        // name and the target device come from it.
        final String deviceName = WAApplication.instance.backupDevice.Name;
        // The password is masked in the log.
        AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  connectAp--- deviceName " + deviceName + ", targetSSID = " + targetSSID + ", pwd = ***");
        DeviceActions.connectAp(WAApplication.instance.backupDevice, apitem, password, new ConnectApCallback(FragDirectAlmostDone.this, apitem, password));
    }

    /**
     * The first argument receives the device uuid from ConnectRouterTask and is passed to
     * RouterConnector as it is, with the access point's normalized SSID as the target network.
     */
    final void phoneConnectRouter(String ssid, ApScanItem apitem, String password) {
        final String apitemSSID = SsidUtils.normalizeSsid(apitem.SSID);
        AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  phoneConnectRouter--- apitemSSID = " + apitemSSID);
        final RouterConnector.Listener listener = new RouterConnector.Listener() {

            @Override
            public void onSuccess(final DeviceItem device) {
                // Waits one second after success before changing the step.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  phoneConnectRouter--- onSuccess device = " + device.ssidName);
                        // Skips the step change if the fragment has detached or is hosted by
                        // another activity.
                        if (getActivity() == null || !(getActivity() instanceof LinkDeviceAddActivity)) return;
                        ((LinkDeviceAddActivity) getActivity()).setPassword(password);
                        ((LinkDeviceAddActivity) getActivity()).setConnectedDevice(device);
                        // Set only after the activity has received the password and device, so
                        // both are in place when the success step is shown.
                        LinkDeviceAddActivity.connectSuccess = true;
                        ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_SUCCESS);
                        // Clears any other queued copy of this same runnable from the handler.
                        handler.removeCallbacks(this);
                    }
                }, 1000L);
            }

            @Override
            public void onFailed() {
                AppLog.error("DIRECT-LINK", "FragDirectAlmostDone  phoneConnectRouter--- onFailed");
                // A failure changes the step at once, with no delay.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CONNECT_FAILED);
                    }
                });
            }
        };
        // connect starts the attempt; the outcome arrives only through the listener above.
        RouterConnector connector = new RouterConnector(WAApplication.instance, ssid, apitemSSID, password, listener);
        connector.connect();
    }

    private void updateTheme() {
        if (labelView != null) {
            labelView.setTextColor(ThemeColors.hintTextColor);
        }

        if (connectTipView != null) {
            connectTipView.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // Inherited helpers apply the theme colors to the step background and title.
        setStepBackground(rootView, new ColorDrawable(ThemeColors.toolbarColor));

        setTitleColor(rootView, ThemeColors.tabBackgroundColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceUtils = new DeviceUtils(getActivity());
        passwordStore = new PasswordStore(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The root view is kept across view recreation; initView then calls startConnecting
            // again, which restarts the animation on the kept view.
            rootView = inflater.inflate(R.layout.frag_direct_almost_done, null);
        }

        activity = getActivity();
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Drops the pending 3-second ConnectRouterTask and the 1-second success runnable, so no
        // step change runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(emptyTask);
    }

    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {}
    };

    public void bindSlots() {

    }

    private void startConnecting() {
        // One full turn every 3 seconds around the view's center, at constant speed, repeating
        // while the page shows.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setRepeatMode(Animation.RESTART);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setDuration(3000);
        ra.setInterpolator(new LinearInterpolator());
        loadingView.startAnimation(ra);
        if (!connectStarted) {
            connectStarted = true;
            // Uses the access point chosen earlier in the flow and the password held on the
            // activity; the cast assumes the host is LinkDeviceAddActivity.
            connectAp(LinkDeviceAddActivity.selectedAp, ((LinkDeviceAddActivity) getActivity()).wifiPassword);
        }
    }

    public void initUtils() {
        updateTheme();
        // Runs after initView, so the connection attempt is already under way when these texts are
        // set.
        SkinViewHelper.setSkinText(labelView, SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"), 0);
        SkinViewHelper.setSkinText(connectTipView, SkinUtils.getString("adddevice_Connecting___"), 0);
    }

    public void initView() {
        hintLayout = (RelativeLayout) rootView.findViewById(R.id.vrelayout_hint);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        labelView = (TextView) rootView.findViewById(R.id.tv_label0);
        connectTipView = (TextView) rootView.findViewById(R.id.connect_tip);
        loadingView = (ImageView) rootView.findViewById(R.id.anim_load);
        // Hides both navigation buttons so the page shows no next or previous control while
        // connecting.
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_almost_done").toUpperCase());
        // Called from initView; the connection attempt starts only once per fragment instance.
        startConnecting();
    }
}
