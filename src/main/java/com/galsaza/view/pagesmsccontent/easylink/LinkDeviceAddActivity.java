package com.galsaza.view.pagesmsccontent.easylink;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApItem;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.easylink.SpeakerSelectModeItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;

import java.lang.reflect.Method;

import config.FeatureFlags;

/**
 * Host of every device setup flow (Wi-Fi easy link, direct AP link, BLE link). All pages live in
 * R.id.vlink_add_frame. A page moves the flow on by naming the next STEPLINK (switchStep and its
 * other names) or by handing over a page it built itself (showFragment and its other names).
 *
 * The "LinkLoader" extra picks the first page: "home oncreated" the device search, "no wifi" the
 * no-Wi-Fi page, and the BLE and OOBE entries the page that BleSetupManager and the setup screens
 * open from outside this activity. What one step finds and the next one needs (chosen networks,
 * SSIDs, passwords, the linked device) is kept in the fields below.
 *
 * The host names its pages by class (STEPLINK and the PAGE_ constants) and loads them through
 * the fragment factory, so that it starts whatever flows are built in: the launcher opens it when
 * no speaker is known, before any flow has been picked.
 */
public class LinkDeviceAddActivity extends FragmentActivity {
    private static final String TAG = "EASY-LINK";

    // Pages that the screens outside this activity open, with what they hand over.
    private static final String PAGE_AUDIO_OUTPUT = "com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3AudioOutput";
    private static final String PAGE_BLE_CONNECTION_FAILED = "com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed.FragBLELInk3BLEConnectionFailed";
    private static final String PAGE_BLE_CONNECTING = "com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Connecting";
    private static final String PAGE_BLE_PASSWORD = "com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3InputPWD";
    private static final String PAGE_OOBE_ALMOST_DONE = "com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragOOBEAlmostDone";
    private static final String PAGE_ALEXA_SPLASH = "com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash";
    private static final String PAGE_ALEXA_READY = "com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo";
    private static final String PAGE_FEEDBACK = "com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FraghomewerksFeedback";

