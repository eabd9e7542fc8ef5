/*
 * Shows the device-search screen of the link flow: a hint naming the phone's current SSID, an
 * animated searching label and a result line with the number of devices known to DeviceManager.
 * While resumed, a SearchTimer thread polls Wi-Fi once a second and, on each disconnected poll,
 * hands the device count to showFoundDevices, which posts to dotsHandler to update the views and
 * may finish the activity or reveal the Add Device button. A receiver registered in onCreate and
 * removed in onDestroy toggles the buttons on custom connect and disconnect broadcasts. Add Device
 * moves to the password step; Settings opens the system Wi-Fi settings.
 */
package com.galsaza.view.pagesmsccontent.easylink.new_easylink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class FragEasyNewLinkSearchDevices extends FragEasyNewLinkBackBase {
    private View rootView = null;

    private TextView txt_dev_add_title = null;
    private TextView txt_search_hint = null;
    private TextView txt_hint_dev_status = null;
    private Button btn_dev_add = null;
    private Button btn_dev_wifi_setting = null;
    private TextView txt_search_results = null;

    private String searchingLabel = null;

    AnimationDrawable animation = null;

    private ImageView img_dev_search = null;

    private Resources resources = null;

    public FragEasyNewLinkSearchDevices() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerWifiReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view re-creation and detached from its old parent
        // first, since a view can belong to only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_new_link_add, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Called from the SearchTimer thread, so DeviceManager is read off the main thread.
     */
    private int getDeviceCount() {
        return DeviceManager.getInstance().getDevices().size();
    }

    // Animates the trailing dots of the searching label, one step every 500 ms
    private Handler dotsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what from 0 to 5 picks how many dots follow the label, so the text cycles
            // through six states.
            switch (msg.what) {
                case 0:
                    txt_search_hint.setText(searchingLabel);
                    break;
                case 1:
                    txt_search_hint.setText(searchingLabel + " .");
                    break;
                case 2:
                    txt_search_hint.setText(searchingLabel + " ..");
                    break;
                case 3:
                    txt_search_hint.setText(searchingLabel + " ...");
                    break;
                case 4:
                    txt_search_hint.setText(searchingLabel + " ....");
                    break;
                case 5:
                    txt_search_hint.setText(searchingLabel + " .....");
                    break;
            }
            // After what 5 the next value 6 wraps to 0, so a full cycle of six steps takes three
            // seconds. The loop starts only when initView finds Wi-Fi disconnected and ends when
            // onDestroyView clears the handler's queue.
            int what = msg.what + 1;
            if (what >= 6) {
                dotsHandler.sendEmptyMessageDelayed(0, 500);
            } else {
                dotsHandler.sendEmptyMessageDelayed(what, 500);
            }
        }
    };

    /**
     * Created in onResume and nulled in onPause; the runnables in showFoundDevices check it for
     * null because they may run after onPause.
     */
    private SearchTimer searchTimer;

    /**
     * Called from the SearchTimer thread; the body is posted to dotsHandler so the views are
     * touched on that handler's looper thread rather than the polling thread.
     */
    private void showFoundDevices(final int count, final boolean finishActivityWhenDone) {
        dotsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    // The plural format is the default and is swapped for the singular one when
                    // count is exactly 1; count is the format's argument.
                    String str = SkinUtils.getString("adddevice_Found____devices");
                    if (count == 1) {
                        str = SkinUtils.getString("adddevice_Found____device");
                    }
                    txt_search_results.setText(String.format(str, count));
                    txt_search_results.setVisibility(View.VISIBLE);
                    // hasPassedInitialPolls advances its counter on every evaluation, so the
                    // activity finishes from the third positive report of the same timer onward;
                    // while searchTimer is null the check is skipped and no counter moves.
                    if (searchTimer != null && searchTimer.hasPassedInitialPolls() && getActivity() != null) {
                        getActivity().finish();
                    }
                    // A report from the timeout branch finishes the activity at once, regardless
                    // of the counter.
                    if (finishActivityWhenDone && getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    if (searchTimer != null) {
                        // With no devices, the result line is cleared and the buttons revealed
                        // only from the sixth such report onward, because hasPassedLongPolls turns
                        // true once its counter has reached 5.
                        if (searchTimer.hasPassedLongPolls()) {
                            txt_search_results.setText("");
                            txt_search_results.setVisibility(View.INVISIBLE);
                            setButtonsVisible(true);
                        }
                    } else {
                        // With no timer running the result line is cleared at once.
                        txt_search_results.setText("");
                        txt_search_results.setVisibility(View.INVISIBLE);
                    }
                    // The timeout report reveals the buttons even before the long-poll count is
                    // reached.
                    if (finishActivityWhenDone) {
                        setButtonsVisible(true);
                    }
                }
            }
        });
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        txt_dev_add_title = (TextView) rootView.findViewById(R.id.txt_dev_add_title);
        txt_search_hint = (TextView) rootView.findViewById(R.id.txt_search_hint);
        txt_hint_dev_status = (TextView) rootView.findViewById(R.id.txt_hint_dev_status);
        txt_hint_dev_status.setVisibility(View.VISIBLE);

        btn_dev_add = (Button) rootView.findViewById(R.id.btn_dev_add);
        txt_search_results = (TextView) rootView.findViewById(R.id.txt_search_results);
        btn_dev_wifi_setting = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);

        if (txt_dev_add_title != null) {
            txt_dev_add_title.setText(SkinUtils.getString("title_dev_add"));
        }

        if (btn_dev_add != null) {
            btn_dev_add.setText(SkinUtils.getString("adddevice_Add_Device"));
        }

        btn_dev_wifi_setting.setText(SkinUtils.getString("adddevice_Settings"));
        searchingLabel = SkinUtils.getString("adddevice_Searching_for_M_ZO_Wireless_Hi_Fi_System");

        WifiInfo info = WifiUtils.getWifiInfo();
        // ssid defaults to empty and a null SSID is also turned into empty, so the hint's format
        // argument never becomes the text null.
        String ssid = "";
        if (info != null) {
            ssid = info.getSSID();
        }

        if (ssid != null) {
            ssid = WAApplication.stripQuotes(ssid);
        } else {
            ssid = "";
        }

        // The two skin strings are joined with a period and String.format fills the combined
        // text's placeholder with the SSID.
        String format = SkinUtils.getString("adddevice_Please_make_sure_your_device_is_powered_up") + "." +
                        SkinUtils.getString("adddevice_Your_phone_is_connected_to_____please_make_sure_your_device_is_connected_to_the_same_netwo");

        String str = String.format(format, ssid);
        txt_hint_dev_status.setText(str);

        // The dots animation starts only when Wi-Fi is down at view creation; otherwise
        // txt_search_hint keeps what the layout set.
        if (!WifiUtils.isConnected()) {
            dotsHandler.sendEmptyMessage(0);
        }

        startSearching();
    }

    public void initUtils() {
        updateTheme();
    }

    private void startSearching() {
    }

    public void bindSlots() {
        bindSlots4StepPrevNext(rootView);
        btn_dev_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).setStep(LinkDeviceAddActivity.STEPLINK.LINK_NEW_STEP_PWD);
            }
        });

        btn_dev_wifi_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings screen on top of the current activity.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }

    public void updateTheme() {
        if (rootView == null) {
            return;
        }

        // Uses the skin's background drawable when one exists and falls back to plain white.
        Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_easylink_seachdevices_bg");
        if (drawable != null) {
            rootView.setBackgroundDrawable(drawable);
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause nulls the timer, so every resume starts a fresh thread with both poll counters
        // back at 0.
        if (searchTimer == null) {
            searchTimer = new SearchTimer();
            searchTimer.start();
        }
        // setButtonsVisible always hides the settings button, so when connected it is made visible
        // again right after; when disconnected it stays hidden along with the add button and the
        // hint.
        if (WifiUtils.isConnected()) {
            onWifiStateChanged(false);
            setButtonsVisible(false);
            btn_dev_wifi_setting.setVisibility(View.VISIBLE);
        } else {
            onWifiStateChanged(true);
            setButtonsVisible(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchTimer != null) {
            // stopPolling only clears the flag; the thread sees it at the end of its current
            // one-second iteration, so one more report may still be posted.
            searchTimer.stopPolling();
            searchTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, tying registration to the fragment's whole
        // lifetime rather than to resume and pause.
        unregisterWifiReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending dot steps and posted result runnables so none of them run after the view
        // is destroyed.
        if (dotsHandler != null) {
            dotsHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Guards registerWifiReceiver against registering the same receiver twice.
     */
    private boolean receiverRegistered = false;

    private void unregisterWifiReceiver() {
        if (receiverRegistered) {
            getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    private void registerWifiReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            // Listens for two custom broadcast actions, not the platform Wi-Fi actions; the
            // receiver compares against these same literal strings.
            intentFilter.addAction("wifi  connected");
            intentFilter.addAction("wifi disconnected");
            getActivity().registerReceiver(wifiReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void onWifiStateChanged(boolean isConnected) {
    }

    private void setButtonsVisible(boolean isVisible) {
        // Nothing changes unless all three views were found; the settings button is hidden in both
        // branches.
        if (btn_dev_add != null && txt_hint_dev_status != null && btn_dev_wifi_setting != null) {
            if (isVisible) {
                btn_dev_add.setVisibility(View.VISIBLE);
                txt_hint_dev_status.setVisibility(View.VISIBLE);
            } else {
                btn_dev_add.setVisibility(View.INVISIBLE);
                txt_hint_dev_status.setVisibility(View.INVISIBLE);
            }
            btn_dev_wifi_setting.setVisibility(View.INVISIBLE);
        }

    }

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connect broadcast reveals the add button and hint; a disconnect hides them and
            // shows only the settings button.
            String action = intent.getAction();
            if (action.equals("wifi  connected")) {
                // wifi connected
                onWifiStateChanged(true);
                setButtonsVisible(true);
            } else if (action.equals("wifi disconnected")) {
                setButtonsVisible(false);
                if (btn_dev_wifi_setting != null) {
                    btn_dev_wifi_setting.setVisibility(View.VISIBLE);
                }
                onWifiStateChanged(false);
            }
        }
    };

    /**
     * Background thread started in onResume that runs pollWifi until stopPolling clears running or
     * the disconnect timeout ends it. Its two AtomicInteger counters are advanced from the handler
     * thread through hasPassedInitialPolls and hasPassedLongPolls.
     */
    class SearchTimer extends Thread {
        /**
         * volatile so the value written by stopPolling on the main thread is seen by the polling
         * thread.
         */
        private volatile boolean running = true;
        private long lastConnectedTime = 0;
        /**
         * With Long.MAX_VALUE the elapsed disconnected time never reaches the limit, so each
         * disconnected poll reports with finishActivityWhenDone false.
         */
        private long timeoutMillis = Long.MAX_VALUE;
        private long lastCheckTime = 0;
        private AtomicInteger connectedPollCount = new AtomicInteger(0);
        private AtomicInteger devicePollCount = new AtomicInteger(0);

        private void pollWifi() {
            // The clock starts at entry, so disconnected time is measured from thread start or
            // from the last poll that saw Wi-Fi up.
            lastConnectedTime = System.currentTimeMillis();
            do {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop goes on to the next check instead of
                    // ending.
                    e.printStackTrace();
                }
                // While connected only the timestamp is refreshed and nothing is reported.
                // Example: connected at t=0 and down from the poll at t=3000 gives an elapsed time
                // of 3000 ms, compared against timeoutMillis.
                if (WifiUtils.isConnected()) {
                    lastConnectedTime = System.currentTimeMillis();
                } else {
                    // See how long since the last connected time
                    lastCheckTime = System.currentTimeMillis();
                    long elapsedTime = lastCheckTime - lastConnectedTime;
                    if (elapsedTime >= timeoutMillis) {
                        int deviceCount = getDeviceCount();
                        showFoundDevices(deviceCount, true);
                        running = false;
                        return;
                    } else {
                        int deviceCount = getDeviceCount();
                        showFoundDevices(deviceCount, false);
                    }
                }
            } while (running);
        }

        public boolean hasPassedInitialPolls() {
            // getAndAdd returns the old value before incrementing, so successive calls see 0, 1, 2
            // and so on: the first two calls give false and every later call gives true.
            return connectedPollCount.getAndAdd(1) >= 2;
        }

        public boolean hasPassedLongPolls() {
            // Same pattern with threshold 5: the first five calls give false, the sixth and every
            // later call true.
            return devicePollCount.getAndAdd(1) >= 5;
        }

        public void stopPolling() {
            running = false;
        }

        @Override
        public void run() {
            // Thread.run does nothing for a thread built without a Runnable; the work is pollWifi
            // on this thread.
            super.run();
            pollWifi();
        }
    }
}
