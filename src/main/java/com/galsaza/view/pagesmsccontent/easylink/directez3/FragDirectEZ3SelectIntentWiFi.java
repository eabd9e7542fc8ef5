/*
 * Lets the user pick, from the speaker's own Wi-Fi scan, the network the speaker should join
 * during the direct-link add-device flow. Creating the view binds the widgets and asks the backup
 * device for its AP scan list through DeviceSettingAction; a loading dialog covers the first load
 * and a swipe refresh asks again after 500 ms. A result goes through populateApList, which makes
 * sure the device's current SSID is listed, drops ignored BSSIDs, sorts by signal and preselects
 * that SSID. Continue checks that the phone is still on the speaker's SSID, then moves the host
 * activity to the password step or, for an open network, straight to connecting. A main-looper
 * handler is shared by every callback: message 0 ends the refresh spinner and message 1 dismisses
 * the loading dialog.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.dlg.LoadingDialog4;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragDirectEZ3SelectIntentWiFi extends FragDirectLinkBase {

    /**
     * Kept across onCreateView calls, so the layout is inflated only once per fragment instance.
     */
    View rootView;
    TextView labelOne;
    TextView labelTwo;
    ListView listView;
    Button continueButton;
    RefreshLayout refreshLayout;

    ApScanAdapter apScanAdapter;
    DeviceItem deviceItem = null;
    /**
     * Set by a swipe gesture so a reload does not also pop up the loading dialog; message 0 clears
     * it.
     */
    boolean isRefreshing = false;

    /**
     * Decoded SSID the device is currently on, taken from the device status or property; the list
     * preselects and highlights the entry that matches it.
     */
    private String selectedSsid = "";

    LoadingDialog4 loadingDialog = null;

    /**
     * Bound to the main looper, so handlers posted from the network callbacks touch views on the
     * UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isRefreshing = false;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case 1:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built up front; loadApList rebuilds it if it was left null.
        loadingDialog = new LoadingDialog4(getActivity(), R.style.CustomDialog);
        loadingDialog.setLabel(SkinUtils.getString("adddevice_Loading____"), ThemeColors.loadingTextColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_directez3_select_intent_wifi, null);
        // initView must run first: it looks up the views that bindSlots and initUtils use, and it
        // starts the first scan request.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    public void bindSlots() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    FragDirectEZ3SelectIntentWiFi.this.isRefreshing = true;

                    // The reload runs on the main handler after a 500 ms delay, with firstTime
                    // false so no dialog is shown.
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            FragDirectEZ3SelectIntentWiFi.this.loadApList(false);
                        }
                    }, 500);

                }
            });
        }

        // list view interaction: highlight clicked AP
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApScanAdapter apListAdapter = (ApScanAdapter) listView.getAdapter();
                // The pick goes into a static field on the host activity; the Continue handler and
                // later steps read it from there.
                LinkDeviceAddActivity.selectedAp = apListAdapter.getItems().get(position);
                apListAdapter.setSelectedIndex(position);
                apListAdapter.notifyDataSetChanged();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row is selected, either because nothing was tapped or because
                // indexOfSsid found no match.
                int sel = apScanAdapter.getSelectedIndex();
                if (sel == -1) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }

                // Android reports the SSID wrapped in quotes, so they are stripped before
                // comparing with the speaker's hotspot name. If the phone has left that hotspot, a
                // toast asks the user to reconnect and the step does not change.
                String connected = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
                if (!LinkDeviceAddActivity.speakerSsidName.equals(connected)) {
                    String strTmp = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.speakerSsidName + " ";
                    strTmp += SkinUtils.getString("adddevice_to_continue_configure_process");
                    WAApplication.instance.showToast(getActivity(), true, strTmp);
                } else {
                    // Only an exact "NONE" skips the password step. The entry that populateApList
                    // adds itself has Encry "", so picking it leads to the password screen.
                    if (LinkDeviceAddActivity.selectedAp.Encry.equals("NONE")) {
                        // open network: go straight to connecting
                        if (WAApplication.instance.currentDevice != null) {
                            ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
                        } else {
                            ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
                        }
                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CONNECTING);
                    } else {
                        // start linking/input wifi passwd flow
                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_INPUT_WIFI_PASSWORD);
                    }
                }
            }
        });
    }

    public void initUtils() {
        deviceItem = WAApplication.instance.backupDevice;

        if (labelOne != null) {
            labelOne.setTextColor(ThemeColors.primaryTextColor);
        }

        if (labelTwo != null) {
            labelTwo.setTextColor(ThemeColors.secondaryTextColor);
        }

        // Theming runs after initView so every looked-up view already exists.
        applyTheme(rootView);
        applyButtonStyle();
    }

    public void initView() {
        labelOne = rootView.findViewById(R.id.tv_label1);
        labelTwo = rootView.findViewById(R.id.tv_label2);
        listView = rootView.findViewById(R.id.vlist);
        continueButton = rootView.findViewById(R.id.btn_continue);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);

        // '< Back' / 'Next >' navigation is not needed here
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        // label
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Speaker_network").toUpperCase());

        continueButton.setText(SkinUtils.getString("adddevice_Continue"));

        // Reused when the view is recreated, so an earlier list and selection stay in the adapter.
        if (apScanAdapter == null)
            apScanAdapter = new ApScanAdapter(getActivity());

        if (labelOne != null) {
            SkinViewHelper.setText(labelOne, SkinUtils
                            .getString("adddevice_Please_choose_from_the_list_of_available_networks")
                    , 0);
        }
        if (labelTwo != null) {
            String title = SkinUtils.getString("title_dev_add");
            // The format string's placeholder is filled with the localized add-device title.
            SkinViewHelper.setText(labelTwo, String.format(SkinUtils.getString("adddevice_____requires_a_2_4GHz_network_"),
                    title)
                    , 0);
        }

        // The first load shows the loading dialog unless a refresh is already under way.
        loadApList(true);
    }

    /**
     * Starts one scan cycle for the backup device. The dialog is shown only when firstTime is true
     * and no swipe refresh is active. Without a device it stops both indicators at once. Otherwise
     * it records the device's current SSID and sends the request, and the outcome arrives in
     * apListCallback.
     */
    private void loadApList(boolean firstTime) {
        // Initial loading
        if (!isRefreshing && firstTime) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog4(getActivity(), R.style.CustomDialog);
                loadingDialog.setLabel(SkinUtils.getString("adddevice_Loading____"), ThemeColors.loadingTextColor);
            }
            loadingDialog.show();
        }

        DeviceItem device = WAApplication.instance.backupDevice;
        // Without a backup device there is nothing to scan, so the refresh animation is ended and
        // the dialog is dismissed.
        if (device == null) {
            // Both messages are needed: 0 stops the swipe spinner and 1 closes the dialog,
            // whichever of the two is showing.
            uiHandler.sendEmptyMessage(0);
            uiHandler.sendEmptyMessage(1);
            return;
        }

        // Stored before the request so populateApList and highlightConnectedAp compare against the
        // SSID the device reported.
        selectedSsid = SsidUtils.decodeSsid(device.devStatus.essid);
        AppLog.e("DIRECT-LINK", getClassName() + "requestDeviceAplist:" + selectedSsid);
        fetchApList();
    }

    private void fetchApList() {
        // Every scan request, first try or retry, goes to the same listener instance, so its retry
        // counter is shared between them.
        DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, apListCallback);
    }

    /**
     * The retry counter lives in this single listener, so it counts failures across successive
     * requests until a success or a give-up resets it.
     */
    DeviceSettingAction.ApScanListener apListCallback = new DeviceSettingAction.ApScanListener() {
        private int retryCount = 0;

        @Override
        public void onError(Throwable error) {
            // Once the fragment is detached, getActivity() is null and failures are ignored
            // without retrying.
            if (uiHandler != null && getActivity() != null) {
                // The counter resets on success and on giving up. Values 0 to 3 pass, which allows
                // four retries before giving up.
                if (retryCount <= 3) {
                    retryCount++;
                    try {
                        // Waits 2 s on the thread that delivered the error before asking again.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Passing this listener again keeps the retry count, so the loop ends after
                    // the fifth failure in a row.
                    DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, this);
                } else {
                    AppLog.e("DIRECT-LINK", getClassName() + " requestDeviceAplist onFailed > 3 " + error.getLocalizedMessage());
                    retryCount = 0;
                    // Posted because onError may run off the main thread and these calls touch
                    // views.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Hiding the refresh layout also hides the list inside it, leaving the
                            // screen empty after the last failure.
                            setRefreshVisible(false);
                            uiHandler.sendEmptyMessage(0);
                            uiHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        }

        @Override
        public void onApScanList(String ip, List<ApScanItem> apList) {
            retryCount = 0;
            if (uiHandler == null || getActivity() == null)
                return;

            AppLog.e("DIRECT-LINK", getClassName() + " requestDeviceAplist onSuccess aplist.size:" + (apList == null ? 0 : apList.size()));
            // A null or empty scan ends both indicators and hides the list; any other result goes
            // to populateApList.
            if (apList != null && apList.size() > 0) {
                if (selectedSsid != null) {
                    populateApList(selectedSsid, apList);
                }
            } else {
                uiHandler.sendEmptyMessage(0);
                uiHandler.sendEmptyMessage(1);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshVisible(false);
                    }
                });
            }
        }
    };

    /**
     * Same retry rule as apListCallback, but it retries at once without a pause. A success
     * replaces selectedSsid with the decoded essid from the device property and then requests the
     * AP list.
     */
    DeviceSettingAction.DevicePropertyCallback devicePropertyCallback = new DeviceSettingAction.DevicePropertyCallback() {
        private int retryCount = 0;

        @Override
        public void onError(Throwable error) {
            if (uiHandler == null || getActivity() == null)
                return;

            if (retryCount <= 3) {
                retryCount++;
                final DeviceItem item = WAApplication.instance.backupDevice;
                DeviceSettingAction.loadDeviceProperty(item, this);
            } else {
                AppLog.e("DIRECT-LINK", getClassName() + " requestDeviceProperty onFailed > 3 " + error.getLocalizedMessage());
                retryCount = 0;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.sendEmptyMessage(0);
                        uiHandler.sendEmptyMessage(1);
                        setRefreshVisible(false);
                    }
                });
            }
        }

        @Override
        public void onPropertyLoaded(String ip, DeviceProperty deviceProperty) {
            retryCount = 0;
            String currentSsid = SsidUtils.decodeSsid(deviceProperty.essid);
            selectedSsid = currentSsid;
            AppLog.e("DIRECT-LINK", getClassName() + " requestDeviceProperty onSuccess: " + selectedSsid);
            fetchApList();
        }
    };


    /**
     * Stops the spinner, then on the main thread merges, filters, sorts and shows the list,
     * preselects ssid and finally dismisses the loading dialog.
     */
    private void populateApList(final String ssid, final List<ApScanItem> apList) {
        uiHandler.sendEmptyMessage(0);
        uiHandler.post(new Runnable() {
            public void run() {
                setRefreshVisible(true);

                boolean deviceExistsInApList = false;
                // 1. check if connected SSID 在AP list中
                for (int i = 0; i < apList.size(); i++) {
                    String item = SsidUtils.decodeSsid(apList.get(i).SSID);
                    if (ssid.equals(item)) {
                        deviceExistsInApList = true;
                        break;
                    }
                }
                // 1.1 if not, add connected SSID info to list
                if (!deviceExistsInApList) {
                    String strSSID = ssid;
                    if (strSSID != null && strSSID.length() > 0) {
                        ApScanItem item = new ApScanItem();
                        item.SSID = ssid;
                        item.BSSID = "00:00:00:00:00:01";
                        item.RSSI = 100;
                        item.Channel = 1;
                        item.Auth = "OPEN";
                        item.Encry = "";
                        apList.add(0, item);
                    }
                }
                // 2. filter the list
                List<ApScanItem> vtCates = new ArrayList<ApScanItem>();
                ApScanItem item;
                for (int i = 0; i < apList.size(); i++) {
                    item = apList.get(i);

                    String s = SsidUtils.decodeSsid(apList.get(i).SSID);

                    // skip access points whose BSSID is ignored
                    if (WifiUtils.isIgnoredBssid(apList.get(i).BSSID))
                        continue;
                    vtCates.add(item);
                }
                // 3. sort by RSSI descending, equal RSSI by SSID descending
                ApScanItem[] vtsTmp = vtCates.toArray(new ApScanItem[0]);
                for (int i = 0; i < vtsTmp.length; i++) {
                    for (int j = i; j <= vtsTmp.length - 1; j++) {
                        if (vtsTmp[i].RSSI < vtsTmp[j].RSSI) {
                            ApScanItem tmp = vtsTmp[i];
                            vtsTmp[i] = vtsTmp[j];
                            vtsTmp[j] = tmp;
                        } else if (vtsTmp[i].RSSI == vtsTmp[j].RSSI) {
                            if (vtsTmp[i].SSID.compareTo(vtsTmp[j].SSID) < 0) {
                                ApScanItem tmp = vtsTmp[j];
                                vtsTmp[j] = vtsTmp[i];
                                vtsTmp[i] = tmp;
                            }
                        }
                    }
                }
                // Arrays.asList gives a fixed-size list backed by the sorted array.
                apScanAdapter.setItems(Arrays.asList(vtsTmp));
                apScanAdapter.setCurrentSsid(ssid);
                // Preselects the row matching the device's SSID, or -1 when none does, in which
                // case Continue does nothing until a row is tapped.
                apScanAdapter.setSelectedIndex(indexOfSsid(apScanAdapter.getItems(), ssid));

                ((Activity) listView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        listView.setAdapter(apScanAdapter);
                        highlightConnectedAp();
                    }
                });

                // The dialog closes only after the adapter has been set on the list.
                uiHandler.sendEmptyMessage(1);
            }
        });
    }

    private void setRefreshVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the list's space in the layout.
        refreshLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Checks every row and, for any whose decoded, unquoted SSID equals selectedSsid, stores it as
     * the activity's selected AP and scrolls it into view. The current top offset of the first
     * visible child is kept, so the list does not jump. If several rows match, the last one wins.
     */
    private void highlightConnectedAp() {
        ApScanAdapter apListAdapter = (ApScanAdapter) listView.getAdapter();
        List<ApScanItem> ap = apListAdapter.getItems();
        for (ApScanItem item : ap) {
            String itemssid = SsidUtils.decodeSsid(item.SSID);
            if (selectedSsid != null &&
                    WAApplication.stripQuotes(SsidUtils.decodeSsid(selectedSsid)).equals(WAApplication.stripQuotes(itemssid))) {
                LinkDeviceAddActivity.selectedAp = item;
                int pos = ap.indexOf(item);
                View v = listView.getChildAt(0);
                int top = 0;
                if (v != null) {
                    top = v.getTop();
                }
                listView.setItemChecked(pos, true);
                listView.setSelectionFromTop(pos, top);
            }
        }
    }

    private void applyButtonStyle() {
        // Tints the shared button background with the theme's normal and pressed colors; without a
        // tint list the untinted wrapped drawable is used.
        ColorStateList stateTint = SkinUtils.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        Drawable continueButtonBackground = getResources().getDrawable(R.drawable.btn_background);
        Drawable unWrappedDrawable = SkinUtils.wrapDrawable(continueButtonBackground);
        if (null != stateTint) {
            unWrappedDrawable = SkinUtils.tintDrawable(unWrappedDrawable, stateTint);
        }
        if (null != unWrappedDrawable && continueButton != null) {
            // Bounds come from the original drawable's minimum size.
            unWrappedDrawable.setBounds(0, 0, continueButtonBackground.getMinimumWidth(),
                    continueButtonBackground.getMinimumHeight());
            continueButton.setBackground(unWrappedDrawable);
            continueButton.setTextColor(ThemeColors.buttonTextColor);
        }
    }

    /**
     * Returns the index of the first item whose decoded SSID equals the decoded ssid. A null or
     * empty list, or no match, gives -1; for example, ssid "Home" with items Guest, Home, Home
     * gives 1.
     */
    private int indexOfSsid(List<ApScanItem> aps, String ssid) {
        int sel = -1;
        if (aps == null || aps.size() == 0)
            return sel;
        for (int i = 0; i < aps.size(); i++) {
            ApScanItem item = aps.get(i);
            String remote = SsidUtils.decodeSsid(ssid);
            String local = SsidUtils.decodeSsid(item.SSID);
            if (remote.equals(local)) {
                sel = i;
                break;
            }
        }

        return sel;
    }
}
