/*
 * Shows single-page screens inside one full-screen fragment container, and picks the page from the
 * intent that starts it. onCreate reads the string extra FRAGMENT_TAG and maps it to a fragment
 * that it builds and configures from other extras or from application state. Without that tag, it
 * creates a fragment class passed as TAG_NEW_FRAGMENT, or else asks RouterUtils to restore a
 * routed fragment. Later pages come in through navigate, which writes into the fragment's
 * arguments whether it sits on the back stack, so closeFragment can either pop it or finish the
 * activity. Lifecycle callbacks register this activity with RouterUtils on create and resume and
 * clear its fragment on pause, stop and destroy, while onKeyDown hands back presses to fragments
 * that handle them.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zentalia.ota.view.CheckForUpdateFragment;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.app.internal.FragmentHost;
import com.zentalia.wiimu.common.container.RouterUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.lan.LocaleLanConfigUtil;
import com.galsaza.app.FragGuide;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DataFragInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.lightctrl.LightCtrlActivity;
import com.galsaza.view.pagesdevcenter.FragGroupAudioDelay;
import com.galsaza.view.pagesdevcenter.FragOvrriedVolumeButton;
import com.galsaza.view.pagesdevcenter.FragSubwoofer;
import com.galsaza.view.pagesdevcenter.FragTestUPNP;
import com.galsaza.view.pagesdevcenter.FragWiFiStatus;
import com.galsaza.view.pagesdevcenter.FragWifiRoaming;
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting;
import com.galsaza.view.pagesdevcenter.audioOutput.FragSPDIF;
import com.galsaza.view.pagesdevcenter.audioinput.FragAudioInput;
import com.galsaza.view.pagesdevcenter.device_unity_test.FragDevOnOffUnitTest;
import com.galsaza.view.pagesdevcenter.device_unity_test.FragDevRebootUnitTest;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragEQPlaceMent;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQ;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQMuzoTest;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerPlaceMent;
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view.FragIOT4NormalLightSetting;
import com.galsaza.view.pagesdevcenter.local.ChinaMusicEditFragment;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesdevcenter.local.FragFreshdeskFragment;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.HelpCenterFragment;
import com.galsaza.view.pagesdevcenter.local.LogoFragment;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevconfig.FragSilenceUpgrade;
import com.galsaza.view.pagesmsccontent.calibration.FragCalibrationDesc;
import com.galsaza.view.pagesmsccontent.chromecast.FragChromecastBase;
import com.galsaza.view.pagesmsccontent.chromecast.FragChromecastEnableService;
import com.galsaza.view.pagesmsccontent.chromecast.FragChromecastManager;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLElink3Product;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.Fraghomewerkstep1;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragFirstGuide;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragZoloLicense;
import com.galsaza.view.pagesmsccontent.menu_settings.lan.FragSettingAppLanguage;
import com.galsaza.view.pagesmsccontent.remote.FragRemoteCantFind;
import com.galsaza.view.pagesmsccontent.remote.FragRemoteSwitch;
import com.galsaza.view.pagesmsccontent.remote.RemoteControlConstants;
import com.galsaza.view.pagesmsccontent.remote.RemoteDevicePairManager;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInstructions;
import com.galsaza.view.pagesmsccontent.thirdpartystreaming.FragThirdPartyStreamingPortal;

import config.FeatureFlags;

/**
 * The route path here and the string returned by getContainerPath are separate literals that must
 * stay identical.
 */
@Route(path = "/activity/container")
public class ContainerActivity extends FragmentActivity implements FragmentHost {

    private long lastBackPressTime = 0;

    /**
     * Reads the key_fragment_need_back argument, which defaults to false, to choose between
     * popping the fragment and finishing its activity. For example, a page opened with navigate(f,
     * true) is popped, which reveals the page under it. A page added directly by onCreate never
     * had the key written, so it reads as false and closing it finishes the whole activity.
     */
    public static void closeFragment(Fragment targetFragment) {
        // The key string must match the one written in navigate, or every fragment falls back to
        // the finish path.
        Boolean fragmentNeedBack = FragmentUtils.getArgument(targetFragment, "key_fragment_need_back", false);
        if (fragmentNeedBack) {
            FragmentUtils.popCurrent(targetFragment);
        } else {
            // A fragment that is already detached returns null here, and then closing does nothing
            // at all.
            if (targetFragment.getActivity() != null) {
                targetFragment.getActivity().finish();
            }
        }
    }

