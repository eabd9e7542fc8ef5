/*
 * Runs one step of a setup flow in which the phone is joined to a device's own access point and
 * the user picks the Wi-Fi network the device should use. The flow starts in initView, which calls
 * refreshNetworks(true). That reads the device's current network from backupDevice, asks the
 * device for its scan list, and apListCallback passes the result to showApList. showApList filters
 * and sorts the list, hands it to the adapter and preselects the current network through
 * selectCurrentAp. A tap or that preselection puts the chosen item in the static
 * LinkDeviceAddActivity.selectedAp, and Continue passes it with the typed password to
 * confirmApItem, which fills the host activity's fields and switches step. A main-looper handler
 * is shared by all the callbacks: message 0 ends the pull-to-refresh state and message 1 closes
 * the loading dialog.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import com.calvato.SoftApController;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.styleables.storage.PasswordStore;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.printer.WALog;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.ActivityHelper2;
import com.galsaza.utils.AppState;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.dlg.LoadingDialog4;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 直连：选择设备要连接的AP网络
 */
public class FragDirectChooseNewwork extends FragDirectLinkBase {

    /**
     * Inflated only once and kept, so a later onCreateView call reuses the same view tree and
     * rebinds it.
     */
    private View rootView;

    private TextView labelView = null;

    private TextView deviceNameView;

    private View divider;

    TextView passwordHint;

    private EditText passwordInput;

    private ToggleButton pwdShowerToggle;

    private Button continueButton;

    private Button cancelButton;

    private ListView wifiListView;

    private ApScanAdapter apListAdapter;

    private RelativeLayout inputLayout;

    public RefreshLayout swipeLayout;

    /**
     * True between a pull gesture and handler message 0; while it is set, refreshNetworks(true)
     * does not open the loading dialog.
     */
    private boolean refreshing = false;

    private Activity hostActivity;

    /**
     * Keyed by the decoded SSID; confirmApItem writes to it and fillSavedPassword reads from it.
     */
    private PasswordStore ssidStore;

    /**
     * Keyed by the raw SSID as it arrives in the scan item; the Continue handler writes to it and
     * selectCurrentAp reads from it.
     */
    private PasswordStore passwordStore;

    /**
     * Decoded name of the network the device reports it is on, taken from devStatus.essid or a
     * loaded property; null makes selectCurrentAp clear the selection.
     */
    private String currentSsid;

    private DeviceUtils helper;

    private String password;

    /**
     * Filled from backupDevice.uuid each time confirmApItem runs.
     */
    String deviceUuid = "";

    DeviceItem device = null;

    TextView refreshText;


    /**
     * Shown by refreshNetworks(true) and closed by handler message 1; refreshNetworks builds a new
     * one if this is still null.
     */
    LoadingDialog4 loadingDialog = null;

    @Override
    public void onResume() {
        super.onResume();

        // Drops a pending dismiss-loading task.
        if (handler != null && getActivity() != null) {
            handler.removeCallbacks(dismissLoadingTask);
        }
    }

