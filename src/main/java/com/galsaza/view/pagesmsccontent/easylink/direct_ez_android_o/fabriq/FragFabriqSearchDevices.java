/*
 * Shows the Fabriq device search page and polls, once a second on a background thread, how many
 * devices DeviceManager holds. Each poll hands its count to updateSearchResult, which runs on the
 * handler's thread. onResume starts a SearchThread unless Wi-Fi is unavailable, and onPause stops
 * and drops it, so each resume begins with fresh threshold counters. Depending on checkNetwork and
 * the thread's two call counters, the result either finishes the activity, shows the add-device
 * button with a hint, or, after enough empty polls, moves LinkDeviceAddActivity to the device list
 * or select step. Background and logo bitmaps come through the application cache and are evicted
 * in onDestroyView.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.concurrent.atomic.AtomicInteger;

public class FragFabriqSearchDevices extends FragDirectLinkBase implements View.OnClickListener {

    /**
     * Created in onResume and set to null in onPause; updateSearchResult reads it on the handler's
     * thread, so it checks for null before each use.
     */
    private SearchThread searchThread;

    private View rootView = null;
    private ImageView logoView = null;
    private TextView searchingText = null;
    private TextView searchResultText = null;
    private TextView hintText = null;
    private TextView feedbackText = null;
    private Button addDeviceButton = null;

    private Resources resources = null;
    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that built it
     * rather than on SearchThread; onDestroyView clears its queue.
     */
    private Handler handler = new Handler();

    /**
     * Guards registerWifiReceiver so the receiver is added at most once per instance;
     * unregisterWifiReceiver reads it before removing the receiver.
     */
    private boolean receiverRegistered = false;

    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("wifi  connected")) {
            } else if (action.equals("wifi disconnected")) {
            }
        }

    };

    private void registerWifiReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("wifi  connected");
            filter.addAction("wifi disconnected");
            getActivity().registerReceiver(wifiReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Called from SearchThread, not the UI thread; the result is the size of DeviceManager's
     * current device collection.
     */
    private int countDevices() {
        int deviceCount = DeviceManager.getInstance().getDevices().size();
        return deviceCount;
    }

    /**
     * Joins two skin strings and makes the second part a tappable link that opens
     * FeedbackActivity.
     */
    private void setupFeedbackLink() {
        if (feedbackText == null) {
            return;
        }
        String feedbackString = SkinUtils.getString("adddevice_Any_Problems_");
        feedbackString += SkinUtils.getString("adddevice_Give_Us_Feedback");
        String linkText = SkinUtils.getString("adddevice_Give_Us_Feedback");
        // The span runs from this index to the end of the joined string.
        int startIndex = feedbackString.indexOf(linkText);
        // The link text always occurs because it was appended, so the index is at most the start
        // of that appended part; when the first string is empty the index is 0 and feedbackText is
        // left unchanged.
        if (startIndex > 0) {
            SpannableString spannableString = new SpannableString(feedbackString);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                        getActivity().startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link in the theme button color without the default underline.
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, startIndex, feedbackString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            feedbackText.setText(spannableString);

            // A transparent highlight stops the tap highlight from showing; setMovementMethod is
            // what lets the ClickableSpan receive touches.
            feedbackText.setHighlightColor(Color.TRANSPARENT);
            feedbackText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Called from SearchThread on every poll with the current count; finish is true only from the
     * timeout branch of monitor.
     */
    private void updateSearchResult(final int count, final boolean finish) {
        // Posting moves the view changes off the search thread; the body returns early if the
        // fragment has no activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                if (count > 0) {
                    String resultFmt;
                    // A count of 1 picks the singular string and a count of 3 the plural; the
                    // number is passed to format as a String.
                    if (count <= 1) {
                        resultFmt = SkinUtils.getString("adddevice_Found____device");
                    } else {
                        resultFmt = SkinUtils.getString("adddevice_Found____devices");
                    }
                    searchResultText.setText(String.format(resultFmt, String.valueOf(count)));
                    searchResultText.setVisibility(View.VISIBLE);
                    addDeviceButton.setVisibility(View.INVISIBLE);
                    feedbackText.setVisibility(View.INVISIBLE);
                    hintText.setText("");
                    hintText.setVisibility(View.INVISIBLE);

                    // Checked on every poll that finds devices; when it is false the page stays
                    // open with the hint and the add-device button shown.
                    boolean connectedToInternet = checkNetwork();
                    if (!connectedToInternet) {
                        AppLog.error("DIRECT-LINK", "FragEasyLinkNewSearchDevices  phone connected to speaker and speaker is not connected to internet.");
                        String hint = SkinUtils.getString("The device is not connected to the Wi-Fi network yet. Click \"ADD DEVICE\" to connect it to network.");
                        hintText.setText(hint);
                        hintText.setVisibility(View.VISIBLE);
                        addDeviceButton.setVisibility(View.VISIBLE);
                    }

                    // This counter advances on every poll that found devices, whatever
                    // checkNetwork returned. With a 1-second poll the threshold is reached on the
                    // third such poll, about 3 seconds in, but the activity finishes only if
                    // checkNetwork is true at that point.
                    if (searchThread != null && searchThread.checkFirstThreshold()) {
                        if (connectedToInternet) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                    // Finishes whatever the network state, ending the flow after the timeout poll.
                    if (finish) {

                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else {
                    // Only empty polls advance this counter, and polls that find devices do not
                    // reset it, so the sixth empty poll, about 6 seconds in, leaves this page.
                    if (searchThread != null && searchThread.checkSecondThreshold()) {
                        searchResultText.setText("");
                        // The feature flag picks which step takes over.
                        if (FeatureFlags.speakerListPresent) {
                            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                        } else {
                            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                        }
                    }
                }
            }
        });
    }

    private void unregisterWifiReceiver() {
        if (receiverRegistered) {
            getActivity().unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onDestroyView, so a recreated view reuses it while
        // initView, bindSlots and initUtils run again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_search1, null);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver lives outside the view
        // lifecycle.
        registerWifiReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterWifiReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (handler != null) {
            // Drops pending result updates so none of them touch the views after teardown.
            handler.removeCallbacksAndMessages(null);
        }

        // Evicting both bitmaps makes updateTheme reload them from the skin the next time the view
        // is created.
        WAApplication.instance.removeCachedBitmap("devicesearch_bg_fabriq_001");
        WAApplication.instance.removeCachedBitmap("global_launchflow_fabriq_001");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchThread != null) {
            // stopSearch only clears the running flag, which monitor checks after its sleep, so
            // one more poll and update can still follow.
            searchThread.stopSearch();
            searchThread = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no Wi-Fi the page hands over to the no-Wi-Fi step and no search starts.
        if (WifiUtils.isWifiUnavailable()) {
            ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_NOWIFI);
        } else {
            // A new thread after each pause means both threshold counters start again from zero.
            if (searchThread == null) {
                searchThread = new SearchThread();
                searchThread.start();
            }

            // Resets the page to its searching state; updateSearchResult later reveals the result,
            // hint and button as polls come in.
            searchingText.setText(SkinUtils.getString("Search for existing speaker..."));
            searchResultText.setText("");
            searchResultText.setVisibility(View.INVISIBLE);

            hintText.setText("");
            hintText.setVisibility(View.INVISIBLE);

            feedbackText.setVisibility(View.INVISIBLE);
            addDeviceButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void bindSlots() {
        addDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The add-device button does nothing unless directLinkAddDeviceEnabled is set.
            if (FeatureFlags.directLinkAddDeviceEnabled) {
                DeviceItem connectedDevice = WAApplication.instance.backupDevice;
                // With no router connection, no backed-up device, or that device's netstat equal
                // to 2, the flow goes to device selection; otherwise it goes to choosing a
                // network.
                if (!WifiUtils.isConnectedToRouter() || connectedDevice == null || connectedDevice.devStatus.netstat == 2) {
                    if (FeatureFlags.speakerListPresent) {
                        ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                    } else {
                        ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
                    }
                } else {
                    ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);
                }
            }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        resources = WAApplication.instance.getResources();
        searchingText = (TextView) rootView.findViewById(R.id.vtxt_searching);
        searchResultText = (TextView) rootView.findViewById(R.id.vtxt_search_result);
        hintText = (TextView) rootView.findViewById(R.id.vtxt_search_hint);
        feedbackText = (TextView) rootView.findViewById(R.id.vtxt_feedback);
        addDeviceButton = (Button) rootView.findViewById(R.id.vbtn_add_device);
        logoView = (ImageView) rootView.findViewById(R.id.vlogo);

        addDeviceButton.setText(SkinUtils.getString("GET STARTED"));

        setupFeedbackLink();
    }

    /**
     * API 16 is needed for View.setBackground.
     */
    @TargetApi(16)
    public void updateTheme() {
        if (rootView == null) {
            return;
        }
        // Reads the application cache first and loads from the skin path, then caches, only on a
        // miss.
        Bitmap bgImage = WAApplication.instance.getCachedBitmap("devicesearch_bg_fabriq_001");
        if (bgImage == null) {
            bgImage = BitmapUtils.loadBitmap(WAApplication.instance.getResources(), SkinResources.getImagePath("devicesearch_bg_fabriq_001"));
            WAApplication.instance.cacheBitmap("devicesearch_bg_fabriq_001", bgImage);
        }
        if (bgImage != null) {
            rootView.setBackground(new BitmapDrawable(bgImage));
        } else {
            // If loading fails, the root falls back to a solid color.
            rootView.setBackgroundColor(resources.getColor(R.color.color_44a1dc));
        }

        // The logo is loaded only while its view is visible.
        if (logoView.getVisibility() == View.VISIBLE) {
            Bitmap logoImage = WAApplication.instance.getCachedBitmap("global_launchflow_fabriq_001");
            if (logoImage == null) {
                logoImage = BitmapUtils.loadBitmap(WAApplication.instance.getResources(), SkinResources.getImagePath("global_launchflow_fabriq_001"));
                WAApplication.instance.cacheBitmap("global_launchflow_fabriq_001", logoImage);
            }
            if (logoImage != null) {
                logoView.setImageBitmap(logoImage);
            } else {
                logoView.setBackgroundColor(resources.getColor(R.color.transparent));
            }
        }
    }

    class SearchThread extends Thread {
        /**
         * Set to false by stopSearch or after the timeout poll; monitor reads it once per loop.
         */
        private boolean running = true;

        /**
         * Time of monitor's start or of the most recent poll with Wi-Fi unavailable; the timeout
         * is measured from here.
         */
        private long lastConnected = 0L;
        /**
         * Elapsed milliseconds since lastConnected at which monitor posts a final update with
         * finish true; it starts at Long.MAX_VALUE.
         */
        private long timeout = Long.MAX_VALUE;
        private long now = 0;

        /**
         * getAndAdd returns the previous value, so the first call to either check sees 0.
         */
        private AtomicInteger firstCount = new AtomicInteger(0);
        private AtomicInteger secondCount = new AtomicInteger(0);

        // True from the third call on.
        public boolean checkFirstThreshold() {
            int count = firstCount.getAndAdd(1);
            return count >= 2;
        }

        // True from the sixth call on.
        public boolean checkSecondThreshold() {
            int count = secondCount.getAndAdd(1);
            return count >= 5;
        }

        public void stopSearch() {
            running = false;
        }

        @Override
        public void run() {
            // Thread.run does nothing here because no Runnable was passed to the constructor.
            super.run();
            monitor();

        }

        // Polls the device count every second; the timeout restarts while Wi-Fi is unavailable.
        private void monitor() {
            lastConnected = System.currentTimeMillis();
            while (true) {
                try {
                    // Sleeps before each check, so the first update comes about one second after
                    // the thread starts.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the loop goes on, so clearing running is
                    // what ends it.
                    e.printStackTrace();
                }

                if (WifiUtils.isWifiUnavailable()) {
                    // While Wi-Fi is down, no update is posted and the timeout clock restarts.
                    lastConnected = System.currentTimeMillis();
                } else {
                    now = System.currentTimeMillis();
                    // Milliseconds of continuous Wi-Fi availability, for example about 4000 after
                    // four available polls since the last outage.
                    long duration = now - lastConnected;
                    if (duration >= timeout) {
                        int deviceCount = countDevices();
                        updateSearchResult(deviceCount, true);
                        running = false;
                        break;
                    } else {
                        int deviceCount = countDevices();
                        updateSearchResult(deviceCount, false);
                    }
                }

                if (!running) {
                    break;
                }
            }
        }
    }

}