    /**
     * Every page of the setup flows that is opened by step rather than by instance, with the class
     * of its page (under this package unless named in full).
     */
    public enum STEPLINK {
        LINK_DEVICES_SEARCH("mz_easylink.newui.FragEasyLinkNewSearchDevices"),
        LINK_NOWIFI("mz_easylink.newui.FragEasyLinkNoWifi"),
        LINK_HELP("mz_easylink.newui.FragEasyLinkHelp"),
        LINK_DEVICES_HELP("direct_ez_android_o.fabriq.FragFabriqDirectHelp"),
        LINK_GET_CTRL_FAIL_TIPS("mz_easylink.newui.FragEasyLinkHelp"),
        LINK_BT_SMART_HUB_TIPS("mz_easylink.newui.BTSmartHubTips"),
        LINK_BAIDU_LOGIN_READY("com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo"),
        LINK_SPEAKER_COMPATIBLE("mz_easylink.newui.FragEasyLinkSpeakerCompatible"),
        LINK_DEVICE_MODE("mz_easylink.newui.FragEasyLinkNewDeviceMode"),
        LINK_2P4G("mz_easylink.newui.FragEasyLink2P4G"),
        LINK_INPUT_PWD("mz_easylink.newui.FragEasyLinkNewInputPwd"),
        LINK_STEP_WPS("mz_easylink.newui.FragEasyLinkNewWPS"),
        LINK_STEP_DEVICE_CONFIG("mz_easylink.fabriq.FragFabriqEasyLinkConfig"),
        LINK_SUCCESS("mz_easylink.newui.FragEasyLinkNewSuccess"),
        LINK_RETRY("mz_easylink.newui.FragEasyLinkNewFailed"),
        LINK_FAILED("mz_easylink.FragEasyLinkFailed"),
        LINK_DEVICES_SETTING("mz_easylink.newui.FragEasyLinkNewDeviceWiFiSetting"),
        LINK_SET_CONNECT_NETWORK("mz_easylink.newui.FragEasyLinkNewConnectNetwork"),
        LINK_NETWORK_CONFIG("mz_easylink.newui.FragEasyLinkNetWorkConfig"),
        LINK_DIRECT_SUCCESS("mz_easylink.newui.FragEasyLinkNewDirectSuccess"),
        LINK_DIRECT_FAILED("mz_easylink.newui.FragEasyLinkNewDirectFailed"),
        LINK_NEW_DEVICES_SEARCH("new_easylink.FragEasyNewLinkSearchDevices"),
        LINK_NEW_STEP_PWD("new_easylink.FragEasyNewLinkPwd"),
        LINK_NEW_STEP_WPS("new_easylink.FragEasyNewLinkWPS"),
        LINK_NEW_STEP_DEVICE_CONFIG("new_easylink.FragEasyNewLinkConfig"),
        LINK_NEW_SUCCESS("new_easylink.FragEasyNewLinkSuccess"),
        LINK_NEW_RETRY("new_easylink.FragEasyNewLinkFailed"),
        LINK_NEW_DEVICES_SETTING("new_easylink.FragEasyNewLinkDeviceWiFiSetting"),
        LINK_NEW_SET_CONNECT_NETWORK("new_easylink.FragEasyNewLinkConnectNetwork"),
        LINK_DIRECT_SELECT_DEVICE("direct_ez_android_o.FragDirectSelectDevice_Android_O"),
        LINK_DIRECT_DEVICE_LIST("direct_ez_android_o.FragDirectDeviceList"),
        LINK_DIRECT_CHOOSE_NETWORK("direct_ez_android_o.FragDirectChooseNewwork"),
        LINK_DIRECT_ALMOST_DONE("direct_ez_android_o.kitsound.FragDirectAlmostDone"),
        LINK_DIRECT_CONNECT_SUCCESS("direct_ez_android_o.FragDirectConnectSuccess"),
        LINK_DIRECT_CONNECT_FAILED("direct_ez_android_o.FragDirectConnectFailed_Android_O"),
        LINK_DIRECT_RESEARCH("direct_ez_android_o.fabriq.FragFabriqDirectResearch"),
        LINK_DIRECTEZ3_CHOOSE_APLIST("directez3.FragDirectEZ3SelectIntentWiFi"),
        LINK_DIRECTEZ3_INPUT_WIFI_PASSWORD("directez3.FragDirectEZ3IntentWiFiPassword"),
        LINK_DIRECTEZ3_CONNECTING("directez3.FragDirectEZ3Connecting"),
        LINK_DIRECTEZ3_SUCCESS("directez3.FragDirectEZ3Success"),
        LINK_DIRECTEZ3_CONNECT_FAILED("directez3.FragDirectEZ3ConnectFailed"),
        LINK_DIRECTEZ4_CHOOSE_APLIST("directez4.FragDirectEZ4WiFiList"),
        LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD("directez4.FragDirectEZ4EnterPassword"),
        LINK_DIRECTEZ4_CONNECTING("directez4.FragDirectEZ4Connecting"),
        LINK_DIRECTEZ4_SUCCESS("directez4.FragDirectEZ4ConnectSuccess"),
        LINK_DIRECTEZ4_CONNECT_FAILED("directez4.FragDirectEZ4ConnectFailed"),
        LINK_BLE3_POWERON("ble_link_3.FragBLELink3PowerOn"),
        LINK_BLE3_SEARCH("ble_link_3.FragBLELink3SearchBLE"),
        LINK_BLE3_WPS("ble_link_3.FragBLELink3Indicator"),
        LINK_BLE_WPS("ble_link.views.FragBLEWPS"),
        LINK_DEVICES_ADD_STEP1("mz_easylink.fabriq.FragFabriqEasyLinkAddStep1"),
        LINK_DEVICES_ADD_STEP2("mz_easylink.fabriq.FragFabriqEasyLinkAddStep2"),
        LINK_DEVICES_ADD_STEP3("mz_easylink.fabriq.FragFabriqEasyLinkAddStep3"),
        LINK_DEVICES_ADDED("mz_easylink.fabriq.FragFabriqEasyLinkAddDev"),
        LINK_ALEXA_1("mz_easylink.fabriq.FragFabriqEasyLinkStartedStep1"),
        LINK_ALEXA_2("mz_easylink.fabriq.FragFabriqEasyLinkStartedStep2"),
        LINK_ALEXA_3("mz_easylink.fabriq.FragFabriqEasyLinkStartedStep3"),
        LINK_ALEXA_4("mz_easylink.fabriq.FragFabriqEasyLinkStartedStep4");

