/*
 * A two-page Wi-Fi setup step that moves a device onto a router chosen by the user. Page one tells
 * the user to join the device's Wi-Fi and links to the system Wi-Fi settings. Every onResume calls
 * startConnectFlow: after 5 s it either loads the device's current network and AP scan list into
 * page two, or pops the back stack when WifiUtils.isDeviceReachable is false. Continue saves the
 * password under the normalized SSID and sends SSID and password through DeviceActions.connectAp.
 * ConnectApCallback then leads to connectToDevice, which polls until the phone sees the device on
 * that network. WAApplication.instance.backupDevice is the shared target device throughout and is
 * replaced by the rediscovered device on success.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.ApScanAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.calvato.DeviceInfoHelper;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FragFabriqEasyLinkConnWiFi extends FragEasyLinkBackBase implements View.OnClickListener {
    View stepBottomBar;
    private DeviceUtils deviceUtils;
    /**
     * Package-visible so ConnectApCallback can post ResendConnectTask on it; connectToDevice also
     * posts its UI transitions here from the timer thread.
     */
    Handler uiHandler = new Handler();
    private ApScanAdapter apAdapter;
    private PasswordStore passwordStore;
    private View rootView = null;
    private TextView titleView = null;
    private TextView descriptionView = null;
    private TextView footerView = null;
    private TextView networkTitleView = null;
    private TextView passwordHintView = null;
    private ImageView step1Image = null;
    private ImageView step2Image = null;
    private ImageView step3Image = null;
    private ImageView hintImage1 = null;
    private ImageView hintImage2 = null;
    private Button prevButton = null;
    private Button continueButton = null;
    private EditText passwordField = null;
    private RelativeLayout firstPage = null;
    private RelativeLayout secondPage = null;
    private ListView apListView = null;
    private ToggleButton showPasswordToggle = null;
    private Resources resources = null;
    private Drawable showPasswordDrawableOn = null;
    private Drawable showPasswordDrawableOff = null;
    /**
     * Message 0 is sent by startConnectFlow when the device is unreachable; it leaves this step
     * only while an activity is still attached.
     */
    private Handler backHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0 && FragFabriqEasyLinkConnWiFi.this.getActivity() != null) {
                FragFabriqEasyLinkConnWiFi.this.getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    };

    /**
     * Fills the password field from PasswordStore for a tapped network. This happens only when
     * Encry is not "NONE"; with "NONE" the field keeps its current text. A network with no saved
     * entry clears the field to "". The placeholder entry that loadApList builds has Encry "", so
     * it loads a saved password too.
     */
    private void fillSavedPassword(ApScanItem item) {
        boolean fAuthOpen = !item.Encry.equals("NONE");
        DeviceItem backupDevice = WAApplication.instance.backupDevice;
        if (fAuthOpen) {
            String savedPassword = this.passwordStore.load(SsidUtils.normalizeSsid(item.SSID));
            String pwd = savedPassword == null ? "" : savedPassword;
            this.passwordField.setText(pwd);
        }

    }

    /**
     * Chains two device requests: the property request yields the device's current essid, and the
     * scan request then fills the list. Nothing happens when there is no backupDevice. Every end
     * path, whether a success, a property error or exhausted scan retries, dismisses the loading
     * view shown here.
     */
    private void loadApList() {
        if (WAApplication.instance.backupDevice != null) {
            this.showLoadingView();
            DeviceSettingAction.loadDeviceProperty(WAApplication.instance.backupDevice, new DeviceSettingAction.DevicePropertyCallback() {
                public void onError(Throwable error) {
                    FragFabriqEasyLinkConnWiFi.this.dismissLoadingView();
                }

                public void onPropertyLoaded(String deviceUUID, DeviceProperty property) {
                    String deviceSSID = SsidUtils.normalizeSsid(property.essid);
                    DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, new DeviceSettingAction.ApScanListener() {
                        private int retries = 0;

                        // retries goes 0, 1, 2, 3 through the allowed branch, so there are up to
                        // four retries and five scans in total. Each retry sleeps 2 s on the
                        // thread that delivered the error. The same listener object is passed
                        // again, so the counter persists across attempts.
                        public void onError(Throwable error) {
                            // Retry the scan a few times before giving up
                            if (this.retries <= 3) {
                                ++this.retries;

                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }

                                DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, this);
                            } else {
                                FragFabriqEasyLinkConnWiFi.this.dismissLoadingView();
                            }

                        }

                        public void onApScanList(String deviceUUID, List<ApScanItem> list) {
                            // Resetting the counter lets a later scan failure get its full retry
                            // allowance again.
                            this.retries = 0;
                            boolean found = false;

                            int sel;
                            String tmp;
                            for (sel = 0; sel < list.size(); ++sel) {
                                tmp = SsidUtils.normalizeSsid(list.get(sel).SSID);
                                if (deviceSSID.equals(tmp)) {
                                    found = true;
                                    break;
                                }
                            }

                            // Keep the device's current network in the list even if the scan missed it
                            if (!found && deviceSSID != null && deviceSSID.length() > 0) {
                                // The placeholder has RSSI 100, so the sort below places it ahead
                                // of any entry with a lower RSSI. It still passes through the same
                                // BSSID filter as the scanned entries.
                                ApScanItem newScanItem = new ApScanItem();
                                newScanItem.SSID = deviceSSID;
                                newScanItem.BSSID = "00:00:00:00:00:01";
                                newScanItem.RSSI = 100;
                                newScanItem.Channel = 1;
                                newScanItem.Auth = "OPEN";
                                newScanItem.Encry = "";
                                list.add(0, newScanItem);
                            }

                            List<ApScanItem> aplist = new ArrayList<>();

                            int i;
                            ApScanItem item;
                            for (i = 0; i < list.size(); ++i) {
                                item = list.get(i);
                                String ssid = SsidUtils.normalizeSsid(list.get(i).SSID);
                                if (!WifiUtils.isFilteredBssid(list.get(i).BSSID)) {
                                    aplist.add(item);
                                }
                            }

                            ApScanItem[] arrs = aplist.toArray(new ApScanItem[0]);

                            // Strongest signal first, equal signals ordered by SSID descending
                            int j;
                            // Example: RSSI/SSID pairs [40 A, 70 B, 70 C]. When i=0, 70>40 swaps B
                            // to the front, then equal 70s with "B"<"C" swap C forward. When i=1,
                            // 70>40 swaps B ahead of A. The result is C, B, A.
                            for (i = 0; i < arrs.length; ++i) {
                                for (j = i; j <= arrs.length - 1; ++j) {
                                    if (arrs[i].RSSI < arrs[j].RSSI) {
                                        item = arrs[i];
                                        arrs[i] = arrs[j];
                                        arrs[j] = item;
                                    } else if (arrs[i].RSSI == arrs[j].RSSI && arrs[i].SSID.compareTo(arrs[j].SSID) < 0) {
                                        item = arrs[j];
                                        arrs[j] = arrs[i];
                                        arrs[i] = item;
                                    }
                                }
                            }

                            // Arrays.asList returns a fixed-size list backed by arrs; the adapter
                            // receives that list.
                            list = Arrays.asList(arrs);
                            FragFabriqEasyLinkConnWiFi.this.apAdapter.setItems(list);
                            FragFabriqEasyLinkConnWiFi.this.apAdapter.setSelectedSsid(deviceSSID);
                            // The selection is the first row whose quote-stripped, normalized SSID
                            // matches the device's network, and that row's saved password (or "")
                            // goes into the field. With no match, row 0 is selected and the field
                            // is left as it was.
                            sel = 0;
                            tmp = SsidUtils.normalizeSsid(deviceSSID);
                            int cnt = list == null ? 0 : list.size();

                            for (i = 0; i < cnt; ++i) {
                                String ssid = SsidUtils.normalizeSsid(list.get(i).SSID);
                                if (WAApplication.stripQuotes(tmp).equals(WAApplication.stripQuotes(ssid))) {
                                    sel = i;
                                    String tmpssid = SsidUtils.normalizeSsid(list.get(i).SSID);
                                    String savedPassword = FragFabriqEasyLinkConnWiFi.this.passwordStore.load(tmpssid);
                                    String password = savedPassword != null ? savedPassword : "";
                                    FragFabriqEasyLinkConnWiFi.this.passwordField.setText(password);
                                    break;
                                }
                            }

                            // The selection is stored before the adapter is attached, so the list
                            // first draws with the matching row chosen. setAdapter itself is
                            // posted with runOnUiThread of the list's activity.
                            FragFabriqEasyLinkConnWiFi.this.apAdapter.setSelectedPosition(sel);
                            ((Activity) FragFabriqEasyLinkConnWiFi.this.apListView.getContext()).runOnUiThread(new Runnable() {
                                public void run() {
                                    FragFabriqEasyLinkConnWiFi.this.apListView.setAdapter(FragFabriqEasyLinkConnWiFi.this.apAdapter);
                                }
                            });
                            FragFabriqEasyLinkConnWiFi.this.dismissLoadingView();
                        }
                    });
                }
            });
        }

    }

    /**
     * Runs on a java.util.Timer thread: the first tick comes at 3 s and each later tick 3 s after
     * that. Each tick stops if the fragment has lost its activity. It fails once more than 45000
     * ms have passed, which with 3 s ticks is around the fifteenth or sixteenth tick. Otherwise it
     * checks for success or nudges the phone toward the network. The UI steps that follow success
     * or failure are posted to uiHandler and re-check the activity before use.
     */
    final void connectToDevice(final String deviceUUID, ApScanItem item, String password) {
        final String deviceSSID = SsidUtils.normalizeSsid(item.SSID);
        final WifiConfigHelper wconfig = new WifiConfigHelper(WAApplication.instance);
        final long startTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        // Poll every 3 s until the device shows up on the phone's network; give up after 45 s
        timer.schedule(new TimerTask() {
            public void run() {
                if (FragFabriqEasyLinkConnWiFi.this.getActivity() == null) {
                    timer.cancel();
                    return;
                }
                if (System.currentTimeMillis() - startTime > 45000L) {
                    timer.cancel();
                    FragFabriqEasyLinkConnWiFi.this.dismissLoadingView();
                    // On timeout the wizard is sent back to the LINK_DEVICES_SETTING step rather
                    // than retrying.
                    WAApplication.instance.showToast(FragFabriqEasyLinkConnWiFi.this.getActivity(), true, SkinUtils.getString("configure failure"));
                    FragFabriqEasyLinkConnWiFi.this.uiHandler.post(new Runnable() {
                        public void run() {
                            if (FragFabriqEasyLinkConnWiFi.this.getActivity() == null) {
                                return;
                            }
                            ((LinkDeviceAddActivity) FragFabriqEasyLinkConnWiFi.this.getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SETTING);
                        }
                    });
                } else {
                    WifiConfiguration wifiConfig;
                    int securityType;
                    // Success needs the phone on the chosen SSID and a DeviceManager entry for the
                    // uuid. While that entry is missing the timer keeps ticking and makes no
                    // reconnect attempt.
                    if (DeviceUtils.isConnectedToSsid(WAApplication.instance, deviceSSID)) {
                        final DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(deviceUUID);
                        if (device != null) {
                            timer.cancel();
                            WAApplication.instance.backupDevice = device;
                            // The 1 s delay comes before the linked device is set and the
                            // LINK_SUCCESS step is shown. backupDevice has already been replaced
                            // at this point.
                            FragFabriqEasyLinkConnWiFi.this.uiHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if (FragFabriqEasyLinkConnWiFi.this.getActivity() == null) {
                                        return;
                                    }
                                    AppLog.e("EZLINK", "FragEasySpeakerWirelesses device = " + device.ssidName);
                                    ((LinkDeviceAddActivity) FragFabriqEasyLinkConnWiFi.this.getActivity()).setLinkedDevice(device);
                                    FragFabriqEasyLinkConnWiFi.this.dismissLoadingView();
                                    WAApplication.instance.showToast(FragFabriqEasyLinkConnWiFi.this.getActivity(), true, SkinUtils.getString("Configure Successfully"));
                                    ((LinkDeviceAddActivity) FragFabriqEasyLinkConnWiFi.this.getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_SUCCESS, true);
                                }
                            }, 1000L);
                        }
                    } else {
                        // While the phone is not on the SSID, a stored phone configuration for it
                        // is re-enabled when one exists. Otherwise a new one is built from the
                        // live scan's security type and the user's password. When the SSID is
                        // neither stored nor in the scan, the tick does nothing.
                        wifiConfig = DeviceInfoHelper.getWifiConfiguration(WAApplication.instance, deviceSSID);
                        if (wifiConfig == null) {
                            ScanResult scanResult = FragFabriqEasyLinkConnWiFi.this.deviceUtils.findScanResult(deviceSSID);
                            if (scanResult != null) {
                                securityType = DeviceInfoHelper.getSecurityType(scanResult);
                                AppLog.e("EZLINK", "wconfig == null security: " + securityType);
                                WifiConfiguration conf = wconfig.createConfiguration(deviceSSID, password, securityType);
                                wconfig.addNetwork(conf);
                            }
                        } else {
                            wconfig.enableNetwork(wifiConfig);
                        }
                    }
                }

            }
        }, 3000L, 3000L);
    }

    /**
     * Called from every onResume, so coming back from the system Wi-Fi settings switches to page
     * two and reloads the list. The 5 s wait comes before the reachability check.
     */
    private void startConnectFlow() {
        this.firstPage.setVisibility(View.GONE);
        this.secondPage.setVisibility(View.VISIBLE);
        this.showLoadingView();
        this.uiHandler.postDelayed(new Runnable() {
            public void run() {
                FragFabriqEasyLinkConnWiFi.this.dismissLoadingView();
                if (WifiUtils.isDeviceReachable()) {
                    FragFabriqEasyLinkConnWiFi.this.loadApList();
                } else {
                    FragFabriqEasyLinkConnWiFi.this.backHandler.sendEmptyMessage(0);
                }

            }
        }, 5000L);
    }

    /**
     * The target is backupDevice. The item and password go into ConnectApCallback so the later
     * polling uses the same network and credentials.
     */
    private void configureRouter(ApScanItem item, String password) {
        this.showLoadingView(SkinUtils.getString("going on configuring router "));
        DeviceActions.connectAp(WAApplication.instance.backupDevice, item, password, new ConnectApCallback(this, item, password));
    }

    /**
     * Needs initView first, because it uses the toggle, buttons, field and the adapter created
     * there.
     */
    public void bindSlots() {
        this.showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches the field's input type and the toggle's skin drawable together,
                // skipping any drawable that failed to load. The field is then refocused with the
                // cursor at the end of its text.
                if (isChecked) {
                    FragFabriqEasyLinkConnWiFi.this.passwordField.setInputType(145);
                    if (FragFabriqEasyLinkConnWiFi.this.showPasswordDrawableOn != null) {
                        FragFabriqEasyLinkConnWiFi.this.showPasswordToggle.setBackgroundDrawable(FragFabriqEasyLinkConnWiFi.this.showPasswordDrawableOn);
                    }
                } else {
                    FragFabriqEasyLinkConnWiFi.this.passwordField.setInputType(129);
                    if (FragFabriqEasyLinkConnWiFi.this.showPasswordDrawableOff != null) {
                        FragFabriqEasyLinkConnWiFi.this.showPasswordToggle.setBackgroundDrawable(FragFabriqEasyLinkConnWiFi.this.showPasswordDrawableOff);
                    }
                }

                FragFabriqEasyLinkConnWiFi.this.passwordField.requestFocus();
                FragFabriqEasyLinkConnWiFi.this.passwordField.setSelection(FragFabriqEasyLinkConnWiFi.this.passwordField.getText().toString().length());
            }
        });
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        this.apAdapter.setOnItemSelectListener(new ApScanAdapter.OnItemSelectListener() {
            public void onItemSelected(int position) {
                if (FragFabriqEasyLinkConnWiFi.this.apAdapter != null) {
                    FragFabriqEasyLinkConnWiFi.this.apAdapter.setSelectedPosition(position);
                    FragFabriqEasyLinkConnWiFi.this.apAdapter.notifyDataSetChanged();
                    // The row is read from the adapter's current items, so the position must index
                    // the list that loadApList last set.
                    ApScanItem item = FragFabriqEasyLinkConnWiFi.this.apAdapter.getItems().get(position);
                    FragFabriqEasyLinkConnWiFi.this.fillSavedPassword(item);
                }

            }
        });
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String password = FragFabriqEasyLinkConnWiFi.this.passwordField.getText().toString();
                // Clicks are ignored until a scan list exists. With a non-empty list, the
                // adapter's selected position chooses the network.
                if (FragFabriqEasyLinkConnWiFi.this.apAdapter.getItems() == null || FragFabriqEasyLinkConnWiFi.this.apAdapter.getItems().isEmpty()) {
                    return;
                }
                ApScanItem scanItem = FragFabriqEasyLinkConnWiFi.this.apAdapter.getItems().get(FragFabriqEasyLinkConnWiFi.this.apAdapter.getSelectedPosition());
                String ssid = SsidUtils.normalizeSsid(scanItem.SSID);
                // The password is saved before sending, so it is stored even if configuring the
                // router later fails. fillSavedPassword and loadApList read it back from here.
                FragFabriqEasyLinkConnWiFi.this.passwordStore.save(ssid, password);
                FragFabriqEasyLinkConnWiFi.this.configureRouter(scanItem, password);
            }
        });
    }

    /**
     * Must run after initView, because it restyles the description text that initView set. The
     * fixed span range 10 to 24 requires that text to be at least 24 characters long.
     * LinkMovementMethod lets the ClickableSpan receive taps.
     */
    public void initUtils() {
        this.stepBottomBar.setBackgroundColor(ThemeColors.toolbarColor);
        SpannableStringBuilder style = new SpannableStringBuilder(this.descriptionView.getText().toString());
        // Characters 10..24 of the description become a link to the system Wi-Fi settings
        style.setSpan(new ForegroundColorSpan(ThemeColors.buttonColor), 10, 24, 33);
        style.setSpan(new UnderlineSpan(), 10, 24, 33);
        style.setSpan(this.new WifiSettingsLinkSpan(this), 10, 24, 33);
        this.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        this.descriptionView.setText(style);
        this.updateTheme();
    }

    /**
     * Looks up every view from rootView, fills in the texts from the skin strings, and hides the
     * Prev button. The description is the skin format string with the "Device_name_header" text
     * substituted in. The PasswordStore, DeviceUtils and ApScanAdapter are created here, so each
     * call replaces the previous instances.
     */
    public void initView() {
        this.resources = WAApplication.instance.getResources();
        this.stepBottomBar = this.rootView.findViewById(R.id.easy_link_fabriq_step_btm);
        this.prevButton = (Button) this.rootView.findViewById(R.id.veasy_link_prev);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtxt_title);
        this.titleView.setText(SkinUtils.formatTitle(SkinUtils.getString("adddevice_setup")));
        this.prevButton.setVisibility(View.INVISIBLE);
        this.firstPage = (RelativeLayout) this.rootView.findViewById(R.id.vlayout1);
        this.step1Image = (ImageView) this.rootView.findViewById(R.id.vimg1);
        this.descriptionView = (TextView) this.rootView.findViewById(R.id.vtxt11);
        this.step2Image = (ImageView) this.rootView.findViewById(R.id.vimg2);
        this.step3Image = (ImageView) this.rootView.findViewById(R.id.vimg3);
        this.footerView = (TextView) this.rootView.findViewById(R.id.vtxt12);
        String headerTitle = SkinUtils.getString("Device_name_header");
        String descFormat = SkinUtils.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_");
        String descriptionText = String.format(descFormat, headerTitle);
        this.descriptionView.setText(descriptionText);
        this.footerView.setText(SkinUtils.getString("Return to this App to continue."));
        this.secondPage = (RelativeLayout) this.rootView.findViewById(R.id.vlayout2);
        this.networkTitleView = (TextView) this.rootView.findViewById(R.id.vtxt21);
        this.apListView = (ListView) this.rootView.findViewById(R.id.vlist);
        this.passwordHintView = (TextView) this.rootView.findViewById(R.id.vtxt22);
        this.passwordField = (EditText) this.rootView.findViewById(R.id.vedit21);
        this.showPasswordToggle = (ToggleButton) this.rootView.findViewById(R.id.pwd_shower);
        this.continueButton = (Button) this.rootView.findViewById(R.id.vbtn1);
        this.passwordField.setHint(SkinUtils.getString("adddevice_Password"));
        this.networkTitleView.setText(SkinUtils.getString("Select your Wifi Network."));
        this.passwordHintView.setText(SkinUtils.getString("adddevice_Please_enter_the_password") + "...");
        this.continueButton.setText(SkinUtils.getString("adddevice_Continue").toUpperCase());
        this.passwordStore = new PasswordStore(this.getActivity());
        this.deviceUtils = new DeviceUtils(this.getActivity());
        this.apAdapter = new ApScanAdapter(this.getActivity());
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClickNext() {
        super.onClickNext();
    }

    /**
     * Leaves this step by popping the back stack, and only while an activity is attached.
     */
    public void onClickPrev() {
        if (this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActivity().getWindow().setSoftInputMode(32);
    }

    /**
     * rootView is inflated once and then reused. initView, bindSlots and initUtils still run on
     * every call, in that order, so the listeners are attached to a fresh adapter each time.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_fabriq_link_conn_wifi, null);
        }

        this.initView();
        this.bindSlots();
        this.initUtils();
        return this.rootView;
    }

    /**
     * Returning from the system Wi-Fi settings lands here, which is what restarts the connect
     * flow.
     */
    public void onResume() {
        super.onResume();
        this.startConnectFlow();
    }

    public void onClick(View v) {
    }

    /**
     * Loads the step images from the skin, and a missing image leaves a transparent background
     * instead. The step-two bitmap is decoded once and then taken from WAApplication's cache under
     * its key. The toggle drawable is chosen from the toggle's current checked state. The Continue
     * background is tinted from the theme colours when a state list can be built.
     */
    public void updateTheme() {
        Drawable drawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "launchflow_help_fabriq_001");
        if (drawable != null) {
            this.step1Image.setImageDrawable(drawable);
        } else {
            this.step1Image.setBackgroundColor(this.resources.getColor(R.color.transparent));
        }

        Bitmap cacheBitmap = WAApplication.instance.getCachedBitmap("deviceaddflow_directlyconnecttips_001_fabriq");
        if (cacheBitmap == null) {
            cacheBitmap = BitmapUtils.decodeBitmap(WAApplication.instance.getResources(), SkinResources.getDrawableId("deviceaddflow_directlyconnecttips_001_fabriq"));
            WAApplication.instance.cacheBitmap("deviceaddflow_directlyconnecttips_001_fabriq", cacheBitmap);
        }

        if (cacheBitmap != null) {
            this.step2Image.setImageBitmap(cacheBitmap);
        } else {
            this.step2Image.setBackgroundColor(this.resources.getColor(R.color.transparent));
        }

        drawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "launchflow_help_fabriq_002");
        if (drawable != null) {
            this.step3Image.setImageDrawable(drawable);
        } else {
            this.step3Image.setBackgroundColor(this.resources.getColor(R.color.transparent));
        }

        this.showPasswordDrawableOn = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_004");
        this.showPasswordDrawableOff = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_passwordinput_fabriq_003");
        if (this.showPasswordToggle.isChecked()) {
            if (this.showPasswordDrawableOn != null) {
                this.showPasswordToggle.setBackgroundDrawable(this.showPasswordDrawableOn);
            }
        } else if (this.showPasswordDrawableOff != null) {
            this.showPasswordToggle.setBackgroundDrawable(this.showPasswordDrawableOff);
        }

        Drawable btnBg = SkinUtils.mutateDrawable(this.resources.getDrawable(R.drawable.alexa_button8));
        ColorStateList stateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (stateList != null) {
            btnBg = SkinUtils.applyTint(btnBg, stateList);
        }

        if (btnBg != null && this.continueButton != null) {
            this.continueButton.setBackgroundDrawable(btnBg);
        }

    }

    /**
     * Opens the system Wi-Fi settings when the marked part of the description is tapped, and draws
     * that part underlined in the color_44a1dc resource colour.
     */
    class WifiSettingsLinkSpan extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener clickListener;

        public WifiSettingsLinkSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void onClick(View widget) {
            FragFabriqEasyLinkConnWiFi.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(FragFabriqEasyLinkConnWiFi.this.resources.getColor(R.color.color_44a1dc));
            ds.setUnderlineText(true);
        }
    }
}