    /**
     * When the app-language feature flag is on, this wraps the incoming context in the
     * app-selected locale before the activity uses it. It also stores that context on the
     * application singleton, so each attach of this activity overwrites the shared baseContext
     * with its own localized context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // A null context is passed straight to super, so the locale helper only ever receives a
        // real context.
        if (newBase == null) {
            super.attachBaseContext(newBase);
        } else {
            if (FeatureFlags.supportAppLanguage) {
                Context context = LocaleLanConfigUtil.INSTANCE.changeAppLan(newBase);
                WAApplication.instance.baseContext = context;
                super.attachBaseContext(context);
            } else {
                super.attachBaseContext(newBase);
            }
        }
    }

    /**
     * The flag is written into the arguments before the fragment is added, so closeFragment finds
     * it from the moment the fragment is attached. The same needBack value also tells addFragment
     * whether to use the back stack.
     */
    @Override
    public void navigate(Fragment targetFragment, boolean needBack) {
        FragmentUtils.setArgument(targetFragment, "key_fragment_need_back", needBack);
        FragmentUtils.addFragment(this, getContainerId(), targetFragment, needBack);
    }

    /**
     * Only navigate goes through this method; onCreate refers to R.id.activity_container directly,
     * so overriding this changes where navigate adds pages but not where the first page goes.
     */
    public int getContainerId() {
        return R.id.activity_container;
    }