    /**
     * The dialog is built here, before onCreateView, because initView starts the first refresh,
     * which shows it at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getActivity().getWindow();
        // Pan mode moves the window up when the keyboard opens, so the password field stays
        // visible without resizing the list.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        passwordStore = new PasswordStore(getActivity());

        loadingDialog = new LoadingDialog4(getActivity(), R.style.CustomDialog);
        loadingDialog.setLabel(SkinUtils.getString("adddevice_Loading____"), ThemeColors.loadingTextColor);
        // Paired with onDestroy, which sets the flag back to true.
        AppState.activityDestroyed = false;

        if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
            ((LinkDeviceAddActivity) getActivity()).onStepFragmentCreated();
        }
    }

    /**
     * The order matters: bindSlots dereferences views that initView looks up (the list view with
     * no null check), and initUtils needs the views for fonts and theme. initView already starts a
     * scan, which touches only the handler, the dialog and backupDevice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_choose_network, null);
        }

        hostActivity = getActivity();

        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);

        return rootView;
    }

    public void initView() {
        refreshText = (TextView) rootView.findViewById(R.id.tv_refresh);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.relayout_input1);
        swipeLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
        wifiListView = (ListView) rootView.findViewById(R.id.vlist);
        deviceNameView = (TextView) rootView.findViewById(R.id.tv_dev_name);

        divider = rootView.findViewById(R.id.vline1);
        labelView = (TextView) rootView.findViewById(R.id.tv_label0);

        passwordHint = (TextView) rootView.findViewById(R.id.password_hint);

        // The base header's previous and next controls are hidden; this step uses its own Continue
        // and Cancel buttons instead.
        this.showPrevViewInVisible(rootView, false);
        this.showNextViewInVisible(rootView, false);
        this.setHeaderTitle(rootView, SkinUtils.getString("adddevice_SELECT_NETWORK"));

        passwordInput = (EditText) rootView.findViewById(R.id.input_password);

        continueButton = (Button) rootView.findViewById(R.id.setting_pwd);

        cancelButton = (Button) rootView.findViewById(R.id.cancel_setup);
        pwdShowerToggle = (ToggleButton) rootView.findViewById(R.id.pwd_shower);

        continueButton.setText(SkinUtils.getString("adddevice_Continue"));
        cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        passwordHint.setText(SkinUtils.getString("adddevice_Password"));
        passwordInput.setHint(SkinUtils.getString("adddevice_Please_enter_Wi_Fi_password"));

        // The adapter outlives view recreation, like rootView, so a rebuilt view starts from the
        // same adapter.
        if (apListAdapter == null) {
            apListAdapter = new ApScanAdapter(getActivity());
        }


        if (labelView != null) {
            String text = SkinUtils.getString("title_dev_add");
            String txtTip = SkinUtils.getString("adddevice_Choose_the_network_you_want_the_device_to_use_____only_supports_2_4G_networks_");
            // txtTip is a format string into which the localized title text is substituted.
            SkinViewHelper.setText(labelView, String.format(txtTip, text), 0);
        }

        // true opens the loading dialog unless a pull-to-refresh is already running.
        refreshNetworks(true);
    }

    public void initUtils() {
        // The device under setup comes from the application-wide backupDevice, not from fragment
        // arguments.
        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem != null) {
            if (deviceNameView != null) {
                SkinViewHelper.setText(deviceNameView, deviceItem.Name, 0);
            }
        }

        device = deviceItem;


        applyFonts();
        updateTheme();
        ssidStore = new PasswordStore(getActivity());
        helper = new DeviceUtils(getActivity());
        ActivityHelper2.init(getActivity());
    }

    /**
     * Returns early before the view exists; after that, every view it styles is used without a
     * null check, so initView must have run.
     */
    public void updateTheme() {
        if (rootView == null) {
            return;
        }

        labelView.setTextColor(ThemeColors.labelTextColor);
        divider.setBackgroundColor(ThemeColors.labelTextColor);
        passwordHint.setTextColor(ThemeColors.contentTextColor);
        passwordInput.setTextColor(ThemeColors.contentTextColor);
        continueButton.setTextColor(ThemeColors.buttonTextColor);

        Drawable bgDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable normal = SkinUtils.wrapDrawable(bgDrawable);
        // The shared button background is wrapped and then tinted with a normal and pressed color
        // pair, so the press state follows the theme.
        Drawable states = SkinUtils.tintDrawable(normal, SkinUtils.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor));
        continueButton.setBackground(states);

