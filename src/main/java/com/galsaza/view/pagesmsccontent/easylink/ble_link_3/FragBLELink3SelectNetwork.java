/*
 * Lets the user pick which Wi-Fi network a BLE-connected device should join during setup. The list
 * comes either from a preset list given before the view is built or from a scan through one of two
 * loaders. Results arrive in scanCallback, which retries on failure and forwards non-empty lists
 * to processScanResult. All view changes go through the main-looper handler, where message 0 ends
 * the swipe refresh, 1 dismisses the loading view and 2 rebinds the adapter and highlights the
 * target SSID. The confirm button stores the chosen item in the host activity, then either pops
 * this page or opens the password page.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApItem;
import com.lp.ble.manager.ApListCallback;
import com.modules.link.ap.ApListLoader;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.skin.font.LPFontUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter.WifiListAdapter;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragBLELink3SelectNetwork extends FragBLELink3Base {
    /**
     * When true, confirming returns to the previous page; when false, it opens the password page
     * for the same device.
     */
    public boolean skipPassword = true;

    /**
     * SSID to preselect; it is compared only after normalization, so differences that
     * SsidUtils.normalizeSsid removes do not prevent a match.
     */
    private String targetSsid = "";

    WifiListAdapter adapter;
    /**
     * Preset scan results; if this list is non-empty when initView runs, it is shown directly and
     * no scan is started.
     */
    List<ApItem> apItems = new ArrayList<>();

    /**
     * Item the confirm button passes to the activity; stays null until a row is tapped or the
     * target SSID is found in the list.
     */
    ApItem selectedItem;

    public RefreshLayout refreshLayout;
    ListView listView;
    TextView refreshText;
    TextView otherNetworkText;
    Button confirmButton;
    TextView label;
    /**
     * True while a swipe refresh is in progress; startScan checks it so the loading overlay is not
     * opened on top of the swipe spinner.
     */
    private boolean refreshing = false;

    private BleDeviceInfo bleDevice;
    /**
     * Bound to the main looper, so callbacks arriving on whatever thread the loaders use can still
     * update views by sending messages or posting runnables here.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshing = false;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case 1:
                    // A fragment no longer attached to an activity skips the dismissal.
                    if (getActivity() == null) return;
                    dismissLoadingView();
                    break;
                case 2:
                    // Setting the adapter again makes the ListView reload the adapter's newly set
                    // items before selectCurrentItem searches them.
                    listView.setAdapter(adapter);
                    selectCurrentItem();
                    break;
            }
        }
    };

    /**
     * Returns the index of the first entry whose normalized SSID equals the normalized ssid, or -1
     * when there is none or the list is null or empty; for example, with SSIDs A, B, B and ssid B
     * it returns 1.
     */
    private int indexOfSsid(List<ApItem> wifiList, String ssid) {
        if (wifiList == null || wifiList.size() == 0) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < wifiList.size(); i++) {
            ApItem wifi = wifiList.get(i);
            String stdSsid = SsidUtils.normalizeSsid(ssid);
            String stdSsidScanned = SsidUtils.normalizeSsid(wifi.getSsid());
            if (stdSsid.equals(stdSsidScanned)) {
                return i;
            }
        }
        return index;
    }

    public void setTargetSsid(String targetSsid) {
        this.targetSsid = targetSsid;
    }

    public void setBleDevice(BleDeviceInfo bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setApItems(List<ApItem> apItems) {
        this.apItems = apItems;
    }

    /**
     * Counts consecutive scan failures; it is reset to 0 on success or after giving up.
     */
    private int retryCount = 0;

    ApListCallback scanCallback = new ApListCallback() {


        @Override
        public void onError(Exception e) {
            AppLogger.AppLog.e("BLE-SETUP", tag + " getWiFiList failed: " + e.getLocalizedMessage());
            if (handler == null || FragBLELink3SelectNetwork.this.getActivity() == null)
                return;
            // Retries while the count is 0 to 3, so a scan that keeps failing is retried four
            // times: counts 0, 1, 2 and 3 each retry and increment, and at count 4 the else branch
            // gives up.
            if (retryCount <= 3) {
                retryCount++;
                try {
                    // Blocks the thread that delivered the error for two seconds before the next
                    // attempt.
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // Passes false so no second loading overlay is opened for the retry.
                startScan(false);
            } else {
                AppLogger.AppLog.e("DIRECT-LINK", " getWLANList 3 steps onFailed.");
                retryCount = 0;
                // Runs on the main looper: it hides the list, shows the tap-to-refresh text, then
                // queues the spinner stop and the loading dismissal.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setListVisible(false);
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        }

        @Override
        public void onSuccess(List<ApItem> apList) {
            // A success ends the failure streak, so later errors get the full retry budget again.
            retryCount = 0;
            AppLogger.AppLog.e("BLE-SETUP", tag + " getWiFiList success");
            if (apList != null && apList.size() > 0) {
                processScanResult(targetSsid, apList);
            } else {
                // An empty or null result is handled like a final failure: the spinner and loading
                // view are cleared and the refresh prompt replaces the list.
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setListVisible(false);
                    }
                });
            }
        }
    };

    /**
     * showLoading asks for the loading overlay with a 45000 ms timeout, but it is skipped during a
     * swipe refresh because the swipe spinner already shows progress.
     */
    private void startScan(boolean showLoading) {
        if (!refreshing && showLoading) {
            showLoadingView(45000L, SkinUtils.getString("adddevice_Loading____"));
        }
        AppLogger.AppLog.e("BLE-SETUP", tag + " getWiFiList++");
        // When the flag is on, bleDevice must be set before this runs, because isPaired is called
        // on it; with the flag off the && short-circuits and ApConnectManager's list is requested.
        if (FeatureFlags.useAltApListLoader && bleDevice.isPaired()) {
            ApListLoader.getInstance().loadApList(scanCallback);
        } else {
            ApConnectManager.getInstance().getWlanList(scanCallback);
        }
    }

    private void processScanResult(String ssid, List<ApItem> apList) {
        // Messages 0 and 1 are queued before the runnable, so the spinner and loading view are
        // cleared before the list is rebuilt.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1);

        // sortAndShowNetworks changes views, so it is posted to the main-looper handler instead of
        // running on the callback's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sortAndShowNetworks(ssid, apList);
            }
        });

    }

    private void setListVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps both views' layout space, so the list and the refresh
        // prompt swap places without the page shifting.
        refreshLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        refreshText.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Checks and scrolls to each adapter row whose SSID matches targetSsid after normalization and
     * quote stripping; if several rows match, the last one stays in selectedItem and is the one
     * scrolled to.
     */
    private void selectCurrentItem() {

        WifiListAdapter adapter = (WifiListAdapter) listView.getAdapter();
        List<ApItem> items = adapter.getItems();
        for (ApItem item : items) {
            String currentSSID = SsidUtils.normalizeSsid(item.getSsid());
            if (targetSsid != null) {
                String originalTargetSsid = SsidUtils.normalizeSsid(targetSsid);
                if (WAApplication.stripQuotes(originalTargetSsid).equals(WAApplication.stripQuotes(currentSSID))) {
                    selectedItem = item;
                    // indexOf returns the first equal element, and that position is used for
                    // checking and scrolling.
                    int position = items.indexOf(item);
                    // Reuses the pixel offset of the first visible row, so the target row lands at
                    // that same distance from the top.
                    View currentView = listView.getChildAt(0);
                    int top = currentView == null ? 0 : currentView.getTop();
                    listView.setItemChecked(position, true);
                    listView.setSelectionFromTop(position, top);
                }
            } else {
                // With no target SSID, any earlier selection is cleared on every pass through the
                // loop.
                selectedItem = null;
            }

        }
    }


    /**
     * Builds the displayed list from aps and marks the row for ssid; it must run on the main
     * looper because it changes view visibility.
     */
    private void sortAndShowNetworks(String ssid, List<ApItem> aps) {
        setListVisible(true);
        String genuineSSID = SsidUtils.normalizeSsid(ssid);
        {
            int i = 0;
            for (; i < aps.size(); i++) {
                if (TextUtils.equals(
                        genuineSSID,
                        SsidUtils.normalizeSsid(aps.get(i).getSsid())))
                    break;
            }

        }

        // Only entries whose BSSID is non-empty, as judged by WifiUtils.isEmpty, are kept for
        // display.
        List<ApItem> varlist = new ArrayList<>();
        for (int i = 0; i < aps.size(); i++) {
            ApItem apItem = aps.get(i);
            String trueSSID = SsidUtils.normalizeSsid(aps.get(i).getSsid());
            if (!WifiUtils.isEmpty(aps.get(i).getBssid())) {
                varlist.add(apItem);
            }
        }

        // strongest signal first; equal signals ordered by SSID descending
        ApItem[] apArray = varlist.toArray(new ApItem[]{});
        // Each outer pass moves the best remaining entry to position i; for example, (-70,a),
        // (-40,c), (-40,d) becomes (-40,d), (-40,c), (-70,a), because -40 is stronger than -70 and
        // d sorts after c.
        for (int i = 0; i < apArray.length; ++i) {
            for (int k = i; k <= apArray.length - 1; ++k) {
                if (apArray[i].getRssi() < apArray[k].getRssi()) {
                    ApItem temp = apArray[i];
                    apArray[i] = apArray[k];
                    apArray[k] = temp;
                } else if (apArray[i].getRssi() == apArray[k].getRssi()) {

                    if (apArray[i].getSsid().compareTo(apArray[k].getSsid()) < 0) {
                        ApItem temp = apArray[k];
                        apArray[k] = apArray[i];
                        apArray[i] = temp;
                    }
                }
            }
        }
        // Arrays.asList gives a fixed-size list backed by apArray, in sorted order.
        adapter.setItems(Arrays.asList(apArray));
        adapter.setConnectedSsid(ssid);

        // The index is looked up in the sorted list the adapter now holds, so it matches the
        // displayed row order, and it is -1 when the SSID is absent.
        int selectedIndex = indexOfSsid(adapter.getItems(), ssid);
        adapter.setSelectedIndex(selectedIndex);
        // Message 2 rebinds the list and runs selectCurrentItem only after the adapter holds the
        // new items; message 1 then dismisses the loading view.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(1);
    }


    @Override
    public void initView() {
        super.initView();
        refreshText = rootView.findViewById(R.id.tv_refresh);
        label = rootView.findViewById(R.id.tv_label1);
        listView = rootView.findViewById(R.id.vlist);
        confirmButton = rootView.findViewById(R.id.btn_ok);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        otherNetworkText = rootView.findViewById(R.id.tv_other_network);
        adapter = new WifiListAdapter(getActivity());
        listView.setAdapter(adapter);

        setHeaderTitle(rootView, SkinUtils.getString("newadddevice_Device_setup"));
        if (otherNetworkText != null) {
            otherNetworkText.setText(SkinUtils.getString("newadddevice_Other_Network"));
            otherNetworkText.setVisibility(View.VISIBLE);
        }
        if (label != null)
            label.setText(SkinUtils.getString("adddevice_Please_choose_from_the_list_of_available_networks"));

        if (FeatureFlags.showNextViewOnSetup) {
            showNextView(rootView, true);
        } else {
            showNextViewInVisible(rootView, false);
        }
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);
        // A preset list from setApItems skips scanning entirely; otherwise a scan starts with the
        // loading overlay.
        if (apItems == null || apItems.size() == 0)
            startScan(true);
        else {
            processScanResult(targetSsid, apItems);
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyBaseTheme(rootView);
        updateTheme();
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        // Tapping the prompt that appears after a failed or empty scan starts a fresh scan with
        // the loading overlay.
        if (refreshText != null)
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan(true);
                }
            });

        if (refreshLayout != null)
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Set before the delayed scan so that startScan skips the overlay; handler
                    // message 0 clears it when the scan ends.
                    refreshing = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScan(false);
                        }
                    }, 500);
                }
            });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's sorted items; the update is posted to the handler
                // and applied after the click returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedItem = adapter.getItems().get(position);
                        adapter.setSelectedIndex(position);
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        });

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinkDeviceAddActivity) getActivity()).setSelectedApItem(selectedItem);
                    // The activity has just been given selectedItem, which is still null if
                    // nothing was tapped and the target SSID was not found.
                    if (skipPassword) {
                        FragmentUtils.popTop(getActivity());
                    } else {
                        // The password page is given the same BLE device this page was set with.
                        FragBLELink3InputPWD frag = new FragBLELink3InputPWD();
                        frag.setDeviceInfo(bleDevice);
                        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
                    }

                }
            });

        }

        if (otherNetworkText != null) {
            otherNetworkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the manual-entry page for a network that is not in the list, passing
                    // on the current BLE device.
                    FragBLELink3OtherNetwork fragBLELink3OtherNetwork = new FragBLELink3OtherNetwork();
                    fragBLELink3OtherNetwork.updateBleDevice(bleDevice);
                    ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELink3OtherNetwork, true);
                }
            });
        }
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Drops pending handler work, such as a delayed swipe-refresh scan or queued list updates,
        // so none of it runs after this page is popped.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (getActivity() != null) {
            com.galsaza.view.pagesmsccontent.FragmentUtils.popTop(getActivity());
        }

    }

    /**
     * Colors the text views and builds the confirm button background from the button drawable,
     * tinted with a two-color state list.
     */
    private void updateTheme() {
        if (label != null)
            label.setTextColor(ThemeColors.cardBackgroundColor);

        if (refreshText != null)
            refreshText.setTextColor(ThemeColors.cardBackgroundColor);

        if (otherNetworkText != null) otherNetworkText.setTextColor(ThemeColors.buttonColor);

        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable mDrawable = SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if (csl != null) {
            mDrawable = SkinUtils.tintDrawable(mDrawable, csl);
        }
        if (mDrawable != null && confirmButton != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            // The button text color is set either way; the tinted background is applied only when
            // the flag is on.
            if (FeatureFlags.tintButtonBackground) {
                confirmButton.setBackground(mDrawable);
            }
            confirmButton.setTextColor(ThemeColors.titleColor);
        }
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        // The same four views get either the skin fonts or the text-type presets.
        if (FeatureFlags.useSkinFonts) {
            FontApplier.getInstance().setFont(label, FontConfig.getInstance().getTextFont());
            FontApplier.getInstance().setFont(refreshText, FontConfig.getInstance().getTextFont());
            FontApplier.getInstance().setFont(confirmButton, FontConfig.getInstance().getButtonFont());
            FontApplier.getInstance().setFont(otherNetworkText, FontConfig.getInstance().getButtonFont());

        } else {
            LPFontUtils.getInstance().setTextType(label, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            LPFontUtils.getInstance().setTextType(refreshText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
            LPFontUtils.getInstance().setTextType(confirmButton, LPFontUtils.LP_Enum_Text_Type.Text_Button);
            LPFontUtils.getInstance().setTextType(otherNetworkText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal);
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // tag is set before the base onCreate runs and prefixes this page's scan log lines.
        tag = "FragBLELink3SelectNetwork";
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Inflated with no parent, so the inflater does not apply the root's layout parameters.
        rootView = inflater.inflate(R.layout.frag_blelink3_select_network, null);
        // The order matters: views are found first, listeners are bound to them next, then the
        // theme and prev/next handlers follow, and fonts come last once every view exists.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }
}
