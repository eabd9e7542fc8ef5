/*
 * Shows the Wi-Fi networks that the device in WAApplication.instance.backupDevice can see, lets
 * the user pick one, and moves the LinkDeviceAddActivity flow to its connecting step or its
 * password step. Creating the view calls loadApList. That method uses the activity-scoped
 * APViewModel list when it has entries, or else asks the device through
 * DeviceSettingAction.wlanGetApListEx. Either way the list reaches processApList on the main
 * thread, which filters, sorts and preselects it. The chosen network is shared with the activity
 * through the static LinkDeviceAddActivity.selectedAp. A main-looper Handler takes message 0 to
 * end a pull refresh and message 1 to close the loading dialog, and the load paths send one or
 * both when they finish.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.app.Activity;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.dlg.LoadingDialog4;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.FragOtherNetwork;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel;

import config.ThemeColors;
import config.text.SourceNameHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Header title, prev/next visibility, bindSlots4StepPrevNext and applyTheme come from
 * FragDirectLinkBase and its hierarchy, not from this class.
 */
public class FragDirectEZ4WiFiList extends FragDirectLinkBase {

    /**
     * Inflated once and reused when onCreateView runs again, so initView finds and rewires the
     * same views each time.
     */
    View rootView;
    RefreshLayout refreshLayout;
    TextView otherNetworkView;
    ListView apListView;
    Button continueButton;
    TextView labelText;

    ApScanAdapter apAdapter;
    DeviceItem deviceItem = null;
    /**
     * Set by a pull refresh and cleared only by handler message 0. While it is true, loadApList
     * skips the view-model list and checks the phone's network first.
     */
    boolean refreshing = false;
    private APViewModel viewModel;
    /**
     * Normalized name of the network to preselect, taken from selectedAp or else the device's
     * essid. processApList and restoreSelection compare scan results against it.
     */
    private String ssid = "";
    LoadingDialog4 loadingDialog = null;

    /**
     * Returns the first index whose normalized SSID equals the normalized target, or equals the
     * raw target. It returns -1 for a null or empty list or when nothing matches. Example: target
     * Home against items Work, Home, Home gives 1.
     */
    private int findSsidIndex(List<ApScanItem> apList, String givenSsid){
        int posToSelect = -1;
        if (apList != null && apList.size() != 0) {
            for (int i = 0; i < apList.size(); i++) {
                ApScanItem api = apList.get(i);
                String target = SsidUtils.normalizeSsid(givenSsid);
                String ssid = SsidUtils.normalizeSsid(api.SSID);
                if (target.equals(ssid) || TextUtils.equals(givenSsid, ssid)) {
                    posToSelect = i;
                    break;
                }
            }
        }
        return posToSelect;
    }

    private void reloadApList() {
        loadApList(false);
    }

    /**
     * Bound to the main looper, so both messages touch views on the UI thread even when they are
     * sent from the scan callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Message 1 ends loading and closes the dialog. Checking isShowing lets repeated
                // sends do no harm.
                case 1:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Message 0 ends a pull refresh. It is the only place refreshing goes back to
                // false.
                case 0:
                    refreshing = false;
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    /**
     * 刷新处理
     */
    private void onPullRefresh() {
        // The flag is set before the delayed call, so when reloadApList runs 500 ms later,
        // loadApList takes its network-check and fetch path instead of the cached list.
        refreshing = true;
        handler.postDelayed(this::reloadApList, 500);
    }

    /**
     * 其他网络处理
     */
    private void openOtherNetwork(View v) {
        // Returns quietly once the fragment is detached. Otherwise it assumes the host is
        // LinkDeviceAddActivity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ((LinkDeviceAddActivity) activity).showFragment(new FragOtherNetwork(), true);
    }