        updatePwdShowerIcon();
        applyTheme(rootView);
    }

    /**
     * Both tint states use iconTintColor, so the eye icon keeps one color whether the toggle is
     * checked or not.
     */
    private void updatePwdShowerIcon() {
        Drawable myIconNormal = SkinUtils.loadDrawable(WAApplication.instance, 0, "select_icon_pwd_shower_2");

        Drawable myIconPressed = SkinUtils.wrapDrawable(myIconNormal);
        myIconPressed = SkinUtils.tintDrawable(myIconPressed, SkinUtils.createTintColorStateList(ThemeColors.iconTintColor, ThemeColors.iconTintColor));

        if (pwdShowerToggle != null && myIconPressed != null) {
            pwdShowerToggle.setBackground(myIconPressed);
        }
    }

    private void applyFonts() {
        // Only when custom fonts are enabled; the button gets the button typeface and the other
        // views get the text typeface.
        if (FeatureFlags.customFontEnabled) {
            if (labelView != null) FontApplier.getInstance().applyTypeface(labelView, FontConfig.getInstance().getTextTypeface());
            if (passwordHint != null) FontApplier.getInstance().applyTypeface(passwordHint, FontConfig.getInstance().getTextTypeface());
            if (passwordInput != null) FontApplier.getInstance().applyTypeface(passwordInput, FontConfig.getInstance().getTextTypeface());
            if (continueButton != null) FontApplier.getInstance().applyTypeface(continueButton, FontConfig.getInstance().getButtonTypeface());
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    /**
     * Wires the refresh prompt, pull gesture, list taps, Cancel, Continue and the show-password
     * toggle.
     */
    public void bindSlots() {
        if (refreshText != null) {
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshNetworks(true);
                }
            });
        }

        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Set before the delayed scan so that a tap on the refresh prompt in the
                    // meantime does not open a second loading dialog.
                    refreshing = true;
                    // The scan starts 500 ms after the pull.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshNetworks(false);
                        }
                    }, 500);
                }
            });
        }

        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApScanAdapter adapter = (ApScanAdapter) wifiListView.getAdapter();
                // position indexes the adapter's own item list, the same list the view is showing,
                // so the tapped row maps to the stored item.
                LinkDeviceAddActivity.selectedAp = adapter.getItems().get(position);

                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();

                // The click already arrives on the UI thread, so runOnUiThread runs the fill at
                // once rather than queuing it.
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillSavedPassword();
                    }
                });
            }

        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackNavigation();
                }
            });
        }

        if (continueButton != null) {
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The phone must still be on the device's access point; if its current SSID,
                    // with quotes stripped, differs from deviceSsidName, a toast asks the user to
                    // reconnect and nothing else happens.
                    String ssdName = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
                    if (!LinkDeviceAddActivity.deviceSsidName.equals(ssdName)) {
                        String tip = SkinUtils.getString("adddevice_Please_reconnect") + " " + LinkDeviceAddActivity.deviceSsidName + " ";
                        tip += SkinUtils.getString("adddevice_to_continue_configure_process");

                        Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // With nothing selected, Continue does nothing at all.
                    if (LinkDeviceAddActivity.selectedAp != null) {
                        Editable temp = passwordInput.getText();
                        String tmpPwd = "";
                        if (temp != null) {
                            tmpPwd = temp.toString();
                        }

                        if (LinkDeviceAddActivity.selectedAp != null && tmpPwd.length() >= 5) {
                            // Saved under the raw SSID, only when it passes confirmApItem's length
                            // check.
                            passwordStore.savePassword(LinkDeviceAddActivity.selectedAp.SSID, tmpPwd);
                        }

                        confirmApItem(LinkDeviceAddActivity.selectedAp, hostActivity);
                    }
                }
            });
        }

        if (pwdShowerToggle != null) {
            pwdShowerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
                    // Switching between visible and hidden password input types changes how the
                    // text is drawn; focus and a selection at the text length then put the cursor
                    // back at the end.
                    hideKeyboard();
                    if (isChecked) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    }
                    passwordInput.requestFocus();
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
            });
        }

    }

    /**
     * May be called from the scan callback's thread. Message 0 ends the pull state first, and the
     * rest is posted to the main-looper handler so the views are touched on the UI thread.
     */
    private void showApList(final String currentAp, final List<ApScanItem> Rlist) {
        handler.sendEmptyMessage(0);
        handler.post(new Runnable() {

            @Override
            public void run() {
                // true means the list is shown: Continue is enabled, the list is visible and the
                // refresh prompt is hidden.
                setLoadingState(true);

                boolean currentApSet = false;
                // currentAp has already been decoded, so each scanned SSID is decoded before the
                // comparison.
                for (int i = 0; i < Rlist.size(); i++) {
                    String ssId = Rlist.get(i).SSID;
                    ssId = SsidUtils.decode(ssId);
                    if (currentAp.equals(ssId)) {
                        currentApSet = true;
                        break;
                    }
                }

                // If the device's current network is not in the scan, a placeholder with RSSI 100
                // is inserted at the front so it sorts toward the top. Its Encry is "" rather than
                // "NONE", so later steps treat it as needing a password. An empty currentAp adds
                // nothing.
                if (currentApSet == false) {
                    if (currentAp != null && currentAp.length() > 0) {
                        ApScanItem item = new ApScanItem();
                        item.SSID = currentAp;
                        item.BSSID = "00:00:00:00:00:01";
                        item.RSSI = 100;
                        item.Channel = 1;
                        item.Auth = "OPEN";
                        item.Encry = "";
                        // Inserts into the caller's list itself.
                        Rlist.add(0, item);
                    }
                }

                List<ApScanItem> tmpAplist = new ArrayList<>();
                // 过滤掉被排除的 BSSID
                for (int i = 0; i < Rlist.size(); i++) {
                    ApScanItem item = Rlist.get(i);
                    String v = SsidUtils.decode(Rlist.get(i).SSID);

                    if (!WifiUtils.isExcludedBssid(Rlist.get(i).BSSID)) {
                        tmpAplist.add(item);
                    }
                }

                ApScanItem[] transRlist = tmpAplist.toArray(new ApScanItem[]{});
                ApScanItem temp;

                // 按信号强度降序排列
                for (int i = 0; i < transRlist.length; i++) {
                    for (int j = i; j <= transRlist.length - 1; j++) {
                        if (transRlist[i].RSSI < transRlist[j].RSSI) {
                            temp = transRlist[i];
                            transRlist[i] = transRlist[j];
                            transRlist[j] = temp;
                        } else if (transRlist[i].RSSI == transRlist[j].RSSI && (transRlist[i].SSID.compareTo(transRlist[j].SSID) < 0)) {
                            temp = transRlist[j];
                            transRlist[j] = transRlist[i];
                            transRlist[i] = temp;
                        }
                    }
                }


                // findApIndex yields -1 when the current network is missing, which leaves no row
                // marked in the adapter.
                apListAdapter.setItems(Arrays.asList(transRlist));
                apListAdapter.setCurrentSsid(currentAp);
                apListAdapter.setSelectedIndex(findApIndex(apListAdapter.getItems(), currentAp));

                ((Activity)wifiListView.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wifiListView.setAdapter(apListAdapter);
                        selectCurrentAp();
                    }
                });
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Decodes both sides before comparing and returns the first match; it returns -1 for a null or
     * empty list or when nothing matches.
     */
    private int findApIndex(List<ApScanItem> list, String ssid) {
        if (list == null || list.size() == 0) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            ApScanItem item = list.get(i);
            if (SsidUtils.decode(ssid).equals(SsidUtils.decode(item.SSID))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The result arrives in apListCallback, which retries on error and then calls showApList.
     */
    private void requestApList() {
        DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, apListCallback);
    }

    /**
     * trigger is true for a user-started load, which shows the dialog. With no backupDevice,
     * message 1 closes any open dialog and no request is made. Otherwise currentSsid is refreshed
     * from the device status before the scan request so that the result can be preselected.
     */
    private void refreshNetworks(boolean trigger) {
        if (!refreshing && trigger) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog4(getActivity(), R.style.CustomDialog);
                loadingDialog.setLabel(SkinUtils.getString("adddevice_Loading____"), ThemeColors.loadingTextColor);
            }

            loadingDialog.show();
        }

        DeviceItem item = WAApplication.instance.backupDevice;
        if (item == null) {
            handler.sendEmptyMessage(1);
            return;
        }
        WALog.e("DIRECT-LINK", "Get device statusEx : " + item.ssidName);
        // While the phone is on the device's own AP, the device is reached at its hotspot address,
        // so the scan request goes there.
        if (WifiUtils.isConnectedToDeviceAp()) {
            item.IP = SoftApController.speakerAddress;
        }

        DeviceProperty status = item.devStatus;
        currentSsid = SsidUtils.decode(status.essid);
        WALog.e("DIRECT-LINK", " FragDirectChooseNewwork requestDeviceAplist:" + currentSsid);
        requestApList();
    }

    private void fillSavedPassword() {
        // An Encry of "NONE" marks an open network, which clears the field; any other value looks
        // up the password saved under the decoded SSID and shows "" when there is none.
        boolean pwdInfo = LinkDeviceAddActivity.selectedAp.Encry.equals("NONE") ? false : true;
        if (pwdInfo) {
            String address = LinkDeviceAddActivity.selectedAp.SSID;
            address = SsidUtils.decode(address);
            String value = ssidStore.getPassword(address);
            if (value == null)
                value = "";
            SkinViewHelper.setText(passwordInput, value, 0);
        } else {
            SkinViewHelper.setText(passwordInput, "", 0);
        }
    }

    /**
     * Each item whose SSID matches currentSsid, with quotes stripped on both sides, becomes
     * selectedAp, so with duplicates the last match wins. The list scrolls to it and the field is
     * filled from passwordStore under the raw SSID. When currentSsid is null, the selection is
     * cleared, but only if the list has items.
     */
    private void selectCurrentAp() {
        ApScanAdapter adapter = (ApScanAdapter) wifiListView.getAdapter();
        List<ApScanItem> list = adapter.getItems();
        for (ApScanItem item : list) {
            String itemSsid = SsidUtils.decode(item.SSID);

            if (currentSsid != null) {
                if (WAApplication.stripQuotes(SsidUtils.decode(currentSsid)).equals(WAApplication.stripQuotes(itemSsid))) {
                    LinkDeviceAddActivity.selectedAp = item;
                    int index = list.indexOf(item);

                    // Reusing the first visible row's top offset keeps the scroll position steady
                    // while the matched row is brought into view.
                    View topChild = wifiListView.getChildAt(0);
                    int top = 0;
                    if (topChild != null) {
                        top = topChild.getTop();
                    }

                    wifiListView.setItemChecked(index, true);
                    wifiListView.setSelectionFromTop(index, top);


                    ApScanItem apScanItem = LinkDeviceAddActivity.selectedAp;
                    if (apScanItem != null) {
                        // Only a stored password replaces the field; otherwise whatever is already
                        // typed stays.
                        String pwd = passwordStore.getPassword(apScanItem.SSID);
                        if (pwd != null && passwordInput != null) {
                            SkinViewHelper.setText(passwordInput, pwd, 0);
                        }
                    }
                }
            } else {
                LinkDeviceAddActivity.selectedAp = null;
            }
        }
    }

    /**
     * true shows the list and enables Continue; false hides the list, disables Continue and shows
     * the tap-to-refresh prompt.
     */
    private void setLoadingState(boolean t) {
        continueButton.setEnabled(t);
        swipeLayout.setVisibility(t ? View.VISIBLE : View.INVISIBLE);
        refreshText.setVisibility(t ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * When the phone reconnects, the list reloads without the dialog, but only if the local
     * network is not flagged as down.
     */
    @Override
    public void wifiContented() {
        WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  wifiContented...");
        if (WAApplication.instance.isLocalNetworkDown) {
            WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  is not acmeaudio wifi");
        } else {
            WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  is acmeaudio wifi");
            this.refreshNetworks(false);
        }
    }

    @Override
    public void wifiDiscontented() {
        WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  wifiDiscontented...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WALog.e("DIRECT-LINK", " FragDirectChooseNewwork onDestroyView");
    }

    /**
     * Paired with onCreate, which clears the same flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.activityDestroyed = true;
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null && im.isActive()) {
            // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened
            // explicitly may stay open.
            im.hideSoftInputFromWindow(passwordInput.getWindowToken(), 2);
        }

    }

    /**
     * Requires a LinkDeviceAddActivity host, which every branch casts to. An encrypted network
     * (Encry not "NONE") needs at least five characters: the password is saved under the decoded
     * SSID and handed to the activity, and a shorter one only shows a toast and stays on this
     * step. An open network moves on without setting a password. The device name comes from
     * currentDevice when present, otherwise from backupDevice.
     */
    private void confirmApItem(ApScanItem apitem, Activity activity) {
        boolean encryped = apitem.Encry.equals("NONE") ? false : true;
        WAApplication app = WAApplication.instance;
        deviceUuid = app.backupDevice.uuid;
        if (encryped) {
            String ssid = apitem.SSID;
            ssid = SsidUtils.decode(ssid);
            ssidStore.getPassword(ssid);

            Editable temp = passwordInput.getText();
            if (temp != null) {
                this.password = temp.toString();
            } else {
                // If the field has no Editable, this leaves without any toast or step change.
                return;
            }

            if (this.password != null && this.password.length() > 0 && this.password.length() >= 5) {
                ssidStore.savePassword(ssid, this.password);
            } else {
                WAApplication.instance.showToast(activity, true, SkinUtils.getString("adddevice_Password_length_needs_to_be_at_least_5_characters"));
                return;
            }


            if (WAApplication.instance.currentDevice != null) {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
            } else {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
            }
            ((LinkDeviceAddActivity) getActivity()).wifiPassword = this.password;
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_ALMOST_DONE);
        } else {
            if (app.currentDevice != null) {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.currentDevice.Name;
            } else {
                ((LinkDeviceAddActivity) getActivity()).deviceName = WAApplication.instance.backupDevice.Name;
            }
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_ALMOST_DONE);

        }

    }

    /**
     * A successful load records the device's current network and starts the scan request. An error
     * retries while attempts is at most 3, so a first failure is followed by four more requests
     * before it gives up. Unlike the scan callback, it does not reset attempts on failure.
     */
    DeviceSettingAction.DevicePropertyCallback devicePropertyCallback = new DeviceSettingAction.DevicePropertyCallback() {

        private int attempts = 0;

        @Override
        public void onPropertyLoaded(String deviceUuid, DeviceProperty property) {

            attempts = 0;
            String ssid = property.essid;
            ssid = SsidUtils.decode(ssid);
            currentSsid = ssid;
            WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  requestDeviceProperty onSuccess: " + currentSsid);
            requestApList();
        }

        @Override
        public void onError(Throwable error) {
            // Skips everything once the fragment is detached, so no retry or UI update runs
            // against a missing activity.
            if (handler == null || getActivity() == null) {
                return;
            }

            if (attempts <= 3) {
                attempts++;
                DeviceSettingAction.loadDeviceProperty(WAApplication.instance.backupDevice, this);
                return;
            }
            if (error != null) {
                WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  requestDeviceProperty 3 steps onFailed : " + error.getMessage());
            }

            // After the last retry, this ends the pull state, closes the dialog and shows the
            // refresh prompt.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(1);
                    setLoadingState(false);
                }
            });
        }
    };

    /**
     * A non-empty result goes to showApList, and an empty or null one shows the refresh prompt. An
     * error retries up to four times, waiting 2000 ms before each try.
     */
    DeviceSettingAction.ApScanListener apListCallback = new DeviceSettingAction.ApScanListener() {

        private int attempts = 0;

        @Override
        public void onApScanList(String deviceUuid, List<ApScanItem> list) {
            // A success resets the retry budget so that a later failure again gets four retries.
            attempts = 0;

            if (handler == null || getActivity() == null) {
                return;
            }
            WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  requestDeviceAplist onSuccess aplist.size:" + (list == null ? 0 : list.size()));

            // The list is shown with no current network preselected when currentSsid is unknown.
            // An empty or null list stops the spinner, closes the dialog and shows the refresh
            // prompt.
            if (list != null && list.size() > 0) {
                showApList(currentSsid != null ? currentSsid : "", list);
            } else {
                handler.sendEmptyMessage(0);
                handler.sendEmptyMessage(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingState(false);
                    }
                });
            }


        }

        @Override
        public void onError(Throwable error) {
            if (handler == null || getActivity() == null) {
                return;
            }
            if (attempts <= 3) {
                attempts++;
                try {
                    // The sleep blocks whichever thread delivered the error for two seconds per
                    // retry.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, this);
                return;
            }

            // Reset after giving up so that the next manual refresh starts with full retries.
            attempts = 0;
            if (error != null) {
                WALog.e("DIRECT-LINK", " FragDirectChooseNewwork  requestDeviceAplist 3 steps onFailed : " + error.getLocalizedMessage());
            }
            // setLoadingState(false) runs on the main looper, and the two messages that follow are
            // queued behind it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setLoadingState(false);
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(1);
                }
            });
        }
    };

    /**
     * Bound to the main looper, so callbacks on any thread can send 0 or 1 and the handling still
     * runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {

                case 0:

                    // Clears the pull flag, so the next refreshNetworks(true) may open the dialog
                    // again.
                    refreshing = false;

                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(false);
                    }
                    break;

                case 1:
                    Activity act = getActivity();
                    // The dialog is closed only while the fragment is attached.
                    if (act == null) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    break;
            }
        }
    };


    /**
     * Delegates to the base class's dismissLoadingView; onResume removes any pending run of it.
     */
    Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            dismissLoadingView();
        }
    };
}