    @Override
    public String getContainerPath() {
        return "/activity/container";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any fragment transaction below targets activity_container,
        // because that view lives in this layout.
        setContentView(R.layout.layout_activity_container);
        StatusBarUtils.initStatusBar(this);
        Intent start = getIntent();
        // Tags are matched by exact, case-sensitive comparison, including spaces and spelling as
        // they stand, such as "Check fo Update". A tag that matches no branch adds nothing, and
        // the activity shows only the empty layout.
        if (start.hasExtra("FRAGMENT_TAG")) {
            String fragmentTag = start.getStringExtra("FRAGMENT_TAG");
            if (fragmentTag.equals("orbitsoud_edit_china_music")) {
                // Guide, upgrade and license pages use the replace helper, while most other pages
                // use the add helper.
                FragmentUtils.replaceFragmentAnimated(this, R.id.activity_container, new ChinaMusicEditFragment(), false, false);
            } else if (fragmentTag.equals("silence_upgrade_fragment")) {
                FragmentUtils.replaceFragmentAnimated(this, R.id.activity_container, new FragSilenceUpgrade(), false, false);
            } else if (fragmentTag.equals("first_guide_zolo")) {
                FragmentUtils.replaceFragmentAnimated(this, R.id.activity_container, new FragFirstGuide(), false, false);
            } else if (fragmentTag.equals("privacy_license_zolo")) {
                FragZoloLicense fragment = new FragZoloLicense();
                // The TYPE_HINT bundle becomes the fragment's arguments; if that extra is absent,
                // the arguments are set to null.
                fragment.setArguments(start.getBundleExtra("TYPE_HINT"));
                FragmentUtils.replaceFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("spotify_instructions")) {
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, new FragSpotifyInstructions(), false, false);
            } else if (fragmentTag.equals("equalizer_setting")) {
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, new FragSpeakerEQ(), false, false);
            } else if (fragmentTag.equals("equalizer_setting_muzo")) {
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, new FragSpeakerEQMuzoTest(), false, false);
            } else if (fragmentTag.equals("device_reboot_unit_test")) {
                FragDevRebootUnitTest fragment = new FragDevRebootUnitTest();
                // The test fragment receives whatever device the application singleton holds as
                // backupDevice at the moment the page is created.
                fragment.setDeviceItem(WAApplication.instance.backupDevice);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("device_onoff_unit_test")) {
                FragDevOnOffUnitTest fragment = new FragDevOnOffUnitTest();
                fragment.setDeviceItem(WAApplication.instance.backupDevice);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("iot_light_settings")) {
                // When the IoT light feature flag is off, this tag adds nothing.
                if (FeatureFlags.supportIotLightSetting) {
                    FragIOT4NormalLightSetting fragment = new FragIOT4NormalLightSetting();
                    FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
                }
            } else if ("homenetwerks_light_control".equals(fragmentTag)) {
                // the light page lives in its own activity
                startActivity(new Intent(this, LightCtrlActivity.class));
                // Finishing right after starting the light screen keeps this empty container off
                // the back stack, so pressing back there returns to whatever launched this
                // activity.
                finish();
            } else if ("yamaha_sound_control".equals(fragmentTag)
                    || "yamaha_other_mcu_ver".equals(fragmentTag)
                    || "homenetwerks_fan_control".equals(fragmentTag)) {
                // these tags open no page
            } else if (fragmentTag.equals("send_us_deedback")) {
                // The web-based debug log page is shown only when internet is available. When it
                // is not, only a toast appears and no fragment is added.
                if (FeatureFlags.useH5DebugLog) {
                    if (WifiUtils.isInternetAvailable()) {
                        FragSendDebugLogH5 fragment = new FragSendDebugLogH5();
                        fragment.setFinishOnBack(true);
                        FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
                    } else {
                        WAApplication.instance.showToast(this, true, SkinUtils.getString("content_The_device_isn_t_connected_to_the_internet"));
                    }
                } else {
                    // Without the web log feature, the native log page opens with no connectivity
                    // check.
                    SendDebugLogFragment fragment = new SendDebugLogFragment();
                    fragment.setFinishOnClose(true);
                    FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
                }
            } else if (fragmentTag.equals("app_version")) {
                LogoFragment fragment = new LogoFragment();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("privacy_details")
                    || fragmentTag.equals("device_settings")
                    || fragmentTag.equals("accept_terms")
                    || fragmentTag.equals("audio calibration")
                    || fragmentTag.equals("stream service")) {

            } else if (fragmentTag.equals("app pre language")) {
                FragSettingAppLanguage fragment = new FragSettingAppLanguage();
                String deviceUUID = start.getStringExtra("Device_UUID");
                DeviceItem info = DeviceManager.getInstance().getDeviceItem(deviceUUID);
                DataFragInfo dataFragInfo = new DataFragInfo();
                dataFragInfo.setDeviceItem(info);
                dataFragInfo.setFrameId(R.id.activity_container);
                fragment.setDataFragInfo(dataFragInfo);
                // This branch adds without animation, unlike most branches here.
                FragmentUtils.addFragment(this, R.id.activity_container, fragment, false);
            } else if (fragmentTag.equals("app pre legal")
                    || fragmentTag.equals("app network management")) {

            } else if (fragmentTag.equals("app pre FAQ")) {
                // Title and URL come straight from the extras, and either is null when the sender
                // leaves it out.
                String title = start.getStringExtra("header_title");
                String url = start.getStringExtra("faq_url");
                FAQFragment fragment = new FAQFragment();
                fragment.setTitle(title);
                fragment.setUrl(url);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("app txt FAQ")
                    ||fragmentTag.equals("standby_mode")
                    ||fragmentTag.equals("equalizer_setting_defunc")
                    ||fragmentTag.equals("placement_defunc")){

            } else if (fragmentTag.equals("how_to_preset_shortcut")) {
                // The configured value is used as a format pattern, with the language prefix as
                // its only argument. For example, a pattern ".../%s/shortcut.html" with prefix
                // "en" gives ".../en/shortcut.html". A pattern without %s comes back unchanged,
                // because String.format ignores extra arguments.
                String htmlUrl = ProjectConfigLoader.Companion.getInstance().getValue("how_to_preset_shortcut_url");
                String url = String.format(htmlUrl, UserPhoneInfo.getUYeseeCustomLanPrefix());
                FAQFragment fragment = new FAQFragment();
                // An empty title is passed because this page is opened without a header_title
                // extra.
                fragment.setTitle("");
                fragment.setUrl(url);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("first_guide_wiimhome")) {
                FragGuide fragment = new FragGuide();
                FragmentUtils.replaceFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("config_dns")) {
            } else if (fragmentTag.equals("placement_pantheone")) {
                FragSpeakerPlaceMent fragment = new FragSpeakerPlaceMent();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("can_not_control")) {
                FragBLElink3Product fragment = new FragBLElink3Product();
                // The same fragment class serves both this tag and "faq"; only the page type
                // string, "CNC" or "FAQ", tells them apart.
                fragment.setPageType("CNC");
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("can_not_search_ble")) {
                Fraghomewerkstep1 fragment = new Fraghomewerkstep1();
                // This page is also added without animation.
                FragmentUtils.addFragment(this, R.id.activity_container, fragment, false);
            } else if (fragmentTag.equals("faq")) {
                FragBLElink3Product fragment = new FragBLElink3Product();
                fragment.setPageType("FAQ");
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("HDMI_control")) {
                HDMIControlFragment FraghmHdmiControl = new HDMIControlFragment();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, FraghmHdmiControl, false, false);
            } else if (fragmentTag.equals("Audio_Settings")) {
                FragAudioSetting FraghmAudioSetting = new FragAudioSetting();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, FraghmAudioSetting, false, false);
            } else if (fragmentTag.equals("Audio_Output") || fragmentTag.equals("check_indoor_mode")) {

            } else if (fragmentTag.equals("CALIBRATION")) {
                FragCalibrationDesc fragCalibrationDesc = new FragCalibrationDesc();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragCalibrationDesc, false, false);
            } else if (fragmentTag.equals("Out_Door") || fragmentTag.equals("bit_perfect")) {

            } else if (fragmentTag.equals("SPDIF_STEAM")) {
                FragSPDIF fragSPDIF = new FragSPDIF();
                // The finish-on-back flag is set before the fragment is added, so it is already in
                // place when the page starts.
                fragSPDIF.setFinishOnBack(true);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragSPDIF, false, false);
            } else if (fragmentTag.equals("need more help")) {
                FAQFragment fragment = new FAQFragment();
                String title = start.getStringExtra("header_title");
                String url = start.getStringExtra("faq_url");
                fragment.setTitle(title);
                fragment.setUrl(url);
                // This is the same FAQ page as "app pre FAQ", with the need-more-help flag
                // switched on.
                fragment.setNeedMoreHelp(true);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("WiFi_Status")) {
                // FragWiFiStatus serves three tags: here with no mode set, under ONLY5G with the
                // 5G-only mode, and under PREFERDNS with the DNS mode. Each tag sets at most one
                // of these flags.
                FragWiFiStatus fragment = new FragWiFiStatus();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("ONLY5G")) {
                FragWiFiStatus fragment = new FragWiFiStatus();
                fragment.setShow5GOnlyMode(true);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("Overried_Volume_Buttons")) {
                FragOvrriedVolumeButton fragment = new FragOvrriedVolumeButton();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("app fresh FAQ")) {
                String title = start.getStringExtra("header_title");
                String url = start.getStringExtra("faq_url");
                FragFreshdeskFragment fragment = new FragFreshdeskFragment();
                fragment.setTitle(title);
                fragment.setUrl(url);
                // The ticket option is made visible and the back-to-container flag cleared before
                // the page is added.
                fragment.setSubmitTicketVisible(true);
                fragment.setBackToContainer(false);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("help center")) {
                HelpCenterFragment fragment = new HelpCenterFragment();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("PREFERDNS")) {
                FragWiFiStatus fragment = new FragWiFiStatus();
                fragment.setShowDnsMode(true);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("new EQ")) {
                // EqHelper builds the fragment, so which equalizer page appears is decided there
                // rather than here.
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, EqHelper.createEqFragment(), false, false);
            } else if (fragmentTag.equals("Chromecast built in enable service")) {
                FragChromecastBase fragment = new FragChromecastEnableService();
                String deviceUUID = start.getStringExtra("Device_UUID");
                // Opt_Source is read as an int and falls back to DataFragInfo's default type when
                // the extra is absent. The enable-manager branch below leaves the type unset.
                int type = start.getIntExtra("Opt_Source", DataFragInfo.Companion.getDefaultType());
                DeviceItem info = DeviceManager.getInstance().getDeviceItem(deviceUUID);
                // The device looked up by UUID and the container id travel together in a
                // DataFragInfo. The same packaging is used by the language, remote and streaming
                // portal branches.
                DataFragInfo dataFragInfo = new DataFragInfo();
                dataFragInfo.setDeviceItem(info);
                dataFragInfo.setFrameId(R.id.activity_container);
                dataFragInfo.setType(type);
                fragment.setDataFragInfo(dataFragInfo);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("Chromecast enable manager")) {
                FragChromecastBase fragment = new FragChromecastManager();
                String deviceUUID = start.getStringExtra("Device_UUID");
                DeviceItem info = DeviceManager.getInstance().getDeviceItem(deviceUUID);
                DataFragInfo dataFragInfo = new DataFragInfo();
                dataFragInfo.setDeviceItem(info);
                dataFragInfo.setFrameId(R.id.activity_container);
                fragment.setDataFragInfo(dataFragInfo);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("wifi roaming")) {
                // This branch reads the key "DeviceUUID" without an underscore, while the other
                // branches read "Device_UUID", so senders must use this exact key for this tag.
                String deviceUUID = start.getStringExtra("DeviceUUID");
                FragWifiRoaming fragment = new FragWifiRoaming();
                fragment.setDeviceUuid(deviceUUID);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("audio input")) {
                FragAudioInput inputFragment = new FragAudioInput();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, inputFragment, false, false);
            } else if (fragmentTag.equals("SubWoofer")) {
                FragSubwoofer subwoofer = new FragSubwoofer();
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, subwoofer, false, false);
            } else if (fragmentTag.equals("Light_alarm")
                    || fragmentTag.equals("LIGHT_ALARM_LIST")
                    || fragmentTag.equals("EDIT_ROUTINE")) {

            } else if (fragmentTag.equals("Remote Control")) {
                String deviceUUID = start.getStringExtra("Device_UUID");
                DataFragInfo data = new DataFragInfo();
                DeviceItem info = DeviceManager.getInstance().getDeviceItem(deviceUUID);
                data.setDeviceItem(info);
                data.setFrameId(R.id.activity_container);
                data.setType(start.getIntExtra("Opt_Source", DataFragInfo.Companion.getDefaultType()));
                // The pairing state is reset to false before the page is chosen, so neither remote
                // page starts with a pairing left over from earlier.
                RemoteDevicePairManager.INSTANCE.setPairing(false);
                // The switch page opens only when the device is found, has a BLE HID status, that
                // status equals the connected state, and the remote name is non-empty. Any other
                // case opens the cannot-find page with its pairing dialog. For example, a
                // connected status with an empty name still leads to the cannot-find page. The
                // order of the checks lets each one rely on the earlier ones, so nothing is
                // dereferenced while null.
                if (info == null || info.remoteBleHIDStatus == null || !TextUtils.equals(info.remoteBleHIDStatus.getStatus(), RemoteControlConstants.Companion.getStateConnected()) || TextUtils.isEmpty(info.remoteBleHIDStatus.getName())) {
                    FragRemoteCantFind cantFind = new FragRemoteCantFind();
                    cantFind.setDataFragInfo(data);
                    cantFind.setShowPairingDialog(true);
                    FragmentUtils.addFragmentAnimated(this, R.id.activity_container, cantFind, false, false);
                } else {
                    FragRemoteSwitch fragRemoteSwitch = new FragRemoteSwitch();
                    fragRemoteSwitch.setDataFragInfo(data);
                    FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragRemoteSwitch, false, false);
                }
            } else if (fragmentTag.equals("BTSpeakerSetting")) {

            } else if (fragmentTag.equals("PLACEMENT_EQ")) {
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, new FragEQPlaceMent(), false, false);
            } else if (fragmentTag.equals("SET_ROUTINES_TIME")) {

            } else if (fragmentTag.equals("TEST_UPNP")) {
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, new FragTestUPNP(), false, false);
            } else if (fragmentTag.equals("Clock Display")
                    || fragmentTag.equals("Clock Display Time")
                    || fragmentTag.equals("Schedule Time")
                    || fragmentTag.equals("Device Tutorial")
                    || fragmentTag.equals("ROUTINE_ACTIONS")
                    || fragmentTag.equals("first_guide_wiimlight")) {

            } else if (fragmentTag.equals("3rd_party_streaming_portal")) {
                FragThirdPartyStreamingPortal fragment = new FragThirdPartyStreamingPortal();
                String deviceUUID = start.getStringExtra("Device_UUID");
                DeviceItem info = DeviceManager.getInstance().getDeviceItem(deviceUUID);
                DataFragInfo dataFragInfo = new DataFragInfo();
                dataFragInfo.setDeviceItem(info);
                dataFragInfo.setFrameId(R.id.activity_container);
                // The streaming portal receives its data through setFragInfo, not the
                // setDataFragInfo call the other device pages use.
                fragment.setFragInfo(dataFragInfo);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, fragment, false, false);
            } else if (fragmentTag.equals("Check fo Update")) {
                CheckForUpdateFragment checkForUpdate = new CheckForUpdateFragment();
                // Device-info mode is switched on before the update page is added.
                checkForUpdate.setDeviceInfoModeValue(true);
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, checkForUpdate, false, false);
            } else if (fragmentTag.equals("GroupAudioDelay")) {
                FragmentUtils.addFragmentAnimated(this, R.id.activity_container, new FragGroupAudioDelay(), false, false);
            }
        } else {
            // This path opens any fragment class the sender serializes as TAG_NEW_FRAGMENT. The
            // instanceof check skips values that are not a Class. newInstance needs an accessible
            // no-argument constructor, and the cast needs a Fragment subclass. If either fails,
            // the catch only prints the error and the container stays empty.
            if (start.hasExtra("TAG_NEW_FRAGMENT")) {
                if (start.getSerializableExtra("TAG_NEW_FRAGMENT") instanceof Class) {
                    Class<?> targetClass = (Class<?>) start.getSerializableExtra("TAG_NEW_FRAGMENT");
                    try {
                        Fragment newFragment = (Fragment) targetClass.newInstance();
                        // The optional "data" bundle becomes the new fragment's arguments only
                        // when it is present.
                        Bundle args = start.getBundleExtra("data");
                        if (args != null) {
                            newFragment.setArguments(args);
                        }
                        FragmentUtils.addFragmentAnimated(ContainerActivity.this, R.id.activity_container, newFragment, false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // When there is neither a tag nor a class, RouterUtils is asked for a fragment
                // path stored in the extras, and restore runs only when that path is non-empty.
                if (CommonUtils.isNotEmptyObject(RouterUtils.getFragmentPath(start.getExtras()))) {
                    RouterUtils.restoreFragment(start.getExtras(), this);
                }
            }
        }
        // This activity is registered with RouterUtils only after the first page has been chosen.
        // onResume registers it again after every pause.
        RouterUtils.setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onStop and onDestroy clear RouterUtils' fragment again, even though onPause already
        // did so earlier in the same teardown.
        RouterUtils.clearFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RouterUtils.clearFragment();
    }

    @Override
    protected void onResume() {
        // Any requested orientation other than landscape is forced to portrait before
        // super.onResume. For example, an unspecified request becomes portrait, while a landscape
        // request is kept.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // Re-registering on every resume pairs with the clearFragment call in onPause, so
        // RouterUtils is only set up while this activity is in the foreground.
        RouterUtils.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RouterUtils.clearFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the fragment currently shown in the container is checked.
        Fragment fragBack = getSupportFragmentManager().findFragmentById(R.id.activity_container);
        // While a FragTabBackBase or FragEasyLinkBackBase page is shown, every key is reported as
        // handled and only the back key is forwarded to the fragment. A volume key pressed on such
        // a page therefore never reaches super.
        if (fragBack instanceof FragTabBackBase) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ((FragTabBackBase) fragBack).onBackKeyDown();
            }
            return true;
        } else if (fragBack instanceof FragEasyLinkBackBase) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ((FragEasyLinkBackBase) fragBack).onBackKeyDown();
            }
            return true;
        }
        // Other pages get the default activity handling, so back pops the fragment stack or
        // finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is never passed to setIntent, so getIntent still returns the intent that
        // created this activity, and the page shown does not change.
        super.onNewIntent(intent);
        if (intent.hasExtra("FRAGMENT_TAG")) {
            String fragmentTag = intent.getStringExtra("FRAGMENT_TAG");
            if (fragmentTag.equals("Light_alarm")) {
            }
        }
    }


}