        private final String page;

        STEPLINK(String page) {
            this.page = page;
        }

        String pageClassName() {
            if (page == null) {
                return null;
            }
            return page.startsWith("com.") ? page : "com.galsaza.view.pagesmsccontent.easylink." + page;
        }
    }

    // ── State shared by the pages of one flow ─────────────────────────────────────────────
    /** True while a setup flow is open; the main screen clears it when it comes back. */
    public static boolean isLinking = false;

    // Networks chosen on one page and used on a later one.
    public static ApScanItem selectedAp = null;
    public static ApScanItem selectedApItem = null;
    public static ApScanItem targetAp = null;
    public static ScanResult selectedScanResult = null;
    public static WifiInfo lastWifiInfo = null;
    public static APItemInfo apInfo = null;
    public static BleDeviceInfo bleDevice = null;

    // SSIDs and names of the speaker's own AP and of the target network.
    public static String deviceName = "";
    public static String deviceSsid = "";
    public static String deviceSsidName = "";
    public static String deviceIp = "";
    public static String ssidName = "";
    public static String currentSsid = "";
    public static String currentName = "";
    public static String currentUuid = "";
    public static String currentDeviceName = "";
    public static String connectSsidName = "";
    public static String speakerSsidName = "";
    public static String speakerDeviceName = "";
    public static String directSsid = "";
    public static String directDeviceName = "";
    public static String linkSsid = "";
    public static String linkName = "";
    public static String selectedSsid = "";
    public static String targetSsid = "";

    // Speaker models chosen on the mode pages.
    public static SpeakerSelectModeItem selectedMode = null;
    public static int speakerIndex = 0;
    public static int selectedDeviceIndex = -1;

    /** 1 when the link went through the alternate (compatible speaker) path. */
    public static int linkMode = 0;
    /** 1 linked, 0 failed, -1 not known yet. */
    public static int linkStatus = -1;
    /** Result of the firmware update started during setup: 1 done, 0 failed, -1 none yet. */
    public static int upgradeResult = -1;

    // Where the flow came from and which branch it is on.
    public static boolean fromDeviceSearch = false;
    public static boolean fromSearch = false;
    public static boolean fromDeviceMode = false;
    public static boolean fromFailedPage = false;
    public static boolean fromRemotePairing = false;
    public static boolean launchedFromHome = false;
    public static boolean isModeSelectPage = false;
    public static boolean isSubFlow = false;
    public static boolean isWifiFlow = false;
    public static boolean isFabriqFlow = false;
    public static boolean isDirectSetup = false;
    public static boolean isNewDeviceListFlow = false;
    public static boolean directSelectMode = false;
    public static boolean searchMode = false;
    public static boolean useStartPage = false;
    public static boolean skipToAdded = false;
    public static boolean returnToDeviceSearch = false;
    public static boolean returnFromWifiSettings = false;
    public static boolean backToSelect = false;
    public static boolean backOnTargetNetwork = false;
    public static boolean disableBack = false;
    public static boolean disableSwitchAnimation = false;
    public static boolean hideDefaultAnimation = false;

    // Progress of the running link.
    public static boolean directLinkSucceeded = false;
    public static boolean connectSuccess = false;
    public static boolean apcliConfigOk = false;
    public static boolean isRetry = false;
    public static boolean isRetrying = false;
    public static boolean isApConnecting = false;
    public static boolean needWaitDeviceOnline = false;
    public static boolean needPrepareBle = false;
    public static boolean pendingBleSetup = false;
    public static boolean isBleSearching = false;
    public static boolean bleSearchActive = false;
    public static boolean permissionPending = false;
    public static boolean fetchFirmwareLog = false;
    public static boolean collectFirmwareLog = false;