    /**
     * 热点项处理
     */
    private void onApItemClick(AdapterView<?> a, View v, int position, long id) {
        // Reads the item from the adapter attached to the list, so the position matches what
        // processApList sorted.
        ApScanAdapter adapter = (ApScanAdapter) apListView.getAdapter();
        ApScanItem scanItem = adapter.getItems().get(position);
        // Stored in the static field that onContinueClick and the activity read as the chosen
        // network.
        LinkDeviceAddActivity.selectedAp = scanItem;
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * 继续处理
     */
    private void onContinueClick(View v) {
        // A value of -1 means nothing is chosen. processApList sets the index from findSsidIndex,
        // and item clicks set it directly.
        if (apAdapter.getSelectedIndex() == -1) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        //检查wifi名字
        String cssid = WiFiUtils.getCurrentSsid();
        // Stops with a toast when the phone's current SSID differs from
        // LinkDeviceAddActivity.currentSsid. loadApList and the scan callback make the same check.
        if (!LinkDeviceAddActivity.currentSsid.equals(cssid)) {
            String str = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.currentSsid + " ";
            str += SkinUtils.getString("adddevice_to_continue_configure_process");
            WAApplication.instance.showToast(getActivity(), true, str);
            return;
        }

        // Only an Encry of exactly NONE skips the password step. The entry that processApList
        // inserts has Encry set to empty, so it goes to the password step. The connecting step
        // takes its device name from currentDevice, falling back to backupDevice.
        if (LinkDeviceAddActivity.selectedAp.Encry.equals("NONE")) {
            if (WAApplication.instance.currentDevice != null) {
                ((LinkDeviceAddActivity) getActivity()).connectingDeviceName = WAApplication.instance.currentDevice.Name;
            } else {
                ((LinkDeviceAddActivity) getActivity()).connectingDeviceName = WAApplication.instance.backupDevice.Name;
            }

            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECTING);
        } else {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD);
        }
    }

    /**
     * Must run after initView, because it dereferences otherNetworkView, apListView and
     * continueButton without null checks.
     */
    public void bindSlots() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::onPullRefresh);
        }

        otherNetworkView.setOnClickListener(this::openOtherNetwork);
        apListView.setOnItemClickListener(this::onApItemClick);
        continueButton.setOnClickListener(this::onContinueClick);
    }

    /**
     * labelText ends with contentTextColor, because updateTheme runs after the primaryTextColor
     * assignment.
     */
    public void initUtils() {
        deviceItem = WAApplication.instance.backupDevice;
        if (labelText != null) {
            labelText.setTextColor(ThemeColors.primaryTextColor);
        }
        updateTheme();
        applyButtonTheme();
    }

    /**
     * Runs on every onCreateView. The adapter is built only once, so its items survive, but
     * loadApList(true) starts a new load each time.
     */
    public void initView() {
        labelText = rootView.findViewById(R.id.tv_label1);
        apListView = rootView.findViewById(R.id.vlist);
        continueButton = rootView.findViewById(R.id.btn_continue);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        otherNetworkView = rootView.findViewById(R.id.other_network);
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        this.setHeaderTitle(rootView, SourceNameHelper.getText("adddevice_Speaker_network"));
        continueButton.setText(SkinUtils.getString("adddevice_Continue"));
        if (otherNetworkView != null) {
            otherNetworkView.setText(SkinUtils.getString("newadddevice_Other_Network"));
        }

        if (apAdapter == null) {
            apAdapter = new ApScanAdapter(getActivity());
        }
        if (labelText != null) {
            String tips = SkinUtils.getString("adddevice_Please_choose_from_the_list_of_available_networks");
            SkinViewHelper.setText(labelText, tips, 0);
        }

        loadApList(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = SkinUtils.getString("adddevice_Loading____");
        // The dialog is created here and shown by loadApList only when there is no cached list and
        // no refresh in progress.
        loadingDialog = new LoadingDialog4(getActivity(), R.style.CustomDialog);
        loadingDialog.setLabel(message, ThemeColors.dialogTextColor);
        // Scoped to the activity, so its AP list is shared with any fragment that asks that
        // activity for APViewModel.
        viewModel = new ViewModelProvider(getActivity()).get(APViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez4_wifi_list, null);
        }
        // Order matters: the views must be found before listeners are bound and colors applied.
        initView();
        bindSlots();
        initUtils();

        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    /**
     * Tints btn_background with a normal/pressed color state list and sets it as the button
     * background. It does nothing before rootView exists.
     */
    public void updateTheme() {
        if (rootView == null) return;
        labelText.setTextColor(ThemeColors.contentTextColor);
        otherNetworkView.setTextColor(ThemeColors.linkTextColor);
        continueButton.setTextColor(ThemeColors.buttonTextColor);

        Drawable d = WAApplication.instance.getResources()
                .getDrawable(R.drawable.btn_background);
        d = SkinUtils.wrapDrawable(d);
        d = SkinUtils.tintDrawable(d, SkinUtils.createColorStateList(
                ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor));
        if (d != null) {
            continueButton.setBackground(d);
        }

        applyTheme(rootView);
    }

    /**
     * Repeats the tint from updateTheme and also sets the drawable's bounds to the resource's
     * minimum size. It runs after updateTheme, so its background is the one left on the button.
     */
    private void applyButtonTheme() {
        ColorStateList slColor = SkinUtils.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        Drawable oldBackground = getResources().getDrawable(R.drawable.btn_background);
        Drawable bgDrawable = SkinUtils.wrapDrawable(oldBackground);
        if (slColor != null) {
            bgDrawable = SkinUtils.tintDrawable(bgDrawable, slColor);
        }
        if (bgDrawable != null && continueButton != null) {
            bgDrawable.setBounds(0, 0, oldBackground.getMinimumWidth(), oldBackground.getMinimumHeight());
            continueButton.setBackground(bgDrawable);
            continueButton.setTextColor(ThemeColors.buttonTextColor);
        }
    }

    /**
     * Runs on the main thread through postApList. It expects a non-null ssid, which loadApList
     * normalizes before any post.
     */
    private void processApList(List apList, String ssid) {
        setRefreshVisible(true);
        boolean isContained = false;
        for (int i = 0; i < apList.size(); i++) {
            String tmp = SsidUtils.normalizeSsid(((ApScanItem) apList.get(i)).SSID);
            if (ssid.equals(tmp)) {
                isContained = true;
                break;
            }
        }

        // When the target network is not among the results, an entry for it is added at the front
        // with RSSI 100. The RSSI-descending sort then keeps it on top unless another result
        // reports more than 100.
        if (!isContained && ssid != null && ssid.length() > 0) {
            ApScanItem scanItem = new ApScanItem();
            scanItem.SSID = ssid;
            scanItem.BSSID = "00:00:00:00:00:01";
            scanItem.RSSI = (100);
            scanItem.Channel = (1);
            scanItem.Auth = ("OPEN");
            scanItem.Encry = "";
            apList.add(0, scanItem);
        }

        // Keeps only items whose BSSID WifiUtils.isInvalidBssid does not reject. The added entry
        // goes through the same filter.
        List list = new ArrayList<ApScanItem>();
        for (int i = 0; i < apList.size(); i++) {
            ApScanItem baseApScanItem = (ApScanItem) apList.get(i);
            SsidUtils.normalizeSsid(((ApScanItem) apList.get(i)).SSID);
            if (!WifiUtils.isInvalidBssid(((ApScanItem) apList.get(i)).BSSID)) {
                list.add(baseApScanItem);
            }
        }
        // Exchange sort: after each outer pass, slot i holds the best remaining item. Higher RSSI
        // comes first, and equal RSSI puts the greater SSID first. Example: B at 40, A at 60, C at
        // 40 becomes A 60, C 40, B 40.
        ApScanItem[] apScanItems = (ApScanItem[]) list.toArray(new ApScanItem[0]);
        for (int i = 0; i < apScanItems.length; i++) {
            for (int j = i; j <= apScanItems.length - 1; j++) {
                if (apScanItems[i].RSSI < apScanItems[j].RSSI) {
                    ApScanItem tmp = apScanItems[i];
                    apScanItems[i] = apScanItems[j];
                    apScanItems[j] = tmp;
                } else if (apScanItems[i].RSSI == apScanItems[j].RSSI) {
                    if (apScanItems[i].SSID.compareTo(apScanItems[j].SSID) < 0) {
                        ApScanItem tmp = apScanItems[j];
                        apScanItems[j] = apScanItems[i];
                        apScanItems[i] = tmp;
                    }
                }
            }
        }

        // Arrays.asList gives a fixed-size list backed by the sorted array.
        apAdapter.setItems(Arrays.asList(apScanItems));
        apAdapter.setSelectedSsid(ssid);
        ApScanAdapter adapter = apAdapter;
        int selectedIndex = findSsidIndex(adapter.getItems(), ssid);
        apAdapter.setSelectedIndex(selectedIndex);
        ((Activity) apListView.getContext()).runOnUiThread(this::updateAdapter);
        handler.sendEmptyMessage(1);
    }

    private void updateAdapter() {
        apListView.setAdapter(apAdapter);
        restoreSelection();
    }

    /**
     * Without a backup device it only closes the dialog and returns.
     */
    private void loadApList(boolean needCheckWifi) {
        ApScanItem w = LinkDeviceAddActivity.selectedAp;
        if (WAApplication.instance.backupDevice == null){
            handler.sendEmptyMessage(1);
            return;
        }
        // The target network comes from the user's earlier choice if there is one, otherwise from
        // the SSID the device itself reports.
        String from_ssid = (w != null) ? (w.SSID) : "";
        String string = from_ssid;
        if (TextUtils.isEmpty(string)) {
            string = WAApplication.instance.backupDevice.devStatus.essid;
        }
        ssid = string;
        ssid = SsidUtils.normalizeSsid(ssid);

        // A pull refresh whose phone has left currentSsid stops at the toast and ends the spinner
        // without fetching.
        if (refreshing) {
            String cssid = WiFiUtils.getCurrentSsid();
            if (!LinkDeviceAddActivity.currentSsid.equals(cssid)) {
                String str = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.currentSsid + " ";
                str += SkinUtils.getString("adddevice_to_continue_configure_process");
                WAApplication.instance.showToast(getActivity(), true, str);
                handler.sendEmptyMessage(0);
                return;
            }
        } else {
            // A non-empty view-model list is used directly and no device request is made. An empty
            // or null list shows the dialog and fetches.
            List jsonObject = viewModel.getApList().getValue();
            if (jsonObject != null && !jsonObject.isEmpty()) {
                postApList(ssid, jsonObject);
                return;
            }
            loadingDialog.show();
        }
        fetchApList();
    }

    /**
     * Message 0 is queued before the processing post, so refreshing is already false when
     * processApList runs.
     */
    private void postApList(String ssid, List apList) {
        handler.sendEmptyMessage(0);
        handler.post(() -> processApList(apList, ssid));
    }

    private void fetchApList() {
        AppLog.i("DirectConnect", "FragDirectEZ4WiFiList:loadApList:loadApList ++++");
        // Results come back through the listener. Both callbacks return early once the fragment
        // has no activity.
        DeviceSettingAction.wlanGetApListEx(WAApplication.instance.backupDevice, new DeviceSettingAction.ApScanListener() {
            // Counts failed attempts for this one request and resets on any successful reply.
            private int retryCount = 0;

            private void notifyFailure() {
                setRefreshVisible(false);
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Throwable throwable) {
                AppLog.e("DirectConnect", "FragDirectEZ4WiFiList:onFailed:wlanGetApListEx Failed: " + throwable);
                // Returns once the page has left its activity.
                if (handler == null || getActivity() == null) {
                    return;
                }
                // retryCount passes 0 through 3 here, so up to four retries follow the first call,
                // five attempts in all. Each retry comes after a 2-second sleep on whatever thread
                // delivers the callback.
                if (retryCount <= 3) {
                    ++retryCount;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    DeviceSettingAction.wlanGetApListEx(WAApplication.instance.backupDevice, this);
                    return;
                }
                // After the last retry, the refresh area is hidden and both spinner and dialog are
                // closed on the main thread.
                handler.post(this::notifyFailure);
            }

            @Override
            public void onApScanList(String s, List<ApScanItem> list) {
                AppLog.i("DirectConnect", "FragDirectEZ4WiFiList:onSuccess:wlanGetApListEx=" + list);
                retryCount = 0;
                if (handler == null || getActivity() == null) {
                    return;
                }
                // A non-empty list goes to postApList, which sends message 0 and queues
                // processApList. An empty list ends the spinner and dialog here, then warns if the
                // phone has left currentSsid.
                if (list != null && list.size() > 0) {
                    if (ssid != null) {
                        postApList(ssid, list);
                    }
                    return;
                }
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);

                String cssid = WiFiUtils.getCurrentSsid();
                if (!LinkDeviceAddActivity.currentSsid.equals(cssid)) {
                    String str = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.currentSsid + " ";
                    str += SkinUtils.getString("adddevice_to_continue_configure_process");
                    WAApplication.instance.showToast(getActivity(), true, str);
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the layout's space while hiding the list after a failed fetch. processApList
     * makes it visible again.
     */
    private void setRefreshVisible(boolean v) {
        refreshLayout.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Matching strips quotes from both normalized names, which findSsidIndex does not. The loop
     * has no break, so when several items match, the last one becomes selectedAp and the scroll
     * target.
     */
    private void restoreSelection() {
        ListAdapter adapter = apListView.getAdapter();
        List<ApScanItem> items = ((ApScanAdapter) adapter).getItems();
        for (int i = 0; i < items.size(); i++) {
            ApScanItem scanItem = items.get(i);
            String ssid = scanItem.SSID;
            ssid = SsidUtils.normalizeSsid(ssid);

            if (this.ssid != null && WAApplication.stripQuotes(SsidUtils.normalizeSsid(this.ssid)).equals(WAApplication.stripQuotes(ssid))) {

                LinkDeviceAddActivity.selectedAp = items.get(i);//当前选择的热点

                int position = items.indexOf(items.get(i));

                int scrollY = 0;
                // Keeps the current top offset of the first visible row, so the list jumps to the
                // match without changing where rows sit on screen.
                if (apListView.getChildAt(0) != null) {
                    scrollY = apListView.getChildAt(0).getTop();
                }

                apListView.setItemChecked(position, true);
                apListView.setSelectionFromTop(position, scrollY);//scrollTo 0,y
            }
        }
    }

}
