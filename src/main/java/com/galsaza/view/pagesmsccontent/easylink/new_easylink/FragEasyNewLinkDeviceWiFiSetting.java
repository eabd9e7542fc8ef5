/*
 * Runs the step that sends the user to the system Wi-Fi settings to join the device's own access
 * point. When the user returns, onResume checks whether the phone is on that access point. If it
 * is, onResume builds a new backupDevice from the phone's IP and SSID, records the SSID as
 * LinkDeviceAddActivity.linkSsid and shows Next. Next starts DeviceWaitThread, which polls
 * DeviceManager for a device with that SSID and moves to the network-selection step when one is
 * found, or shows a failure toast after about 16 seconds.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragEasyNewLinkDeviceWiFiSetting extends FragEasyNewLinkBackBase{
    private View rootView = null;

    private Button connectButton = null;

    private TextView firstTipText = null;

    private TextView secondTipText = null;

    private Resources resources = null;

    /**
     * Returning from the system settings screen triggers onResume, which checks the connection
     * again.
     */
    public void bindSlots() {
        connectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }

        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        connectButton = (Button) rootView
                .findViewById(R.id.btn_dev_wifi_setting);
        firstTipText = (TextView) rootView
                .findViewById(R.id.txt_dev_setting_wifi_1);
        secondTipText = (TextView) rootView
                .findViewById(R.id.txt_dev_setting_wifi_2);

        connectButton.setText(SkinUtils.getString("adddevice_Settings"));

        String str1 = SkinUtils.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
        // The formatted tip gets targetAp's SSID, or an empty string when no target AP is set.
        str1 = String.format(str1, LinkDeviceAddActivity.targetAp != null ? LinkDeviceAddActivity.targetAp.SSID : "");
        firstTipText.setText("1. " + str1);
        secondTipText.setText("2. "
                + SkinUtils.getString("adddevice_Then__come_back_to_this_App_"));

        setPrevTitle(rootView, SkinUtils.formatTitle(SkinUtils.getString("adddevice_BACK")));
        // Next stays hidden until onResume finds the phone on the device's access point.
        showNextViewInVisible(rootView, false);
    }

    @Override
    public void onClickNext() {
        super.onClickNext();

        // The loading view stays up until DeviceWaitThread either finds the device or times out.
        showLoadingView(SkinUtils.getString("adddevice_Please_wait") + "...");
        DeviceWaitThread waitThread = new DeviceWaitThread();
        waitThread.start();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        ((LinkDeviceAddActivity) getActivity())
                .showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_DEVICE_CONFIG);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Same reuse as in the sibling step: the single inflated rootView is detached from any old
     * parent and then fully rebound.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_link_dev_wifi_setting,
                    null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume on the device's access point replaces backupDevice with a fresh item, so any
        // earlier device data is dropped.
        if (WifiUtils.isDeviceApConnected()) {
            showNextViewGone(rootView, true);
            setNextTitle(rootView, SkinUtils.getString("adddevice_NEXT"));
            connectButton.setVisibility(View.INVISIBLE);

            WAApplication.instance.backupDevice = new DeviceItem();
            final String ipAddress = NetworkUtils2.getDeviceIp(getActivity());
            WAApplication.instance.backupDevice.IP = ipAddress;
            final String rawSsid = WifiUtils.getConnectionInfo().getSSID();
            // WifiInfo.getSSID returns the SSID wrapped in quotes, so they are stripped before it
            // is used as both name and match key.
            final String ssid = WAApplication.stripQuotes(rawSsid);
            WAApplication.instance.backupDevice.ssidName = ssid;
            WAApplication.instance.backupDevice.Name = ssid;
            // DeviceWaitThread later matches stripped device SSIDs against this value.
            LinkDeviceAddActivity.linkSsid = ssid;
            LinkDeviceAddActivity.linkName = ssid;

        } else {
            showNextViewInVisible(rootView, false);

            connectButton.setVisibility(View.VISIBLE);

        }
    }

    public void updateTheme() {

    }

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }

    /**
     * Sleeps before each check and then subtracts the interval: checks happen at 2, 4 and so on up
     * to 14 s (timeout 13000 down to 1000), which is 7 checks, and at 16 s timeout reaches -1000
     * and the attempt fails.
     */
    class DeviceWaitThread extends Thread {
        boolean finished = false;
        int timeout = 15 * 1000;
        int nInterval = 2 * 1000;

        @Override
        public void run() {
            super.run();
            while (!finished) {
                try {
                    Thread.sleep(nInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                timeout -= nInterval;
                if (timeout > 0) {
                    // Searches getDevices(), not the online list that the next step's timer uses.
                    for (DeviceItem d : DeviceManager.getInstance().getDevices())
                        if (WAApplication.stripQuotes(d.ssidName).equals(
                                LinkDeviceAddActivity.linkSsid)) {

                            WAApplication.instance.backupDevice = d;
                            // prepare gives this worker thread a Looper for the UI calls that
                            // follow; because quitSafely is called before loop, loop() handles the
                            // messages already queued and then returns instead of blocking.
                            Looper.prepare();
                            finished = true;
                            dismissLoadingView();
                            ((LinkDeviceAddActivity) getActivity())
                                    .showStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_SET_CONNECT_NETWORK);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                            // break only leaves the for loop; the while loop ends because finished
                            // is now true.
                            break;
                        }
                } else {
                    // On timeout the user stays on this step with a failure toast and can tap Next
                    // again.
                    finished = true;
                    dismissLoadingView();
                    String msg = SkinUtils.getString("adddevice_Fail");
                    WAApplication.instance.showToast(getActivity(), true, msg);
                    break;
                }
            }
        }
    }
}