    // ── State of this activity ──────────────────────────────────────────────────────────
    /** Password of the network the speaker is sent to, per flow. */
    public String wifiPassword = "";
    public String routerPassword = "";
    public String apPassword = "";
    public String connectingDeviceName = "";

    private DeviceItem linkedDevice = null;
    private ApItem bleSelectedAp = null;
    private boolean alternateFlow = false;
    private STEPLINK currentStep = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_link_device_add);
        ActivityStack.getInstance().push(this);
        isLinking = true;
        if (savedInstanceState == null) {
            resetFlowState();
        }
        openFirstPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFirstPage(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isLinking = false;
        ActivityStack.getInstance().finishActivity(this);
    }

    /**
     * A new flow starts with no network, speaker model or result left over from the last one.
     * What the launching screen handed over (bleDevice, apInfo) is kept.
     */
    private static void resetFlowState() {
        selectedAp = null;
        selectedApItem = null;
        selectedMode = null;
        isModeSelectPage = false;
        directSelectMode = false;
        directLinkSucceeded = false;
        connectSuccess = false;
        apcliConfigOk = false;
        backOnTargetNetwork = false;
        fromDeviceSearch = false;
        linkMode = 0;
        linkStatus = -1;
    }

    /**
     * Opens the page that the launching screen asked for through "LinkLoader". Without it, and on
     * a retry ("EASY_RETRY"), the flow starts again from the device search.
     */
    private void openFirstPage(Intent intent) {
        String loader = intent != null ? intent.getStringExtra("LinkLoader") : null;
        AppLog.i(TAG, "LinkDeviceAddActivity open LinkLoader=" + loader);
        if (intent != null && (intent.hasExtra("ALEXA_ACCOUNT_STATUS") || intent.hasExtra("ALEXA_SPLASH"))) {
            openAlexaPage(intent);
            return;
        }
        if (loader == null) {
            launchedFromHome = false;
            switchStep(STEPLINK.LINK_DEVICES_SEARCH, false);
            return;
        }
        switch (loader) {
            case "no wifi":
                switchStep(STEPLINK.LINK_NOWIFI, false);
                break;
            case "audio_out_put": {
                Fragment page = loadPage(PAGE_AUDIO_OUTPUT);
                handOver(page, "setDeviceInfo", BleDeviceInfo.class, bleDevice);
                // Opened from a speaker that is already on the network.
                if (intent.getBooleanExtra("setupConfiguration", false)) {
                    handOver(page, "setWifiDevice", boolean.class, true);
                    handOver(page, "setDeviceUuid", String.class, intent.getStringExtra("upnp_UUID"));
                }
                showFragment(page, false);
                break;
            }
            case "ble_connect_failed": {
                Fragment page = loadPage(PAGE_BLE_CONNECTION_FAILED);
                handOver(page, "setShowAlternative", boolean.class, intent.getBooleanExtra("bAlternative", false));
                showFragment(page, false);
                break;
            }
            case "ble_connecting": {
                Fragment page = loadPage(PAGE_BLE_CONNECTING);
                handOver(page, "setDeviceInfo", BleDeviceInfo.class, bleDevice);
                if (apInfo != null && apInfo.getApItem() != null) {
                    handOver(page, "setCredentials", String.class, String.class,
                            apInfo.getApItem().getSsid(), apInfo.getPassword());
                    handOver(page, "setApItem", ApItem.class, apInfo.getApItem());
                }
                showFragment(page, false);
                break;
            }
            case "ble_password": {
                Fragment page = loadPage(PAGE_BLE_PASSWORD);
                handOver(page, "setDeviceInfo", BleDeviceInfo.class, bleDevice);
                showFragment(page, false);
                break;
            }
            case "oobe_almost_done": {
                Fragment page = loadPage(PAGE_OOBE_ALMOST_DONE);
                DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(intent.getStringExtra("Device_UUID"));
                handOver(page, "setDeviceItem", DeviceItem.class, device != null ? device : WAApplication.instance.backupDevice);
                showFragment(page, false);
                break;
            }
            default:
                // "home oncreated" and any other entry from the main screens.
                launchedFromHome = "home oncreated".equals(loader);
                switchStep(STEPLINK.LINK_DEVICES_SEARCH, false);
                break;
        }
    }

    /**
     * Alexa of a speaker that is already set up, opened from its settings: the splash with the
     * Amazon profile when one came along ("ALEXA_SPLASH", "data"), else the ready page, logged in
     * or not ("ALEXA_ACCOUNT_STATUS").
     */
    private void openAlexaPage(Intent intent) {
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice != null
                ? WAApplication.instance.currentDevice : WAApplication.instance.backupDevice;
        dataInfo.frameId = R.id.vlink_add_frame;
        Fragment page;
        if (intent.getBooleanExtra("ALEXA_SPLASH", false)) {
            page = loadPage(PAGE_ALEXA_SPLASH);
            handOver(page, "setProfileInfo", AlexaProfileInfo.class, intent.getSerializableExtra("data"));
        } else {
            page = loadPage(PAGE_ALEXA_READY);
            handOver(page, "setLoginIn", boolean.class, intent.getBooleanExtra("ALEXA_ACCOUNT_STATUS", false));
        }
        handOver(page, "setDataInfo", DataInfo.class, dataInfo);
        handOver(page, "setFromEzlink", boolean.class, false);
        showFragment(page, false);
    }

    /** The DuerOS (Baidu) voice page of the speaker being set up, not logged in yet. */
    private Fragment createDuerosReadyPage() {
        Fragment page = loadPage(STEPLINK.LINK_BAIDU_LOGIN_READY.pageClassName());
        DuerosDataInfo dataInfo = new DuerosDataInfo(1);
        dataInfo.deviceItem = WAApplication.instance.backupDevice;
        dataInfo.frameId = R.id.vlink_add_frame;
        handOver(page, "setDataInfo", DuerosDataInfo.class, dataInfo);
        handOver(page, "setLoginStatus", boolean.class, false);
        return page;
    }

    /** A new instance of the page of a step. */
    private Fragment createStepPage(STEPLINK step) {
        if (step == STEPLINK.LINK_BAIDU_LOGIN_READY) {
            return createDuerosReadyPage();
        }
        Fragment page = loadPage(step.pageClassName());
        if (step == STEPLINK.LINK_NETWORK_CONFIG) {
            // The page sends the router to the speaker only when told to, once.
            handOver(page, "setConnectPending", boolean.class, true);
        }
        return page;
    }

    /**
     * A new instance of a page, by its class. The host loads its pages by name so that it does not
     * depend on every flow's pages; a page that is not there is logged and nothing is shown.
     */
    private Fragment loadPage(String className) {
        if (className == null) {
            return null;
        }
        try {
            return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        } catch (RuntimeException e) {
            AppLog.e(TAG, "LinkDeviceAddActivity cannot load page " + className + ": " + e);
            return null;
        }
    }

    /** Hands two values to a page loaded by name, through its setter. */
    private static void handOver(Fragment page, String setter, Class<?> type1, Class<?> type2, Object value1, Object value2) {
        if (page == null) {
            return;
        }
        try {
            page.getClass().getMethod(setter, type1, type2).invoke(page, value1, value2);
        } catch (ReflectiveOperationException e) {
            AppLog.e(TAG, "LinkDeviceAddActivity " + page.getClass().getSimpleName() + "." + setter + ": " + e);
        }
    }

    /** Hands a value to a page loaded by name, through its setter. */
    private static void handOver(Fragment page, String setter, Class<?> type, Object value) {
        if (page == null) {
            return;
        }
        try {
            Method method = page.getClass().getMethod(setter, type);
            method.invoke(page, value);
        } catch (ReflectiveOperationException e) {
            AppLog.e(TAG, "LinkDeviceAddActivity " + page.getClass().getSimpleName() + "." + setter + ": " + e);
        }
    }

    // ── Steps ───────────────────────────────────────────────────────────────────────────
    /**
     * Opens the page of a step. Going to a device search starts the flow over, so the pages
     * before it are dropped; any other step is kept on the back stack.
     */
    public void switchStep(STEPLINK step) {
        boolean restart = step == STEPLINK.LINK_DEVICES_SEARCH || step == STEPLINK.LINK_NEW_DEVICES_SEARCH;
        if (restart) {
            clearBackStack();
        }
        switchStep(step, !restart);
    }

    /** Opens the page of a step; with addBackStack, back returns to the page shown now. */
    public void switchStep(STEPLINK step, boolean addBackStack) {
        if (step == null || isFinishing()) {
            return;
        }
        Fragment page = createStepPage(step);
        if (page == null) {
            AppLog.e(TAG, "LinkDeviceAddActivity no page for step " + step);
            return;
        }
        AppLog.i(TAG, "LinkDeviceAddActivity step " + currentStep + " -> " + step);
        currentStep = step;
        replacePage(page, addBackStack, step.name());
    }

    /**
     * Returns to a step shown before, dropping the pages opened after it. When the step is not
     * on the back stack its page is opened anew.
     */
    public void backToStep(STEPLINK step, boolean addBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (step.name().equals(fm.getBackStackEntryAt(i).getName())) {
                currentStep = step;
                fm.popBackStack(step.name(), 0);
                return;
            }
        }
        switchStep(step, addBackStack);
    }

    public STEPLINK getCurrentStep() {
        return currentStep;
    }

    // The flows name the same move in several ways.
    public void showStep(STEPLINK step) { switchStep(step); }
    public void showStep(STEPLINK step, boolean addBackStack) { switchStep(step, addBackStack); }
    public void goToStep(STEPLINK step) { switchStep(step); }
    public void goToStep(STEPLINK step, boolean addBackStack) { switchStep(step, addBackStack); }
    public void gotoStep(STEPLINK step) { switchStep(step); }
    public void gotoStep(STEPLINK step, boolean addBackStack) { switchStep(step, addBackStack); }
    public void setStep(STEPLINK step) { switchStep(step); }
    public void setStep(STEPLINK step, boolean addBackStack) { switchStep(step, addBackStack); }
    public void switchToStep(STEPLINK step) { switchStep(step); }
    public void switchToStep(STEPLINK step, boolean addBackStack) { switchStep(step, addBackStack); }
    public void navigateToStep(STEPLINK step) { switchStep(step); }
    public void navigateToStep(STEPLINK step, boolean addBackStack) { switchStep(step, addBackStack); }
    public void navigateTo(STEPLINK step) { switchStep(step); }
    public void jumpToStep(STEPLINK step, boolean addBackStack) { backToStep(step, addBackStack); }

    // ── Pages built by the caller ─────────────────────────────────────────────────────
    /** Shows a page that a step built itself; with addBackStack, back returns to this one. */
    public void showFragment(Fragment frag, boolean addBackStack) {
        if (frag == null || isFinishing()) {
            return;
        }
        replacePage(frag, addBackStack, null);
    }

    public void showStep(Fragment frag, boolean addBackStack) { showFragment(frag, addBackStack); }
    public void switchFragment(Fragment frag, boolean addBackStack) { showFragment(frag, addBackStack); }
    public void replaceFragment(Fragment frag, boolean addBackStack) { showFragment(frag, addBackStack); }
    public void openFragment(Fragment frag, boolean addBackStack) { showFragment(frag, addBackStack); }
    public void pushFragment(Fragment frag, boolean addBackStack) { showFragment(frag, addBackStack); }

    /** Lays a page over the current one, which stays in place underneath. */
    public void addFragment(Fragment frag, boolean addBackStack) {
        if (frag == null || isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        setAnimations(transaction);
        transaction.add(R.id.vlink_add_frame, frag);
        if (addBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    private void replacePage(Fragment frag, boolean addBackStack, String name) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        setAnimations(transaction);
        transaction.replace(R.id.vlink_add_frame, frag);
        if (addBackStack) {
            transaction.addToBackStack(name);
        }
        // Pages are often switched from network callbacks that can arrive after onSaveInstanceState.
        transaction.commitAllowingStateLoss();
    }

    private void setAnimations(FragmentTransaction transaction) {
        if (FeatureFlags.fragmentAnimationEnabled && !disableSwitchAnimation) {
            transaction.setCustomAnimations(R.anim.frag_left_in, R.anim.frag_left_out,
                    R.anim.frag_anim_right_in, R.anim.frag_anim_right_out);
        }
    }

    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private Fragment getCurrentPage() {
        return getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment page = getCurrentPage();
            // The easy-link pages decide themselves where back leads: as their prev button does.
            if (page instanceof FragEasyLinkBackBase) {
                ((FragEasyLinkBackBase) page).onClickPrev();
                return true;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The "next" button of a page when FeatureFlags.nextByActivity is set: the steps that follow
     * each other in a fixed order go on to the next one; on any other page the page's own next
     * action runs.
     */
    public void handleNext(Activity activity) {
        STEPLINK next = nextStepOf(currentStep);
        if (next != null) {
            switchStep(next);
            return;
        }
        Fragment page = getCurrentPage();
        if (page instanceof FragEasyLinkBackBase) {
            ((FragEasyLinkBackBase) page).onClickNext();
        }
    }

    private static STEPLINK nextStepOf(STEPLINK step) {
        if (step == null) {
            return null;
        }
        switch (step) {
            case LINK_2P4G:
                return STEPLINK.LINK_INPUT_PWD;
            case LINK_INPUT_PWD:
                return STEPLINK.LINK_STEP_WPS;
            case LINK_STEP_WPS:
                return STEPLINK.LINK_STEP_DEVICE_CONFIG;
            case LINK_DEVICES_SETTING:
                return STEPLINK.LINK_SET_CONNECT_NETWORK;
            case LINK_NEW_STEP_PWD:
                return STEPLINK.LINK_NEW_STEP_WPS;
            case LINK_NEW_STEP_WPS:
                return STEPLINK.LINK_NEW_STEP_DEVICE_CONFIG;
            case LINK_NEW_DEVICES_SETTING:
                return STEPLINK.LINK_NEW_SET_CONNECT_NETWORK;
            case LINK_DIRECTEZ3_CHOOSE_APLIST:
                return STEPLINK.LINK_DIRECTEZ3_INPUT_WIFI_PASSWORD;
            case LINK_DIRECTEZ3_INPUT_WIFI_PASSWORD:
                return STEPLINK.LINK_DIRECTEZ3_CONNECTING;
            case LINK_DIRECTEZ4_CHOOSE_APLIST:
                return STEPLINK.LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD;
            case LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD:
                return STEPLINK.LINK_DIRECTEZ4_CONNECTING;
            case LINK_DEVICES_ADD_STEP1:
                return STEPLINK.LINK_DEVICES_ADD_STEP2;
            case LINK_DEVICES_ADD_STEP2:
                return STEPLINK.LINK_DEVICES_ADD_STEP3;
            case LINK_ALEXA_1:
                return STEPLINK.LINK_ALEXA_2;
            case LINK_ALEXA_2:
                return STEPLINK.LINK_ALEXA_3;
            case LINK_ALEXA_3:
                return STEPLINK.LINK_ALEXA_4;
            default:
                return null;
        }
    }

    // ── What one page hands to the next ───────────────────────────────────────────────
    /** The speaker that the flow has put on the network. */
    public DeviceItem getLinkedDevice() {
        return linkedDevice;
    }

    public void setLinkedDevice(DeviceItem device) {
        linkedDevice = device;
        if (device != null) {
            WAApplication.instance.backupDevice = device;
        }
    }

    public DeviceItem getDeviceItem() { return getLinkedDevice(); }
    public DeviceItem getCurrentDevice() { return getLinkedDevice(); }
    public DeviceItem getLinkDevice() { return getLinkedDevice(); }
    public void setDeviceItem(DeviceItem device) { setLinkedDevice(device); }
    public void setDevice(DeviceItem device) { setLinkedDevice(device); }
    public void setConnectedDevice(DeviceItem device) { setLinkedDevice(device); }
    public void setLinkDevice(DeviceItem device) { setLinkedDevice(device); }
    public void setSetupDevice(DeviceItem device) { setLinkedDevice(device); }

    /** Password of the network chosen for the speaker. */
    public String getPassword() {
        return wifiPassword;
    }

    public void setPassword(String password) {
        wifiPassword = password == null ? "" : password;
    }

    public String getWifiPassword() { return getPassword(); }
    public void setWifiPassword(String password) { setPassword(password); }

    public void setRouterPassword(String password) {
        routerPassword = password == null ? "" : password;
    }

    public void setApPassword(String password) {
        apPassword = password == null ? "" : password;
    }

    /** The network that the BLE pages picked from the speaker's ap list. */
    public ApItem getSelectedApItem() {
        return bleSelectedAp;
    }

    public void setSelectedApItem(ApItem apItem) {
        bleSelectedAp = apItem;
    }

    public void setSelectedAp(ApItem apItem) { setSelectedApItem(apItem); }

    /** True when the user said the speaker is not one of the listed models. */
    public boolean isAlternateFlow() {
        return alternateFlow;
    }

    public void setAlternateFlow(boolean alternate) {
        alternateFlow = alternate;
        linkMode = alternate ? 1 : 0;
    }

    /**
     * The speaker is on the network and the user is done with setup: the flow closes and the
     * main screen, under it, shows the speaker.
     */
    public void finishLink() {
        isLinking = false;
        finish();
    }

    /**
     * The device search step is done and the flow goes on to the step it opens next; the pages
     * after it go back to the search.
     */
    public void completeStep() {
        fromDeviceSearch = true;
    }

    /**
     * True when the user picked the speaker model on the mode page, whose own guide texts and
     * pictures the WPS page then shows.
     */
    public boolean isCustomGuideDevice() {
        return selectedMode != null;
    }

    /** A direct (AP) link starts with nothing left over from an earlier attempt. */
    public void prepareDirectLink() {
        directLinkSucceeded = false;
        connectSuccess = false;
        apcliConfigOk = false;
        linkedDevice = null;
        wifiPassword = "";
        apPassword = "";
        routerPassword = "";
    }

    /** A direct-link page is up: the speaker's AP is the phone's network from now on. */
    public void onStepFragmentCreated() {
        isApConnecting = false;
        returnFromWifiSettings = false;
    }

    /** The link broke off while waiting for the speaker: the retry page offers to start again. */
    public void handleLinkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    switchStep(STEPLINK.LINK_RETRY);
                }
            }
        });
    }

    /** FAQ of the outdoor speakers: their own setup page in the content container. */
    public void openOutdoorSetup(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.galsaza.view.pagesmsccontent.ContainerActivity");
        intent.putExtra("FRAGMENT_TAG", "Out_Door");
        activity.startActivity(intent);
    }

    /** FAQ of the indoor speakers: the setup help page of this flow. */
    public void openIndoorSetup(FragmentActivity activity) {
        switchStep(STEPLINK.LINK_HELP);
    }

    /** Opens the setup feedback form over the current page. */
    public void openFeedback(Activity activity) {
        showFragment(loadPage(PAGE_FEEDBACK), true);
    }

    // ── Header texts ────────────────────────────────────────────────────────────────────
    /** True when header titles and step buttons carry text keys to translate. */
    public static boolean isTranslateHeaderMenu() {
        return FeatureFlags.translateTitles;
    }

    public static boolean isHeaderTranslateEnabled() { return isTranslateHeaderMenu(); }
    public static boolean shouldTranslateHeaderMenu() { return isTranslateHeaderMenu(); }

    /** Replaces the texts of a page's title and prev/next buttons by their translations. */
    public static void translateHeaderMenu(View rootView) {
        if (rootView == null) {
            return;
        }
        int[] ids = {R.id.vtxt_title, R.id.veasy_link_prev, R.id.veasy_link_next};
        for (int id : ids) {
            View v = rootView.findViewById(id);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                String text = tv.getText() == null ? "" : tv.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    tv.setText(SkinUtils.translateText(text));
                }
            }
        }
    }
}
