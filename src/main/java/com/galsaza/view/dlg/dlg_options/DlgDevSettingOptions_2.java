/*
 * Builds and runs the settings popup for one speaker. It assembles a list of option rows from a
 * skin string array plus feature-flag and device-capability checks, then shows them in a
 * full-screen PopupWindow whose list adapter draws each row. The outer class owns the device and
 * the master row list. show() registers it on EventBus and sends HTTP, TCP and Vifa queries; their
 * replies arrive as callbacks or events that change a row's status or its grey "more" text, and
 * the popup then redraws from a filtered copy. A tap comes back through ItemSelectListener and is
 * dispatched by row type to a screen, a dialog, or a Bluetooth or Alexa request chain. Callers
 * construct the object and then call show(view); closing the popup drops the EventBus subscription
 * and the EQ receiver.
 */
package com.galsaza.view.dlg.dlg_options;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.blankj.utilcode.util.ToastUtils;
import com.device.tcp.client.DeviceCommandSender;
import com.common.util.KeyboardUtils2;
import com.zentalia.permission.view.PermissionActivity;
import com.zentalia.setup.RenameActivity;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.vifa.home.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.firebase.AnalyticsTracker;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.worker.WorkerThread;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DataFragInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.accesspin.ErrorMessages;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.presenter.mcu.MCUMessage;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.AppState;
import com.galsaza.utils.GsonHelper;
import com.galsaza.utils.ProjectUtils;
import com.galsaza.utils.device.UuidUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.AlarmSettingTimeActivity;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.StandbyTimerDialog;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.BassTrebleActivity;
import com.galsaza.view.pagesdevcenter.ChangeColorActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.DeviceMuzo2PresetContentActivity;
import com.galsaza.view.pagesdevcenter.FragGroupAudioDelay;
import com.galsaza.view.pagesdevcenter.FragOvrriedVolumeButton;
import com.galsaza.view.pagesdevcenter.FragSubwoofer;
import com.galsaza.view.pagesdevcenter.LineOutLevelActivity;
import com.galsaza.view.pagesdevcenter.ShutdownDeviceActivity;
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity;
import com.galsaza.view.pagesdevcenter.WiFiStrengthActivity;
import com.galsaza.view.pagesdevcenter.audioOutput.AudioOutputEvent;
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceLoader;
import com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.cache.DigitalFilterCache;
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.NewBandEQInfo;
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqCommands;
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.LocalConfigBean;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.ProtocolCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.VifaCommandResponse;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.view.FragIOTLightingPlacement;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.view.FragIOTLightingTuning;
import com.galsaza.view.pagesdevcenter.sync_audio_settings.SyncAudioActivity;
import com.galsaza.view.pagesdevcenter.vifaconfig.VifaConfigLoader;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModel;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModelImpl;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTDeviceUtils;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTLogTags;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.RUDY_ViewPagerCompat;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.remote.RemoteBleHIDStatus;
import com.galsaza.view.pagesmsccontent.remote.RemoteControlConstants;
import com.galsaza.view.pagesmsccontent.remote.RemoteControlEventItem;

import config.FeatureFlags;
import config.ThemeColors;
import config.text.SourceNameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row status is the convention the whole file shares. Status 3 rows stay in optionItems, but
 * refreshItems and each update…More method of DlgOptions leave them out of the adapter. Status 2
 * rows are drawn at half opacity and onItemSelected returns early when they are tapped. Any other
 * status, which the code sets to 1, is shown and clickable. Asynchronous replies therefore only
 * change the status or the more text of existing items and then ask the popup to rebuild its
 * visible list.
 */
public class DlgDevSettingOptions_2 implements AlexaLinkCallback
{
    /**
     * Raw skin entries, each of the form icon:nameKey:status:type, parsed one by one in
     * buildOptionItems through parseOptionItem.
     */
    private String[] optionKeys;
    /**
     * Vifa model configuration loaded by requestVifaConfig. The placement (000E) and tuning (0010)
     * replies are ignored while it is null, so the model reply (0008) has to be handled first for
     * them to take effect.
     */
    private LocalConfigBean localConfig;
    /**
     * Position in the tuning table of localConfig, set by each 0010 reply and passed as the index
     * extra when the Tuning row opens FragIOTLightingTuning.
     */
    private int            tuningIndex;
    /**
     * Position in the placement table of localConfig, set by each 000E reply and passed as the
     * index extra when the Placement row opens FragIOTLightingPlacement.
     */
    private int            placementIndex;
    /**
     * Model string taken from the 0008 reply. It selects the config file in requestVifaConfig and
     * is passed as the model extra to the tuning and placement screens.
     */
    private String         modelName;
    /**
     * Anchor view handed to show(). showStandbyPopup needs it and does nothing until show() has
     * run.
     */
    private       View rootView;
    /**
     * Created once in the constructor and not reassigned in this class. It is public so callers
     * can reach its refresh methods.
     */
    public DlgOptions      optionsPopup = null;
    Context                context      = null;
    /**
     * Master list of every row built for this device, hidden ones included. The adapter only
     * receives filtered copies, but the item objects are shared, so changing status or more on an
     * item here is what the next refresh displays.
     */
    private List<DlgPopupOptionsItemBase> optionItems = new ArrayList<DlgPopupOptionsItemBase>();
    /**
     * Bound to the thread that constructs this object. Several network callbacks post through it
     * so that row changes and redraws happen on that thread.
     */
    Handler                handler      = new Handler();
    /**
     * Set to true by openRename before it starts a rename screen and sent along as the fromOption
     * extra; nothing here resets it.
     */
    public boolean         fromOption   = false;
    /**
     * Standby idle interval handed to StandbyTimerDialog. It holds "0" until fetchPowerModeTime or
     * a TimerResult event replaces it.
     */
    private       String powerModeInterval = "0";
    BroadcastReceiver playMediumReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            intent.getAction().equals("play medium update ");
        }
    };
    /**
     * Device whose settings are shown, fixed at construction. buildOptionItems and show()
     * dereference it without checks, so it must be non-null. Several fetch methods read
     * WAApplication.instance.backupDevice instead, which is a separate reference.
     */
    DeviceItem             deviceItem;

    /**
     * Construction order matters. The rows are built before the popup exists; show() sends the
     * model query once this object is registered for its reply.
     */
    public DlgDevSettingOptions_2(Context context, DeviceItem currentDevice)
    {
        this.context = context;
        deviceItem = currentDevice;
        // This runs while optionsPopup is still null, so it may only fill optionItems; the popup
        // receives the rows later, in showOptionsList.
        buildOptionItems();

        optionsPopup = new DlgOptions(this.context);
        // PopupWindow keeps a single OnDismissListener, so initDeviceOptions below replaces this
        // one. After construction, a dismiss only unregisters from EventBus.
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                onOptionsDismissed();
            }
        });

        initDeviceOptions();
    }

    private void openLightControl()
    {
        // Without a device there is nothing to control, so the tap is ignored.
        if (deviceItem == null)
        {
            return;
        }
        Intent iUfi = new Intent(context, ContainerActivity.class);
        // ContainerActivity picks its fragment from the FRAGMENT_TAG extra. The open methods below
        // differ mainly in that tag and in whether the device UUID goes along as Device_UUID.
        iUfi.putExtra("FRAGMENT_TAG","homenetwerks_light_control");
        context.startActivity(iUfi);
    }

    private void openAboutDevice()
    {
        Intent iAbout=new Intent(context, AboutDeviceActivity.class);
        context.startActivity(iAbout);
    }


    private void buildOptionItems()
    {
        // featureFlag090 decides which skin string array supplies the base rows; both arrays are
        // parsed the same way.
        if (FeatureFlags.featureFlag090)
        {
            optionKeys = SkinUtils.getStringArray("devicemanage_devicehome_setting_muzotest");
        }
        else
        {
            optionKeys = SkinUtils.getStringArray("devicemanage_devicehome_setting_vifa");
        }
        // A null or empty array returns at once, so none of the header, IoT, Bluetooth, standby,
        // audio or network rows below are added either.
        if (optionKeys == null || optionKeys.length == 0) return;
        int length = optionKeys.length;
        for (int i = 0; i < length; i++)
        {
            // parseOptionItem returns null for a blank entry, and such entries are skipped.
            DlgPopupOptionsItemBase base = parseOptionItem(optionKeys[i]);
            if (base != null) {
                // EqHelper.supportsEq decides which EQ row survives. eq_setting is kept only for
                // devices it rejects, and eq_setting_new only for devices it accepts, so a device
                // gets array rows of only one of the two EQ types.
                if (!(base.type.equals("eq_setting") && EqHelper.supportsEq(deviceItem)) &&
                        !(base.type.equals("eq_setting_new") && !EqHelper.supportsEq(deviceItem))) {
                    optionItems.add(base);
                }
            }

        }
        if (FeatureFlags.featureFlag229)
        {
            // The empty icon name makes the adapter hide the icon view. Inserting at index 0 puts
            // the header above every array row.
            DlgPopupOptionsItemBase itemHeaderDevice = createItem(SkinUtils.getString("NewDeviceList_Device"), 1, "", "item_setting_header_device");
            optionItems.add(0, itemHeaderDevice);
        }
        // IoT rows come after the array rows and before the flag-driven rows below. List order
        // here is display order, because filtering keeps the relative order.
        addIotOptions();
        if (FeatureFlags.featureFlag166)
            addLightAndFanOptions();

        // The Alexa entry needs all four conditions: horizontal paging off, featureFlag068 on,
        // featureFlag176 off, and the device reporting Alexa support. Its type, amazon_alexa_test,
        // routes taps to openAlexaAccount.
        if (!RUDY_ViewPagerCompat.bScrollLeftRight && FeatureFlags.featureFlag068 && !FeatureFlags.featureFlag176
                && deviceItem.devStatus.isSupportAmazonAlexa())
        {
            DlgPopupOptionsItemBase alexaItem = createItem(SkinUtils.getString("Amazon Alexa"), 1, "icon_alexa_setting", "amazon_alexa_test");
            optionItems.add(alexaItem);
        }
        // Added only when supportsBtTransmitter accepts the device. Taps go through
        // openBtSpeakers, which queries Bluetooth state before any screen opens.
        if (supportsBtTransmitter())
        {
            DlgPopupOptionsItemBase itemsBT = createItem(SkinUtils.getString("devicelist_Bluetooth_Setting"), 1, "devicemanage_devicehome_010", "bluetooth_speakers_setting");
            optionItems.add(itemsBT);
        }
        if (FeatureFlags.featureFlag190)
        {
            // The beep and audio settings rows start visible (status 1). The indicator light and
            // EQ sync rows start hidden (status 3) until onEQStatusChanged sees their MCU replies.
            DlgPopupOptionsItemBase itemBeep = createItem(SkinUtils.getString("devicelist_Setting_Beep"), 1, "devicemanage_devicehome_013", "beep_setting");
            optionItems.add(itemBeep);
            DlgPopupOptionsItemBase itemIndicatorLight = createItem(SkinUtils.getString("devicelist_Indicator_light"), 3, "devicemanage_devicehome_indicatorlight", "indicatorlight");
            optionItems.add(itemIndicatorLight);
            DlgPopupOptionsItemBase itemEQSync = createItem(SkinUtils.getString("devicelist_EQ_Sync"), 3, "devicemanage_devicehome_eqsync", "eqsync");
            optionItems.add(itemEQSync);
            DlgPopupOptionsItemBase itemAudioSetting = createItem(SkinUtils.getString("Audio settings"), 1, "setting_line_out_level_icon", "Audio_setting");
            optionItems.add(itemAudioSetting);
        }
        if (FeatureFlags.featureFlag256)
        {
            //standbymode setting
            boolean showPowerMode = false;
            // Standby mode is offered only when featureFlag265 is off, the device is a MUZO Home
            // project and it is not a WiiM Ultra. The project test reads devStatus.project, while
            // the Ultra test reads deviceItem.project.
            if (!FeatureFlags.featureFlag265)
            {
                if (DeviceProperty.isMUZOHomeProject(deviceItem.devStatus.project))
                {
                    if (!DeviceProperty.isWiiMUltra(deviceItem.project))
                    {
                        showPowerMode = true;
                    }
                }
            }
            // The row is added only for the group master and starts hidden (status 3).
            // fetchPowerModeTime shows it once the device answers with an interval.
            if(deviceItem.pendSlave.equals("master") && showPowerMode)
            {
                String powerMode = SkinUtils.getString("NewDeviceList_Standby_mode");
                DlgPopupOptionsItemBase option = createItem(powerMode, 3, "devicemanage_devicehome_standbymode", "PowerMode");
                optionItems.add(option);
            }
        }
        // The BLE remote row needs BleRemoteControl equal to "1", and it is left out on a WiiM
        // Ultra regardless of that value.
        boolean supportRemoteControl=TextUtils.equals(deviceItem.devStatus.BleRemoteControl,"1");
        if (DeviceProperty.isWiiMUltra(deviceItem.project)){
            supportRemoteControl=false;
        }
        if (supportRemoteControl)
        {
            String remote = SkinUtils.getString("NewDeviceList_Remote");
            DlgPopupOptionsItemBase remoteOption = createItem(remote, 1, "devicemanage_devicehome_remote", "Remote Control");
            optionItems.add(remoteOption);
        }
        if (FeatureFlags.featureFlag229)
        {
            // The sound header follows the same master and MUZO Home conditions as the standby
            // row, but its project test reads deviceItem.project.
            boolean showSoundHeader = false;
            if (DeviceProperty.isMUZOHomeProject(deviceItem.project))
                showSoundHeader = true;
            if (deviceItem.pendSlave.equals("master") && showSoundHeader)
            {
                DlgPopupOptionsItemBase itemHeaderSound = createItem(SkinUtils.getString("NewDeviceList_Sound"), 1, "", "item_setting_header_sound");
                optionItems.add(itemHeaderSound);
            }
        }

        // audio settings
        if (FeatureFlags.featureFlag199 && DeviceProperty.isMUZOHomeProject(deviceItem.devStatus.project))
        {
            // This row shares the type Audio_setting with the featureFlag190 row above, so with
            // both flags on there are two rows that open the same screen.
            DlgPopupOptionsItemBase audiosettings = createItem(SkinUtils.getString("devicelist_Audio_Settings"), 1, "setting_line_out_level_icon", "Audio_setting");
            optionItems.add(audiosettings);
        }

        //GroupAudioDelay 群组音频延迟
        DlgPopupOptionsItemBase groupAudioDelay = createItem(SkinUtils.getString("devicesetting_group_audio_delay"), 3, "icon_setting_group_audio_delay", "Group_audio_delay");
        // Always appended, but hidden (status 3). Only the success path of fetchGroupAudioDelay
        // reveals it, and show() calls that method only under featureFlag280, so without that flag
        // the row stays hidden.
        optionItems.add(groupAudioDelay);

        // sub control
        boolean showSubwoofer = false;
        // The subwoofer row is offered for AMP projects and for WiiM Ultra, but show() loads its
        // on/off text only for AMP projects.
        if (FeatureFlags.featureFlag277) {
            if (DeviceProperty.isMuzoAMPProject(deviceItem.devStatus.project) ||
                    DeviceProperty.isWiiMUltra(deviceItem.devStatus.project)) {
                showSubwoofer = true;
            }
            if (showSubwoofer) {
                DlgPopupOptionsItemBase subwoofer = createItem(SkinUtils.getString("NewDeviceList_Subwoofer"), 1, "icon_setting_sub_audio", "SUbWOOFER");
                // The more text stays empty until loadSubwooferSettings or a SubwooferEvent fills
                // it with the on/off label.
                subwoofer.more = "";
                optionItems.add(subwoofer);
            }
        }

        //Audio input
        if(FeatureFlags.featureFlag263)
        {
            DlgPopupOptionsItemBase audioInput = createItem(SkinUtils.getString("NewDeviceList_Audio_input"), 1, "icon_setting_audio_input", "Audio_input");
            // The initial more text is the current input name from getInputSourceName;
            // AudioInputEvent and EventModel events refresh it later.
            audioInput.more = getInputSourceName();
            optionItems.add(audioInput);
        }
        if (FeatureFlags.featureFlag247)
        {
            // The 5 GHz only row is tied to one hardware string; other hardware does not get it.
            if (deviceItem.devStatus.hardware.equals("ALLWINNER-R328"))
            {
                DlgPopupOptionsItemBase only5G = createItem(SkinUtils.getString("NewDeviceList_5_GHz_only"), 1, "icon_wlan_config", "_5GOnly");
                optionItems.add(only5G);
            }
        }

        //预置服务器
        if (FeatureFlags.featureFlag253) {
            // The preferred DNS row needs both featureFlag253 and featureFlag166.
            if(FeatureFlags.featureFlag166) {
                DlgPopupOptionsItemBase preferDns = createItem(SkinUtils.getString("Preferred DNS server"), 1, "icon_wlan_config", "PREFERDNS");
                optionItems.add(preferDns);
            }
        }
    }

    private void startBtServerLauncher()
    {
        // Reached from the wifi_strength row; it opens WiFiStrengthActivity directly.
        Intent strengthUI = new Intent(context, WiFiStrengthActivity.class);
        context.startActivity(strengthUI);
    }

    private void addIotOptions() {
        // IoT rows need featureFlag093 and a device. All three items are built up front, but at
        // most two of them are added.
        if (FeatureFlags.featureFlag093 && deviceItem != null)
        {
            String iotBindDevice = SkinUtils.getString("iot_Binding_device");
            String iotLightSetting = SkinUtils.getString("iot_Light_Settings");
            String iotLightMode = SkinUtils.getString("setting_Light_mode");

            DlgPopupOptionsItemBase itemIotBing = createItem(SkinUtils.getString(iotBindDevice), 1, "devicemanage_devicehome_bindingdevice", "register_device");
            DlgPopupOptionsItemBase itemIotSettings = createItem(SkinUtils.getString(iotLightSetting), 1, "devicemanage_devicehome_lightingsetting", "device_light_mode");
            DlgPopupOptionsItemBase itemLightModeSettings = createItem(SkinUtils.getString(iotLightMode), 1, "devicemanage_devicehome_012", "device_light_mode");

            // The binding row needs MQTT support reported as "1". It is left out under
            // featureFlag166, the flag under which addLightAndFanOptions adds the light and fan
            // rows.
            if (TextUtils.equals(deviceItem.devStatus.mqtt_support, "1") && !FeatureFlags.featureFlag166)
                optionItems.add(itemIotBing);

            // Any positive lbc_support adds one light row, and featureFlag096 picks the Light
            // Settings wording over Light mode. Both rows use the type device_light_mode, so
            // either one opens openIotLightSettings.
            if (deviceItem.devStatus.lbc_support > 0) {
                if (FeatureFlags.featureFlag096) {
                    optionItems.add(itemIotSettings);
                } else {
                    optionItems.add(itemLightModeSettings);
                }
            }
        }
    }

    private DlgPopupOptionsItemBase parseOptionItem(String itemTxt)
    {
        // Blank entries yield null, which buildOptionItems skips.
        if (StringUtils2.isBlank(itemTxt))
            return null;

        // Fields are colon-separated and assigned by position. For example,
        // "icon_a:devicelist_Name:1:rename" gives icon icon_a, the localized devicelist_Name text,
        // status 1 and type rename. Fields after the fourth are ignored.
        String[] atrBuf = itemTxt.split(":");
        if (atrBuf == null || atrBuf.length == 0)
            return null;
        DlgPopupOptionsItemBase itemKeys = new DlgPopupOptionsItemBase();
        int len = atrBuf.length;
        for (int i = 0; i < len; i++)
        {
            String key = atrBuf[i];

            if (0 == i)
            {
                itemKeys.icon = key;
            }
            else if (1 == i)
            {
                itemKeys.name = SkinUtils.getString(key);
            }
            else if (2 == i)
            {
                // The third field must be an integer. Otherwise Integer.parseInt throws
                // NumberFormatException, and nothing between here and buildOptionItems catches it.
                itemKeys.status = Integer.parseInt(key);
            }
            else if (3 == i)
            {
                itemKeys.type = key;
            }
        }
        // The status from the string is only a default; applyTypeStatus overrides it for known
        // types.
        return applyTypeStatus(itemKeys);
    }

    private void addLightAndFanOptions() {
        String light = SkinUtils.getString("Light");
        DlgPopupOptionsItemBase lightSettings = createItem(light, 1, "light_adjustment_brightness_002", "homenetwerks_light_control");
        optionItems.add(lightSettings);
        // The fan row is skipped when DeviceProperty.AxDevices.isModel75105Ax accepts the project.
        // Both rows share one icon.
        if (!DeviceProperty.AxDevices.isModel75105Ax(deviceItem.project)) {
            String fan = SkinUtils.getString("Fan");
            DlgPopupOptionsItemBase fanSettings = createItem(fan, 1, "light_adjustment_brightness_002", "homenetwerks_fan_control");
            optionItems.add(fanSettings);
        }
    }

    private DlgPopupOptionsItemBase applyTypeStatus(DlgPopupOptionsItemBase baseData)
    {
        // Per-type status overrides applied after parsing; types not listed keep their parsed
        // status. For example, "x:y:1:alarm_clock" ends with status 3 and stays hidden until
        // setAlarmClockStatus(true, …) runs. bass_treble always ends at 2, so it is drawn dimmed
        // and taps on it are ignored.
        if (baseData.type.equals("setting_color"))
        {
            baseData.status = 3;
        }
        if (baseData.type.equals("speaker_info"))
        {
            baseData.status = 1;
        }
        if (baseData.type.equals("preset_content"))
        {
            // featureFlag011 hides the preset content row; otherwise the row is forced visible.
            if (FeatureFlags.featureFlag011)
            {
                baseData.status = 3;
            }
            else
            {
                baseData.status = 1;
            }
        }
        // alarm clock
        if (baseData.type.equals("alarm_clock"))
        {
            baseData.status = 3;
        }
        if (baseData.type.equals("setting_time"))
        {
            baseData.status = 3;
        }
        // light control
        if (baseData.type.equals("light_control"))
        {
            baseData.status = 3;
        }

        if (baseData.type.equals("sleep_timer"))
        {
            baseData.status = 1;
        }
        if (baseData.type.equals("send_us_feedback"))
        {
            baseData.status = 3;
        }
        if (baseData.type.equals("bass_treble"))
        {
            baseData.status = 2;
        }
        if (baseData.type.equals("wifi_strength"))
        {
            baseData.status = 1;
        }
        if (baseData.type.equals("amazon_alexa_settings"))
        {
            baseData.status = 3;
        }
        // eq_setting starts hidden; setEqSettingStatus, called directly or from onEQStatusChanged,
        // reveals it. Under featureFlag190 it also takes the devicelist_EQ wording.
        if (baseData.type.equals("eq_setting"))
        {
            baseData.status = 3;
            if (FeatureFlags.featureFlag190)
            {
                baseData.name = SkinUtils.getString("devicelist_EQ");
            }
        }

        if (baseData.type.equals("device_reboot_test"))
        {
            // The reboot test and on/off test rows are shown only when their own flag,
            // featureFlag135 or featureFlag136, is on.
            if (FeatureFlags.featureFlag135)
            {
                baseData.status = 1;
            }else{
                baseData.status = 3;
            }
        }

        if(baseData.type.equals("device_onoffline_test"))
        {
            if (FeatureFlags.featureFlag136)
                baseData.status = 1;
            else
                baseData.status = 3;
        }


        return baseData;
    }

    private void syncEqOptions()
    {
        // united status change of eq settings
        if (FeatureFlags.featureFlag190)
        {
            // EQ rows are synced only under featureFlag190. Projects with HTTP EQ answer through
            // getEqInfo. The others get MCU commands over the TCP client, and the replies arrive
            // later as MCUCmdCallbackStatus events.
            if (ProjectUtils.usesHttpEq(deviceItem.project))
            {
                refreshEqState();
            }
            else
            {
                sendEqInitCommands();
            }
        }
    }

    /**
     * 初始化EQ与音频效果
     */
    private void sendEqInitCommands()
    {
        // Without a registered service or TCP client for the device UUID nothing is sent, and the
        // EQ sync and indicator rows keep their initial status.
        DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getService(deviceItem.uuid);
        if (serviceProvider == null)
        {
            return;
        }
        DeviceCommandSender sender = serviceProvider.getTcpClient();
        if (sender == null)
        {
            return;
        }
        // The PAS query goes out on the calling thread. The other three follow on a background
        // thread 500 ms apart, so the last leaves about 1.5 s later. onEQStatusChanged handles
        // each reply.
        sender.send(EqCommands.getPasQueryCommand());
        final DeviceCommandSender finalSender = sender;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(500);
                    finalSender.send(EqCommands.getEqsQueryCommand());
                    Thread.sleep(500);
                    finalSender.send("MCU+PAS+SLG&");
                    Thread.sleep(500);
                    finalSender.send("MCU+PAS+ATG&");
                }
                catch (InterruptedException e)
                {
                    // An interrupt skips the commands not yet sent.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void sendVifaCommand(String command)
    {
        // Commands are dropped without notice when no service or TCP client exists for the device;
        // replies are handled by the VifaCommandResponse subscriber.
        DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getService(deviceItem.uuid);
        Log.e("sendVifaCommand: ","uuid:  "+ deviceItem.uuid+"command:  "+command);
        if (serviceProvider == null)
        {
            return;
        }
        DeviceCommandSender sender = serviceProvider.getTcpClient();
        if (sender != null)
            sender.send(command);
    }

    private void initDeviceOptions()
    {
        // This listener replaces the constructor's and is the one in effect. It unregisters from
        // EventBus when the popup closes, matching the registration in show().
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                unregisterEventBus();
            }
        });
    }


    /**
     * Searches the full list, hidden rows included, so the add-if-absent methods below do not add
     * a second row of a type that already exists.
     */
    private boolean hasOptionType(String type)
    {
        if (optionItems != null && optionItems.size() > 0)
        {
            for (DlgPopupOptionsItemBase item : optionItems)
            {
                if (item.type.equals(type))
                {
                    return true;
                }
            }
        }
        return false;
    }
    private void unregisterEventBus()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds the EQ sync row if no such row exists yet, then applies the status. Called with (true,
     * true) when the device answers MCU+PAS+AT.
     */
    private void updateEqSyncOption(boolean show, boolean visible)
    {
        if (show)
        {
            if (!hasOptionType("eqsync"))
            {
                DlgPopupOptionsItemBase itemEQSync = createItem(SkinUtils.getString("devicelist_EQ_Sync"), 1, "devicemanage_devicehome_eqsync", "eqsync");
                optionItems.add(itemEQSync);
            }
        }
        setOptionStatus("eqsync", show, visible);
    }

    /**
     * Adds the indicator light row if no such row exists yet, then applies the status. Called with
     * (true, true) when the device answers MCU+PAS+SL.
     */
    private void updateIndicatorOption(boolean show, boolean visible)
    {
        if (show)
        {
            if (!hasOptionType("indicatorlight"))
            {
                DlgPopupOptionsItemBase itemIndicator = createItem(SkinUtils.getString("devicelist_Indicator_light"), 1, "devicemanage_devicehome_indicatorlight", "indicatorlight");
                optionItems.add(itemIndicator);
            }
        }
        setOptionStatus("indicatorlight", show, visible);
    }

    private void onOptionsDismissed()
    {
        dismissOptions();
    }

    /**
     * 此方法影响默认选项改变
     */
    private void setOptionStatus(String nameType, boolean status, boolean visible) {
        // With no rows there is nothing to change.
        if (optionItems == null || optionItems.size() <= 0) {
            return;
        }
        final int settingsSize = optionItems.size();
        for (int i = 0; i < settingsSize; i++) {
            DlgPopupOptionsItemBase item = optionItems.get(i);
            // Only the first row of the given type is changed, because the loop returns after it.
            // A false status hides the row (3) whatever visible is; true with visible gives 1, and
            // true without it gives 2. For example, setOptionStatus("rename", true, false) leaves
            // the rename row shown but dimmed and inert.
            if (item.type.equals(nameType)) {
                if (!status) {
                    item.status = 3;
                    return;
                }
                if (visible)
                {
                    item.status = 1;
                }
                else
                {
                    item.status = 2;
                }
                return;
            }
        }
    }

    /**
     * 获取本地配置文件
     * @param modelName 型号
     */
    private void requestVifaConfig(String modelName) {
        // An empty model means there is no config to load and no follow-up queries.
        if (TextUtils.isEmpty(modelName)) {
            return;
        }
        // A 15 s loading overlay covers the load; context must be an Activity for this cast.
        KeyboardUtils2.showLoading((Activity) context, 15000L);
        // Model to config file: VIFA012 gives 0, VIFA013 gives 2, and any other model gives 1, so
        // "VIFA014" loads file type 1.
        int fileType = modelName.equals("VIFA012") ? 0 : modelName.equals("VIFA013") ? 2 : 1;
        VifaConfigLoader.loadConfig(fileType,
                new VifaConfigLoader.ConfigCallback() {
                    @Override
                    public void onFailure() {
                        KeyboardUtils2.hideLoading((Activity) context);
                    }

                    @Override
                    public void onLoaded(LocalConfigBean configBean) {
                        // deal with vifa record
                        KeyboardUtils2.hideLoading((Activity) context);
                        // The config is stored before the queries go out, because the 000E and
                        // 0010 replies are ignored while localConfig is null.
                        localConfig = configBean;
                        sendVifaCommand(ProtocolCommands.queryTuning());
                        sendVifaCommand(ProtocolCommands.queryPlacement());
                        // The device-state query is posted 50 ms after the tuning and placement
                        // queries instead of being sent with them.
                        new Handler().postDelayed(() -> sendVifaCommand(ProtocolCommands.queryDeviceState()), 50);
                    }
                });
    }

    private void openStreamingPortal() {
        Intent portal = new Intent(context, ContainerActivity.class);
        portal.putExtra("FRAGMENT_TAG", "3rd_party_streaming_portal");
        portal.putExtra("Device_UUID", deviceItem.uuid);
        context.startActivity(portal);
    }

    private void openAudioOutput() {
        Intent aOutput=new Intent(context, ContainerActivity.class);
        aOutput.putExtra("FRAGMENT_TAG","Audio_Output");
        context.startActivity(aOutput);
    }

    private void openAudioSettings() {
        Intent audioSettings=new Intent(context, ContainerActivity.class);
        audioSettings.putExtra("FRAGMENT_TAG","Audio_Settings");
        context.startActivity(audioSettings);

    }

    private void showRebootDialog() {
        if (this.context == null) {
            return;
        }

        ConfirmDialog dlg = new ConfirmDialog(this.context);
        dlg.setTitle(SkinUtils.getString("devicelist_Device_Reboot"));
        // sends the reboot, then closes the options (RebootTask)
        dlg.setListener(new RebootConfirmListener(this, deviceItem.Name));
        dlg.show();
    }

    private void openAudioInput() {
        Intent itemInput = new Intent(context, ContainerActivity.class);
        itemInput.putExtra("FRAGMENT_TAG", "audio input");
        context.startActivity(itemInput);
    }

    private void showStandbyPopup()
    {
        // rootView comes from show(). The dialog opens with the interval last read from the device
        // or last chosen, and the new choice comes back as a TimerResult event.
        if (rootView != null)
        {
            StandbyTimerDialog timerDialog = new StandbyTimerDialog(context, rootView, powerModeInterval);
            timerDialog.showAtLocation(rootView, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        }
    }

    private void openClockDisplay() {
        Intent clockDisplay = new Intent(context, ContainerActivity.class);
        clockDisplay.putExtra("FRAGMENT_TAG","Clock Display");
        clockDisplay.putExtra("Device_UUID", deviceItem.uuid);
        context.startActivity(clockDisplay);
    }

    private void startBtServer() {
        // Runs when get_bt_status reports that the Bluetooth service failed or stopped. On success
        // it continues to getBtHistory, which hides the overlay started in openBtSpeakers; on
        // failure it hides the overlay itself.
        final BTDeviceModel model = new BTDeviceModelImpl();
        if (deviceItem == null) {
            KeyboardUtils2.hideLoading((Activity) context);
            AppLogger.instance.e(BTLogTags.TAG, "startBTServer deviceitem = null");
            WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
            return;
        }
        BTStatus obj = new BTStatus();
        obj.mServer = 8;

        model.start_bt_server(deviceItem, obj, new BTCallback() {
            @Override
            public void onFailure(Object data, Exception error) {
                AppLogger.instance.e(BTLogTags.TAG, "startBTServer start_bt_server onFailure");
                KeyboardUtils2.hideLoading((Activity) context);
                WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
            }

            @Override
            public void onSuccess(Object obj) {
                AppLogger.instance.e(BTLogTags.TAG, "startBTServer start_bt_server onSuccess");
                getBtHistory();
            }
        });
    }

    private void openClockDisplayTime() {
        Intent clock = new Intent(context, ContainerActivity.class);
        clock.putExtra("FRAGMENT_TAG","Clock Display Time");
        clock.putExtra("Device_UUID", deviceItem.uuid);
        context.startActivity(clock);
    }

    /**
     * Needs featureFlag137 and MenuBarUtils.hasCapability(…, 17) to accept the device's capability
     * and cap1 pair. A positive result is logged with both values.
     */
    private boolean supportsBtTransmitter() {
        if (!FeatureFlags.featureFlag137) {
            return false;
        }
        DeviceProperty devStatus = deviceItem.devStatus;
        int capability = devStatus.capability;
        int cap1 = devStatus.cap1;
        if (MenuBarUtils.hasCapability(new MenuBarCapability(capability, cap1), 17)) {
            AppLogger.instance.e("BLUETOOTH", deviceItem.Name + "->supportBTTransmitter: " + capability + ", " + cap1);
            return true;
        }
        return false;
    }

    private void openGroupAudioDelay() {
        Intent iGroupAudioDelay = new Intent(context, ContainerActivity.class);
        iGroupAudioDelay.putExtra("FRAGMENT_TAG", "GroupAudioDelay");
        context.startActivity(iGroupAudioDelay);
    }

    /**
     * accountStatus and splash tell LinkDeviceAddActivity which Alexa callback led here.
     * profileInfo is non-null only on the profile path.
     */
    private void openAlexaLinkActivity(boolean accountStatus, boolean splash, AlexaProfileInfo profileInfo) {
        if (context == null) {
            return;
        }
        Intent linkIntent = new Intent(context, LinkDeviceAddActivity.class);
        linkIntent.putExtra("ALEXA_ACCOUNT_STATUS", accountStatus);
        linkIntent.putExtra("ALEXA_SPLASH", splash);
        linkIntent.putExtra("data", profileInfo);
        context.startActivity(linkIntent);
    }

    private void openLineOutLevel() {
        Intent lineOut=new Intent(context, LineOutLevelActivity.class);
        context.startActivity(lineOut);
    }

    /**
     * Copies deviceItem.remoteBleHIDStatus into the Remote Control row: the row's more text
     * becomes the remote's name, then the popup redraws. Without a status object nothing happens.
     */
    private void refreshRemoteStatus() {
        if (deviceItem == null || deviceItem.remoteBleHIDStatus == null)
            return;
        if (optionItems != null && optionItems.size() > 0) {

            final int settingsSize = optionItems.size();
            for (int i = 0; i < settingsSize; i++) {
                DlgPopupOptionsItemBase option = optionItems.get(i);
                if (option.type.equals("Remote Control")) {
                    String status = deviceItem.remoteBleHIDStatus.getStatus();
                    // Any status other than connected clears BleRemoteConnected. An unbound remote
                    // also loses its name, so the row's more text ends up empty.
                    if (!TextUtils.equals(status, RemoteControlConstants.Companion.statusConnected())) {
                        if (TextUtils.equals(deviceItem.remoteBleHIDStatus.getStatus(), RemoteControlConstants.Companion.statusUnbound())) {
                            deviceItem.remoteBleHIDStatus.setName("");
                            deviceItem.devStatus.BleRemoteConnected = "";
                        } else {
                            deviceItem.devStatus.BleRemoteConnected = "";
                        }
                    }
                    option.more = deviceItem.remoteBleHIDStatus.getName();
                    // Only the first Remote Control row is updated before the method returns.
                    optionsPopup.refreshItems(optionItems);
                    return;
                }
            }
        }
    }

    private void openNewEq() {
        Intent newEq = new Intent(context, ContainerActivity.class);
        newEq.putExtra("FRAGMENT_TAG", "new EQ");
        context.startActivity(newEq);
    }

    private void open5GOnly() {
        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "ONLY5G");
        context.startActivity(it);
    }

    private void openVolumeButtons() {
        Intent volumeButtons = new Intent(context, ContainerActivity.class);
        volumeButtons.putExtra("FRAGMENT_TAG", "Overried_Volume_Buttons");
        context.startActivity(volumeButtons);
    }

    private void openPreferDns() {
        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "PREFERDNS");
        context.startActivity(it);
    }

    private void openDefaultContainer() {
        Intent dcontainer=new Intent(context, ContainerActivity.class);
        dcontainer.putExtra("FRAGMENT_TAG", "PLACEMENT_EQ");
        context.startActivity(dcontainer);
    }

    private void openRemoteControl()
    {
        // Without the app permission the remote screen does not open. The first-connect marker is
        // set under featureFlag083 or featureFlag161, and only featureFlag161 sends the user on to
        // PermissionActivity.
        if (!AppState.isPermissionGranted())
        {
            if (FeatureFlags.featureFlag083 || FeatureFlags.featureFlag161)
            {
                AppFirstTimeSessions.setConnectDevice(true);
            }
            if (FeatureFlags.featureFlag161)
            {
                Intent openPermission = new Intent(context, PermissionActivity.class);
                context.startActivity(openPermission);
            }
            return;
        }
        Intent itemRemote = new Intent(context, ContainerActivity.class);
        itemRemote.putExtra("FRAGMENT_TAG", "Remote Control");
        itemRemote.putExtra("Device_UUID", deviceItem.uuid);
        itemRemote.putExtra("Opt_Source", DataFragInfo.Companion.getOptSource());
        context.startActivity(itemRemote);
    }

    private void openSpdifStreaming() {
        Intent itemSpdif = new Intent(context, ContainerActivity.class);
        itemSpdif.putExtra("FRAGMENT_TAG", "SPDIF_STEAM");
        context.startActivity(itemSpdif);
    }

    private void openSubwoofer() {
        Intent itemSubWoofer = new Intent(context, ContainerActivity.class);
        itemSubWoofer.putExtra("FRAGMENT_TAG", "SubWoofer");
        context.startActivity(itemSubWoofer);
    }

    private void openSyncAudio() {
        Intent itemSyncAudio = new Intent(context, SyncAudioActivity.class);
        context.startActivity(itemSyncAudio);
    }

    private void openUpnpTest() {
        Intent itemUpnp = new Intent(context, ContainerActivity.class);
        itemUpnp.putExtra("FRAGMENT_TAG", "TEST_UPNP");
        context.startActivity(itemUpnp);
    }

    private void openVolumeLimit() {
        Intent it = new Intent(context, VolumeLimitActivity.class);
        context.startActivity(it);
    }

    private void openWifiStatus() {
        Intent ufiStatus = new Intent(context, ContainerActivity.class);
        ufiStatus.putExtra("FRAGMENT_TAG", "WiFi_Status");
        context.startActivity(ufiStatus);
    }

    private void openAlexaSettings() {
        if (deviceItem == null)
        {
            return;
        }
        // The device is handed over through a static setter, not an extra, and is set before the
        // activity starts.
        AlexaSettingsActivity.setDeviceItem(deviceItem);
        Intent iAlexaSetting = new Intent(context, AlexaSettingsActivity.class);
        context.startActivity(iAlexaSetting);
    }

    private void openAlexaAccount() {
        if (deviceItem == null)
            return;
        // The overlay is shown only for an Activity context. requestAccountStatus reports back
        // through this class's AlexaLinkCallback methods, each of which hides the overlay.
        if (context instanceof Activity) {
            KeyboardUtils2.showLoading((Activity) context, 15000L);
        }
        AlexaAccountHelper.requestAccountStatus(deviceItem, this);
    }

    private void openBassTreble() {
        Intent bassTreble = new Intent(context, BassTrebleActivity.class);
        context.startActivity(bassTreble);
    }

    private void openChangeColor() {
        Intent dlgColor = new Intent(context, ChangeColorActivity.class);
        context.startActivity(dlgColor);
    }

    private void openChromecast() {
        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "Chromecast enable manager");
        if (deviceItem != null) {
            it.putExtra("Device_UUID", deviceItem.uuid);
        }
        context.startActivity(it);
    }

    private void openOnOffTest() {
        if(deviceItem == null)
            return;
        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "device_onoff_unit_test");
        context.startActivity(it);
    }

    private void openRebootTest() {
        if(deviceItem == null)
            return;

        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "device_reboot_unit_test");
        context.startActivity(it);
    }

    /**
     * 刷新音效状态
     */
    private void refreshEqState()
    {
        // Any successful getEqInfo reply, whatever it contains, reveals the eq_setting row for
        // devices EqHelper.supportsEq rejects, then redraws. A failure leaves the row as it was.
        DeviceSettingAction.getEqInfo(deviceItem, new NoOpCallback()
        {
            @Override
            public void onFailure(Exception e)
            {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(Object result)
            {
                super.onSuccess(result);
                // Posted so that the item change and the redraw happen on the handler's thread,
                // not the callback's.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setEqSettingStatus(true, true);
                        optionsPopup.refreshItems(optionItems);
                    }
                });
            }
        });
    }

    private void openEqualizerSettings()
    {
        if (deviceItem == null)
            return;
        // featureFlag090 selects the muzo equalizer fragment, the same flag that chose the
        // muzotest skin array in buildOptionItems.
        if (FeatureFlags.featureFlag090)
        {
            context.startActivity(new Intent(context, ContainerActivity.class).putExtra("FRAGMENT_TAG", "equalizer_setting_muzo"));
        }
        else
        {
            context.startActivity(new Intent(context, ContainerActivity.class).putExtra("FRAGMENT_TAG", "equalizer_setting"));
        }
    }

    /**
     * Last step of the Bluetooth chain: reads the device's Bluetooth history and opens
     * BTSpeakersSettingActivity. Each path through it hides the loading overlay.
     */
    private void getBtHistory() {
        BTDeviceModel model = new BTDeviceModelImpl();

        if (deviceItem == null) {
            KeyboardUtils2.hideLoading((Activity) context);
            AppLogger.instance.e(BTLogTags.TAG, "getBTHistory deviceitem = null");
            WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
            return;
        }

        model.get_bt_history(deviceItem, null, new BTCallback() {
            @Override
            public void onFailure(Object data, Exception error) {
                KeyboardUtils2.hideLoading((Activity) context);
                AppLogger.instance.e(BTLogTags.TAG, "getBTHistory get_bt_history onFailure");
                WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
            }

            @Override
            public void onSuccess(Object obj) {
                KeyboardUtils2.hideLoading((Activity) context);
                boolean btHistoryL = true;
                if (obj == null) {
                    AppLogger.instance.e(BTLogTags.TAG, "getBTHistory get_bt_history onSuccess obj == null");
                    WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
                    return;
                }

                // The settings popup closes before the Bluetooth screen opens; a null reply keeps
                // it open and shows an error toast instead.
                optionsPopup.dismiss();
                List<BTDeviceItem> historys = (List<BTDeviceItem>) obj;
                ArrayList<BTDeviceItem> sinks = new ArrayList<BTDeviceItem>();
                // An empty history sets the bt history extra to false. Otherwise only entries
                // whose role is exactly "Audio Sink" are passed on, so a history of three entries
                // with one sink sends true and a one-item list.
                if (historys.size() <= 0) {
                    btHistoryL = false;
                } else {
                    // check is audio sinks
                    for (BTDeviceItem history : historys) {
                        if (TextUtils.equals(history.role, "Audio Sink"))
                            sinks.add(history);
                    }
                }
                Intent itemBT = new Intent(context, BTSpeakersSettingActivity.class);
                itemBT.putExtra("bt history", btHistoryL);
                itemBT.putExtra("bt history array", sinks);
                context.startActivity(itemBT);
            }
        });
    }

    private void openIotLightSettings() {
        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "iot_light_settings");
        context.startActivity(it);
    }

    /**
     * Maps the play medium of WAApplication.instance.backupDevice, not deviceItem, to a localized
     * input label, ignoring case. Mediums not listed keep the name SourceNameHelper gives. Second
     * inputs take the base label plus "2", so SECOND_OPTICAL gives the Optical label followed by
     * 2. The method is static so that DlgOptions can call it too.
     */
    private static String getInputSourceName() {
        DeviceItem currentDevice = WAApplication.instance.backupDevice;
        String sourceMedium = currentDevice.devInfoExt.getDlnaPlayMedium();
        String sourceName = SourceNameHelper.getSourceName(WAApplication.instance.backupDevice);
        if (sourceMedium.equalsIgnoreCase("LINE-IN")) {
            sourceName = SkinUtils.getString("devicelist_Line_In");
            // LINE-IN on a MUZO Mini project is labelled Aux in instead.
            if (DeviceProperty.isMuzoMiniProject(WAApplication.instance.backupDevice.project)) {
                sourceName = SkinUtils.getString("NewContent_Aux_in");
            }
        }
        else if (sourceMedium.equalsIgnoreCase("SECORD_LINEIN")) {
            sourceName = SkinUtils.getString("devicelist_Line_In") + "2";
        }
        else if (sourceMedium.equalsIgnoreCase("OPTICAL")) {
            sourceName = SkinUtils.getString("devicelist_Optical");
        }
        else if (sourceMedium.equalsIgnoreCase("SECOND_OPTICAL")) {
            sourceName = SkinUtils.getString("devicelist_Optical") + "2";
        }
        else if (sourceMedium.equalsIgnoreCase("BLUETOOTH")) {
            sourceName = SkinUtils.getString("devicelist_Bluetooth");
        }
        else if (sourceMedium.equalsIgnoreCase("EXTERNAL_USB")) {
            // featureFlag191 swaps in literal labels: USB here, and I2S for HDMI below.
            sourceName = FeatureFlags.featureFlag191 ? "USB" : SkinUtils.getString("devicelist_USB_Devices");
        }
        else if (sourceMedium.equalsIgnoreCase("EXTERNAL_TFCARD")) {
            sourceName = SkinUtils.getString("mymusic_TF_Card");
        }
        else if (sourceMedium.equalsIgnoreCase("FM")) {
            sourceName = SkinUtils.getString("FM");
        }
        else if (sourceMedium.equalsIgnoreCase("CD")) {
            sourceName = SkinUtils.getString("CD");
        }
        else if (sourceMedium.equalsIgnoreCase("PHONO")) {
            sourceName = SkinUtils.getString("PHONO");
        }
        else if (sourceMedium.equalsIgnoreCase("HDMI")) {
            String hdmiName = SkinUtils.getString("HDMI");
            sourceName = FeatureFlags.featureFlag191 ? "I2S" : hdmiName;
        }
        else if (sourceMedium.equalsIgnoreCase("CO_AXIAL")){
            sourceName = SkinUtils.getString("CO-AXIAL");
        }
        else if (sourceMedium.equalsIgnoreCase("SECOND_CO_AXIAL")) {
            sourceName = SkinUtils.getString("CO-AXIAL") + "2";
        }

        return sourceName;
    }

    private void openAccountLogin(DlgOptions optionsPopup)
    {
        Intent iAliasOrLogin = new Intent(this.context, AccountLoginActivity.class);
        iAliasOrLogin.putExtra("IOT_FROM_LOCAL_SETTING", true);
        iAliasOrLogin.putExtra("IOT_CURRENT_DEVICE", deviceItem);
        iAliasOrLogin.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
        context.startActivity(iAliasOrLogin);
    }

    private void removeDevice() {
        // Reached from the reboot row type. The UUID is copied before the request, so the delayed
        // pairing targets the device that was rebooted.
        final String uuid = deviceItem.uuid;
        KeyboardUtils2.showLoading((Activity) context, 15000L);

        DeviceSettingAction.rebootDevice(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                KeyboardUtils2.hideLoading((Activity) context);
                WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("adddevice_Fail"));
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Pairing restarts 5000 ms after the device accepted the reboot. The 15 s overlay
                // is hidden at that point and the popup closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.serviceManager.startPairing(uuid);
                        KeyboardUtils2.hideLoading((Activity) context);
                        WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("adddevice_Success"));
                        optionsPopup.dismiss();
                    }
                }, 5000);
            }
        });
    }

    private void loadSubwooferSettings() {
        // Reads backupDevice into a local that shadows the deviceItem field; without a device the
        // row stays as it was built.
        final DeviceItem deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem == null)
            return;
        DeviceSettingAction.getSubwooferLpf(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.instance.e("Device-Setting", "getLPF error:" + e);
                // Any failure, including the ones forwarded from onSuccess below, hides the
                // subwoofer row (status 3) and redraws.
                setOptionStatus("SUbWOOFER", false, false);
                optionsPopup.refreshItems(optionItems);
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null || !(result instanceof HttpResult))
                {
                    onFailure(new Exception("fail"));
                    return;
                }
                String body = ((HttpResult) result).message;
                AppLogger.instance.e("Device-Setting", "getLPF body:" + body);

                // An "unknown command" body is handled like a failure and hides the row.
                if (body.equalsIgnoreCase("unknown command")) {
                    onFailure(new Exception("unknown command"));
                } else {
                    String jsonStr = body;
                    // The body may lack braces and may carry units. It is wrapped in braces, and
                    // the strings degrees, dB and Hz are removed so JSONObject can parse the
                    // numbers. For example, "status":1 becomes {"status":1} and shows the ON
                    // label; any other status shows OFF.
                    if (!jsonStr.contains("{")) {
                        jsonStr = "{" + body + "}";
                    }
                    jsonStr = jsonStr.replace("degrees", "").replace("dB", "").replace("Hz", "");
                    try {
                        final JSONObject bodyJson = new JSONObject(jsonStr);
                        int status = bodyJson.getInt("status");
                        if (status == 1) {
                            optionsPopup.updateSubwooferMore(optionItems, SkinUtils.getString("devicelist_ON"));
                        } else {
                            optionsPopup.updateSubwooferMore(optionItems, SkinUtils.getString("muzohome_devicelist_OFF"));
                        }
                    } catch (JSONException e) {
                        onFailure(new Exception(e));
                    }
                }
            }
        });
    }

    private void openRename() {
        // Under featureFlag195 the rename is refused with a toast unless the device has passed its
        // access PIN check.
        if (FeatureFlags.featureFlag195 && !deviceItem.checkAccessPin) {
            ToastUtils.showShort(ErrorMessages.accessPinRequired);
            return;
        }
        // featureFlag166 takes precedence over featureFlag052. Both set fromOption and pass it on,
        // while the fallback opens the alias screen without the extra.
        if (FeatureFlags.featureFlag166) {
            fromOption = true;
            Intent iAliasOrLogin = new Intent(context, RenameActivity.class);
            iAliasOrLogin.putExtra("fromOption", fromOption);
            context.startActivity(iAliasOrLogin);
        } else if (FeatureFlags.featureFlag052) {
            fromOption = true;
            Intent iAliasOrLogin = new Intent(context, AliasSettingActivity.class);
            iAliasOrLogin.putExtra("fromOption", fromOption);
            context.startActivity(iAliasOrLogin);
        } else {
            Intent itemRename = new Intent(context, AliasSettingActivity.class);
            context.startActivity(itemRename);
        }
    }

    /**
     * Sets only name, status, icon and type; every other field keeps its DlgPopupOptionsItemBase
     * default.
     */
    private DlgPopupOptionsItemBase createItem(String name, int status, String icon, String type)
    {
        DlgPopupOptionsItemBase option = new DlgPopupOptionsItemBase();
        option.name = name;
        option.status = status;
        option.icon = icon;
        option.type = type;
        return option;
    }

    private void openFeedback() {
        Intent feedBack=new Intent(context, ContainerActivity.class);
        feedBack.putExtra("FRAGMENT_TAG","send_us_deedback");
        context.startActivity(feedBack);
    }

    /**
     * Queries the BLE remote over HTTP by the device IP, stores the parsed status on deviceItem,
     * then refreshes the Remote Control row.
     */
    private void fetchRemoteBleStatus() {
        DeviceItem currentDevice = deviceItem;
        if (currentDevice == null)
            return;
        String ip = currentDevice.IP;
        DeviceSettingAction.getBleHIDStatus(ip, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.instance.e("UI", "getBleHIDStatus e:" + e);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }
                final String body = ((HttpResult) result).message;
                AppLogger.instance.e("UI", "getBleHIDStatus success:" + body);
                // The body is parsed as RemoteBleHIDStatus JSON. Only a connected remote copies
                // its battery level and version into devStatus.
                deviceItem.remoteBleHIDStatus = GsonHelper.Companion.getInstance().fromJson(body, RemoteBleHIDStatus.class);
                if (deviceItem.remoteBleHIDStatus != null && TextUtils.equals(deviceItem.remoteBleHIDStatus.getStatus(), RemoteControlConstants.Companion.statusConnected())) {
                    deviceItem.devStatus.BleRemoteBatterylevel = deviceItem.remoteBleHIDStatus.getBattery();
                    deviceItem.devStatus.BleRemoteVersion = deviceItem.remoteBleHIDStatus.getVer();
                }
                refreshRemoteStatus();
            }
        });
    }

    private void openAlarmMain() {
        Intent alarmMain = new Intent(context, AlarmSettingMainActivity.class);
        context.startActivity(alarmMain);
    }

    private void checkPromptAllowed() {
        // Only a reply of "operation not allowed", in any letter case, passes, because that last
        // test implies the other three. The rename row is then dimmed (status 2), and a tap on it
        // shows the Home app toast in onItemSelected under featureFlag193.
        DeviceSettingAction.checkRenameAllowed(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                try {

                    if (result != null && result instanceof HttpResult) {
                        String resultStr = ((HttpResult) result).message;
                        if (!TextUtils.isEmpty(resultStr)
                                && !TextUtils.equals("ok", resultStr.toLowerCase())
                                && !TextUtils.equals("unknown command", resultStr.toLowerCase())
                                && TextUtils.equals(resultStr.toLowerCase(), "operation not allowed")) {
                            setRenameStatus(true,false);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    optionsPopup.refreshItems(optionItems);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    private void openAlarmTime() {
        Intent alarmTime = new Intent(context, AlarmSettingTimeActivity.class);
        context.startActivity(alarmTime);
    }

    private void fetchPowerModeTime() {
        // Like loadSubwooferSettings, this reads backupDevice into a local that shadows the field.
        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem == null)
            return;
        DeviceSettingAction.getPowerModeTime(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.instance.e("UI", "getPowerModeTime e:" + e);
                // A failure hides the standby row; the success path shows it with the interval as
                // its more text.
                setOptionStatus("PowerMode", false, false);
                optionsPopup.refreshItems(optionItems);
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("response is null"));
                    return;
                }
                String body = ((HttpResult) result).message;
                AppLogger.instance.e("UI", "getPowerModeTime success:" + body);
                // An empty body and an "unknown command" body both count as failures.
                if (TextUtils.isEmpty(body)) {
                    onFailure(new Exception("body is empty"));
                    return;
                } else if (body.equalsIgnoreCase("unknown command")) {
                    onFailure(new Exception("unknown command"));
                    return;
                } else {
                    String interval = "";
                    try {
                        // A "Failed" body still takes the success path, with an empty interval,
                        // and so does JSON without idleInterval. For example,
                        // {"idleInterval":"30"} sets powerModeInterval to "30" and shows 30 on the
                        // row.
                        if (!body.equalsIgnoreCase("Failed")) {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("idleInterval"))
                                interval = jsonObject.getString("idleInterval");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(e);
                        return;
                    }
                    powerModeInterval = interval;
                    setOptionStatus("PowerMode", true, true);
                    optionsPopup.updatePowerModeMore(optionItems, interval);
                }

            }
        });


    }

    private void openShutdown() {
        Intent shutDown = new Intent(context, ShutdownDeviceActivity.class);
        context.startActivity(shutDown);
    }

    private void fetchVolumeLedSwitch() {

        // show() calls this only for AMP projects. A body of "1" stores the volume indicator light
        // as on and any other accepted body as off; the redraw follows 300 ms later. Failures are
        // ignored.
        DeviceSettingAction.sendHttpCommand(deviceItem, "VOL_LED_SWITCH_GET", new DeviceSettingAction.CommandCallback() {

            @Override
            public void onSuccess(String body) {

                if (!TextUtils.isEmpty(body) && !TextUtils.equals("unknown command", body.toLowerCase())) {
                    AppLogger.instance.d("VOL_LED_SWITCH_GET:" + body);
                    RadioNetSettings.setVolumeIndicatorLight(context, body.equals("1"));
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (optionsPopup.getAdapter() != null)
                                    optionsPopup.getAdapter().notifyDataSetChanged();
                            }
                        }, 300);
                    }
                }

            }

            @Override
            public void onFailure(Throwable error) {

            }
        });

    }

    private void openYamahaSound() {
        if (deviceItem == null) {
            return;
        }
        Intent it = new Intent(context, ContainerActivity.class);
        it.putExtra("FRAGMENT_TAG", "yamaha_sound_control");
        context.startActivity(it);
    }

    private void openFanControl() {
        Intent iFan = new Intent(context, ContainerActivity.class);
        iFan.putExtra("FRAGMENT_TAG","homenetwerks_fan_control");
        context.startActivity(iFan);
    }

    private void openPresetContent() {
        // featureFlag176 selects the Muzo2 preset screen.
        if (FeatureFlags.featureFlag176)
            context.startActivity(new Intent(this.context, DeviceMuzo2PresetContentActivity.class));
        else
            context.startActivity(new Intent(this.context, DeviceContentActivity.class));
    }

    public void setAlarmClockStatus(boolean status,boolean visible) {
        // The alarm row and the clock-time row are shown, dimmed or hidden together.
        setOptionStatus("alarm_clock", status, visible);
        // The speaker's clock, which its alarms go by.
        setOptionStatus("setting_time", status, visible);
    }

    public void setAlexaStatus(boolean status,boolean visible) {
        setOptionStatus("amazon_alexa_settings", status, visible);
    }

    public void setEqSettingStatus(boolean status,boolean visible) {
        // Acts only for devices EqHelper.supportsEq rejects, the same devices for which
        // buildOptionItems keeps eq_setting. Devices it accepts use eq_setting_new and are left
        // alone.
        if(!EqHelper.supportsEq(deviceItem)) {
            if (status)
            {
                // If no eq_setting row exists yet, one is added as visible, and setOptionStatus
                // then applies the requested state.
                if (!hasOptionType("eq_setting"))
                {
                    // EQ
                    DlgPopupOptionsItemBase option = new DlgPopupOptionsItemBase();
                    if (FeatureFlags.featureFlag190)
                    {
                        option.name = SkinUtils.getString("devicelist_EQ");
                    }
                    else
                    {
                        option.name = SkinUtils.getString("EQ");
                    }
                    option.status = 1;
                    option.icon = "devicemanage_devicehome_011";
                    option.type = "eq_setting";
                    optionItems.add(option);
                }
            }
            setOptionStatus("eq_setting", status, visible);
        }
    }

    public void setRenameStatus(boolean status,boolean visible) {
        setOptionStatus("rename", status, visible);
    }

    public void setSleepTimerStatus(boolean status, boolean visible)
    {
        // featureFlag022 is applied last, so with both flags on the row is shown and active.
        if (FeatureFlags.featureFlag021) {
            status = false;
        }

        if (FeatureFlags.featureFlag022) {
            status = true;
            visible = true;
        }

        setOptionStatus("sleep_timer", status, visible);
    }

    /**
     * The popup is shown and the adapter filled before EventBus registration and the device
     * queries, so the replies find a filled adapter to update.
     */
    public void show(View view) {
        AnalyticsTracker.instance.logScreen("Device Settings");
        this.rootView = view;
        showOptionsList(view);
        // Guarded because EventBus rejects a second registration of the same subscriber, and
        // show() can run again while this object is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts the Vifa chain: the 0008 reply carries the model, which loads the config, which
        // in turn triggers the tuning and placement queries.
        sendVifaCommand(ProtocolCommands.queryDeviceMode());
        syncEqOptions();
        if (FeatureFlags.featureFlag193) {
            checkPromptAllowed();
        }
        if (DeviceProperty.isMuzoAMPProject(deviceItem.devStatus.project))
            fetchVolumeLedSwitch();
        // Same gate as the standby row in buildOptionItems, without the master and WiiM Ultra
        // checks.
        boolean showPowerMode = DeviceProperty.isMUZOHomeProject(deviceItem.devStatus.project);
        if (FeatureFlags.featureFlag256 && !FeatureFlags.featureFlag265 && showPowerMode) {
            fetchPowerModeTime();
        }
        if (FeatureFlags.featureFlag277 && DeviceProperty.isMuzoAMPProject(deviceItem.devStatus.project)) {
            loadSubwooferSettings();
        }
        if (TextUtils.equals(deviceItem.devStatus.BleRemoteControl, "1"))
            fetchRemoteBleStatus();
        if(FeatureFlags.featureFlag280)
            fetchGroupAudioDelay();
        // Each show reloads the source list for backupDevice and empties the digital filter cache.
        DeviceSourceLoader.loadSources(WAApplication.instance.backupDevice, true);
        DigitalFilterCache.clear();
    }

    /**
     * Rows reach the adapter before the popup shows. DlgOptions.showAtLocation then starts the
     * sleep timer and EQ reads.
     */
    protected void showOptionsList(View v) {
        optionsPopup.refreshItems(optionItems);
        this.optionsPopup.showAtLocation(v, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
        optionsPopup.setItemSelectListener(new DlgOptions.ItemSelectListener() {
            @Override
            public void onItemSelected(int selected, List<DlgPopupOptionsItemBase> OptionsItems) {
                // selected indexes the filtered list the adapter holds, not optionItems, so hidden
                // rows do not shift it.
                DlgPopupOptionsItemBase optItem = OptionsItems.get(selected);

                // Dimmed rows swallow the tap. Only the rename row explains why, and only under
                // featureFlag193.
                if (optItem.status == 2) {
                    if (FeatureFlags.featureFlag193 && TextUtils.equals(optItem.type, "rename")) {
                        String toastMsg = SkinUtils.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app");
                        WAApplication.instance.showToast((Activity) context, true, toastMsg);
                    }
                    return;
                }

                // Each row type maps to one action. Types with no case, such as the two headers,
                // do nothing.
                switch (optItem.type) {
                    case "Audio_input":
                        openAudioInput();
                        break;
                    case "Tuning":
                        // The tuning and placement screens receive the device, the index from the
                        // latest Vifa reply and the model inside a Bundle under data, plus the
                        // fragment class under TAG_NEW_FRAGMENT.
                        Intent mTIntent = new Intent(context, ContainerActivity.class);
                        Bundle mTBundle = new Bundle();
                        mTBundle.putSerializable("device", deviceItem);
                        mTBundle.putSerializable("index", tuningIndex);
                        mTBundle.putSerializable("model", modelName);
                        mTIntent.putExtra("data", mTBundle);
                        mTIntent.putExtra("TAG_NEW_FRAGMENT", FragIOTLightingTuning.class);
                        context.startActivity(mTIntent);
                        break;
                    case "device_status_ovrride_volume_buttons":
                        openVolumeButtons();
                        break;
                    case "send_us_feedback":
                        openFeedback();
                        break;
                    case "Clock Display Time":
                        openClockDisplayTime();
                        break;
                    case "PowerMode":
                        showStandbyPopup();
                        break;
                    case "Audio_output":
                        openAudioOutput();
                        break;
                    case "Volume_Limit":
                        openVolumeLimit();
                        break;
                    case "EQ_Placement":
                        openDefaultContainer();
                        break;
                    case "setting_color":
                        openChangeColor();
                        break;
                    case "Audio_setting":
                        openAudioSettings();
                        break;
                    case "device_reboot":
                        showRebootDialog();
                        break;
                    case "reboot":
                        removeDevice();
                        break;
                    case "rename":
                        openRename();
                        break;
                    case "homenetwerks_light_control":
                        openLightControl();
                        break;
                    case "homenetwerks_fan_control":
                        openFanControl();
                        break;
                    case "amazon_alexa_test":
                        openAlexaAccount();
                        break;
                    case "eq_setting":
                        openEqualizerSettings();
                        break;
                    case "Placement":
                        Intent mIntent = new Intent(context, ContainerActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("device", deviceItem);
                        mBundle.putSerializable("index", placementIndex);
                        mBundle.putSerializable("model", modelName);
                        mIntent.putExtra("data", mBundle);
                        mIntent.putExtra("TAG_NEW_FRAGMENT", FragIOTLightingPlacement.class);
                        context.startActivity(mIntent);
                        break;
                    case "register_device":
                        openAccountLogin(optionsPopup);
                        return;
                    case "chromecast_built_in":
                        openChromecast();
                        break;
                    case "beep_setting":
                        onBeepSetting();
                        break;
                    case "device_reboot_test":
                        openRebootTest();
                        break;
                    case "wifi_strength":
                        startBtServerLauncher();
                        break;
                    case "Clock_Display":
                        openClockDisplay();
                        break;
                    case "_5GOnly":
                        open5GOnly();
                        break;
                    case "Sync_audio":
                        openSyncAudio();
                        break;
                    case "device_light_mode":
                        openIotLightSettings();
                        break;
                    case "Remote Control":
                        openRemoteControl();
                        break;
                    case "alarm_clock":
                        openAlarmMain();
                        break;
                    case "setting_time":
                        openAlarmTime();
                        break;
                    case "WiFi_Status":
                        openWifiStatus();
                        break;
                    case "3rd_party_streaming_portal":
                        openStreamingPortal();
                        break;
                    case "sound_control":
                        openYamahaSound();
                        break;
                    case "amazon_alexa_settings":
                        openAlexaSettings();
                        break;
                    case "SPDIF_STREAMING":
                        openSpdifStreaming();
                        break;
                    case "eq_setting_new":
                        openNewEq();
                        break;
                    case "speaker_info":
                        openAboutDevice();
                        break;
                    case "sleep_timer":
                        openShutdown();
                        break;
                    case "bluetooth_speakers_setting":
                        openBtSpeakers();
                        return;
                    case "bass_treble":
                        // bass_treble also requires status 1; status 2 rows have already returned
                        // above.
                        if (optItem.status == 1) {
                            openBassTreble();
                        }
                        break;
                    case "device_onoffline_test":
                        openOnOffTest();
                        break;
                    case "preset_content":
                        openPresetContent();
                        break;
                    case "PREFERDNS":
                        openPreferDns();
                        break;
                    case "TEST_UPNP":
                        openUpnpTest();
                        break;
                    case "Group_audio_delay":
                        openGroupAudioDelay();
                        break;
                    case "SUbWOOFER":
                        openSubwoofer();
                        break;
                    case "Line_Out_Level":
                        openLineOutLevel();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onLinkFailed(Exception e) {
        // Each AlexaLinkCallback method hides the overlay started in openAlexaAccount.
        if (context == null)
            return;
        KeyboardUtils2.hideLoading((Activity) context);
        WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("adddevice_Fail"));
    }

    @Override
    public void onAccountLinked() {
        if (context == null)
            return;
        KeyboardUtils2.hideLoading((Activity) context);
        // The next screen is started through the handler, so it runs on the handler's thread
        // whatever thread the callback arrived on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                openAlexaLinkActivity(true, false, null);

            }
        });
    }

    @Override
    public void onAccountNotLinked() {
        KeyboardUtils2.hideLoading((Activity) context);
        if (context == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                openAlexaLinkActivity(false, false, null);
            }
        });
    }

    @Override
    public void onProfileReceived(final AlexaProfileInfo profileInfo) {
        if (context == null)
            return;
        KeyboardUtils2.hideLoading((Activity) context);
        // A null profile ends the flow after the overlay is hidden, and no screen opens.
        if (profileInfo == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                openAlexaLinkActivity(false, true, profileInfo);
            }
        });
    }

    /**
     * Entry point of the Bluetooth chain: get_bt_status, then either startBtServer followed by
     * getBtHistory, or getBtHistory directly. The 15 s overlay with its message stays up until a
     * later step hides it.
     */
    public void openBtSpeakers() {

        if (deviceItem == null) {
            AppLogger.instance.e(BTLogTags.TAG, "device item = null");
            WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
            return;
        }
        BTDeviceModel model = new BTDeviceModelImpl();
        KeyboardUtils2.showLoadingMessage((Activity) context, true, 15000L, SkinUtils.getString("devicelist_Getting_Bluetooth_status"));
        model.get_bt_status(deviceItem, null, new BTCallback() {
            @Override
            public void onFailure(Object data, Exception error) {
                Log.i("MUSSFFF", "e=" + error);
                // Failure handling is posted to the handler, while the success path below updates
                // the UI on the callback's own thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.instance.e(BTLogTags.TAG, "get_bt_status onFailure");
                        KeyboardUtils2.hideLoading((Activity) context);
                        WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
                    }
                });
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    AppLogger.instance.e(BTLogTags.TAG, "get bt status obj = null");
                    KeyboardUtils2.hideLoading((Activity) context);
                    WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
                    return;
                }

                if (obj instanceof BTStatus) {
                    BTStatus mStatus = (BTStatus) obj;
                    // A start-failed, stopped or server-fail status sends the chain through
                    // startBtServer first. Any other status is taken as running and goes straight
                    // to the history, after a toast.
                    if (BTDeviceUtils.BT_Status.BT_START_FAILED.toInt() == mStatus.mStatus ||
                            BTDeviceUtils.BT_Status.BT_STOP.toInt() == mStatus.mStatus ||
                                BTDeviceUtils.BT_Status.BT_SERVER_FAIL.toInt() == mStatus.mStatus) {
                        startBtServer();
                    } else {
                        WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Bluetooth_Service_Start"));
                        getBtHistory();
                    }
                } else {
                    AppLogger.instance.e(BTLogTags.TAG, "!(obj instanceof BTStatus)");
                    KeyboardUtils2.hideLoading((Activity) context);
                    WAApplication.instance.showToast((Activity) context, true, SkinUtils.getString("devicelist_Getting_Bluetooth_status_failed"));
                }
            }
        });
    }

    /**
     * Unregisters before dismissing so no event reaches a closed popup. Both steps are guarded, so
     * calling it on an already closed popup does nothing further.
     */
    public void dismissOptions() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PopupWindow popup = this.optionsPopup;
        if (popup != null && popup.isShowing())
            this.optionsPopup.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioInputEvent(AudioInputEvent event)
    {
        // An empty source makes updateAudioInput recompute the label through getInputSourceName.
        optionsPopup.refreshAudioInput(optionItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioOutputEvent(AudioOutputEvent event)
    {
        throw null;
    }

    /**
     * Handles MCU replies only under featureFlag190. PAS and EQS keys (MCU+PAS+, MCU+EQS+,
     * AXX+EQS+) reveal eq_setting, MCU+PAS+AT reveals the EQ sync row and MCU+PAS+SL the indicator
     * light row. Other keys change nothing but still trigger the redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(MCUCmdCallbackStatus status)
    {
        if (FeatureFlags.featureFlag190)
        {
            AppLogger.instance.log("MCU", "DlgDevSettingOptions_2:onEQStatusChanged:" + status.getKey() + ", value:" + status.getValue());
            // The UUID comparison keeps replies from other speakers out of this popup.
            if (deviceItem != null && deviceItem.uuid.equals(status.getUuid()))
            {
                if (status.getKey().equals("MCU+PAS+") || status.getKey().equals("MCU+EQS+") || status.getKey().equals("AXX+EQS+"))
                {
                    setEqSettingStatus(true, true);
                }
                else if (status.getKey().equals("MCU+PAS+AT"))
                {
                    updateEqSyncOption(true, true);
                }
                else if (status.getKey().equals("MCU+PAS+SL"))
                {
                    updateIndicatorOption(true, true);
                }
                // The redraw is posted even though this subscriber already runs on the main
                // thread, so it happens after the current event has been handled.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        optionsPopup.refreshItems(optionItems);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModel(DeviceSourceHelper.Event.EventModel event) {
        DeviceItem device = WAApplication.instance.backupDevice;
        // Applies the recommended source name only when the event says it fits the current device
        // and the source type of its play medium.
        if (event.isTheRecommendName(device, MenuBarUtils.getSourceType(device.devInfoExt.getDlnaPlayMedium()))) {
            optionsPopup.updateAudioInput(optionItems, event.recommendName);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupAudioDelayEvent(FragGroupAudioDelay.GroupAudioDelayEvent event)
    {
        // Shows the value reported by the group delay screen without changing the row's status.
        optionsPopup.updateGroupAudioDelay(optionItems, event.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMCUInfoParamEvent(final MCUMessage model) {
        if (model == null)
            return;
        if (deviceItem != null && !deviceItem.uuid.equals(model.getUuid())) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOVerrideVolumeEvent(FragOvrriedVolumeButton.VolumeButtonEvent volumeEvent) {
        // Only the override-volume row gets the new more text; the other visible rows keep theirs.
        optionsPopup.updateVolumeMore(optionItems, volumeEvent.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(SettingOptionEventMessageItem msgItem) {
        // Re-reads the device name into the header, for example after a rename.
        if (optionsPopup != null)
            optionsPopup.refreshDeviceName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvIOTEnventMessage(HomeNetworksResponse homeNetworksResponse) {
        // Under featureFlag166, light or fan changes for this device redraw the rows 300 ms later.
        if (FeatureFlags.featureFlag166 && TextUtils.equals(deviceItem.uuid, homeNetworksResponse.getUuid())) {
            AppLogger.instance.log("MUZO-UI", "onRecvIOTEnventMessage current type: " + homeNetworksResponse.type + ", light power: " + homeNetworksResponse.light_power + ", fan power: " + homeNetworksResponse.fan_power);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (optionsPopup.getAdapter() != null)
                        optionsPopup.getAdapter().notifyDataSetChanged();
                }
            }, 300);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteControlEvent(RemoteControlEventItem remoteControlEventItem) {
        // A remote event for this device refetches the BLE status only if the device supports a
        // remote. UuidUtils decides whether the two UUIDs name the same device.
        if (UuidUtils.getInstance().isSameDevice(remoteControlEventItem.getUuid(), deviceItem.uuid) && TextUtils.equals(deviceItem.devStatus.BleRemoteControl, "1")) {
            fetchRemoteBleStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteControlStatusEvent(RemoteBleHIDStatus remoteBleHIDStatus) {
        // Only redraws from the status already stored on deviceItem; the fields of the event
        // object itself are not copied.
        if (UuidUtils.getInstance().isSameDevice(remoteBleHIDStatus.getUuid(), deviceItem.uuid))
            refreshRemoteStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStandybymodeEvent(StandbyTimerDialog.TimerResult timerResult)
    {
        // Stored so the next standby dialog opens with the chosen interval.
        powerModeInterval = timerResult.getText();
        optionsPopup.updatePowerModeMore(optionItems, timerResult.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubwooferEvent(FragSubwoofer.SubwooferEvent event) {
        optionsPopup.updateSubwooferMore(optionItems, event.getValue());
    }

    /**
     * Without a backup device the row is hidden at once. A "400" or "unknown command" body hides
     * it too; any other body reveals the row and is shown verbatim as its more text.
     */
    public void fetchGroupAudioDelay() {
        DeviceItem device = WAApplication.instance.backupDevice;
        if (device == null) {
            setOptionStatus("Group_audio_delay", false, false);
            optionsPopup.refreshItems(optionItems);
            return;
        }
        DeviceSettingAction.getGroupAudioDelay(device, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                AppLogger.instance.e("Device-Setting", "getGroupAudioDelay error:" + e);
                setOptionStatus("Group_audio_delay", false, false);
                optionsPopup.refreshItems(optionItems);
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null || !(result instanceof HttpResult))
                {
                    onFailure(new Exception("fail"));
                    return;
                }
                String body = ((HttpResult) result).message;
                AppLogger.instance.e("Device-Setting", "getGroupAudioDelay body:" + body);

                if(body.equalsIgnoreCase("unknown command") || body.equals("400")) {
                    onFailure(new Exception("unknown command"));
                } else {
                    setOptionStatus("Group_audio_delay",true,true);
                    optionsPopup.updateGroupAudioDelay(optionItems, body);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(AboutDeviceActivity.RefreshEvent event) {
        // A refresh from the about screen closes this popup, and the dismiss listener then
        // unregisters from EventBus.
        optionsPopup.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(FragAudioSetting.AudioSettingEvent event) {
        if(optionsPopup.getAdapter() != null)
            optionsPopup.getAdapter().notifyDataSetChanged();
    }

    //=========================Vifa config==============================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(VifaCommandResponse commandKey) {
        // Dispatches by command code: 0008 carries the model, 000E the placement and 0010 the
        // tuning. Other codes are ignored.
        String taskKey = commandKey.getCommandCode();
        switch (taskKey) {
            //Device mode(带回设备型号)
            case "0008":
                String moudle = (String) commandKey.getDataMap().get("model");
                this.modelName = moudle;
                // The model is saved first for the screens opened later; loading the config is
                // what triggers the placement and tuning queries.
                requestVifaConfig(moudle);
                break;

            //Placement mode
            case "000E":
                if (localConfig == null) {
                    return;
                }
                // The payload is mapped to an index into the config's VIFA012 placement values.
                // The English name of that entry replaces the name of optionItems index 2, which
                // has to be the placement row, and the index is kept for the Placement screen.
                placementIndex = VifaConfigLoader.getPlacementIndex(commandKey.getPayload(), localConfig);
                LocalConfigBean.PlacementValuesVIFA012Bean placementVifa012Bean = localConfig.getPlacementValuesVIFA012().get(placementIndex);
                DlgPopupOptionsItemBase itemVifa012Placement = optionItems.get(2);
                itemVifa012Placement.name = placementVifa012Bean.getName().getEn();
                optionsPopup.getAdapter().notifyDataSetChanged();
                break;

            //Tuning enter and display
            case "0010":
                if (localConfig == null) {
                    return;
                }
                tuningIndex = VifaConfigLoader.getTuningIndex(commandKey.getPayload(), localConfig);
                LocalConfigBean.TuningValuesVIFA012Bean tuningVifa012Bean = localConfig.getTuningValuesVIFA012().get(tuningIndex);
                // Same for tuning, writing into optionItems index 0, which has to be the tuning
                // row.
                DlgPopupOptionsItemBase itemVifa012Tuning = optionItems.get(0);
                itemVifa012Tuning.name = tuningVifa012Bean.getName().getEn();
                optionsPopup.getAdapter().notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    //=========================Vifa config==============================

    private void onBeepSetting() {
    }

    /**
     * Started 5 seconds after the device accepted the reboot (RebootDelayRunnable): the device is
     * going away, so the loading closes and the options popup is closed like after PollingTimer.
     */
    class RebootTask extends AsyncTask<Void, Void, Void> {
        final String name;

        RebootTask(String name) {
            this.name = name;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppLogger.instance.e("Device-Setting", "reboot sent, closing the options of " + name);
            KeyboardUtils2.hideLoading((Activity) context);
            dismissOptions();
        }
    }

    /**
     * Marker event with no fields; posting it makes onAudioInputEvent recompute the input label.
     */
    public static class AudioInputEvent {

    }

    /**
     * Its task runs on the Timer's own thread, so work that touches the popup goes through the
     * outer handler.
     */
    class PollingTimer extends Timer {
        AtomicInteger runCount = new AtomicInteger(0);
        final int maxRuns;
        final int periodMs;
        String uuid;

        public PollingTimer(String uuid) {
            maxRuns = 1;
            periodMs = 2000;
            this.uuid = uuid;
        }

        public void startPolling() {
            this.scheduleAtFixedRate(new TimerTask() {
                private void finishPolling() {
                    dismissOptions();
                }

                @Override
                public void run() {
                    // The first tick already brings the count to 1, so the timer cancels itself,
                    // hides the overlay and posts dismissOptions to the handler.
                    if (runCount.addAndGet(1) >= 1) {
                        PollingTimer.this.cancel();
                        KeyboardUtils2.hideLoading((Activity) context);
                        handler.post(() -> finishPolling());
                    } else {
                        WAApplication.serviceManager.startPairing(uuid);
                    }
                }
            }, 0L, 2000L);
        }
    }

    /**
     * Full-screen popup holding the header, the option list and the back footer. Being static, it
     * reaches device state through WAApplication.instance.backupDevice rather than the outer
     * deviceItem, and the outer class feeds it rows through refreshItems and the update…More
     * methods.
     */
    public static class DlgOptions extends PopupWindow implements Observer {
        LinearLayout popLayout;
        TextView footerText;
        WorkerThread adapter;
        Context context = null;
        private View contentView = null;
        private ListView listView = null;
        private View footerView = null;
        private View headerView = null;
        /**
         * Bound to the thread that creates the popup; timer and countdown updates are posted
         * through it.
         */
        protected Handler uiHandler = new Handler();
        private Map<String, String> labelMap = new HashMap<String, String>();
        /**
         * Countdown shown in the sleep timer row. When a new timer value arrives, the old
         * countdown is cancelled and replaced.
         */
        SleepCountdownTimer countdownTimer = null;
        private boolean pendingFlag = true;
        private int selectedIndex = 0;
        WorkerThread.Callback2 itemListener = new WorkerThread.Callback2() {
        };
        /**
         * Maps a range bar tick back to minutes by keeping only the digits of the tick's label: a
         * label such as "30 Min" gives 30, and a 1800 s timer. The label has to contain digits,
         * because Integer.parseInt of an empty string throws.
         */
        AlarmRangeBar.OnRangeBarChangeListener rangeListener = new AlarmRangeBar.OnRangeBarChangeListener() {

            @Override
            public void onIndexChanged(AlarmRangeBar rangeBar, int index) {
                String temp = DlgOptions.this.getAdapter().getRangeLabels().get(index);
                String value = "";
                for (int i = 0; i < temp.length(); i++) {
                    char word = temp.charAt(i);
                    if (word >= '0' && word <= '9') {
                        value = value + word;
                    }
                }
                int newIndex = Integer.parseInt(value);
                startSleepTimer(newIndex);

            }

            @Override
            public void onIndexChanging(AlarmRangeBar rangeBar, int index) {
            }
        };
        /**
         * Handles the row switches and the sleep toggle. sleep_timer restarts the timer and
         * beep_setting goes over HTTP, while indicatorlight and eqsync go as MCU commands over the
         * TCP client.
         */
        SettingChangeListener settingListener = new SettingChangeListener() {

            @Override
            public void onSettingChanged(String key, int value) {
                if (key.equals("sleep_timer")) {
                    DlgOptions.this.startSleepTimer(value);
                } else if (key.equals("beep_setting")) {
                    // prompt_status changes only after the device accepts. After a failed request,
                    // getView shows the stored state again the next time the rows are rebuilt.
                    DeviceItem deviceItem = WAApplication.instance.backupDevice;
                    DeviceSettingAction.setPromptStatus(value == 1, deviceItem, new NoOpCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            super.onFailure(e);
                            AppLogger.instance.e("Device-Setting", "SetPromptStatus faile: " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            super.onSuccess(obj);
                            if (value == 1) {
                                WAApplication.instance.backupDevice.devStatus.prompt_status = 1;
                            } else {
                                WAApplication.instance.backupDevice.devStatus.prompt_status = 0;
                            }
                            AppLogger.instance.e("MUZO-UI", obj instanceof HttpResult ? "SetPromptStatus success: " + ((HttpResult) obj).message : "SetPromptStatus success: ");
                        }
                    });
                } else if (key.equals("indicatorlight")) {

                    DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getService(WAApplication.instance.backupDevice.uuid);
                    if (serviceProvider == null)
                    {
                        return;
                    }
                    DeviceCommandSender sender = serviceProvider.getTcpClient();
                    if (sender != null)
                    {
                        // A value of 1 sends the …CON& form and 0 the …COF& form.
                        // devStatus.indicator_light is stored before sending, without waiting for
                        // a reply, so the next redraw already shows the new state.
                        String command = value == 1 ? "MCU+PAS+SL" + "CON&" : "MCU+PAS+SL" + "COF&";
                        WAApplication.instance.backupDevice.devStatus.indicator_light = value;
                        sender.send(command);
                    }
                } else if (key.equals("eqsync")) {
                    DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getService(WAApplication.instance.backupDevice.uuid);
                    if (serviceProvider == null)
                    {
                        return;
                    }
                    DeviceCommandSender sender = serviceProvider.getTcpClient();
                    if (sender != null)
                    {
                        // A value of 1 sends MCU+PAS+ATO& and 0 sends MCU+PAS+ATN&; eq_sync is
                        // stored at once, as for the indicator light.
                        String command = value == 1 ? "MCU+PAS+AT" + "O&" : "MCU+PAS+AT" + "N&";
                        WAApplication.instance.backupDevice.devStatus.eq_sync = value;
                        sender.send(command);
                    }
                }
            }
        };
        private ItemSelectListener itemClickListener = null;
        EQReciver eqReceiver = new EQReciver();

        public DlgOptions(Context context) {
            super(context);
            IntentFilter filter = new IntentFilter();
            filter.addAction("eqband.change");
            filter.addAction("OverriedVolume.change");
            // This action string ends with a space, and senders have to use it exactly for the
            // receiver to match.
            filter.addAction("play medium update ");
            // The receiver is registered only here. dismiss() unregisters it once and drops the
            // reference, so a popup shown again after a dismiss no longer receives these
            // broadcasts.
            context.registerReceiver(eqReceiver, filter);

            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dlg_setting_options_2, null);
            setContentView(contentView);
            initViews();
            setupItemClick();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup covers the screen in both
            // directions.
            this.setWidth(-1);
            this.setHeight(-1);
            // With featureFlag187 the popup may draw under the system bars. The content is
            // therefore padded by the status bar height at the top and, when present, by the
            // navigation bar height at the bottom. context must be an Activity here.
            if (FeatureFlags.featureFlag187) {
                this.setClippingEnabled(false);
                Activity act = (Activity) context;
                int navHeight = ViewUtils.hasNavigationBar(act) ? ViewUtils.getNavigationBarHeight(act) : 0;
                contentView.setPadding(0, ViewUtils.getStatusBarHeight(), 0, navHeight);
            }
            this.setOutsideTouchable(false);
            this.setFocusable(true);
            this.setBackgroundDrawable(new ColorDrawable(-1));
            // featureFlag176 replaces the plain background with the theme color under
            // featureFlag063, or with a launch image otherwise.
            if (FeatureFlags.featureFlag176) {
                Drawable bDrawable;
                if (FeatureFlags.featureFlag063) {
                    bDrawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
                } else {
                    bDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
                }
                if (bDrawable != null)
                    this.setBackgroundDrawable(bDrawable);
            }
            this.setAnimationStyle(R.style.dlg_favorite_anim_style);
        }

        /**
         * Same path as the outer sendVifaCommand, but keyed by the UUID of backupDevice.
         */
        private void sendCommand(String command)
        {
            Log.e("sendVifaCommand: ","uuid:  "+ WAApplication.instance.backupDevice.uuid+"command:  "+command);
            DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getService(WAApplication.instance.backupDevice.uuid);
            if (serviceProvider == null)
            {
                return;
            }
            DeviceCommandSender sender = serviceProvider.getTcpClient();
            if (sender != null)
                sender.send(command);
        }

        /**
         * index is in minutes, so 30 sends 1800 seconds. The hide posted after 15 s covers the
         * case where neither callback arrives.
         */
        private void startSleepTimer(int index) {
            DeviceItem currentDevice = WAApplication.instance.backupDevice;
            if (currentDevice == null)
                return;

            KeyboardUtils2.showLoading((Activity) context, 15000L);
            if (this.uiHandler == null)
                return;
            this.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils2.hideLoading((Activity) context);
                }
            }, 15000L);

            final int seconds = index * 60;
            DeviceSettingAction.setSleepTimer(
                    currentDevice,
                    seconds,
                    new NoOpCallback() {
                        @Override
                        public void onFailure(Exception e) {
                            super.onFailure(e);
                            KeyboardUtils2.hideLoading((Activity) context);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            super.onSuccess(result);
                            KeyboardUtils2.hideLoading((Activity) context);
                            // restart the countdown with the new timer value
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Cancelling first leaves one countdown at a time writing to
                                    // the row text.
                                    if (countdownTimer != null) {
                                        countdownTimer.cancel();
                                        countdownTimer = null;
                                    }
                                    countdownTimer = new SleepCountdownTimer(seconds * 1000L, 1000L);
                                    countdownTimer.start();
                                }
                            });
                        }
                    });
        }

        private void releaseResources() {
            if (adapter != null) {
                throw null;
            }
        }

        /**
         * Formats seconds as HH:MM:SS when an hour or more remains and as MM:SS otherwise, each
         * part zero-padded to two digits: 3725 gives 01:02:05 and 125 gives 02:05.
         */
        final String formatTime(long time) {
            long hours = time / (60 * 60);
            time = time % (60 * 60);
            long minutes = time / 60;
            time = time % 60;
            long seconds = time;
            return hours > 0 ? ((hours >= 10) ? "" : "0") + hours + ":"
                    + ((minutes >= 10) ? "" : "0") + minutes + ":"
                    + ((seconds >= 10) ? "" : "0") + seconds :
                    ((minutes >= 10) ? "" : "0") + minutes + ":"
                            + ((seconds >= 10) ? "" : "0") + seconds;
        }

        /**
         * Called from countdown ticks and from onFinish. The text update is posted to uiHandler,
         * and zero or less clears the sleep text.
         */
        private void showCountdown(final int seconds) {
            if (this.uiHandler == null)
                return;
            final String value = formatTime(seconds);
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ListCallback adapter0 = DlgOptions.this.getAdapter();
                    if (adapter0 == null)
                        return;
                    TextView vt = adapter0.getSleepTimerText();
                    adapter0.getSleepSwitch();
                    if (vt != null) {
                        if (seconds <= 0) {
                            vt.setText("");
                        } else {
                            vt.setText(value);
                        }
                    }
                }
            });
        }

        private void setupItemClick() {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    ListCallback adapter0 = getAdapter();
                    if (adapter0 == null)
                        return;
                    // The footer is the back row; tapping it closes the popup.
                    if (view == footerView) {
                        DlgOptions.this.dismiss();
                        return;
                    }
                    if (null != itemClickListener) {
                        // List positions include the header view, so with one header, position 1
                        // is adapter item 0. Negative results, which come from the header itself,
                        // are ignored.
                        int headerSize = listView.getHeaderViewsCount();
                        position -= headerSize;
                        if (position >= 0) {
                            itemClickListener.onItemSelected(position, adapter0.getItems());

                        }
                    }
                }
            });
        }

        /**
         * Builds the adapter and wires its range bar, setting and seek bar listeners. The seek bar
         * sends the released position as a Vifa volume level in hex through sendCommand.
         */
        private ListCallback createAdapter() {
            ListCallback adapter0 = new ListCallback(context, listView);
            adapter0.setRangeBarListener(rangeListener);
            adapter0.setSettingChangeListener(settingListener);
            adapter0.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int timerPosition = seekBar.getProgress();
                    sendCommand(ProtocolCommands.setVolumeLevel(ProtocolCommands.toHexByte(timerPosition)));
                }
            });

            HashMap<Integer, String> timersMap = new HashMap<Integer, String>();
            String[] timersArray = SkinUtils.getStringArray("devicemanage_devicehome_shutdown");
            // Timer labels come from a skin array whose first entry is skipped. Exactly five
            // entries are copied from index 1, so the array needs at least six. Each label is the
            // localized entry followed by the localized Min word, keyed by range bar index.
            int length = timersArray.length - 1;
            String timersBuf[] = new String[length];
            System.arraycopy(timersArray, 1, timersBuf, 0, 5);
            for (int i = 0; i < length; i++) {

                timersMap.put(i, SkinUtils.getString(timersBuf[i]) + SkinUtils.getString("devicelist_Min"));
            }
            adapter0.setTimerLabels(timersMap);

            return adapter0;
        }

        /**
         * Adding a header and footer makes the ListView wrap the adapter in a
         * HeaderViewListAdapter, so the ListCallback is unwrapped here. Returns null until
         * initViews has found the list.
         */
        final ListCallback getAdapter() {
            if (listView == null)
                return null;

            ListCallback returnAdapter = null;
            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                returnAdapter = (ListCallback) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
            } else {
                returnAdapter = (ListCallback) listView.getAdapter();
            }

            return returnAdapter;
        }

        /**
         * Older EQ read. An EQStat of "Off" sets the local flag, which here means off, and the EQ
         * row shows Off. Otherwise it shows the preset name, or the Custom label when the name is
         * empty or "Custom".
         */
        private void fetchEqStatus() {
            DeviceItem deviceItem = WAApplication.instance.backupDevice;
            if (deviceItem == null)
                return;
            // The adapter is read before the request, and its EQ text view comes from whichever EQ
            // row getView bound last.
            final ListCallback adapter0 = getAdapter();
            DeviceSettingAction.getEqStatus(deviceItem, new NoOpCallback() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                }

                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    if (result == null || !(result instanceof HttpResult)) {
                        onFailure(new Exception("fail"));
                        return;
                    }
                    String eqStatusResponse = ((HttpResult) result).message;
                    JSONObject eqStatusJSON = null;
                    try {
                        eqStatusJSON = new JSONObject(eqStatusResponse);
                        boolean status = false;
                        if (eqStatusJSON.has("EQStat")) {
                            status = eqStatusJSON.getString("EQStat").equals("Off");
                        }
                        String eqName = "";
                        if (eqStatusJSON.has("Name")) {
                            eqName = eqStatusJSON.getString("Name");
                        }
                        TextView pvt = adapter0.getEqText();
                        if (pvt != null) {
                            if (!status) {
                                if (TextUtils.isEmpty(eqName)) {
                                    pvt.setText(SkinUtils.getString("NewPlayView_Custom"));
                                } else if (eqName.equals("Custom")) {
                                    pvt.setText(SkinUtils.getString("NewPlayView_Custom"));
                                } else {
                                    pvt.setText(eqName);
                                }
                            } else {
                                pvt.setText("Off");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFailure(new Exception("fail"));
                    }
                }
            });
        }


        /**
         * Newer EQ read. The plugin URI becomes the current label in EqPresets, which EQReciver
         * compares with incoming EQTYPE values. An EQStat of "On" shows the preset name (or
         * Custom); anything else shows Off.
         */
        private void fetchEqBandV2() {
            DeviceItem deviceItem = WAApplication.instance.backupDevice;
            final ListCallback adapter0 = getAdapter();
            DeviceSettingAction.getEqBandV2(deviceItem, "", new NoOpCallback() {
                @Override
                public void onFailure(Exception e) {
                    AppLogger.instance.e("Device-Setting", "getEQBandV2 e:" + e);
                }

                @Override
                public void onSuccess(Object result) {
                    if (result == null || !(result instanceof HttpResult))
                    {
                        onFailure(new Exception("fail"));
                        return;
                    }
                    final HttpResult httpResult = (HttpResult) result;
                    String eqStatusResponse = httpResult.message;
                    AppLogger.instance.e("Device-Setting", "getEQBandV2 body:" + eqStatusResponse);
                    NewBandEQInfo newBandEQInfo = GsonHelper.Companion.getInstance().fromJson(eqStatusResponse, NewBandEQInfo.class);
                    TextView pvt = adapter0.getEqText();
                    if (newBandEQInfo != null) {
                        String eqPresetNewName = newBandEQInfo.getPluginURI();
                        if (!TextUtils.isEmpty(eqPresetNewName)) {
                            EqPresets.setCurrentLabel(eqPresetNewName);
                        }
                        boolean status = false;
                        if (newBandEQInfo.getEQStat() != null)
                            status = newBandEQInfo.getEQStat().equals("On");
                        String eqName = newBandEQInfo.getName();
                        if (pvt != null) {
                            if (status) {
                                if (TextUtils.isEmpty(eqName)) {
                                    pvt.setText(SkinUtils.getString("NewPlayView_Custom"));
                                } else if (eqName.equals("Custom")) {
                                    pvt.setText(SkinUtils.getString("NewPlayView_Custom"));
                                } else {
                                    pvt.setText(eqName);
                                }
                            } else {
                                pvt.setText("Off");
                            }
                        }
                    } else {
                        onFailure(new Exception("result is null"));
                    }
                }
            });
        }

        /**
         * Returns an empty string without a backup device. Under featureFlag176 the name is
         * concatenated onto an empty string, which turns a null name into the text null.
         */
        private String getDeviceName() {
            DeviceItem deviceItem = WAApplication.instance.backupDevice;
            if (deviceItem != null) {
                if (FeatureFlags.featureFlag176) {
                    return "" + deviceItem.Name;
                }
                return deviceItem.Name;
            }
            return "";
        }

        /**
         * Skipped unless MenuBarUtils.hasPlmCapability(…, 22) accepts the device and the device is
         * not a slave. The device reports remaining seconds: 1800 shows 30:00, turns the row's
         * switch on, moves the range bar thumb to 0 and starts a countdown. Zero or less clears
         * the text and stops any countdown.
         */
        private void fetchSleepTimer() {
            DeviceItem deviceItem = WAApplication.instance.backupDevice;
            if (deviceItem == null)
                return;

            int capability = deviceItem.devStatus.capability;
            int PlmSupport = deviceItem.devStatus.plm_support;
            int streams = deviceItem.devStatus.streams;
            MenuBarCapability item = new MenuBarCapability(capability, PlmSupport, streams);
            boolean supportsSleepTimer = MenuBarUtils.hasPlmCapability(item, 22);
            if (!supportsSleepTimer) {
                return;
            }

            if (deviceItem.pendSlave.equals("slave")) {
                return;
            }

            KeyboardUtils2.showLoading((Activity) context, 15000L);
            DeviceSettingAction.getSleepTimer(deviceItem, new DeviceSettingAction.SleepTimerCallback() {
                @Override
                public void onFailure(Throwable error) {
                    KeyboardUtils2.hideLoading((Activity) context);
                }

                @Override
                public void onSuccess(final String value) {
                    KeyboardUtils2.hideLoading((Activity) context);

                    if (uiHandler == null)
                        return;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListCallback adapter0 = getAdapter();
                            if (adapter0 == null)
                                return;
                            final int seconds;
                            // A value that is not an integer leaves the row untouched.
                            try {
                                seconds =
                                        Integer.parseInt(value.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            final TextView vt = adapter0.getSleepTimerText();
                            final Switch switch0 =
                                    adapter0.getSleepSwitch();
                            final AlarmRangeBar rangeBar =
                                    adapter0.getRangeBar();
                            // The view update is posted once more, so it runs after the countdown
                            // below has been replaced.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (vt != null) {
                                        if (seconds <= 0) {
                                            vt.setText("");
                                            if (countdownTimer != null) {
                                                countdownTimer.cancel();
                                                countdownTimer = null;
                                            }
                                            return;
                                        }
                                        if (rangeBar != null)
                                            rangeBar.setThumbIndices(0);
                                        vt.setText(formatTime(seconds));
                                        if (switch0 != null)
                                            switch0.setChecked(true);

                                    }
                                }
                            });

                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            countdownTimer = new SleepCountdownTimer(seconds * 1000, 1000L);
                            countdownTimer.start();
                        }
                    });
                }
            });
        }

        /**
         * Builds the header and footer, applies the flag-driven styling, then adds the header, the
         * footer and the adapter to the list.
         */
        private void initViews() {
            listView = (ListView) contentView.findViewById(R.id.vlist);
            popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
            footerView = LayoutInflater.from(context).inflate(R.layout.item_cancel_layout, null);
            footerText = (TextView) footerView.findViewById(R.id.vtitle);
            footerText.setText(SkinUtils.formatText(SkinUtils.getString("devicelist_BACK")));
            footerText.setEnabled(false);
            footerText.setTextColor(context.getResources().getColor(R.color.black));
            if (FeatureFlags.featureFlag176) {
                listView.setSelector(R.drawable.transparent);
                listView.setDivider(new ColorDrawable((WAApplication.instance.getResources().getColor(R.color.color_9B9B9B))));
                listView.setDividerHeight(1);
            }
            // featureFlag229 is applied after featureFlag176, so with both on the list has no
            // divider.
            if (FeatureFlags.featureFlag229) {
                listView.setDivider(null);
                listView.setDividerHeight(0);
            }
            if (FeatureFlags.featureFlag043) {
                RelativeLayout.LayoutParams layoutParams;
                if (popLayout != null) {
                    layoutParams = (RelativeLayout.LayoutParams) popLayout.getLayoutParams();
                    layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    popLayout.setLayoutParams(layoutParams);
                }
            }

            headerView = LayoutInflater.from(context).inflate(R.layout.item_devicename_layout, null);
            TextView headerText = (TextView) headerView.findViewById(R.id.vname);
            String name = getDeviceName();
            headerText.setText(name);
            // featureFlag043 moves back navigation into the header: the back area becomes visible
            // and closes the popup, the title is centered, and the footer is hidden.
            if (FeatureFlags.featureFlag043) {
                RelativeLayout layoutBack = (RelativeLayout) headerView.findViewById(R.id.rl_back);
                if (layoutBack != null)
                    layoutBack.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                headerText.setPadding((int) WAApplication.appResources.getDimension(R.dimen.width_10), 0, 0, 0);
                headerText.setLayoutParams(layoutParams);
                headerText.setText(name);
                headerText.setTextColor(ThemeColors.panelBackgroundColor);
                footerView.setVisibility(View.GONE);

                View vBack = headerView.findViewById(R.id.vback);
                if (vBack != null) {
                    vBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DlgOptions.this.dismiss();
                        }
                    });
                }

                if (headerView != null) {
                    headerView.setBackgroundColor(ThemeColors.listItemColor);
                    if (FeatureFlags.featureFlag176) {
                        headerView.setBackgroundColor(ThemeColors.toolbarColor);
                    }
                }
                int bgColor = ThemeColors.bottomBarColor;
                int color1 = ThemeColors.shadowColor;
                Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
                ColorStateList colorList = SkinUtils.createColorStateList(bgColor, color1);
                Drawable dable = SkinUtils.wrapDrawable(drawable);
                if (dable != null)
                    vBack.setBackground(SkinUtils.tintDrawable(dable, colorList));
            }
            // featureFlag147 sets the back area to the width_40 dimension and places the title to
            // its right, aligned left.
            if (FeatureFlags.featureFlag147) {
                RelativeLayout layoutBack = (RelativeLayout) headerView.findViewById(R.id.rl_back);
                if (layoutBack != null) {
                    layoutBack.getLayoutParams().width = (int) WAApplication.appResources.getDimension(R.dimen.width_40);
                    layoutBack.setMinimumWidth((int) WAApplication.appResources.getDimension(R.dimen.width_40));
                    layoutBack.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                headerText.setPadding((int) WAApplication.appResources.getDimension(R.dimen.width_1), 0, 0, 0);
                headerText.setLayoutParams(layoutParams);
                headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            // The header is added with isSelectable false, so it takes no click.
            listView.addHeaderView(headerView, null, false);
            listView.addFooterView(footerView);
            listView.setAdapter(createAdapter());
        }

        /**
         * The adapter keeps the given list itself, so each call replaces the previous rows instead
         * of merging with them.
         */
        private void refreshAdapter(List<DlgPopupOptionsItemBase> items) {
            ListCallback adapter0 = getAdapter();
            if (adapter0 == null)
                return;

            adapter0.setItems(items);
            adapter0.notifyDataSetChanged();
        }

        public void updateVolumeMore(List<DlgPopupOptionsItemBase> items, String volumeMore) {
            List<DlgPopupOptionsItemBase> newItems = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase itemInfo : items) {
                if (itemInfo.status != 3) {
                    if (itemInfo.type.equals("device_status_ovrride_volume_buttons")) {
                        // Like refreshItems, but first sets the more text of the override-volume
                        // row. The item objects are shared with optionItems, so the value persists
                        // into later refreshes.
                        itemInfo.more = volumeMore;
                    }
                    newItems.add(itemInfo);
                }
            }
            refreshAdapter(newItems);

        }

        public void updatePowerModeMore(List<DlgPopupOptionsItemBase> items, String modeMore) {
            List<DlgPopupOptionsItemBase> newItems = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase itemInfo : items) {
                if (itemInfo.status != 3) {
                    // Same pattern for the standby row's interval text.
                    if (itemInfo.type.equals("PowerMode")) {
                        itemInfo.more = modeMore;
                    }
                    newItems.add(itemInfo);
                }
            }
            refreshAdapter(newItems);
        }

        public void updateSubwooferMore(List<DlgPopupOptionsItemBase> items, String modeMore) {
            List<DlgPopupOptionsItemBase> newItems = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase itemInfo : items) {
                if (itemInfo.status != 3) {
                    // Same pattern for the subwoofer on/off text.
                    if (itemInfo.type.equals("SUbWOOFER")) {
                        itemInfo.more = modeMore;
                    }
                    newItems.add(itemInfo);
                }
            }
            refreshAdapter(newItems);
        }

        public void setItemSelectListener(ItemSelectListener listener) {
            itemClickListener = listener;
        }

        public void refreshDeviceName() {
            TextView heaherTextView = (TextView) headerView.findViewById(R.id.vname);
            heaherTextView.setText(getDeviceName());
        }

        @Override
        public void dismiss() {
            releaseResources();
            super.dismiss();
            // The EQ receiver is unregistered once and then set to null, so a second dismiss skips
            // this step.
            if (eqReceiver != null) {
                context.unregisterReceiver(eqReceiver);
                eqReceiver = null;
            }
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            // Each show re-reads the sleep timer. For devices EqHelper.supportsEq accepts, it also
            // re-reads the EQ, through the V2 request or the older one.
            super.showAtLocation(parent, gravity, x, y);
            fetchSleepTimer();
            DeviceItem deviceItem = WAApplication.instance.backupDevice;
            if (deviceItem != null && EqHelper.supportsEq(deviceItem)) {
                if (EqHelper.isEqV2OrNewer()) {
                    fetchEqBandV2();
                } else {
                    fetchEqStatus();
                }
            }
        }

        public void notifyAdapterChanged() {
            BaseAdapter adapter0 = getAdapter();
            if (adapter0 == null)
                return;
            adapter0.notifyDataSetChanged();
        }

        @Override
        public void update(Observable observable, Object data) {
            // Only SkinChangeEvent data is acted on, through onSkinChanged.
            if (data instanceof SkinChangeEvent)
            {
                onSkinChanged();
            }
        }

        public void refreshItems(List<DlgPopupOptionsItemBase> items) {
            List<DlgPopupOptionsItemBase> newItems = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase itemInfo : items) {
                // Status 3 rows are left out, so items with statuses 1, 3 and 2 give a two-row
                // adapter list in that order.
                if (itemInfo.status != 3)
                    newItems.add(itemInfo);
            }
            refreshAdapter(newItems);
        }

        public void refreshAudioInput(List<DlgPopupOptionsItemBase> items) {
            updateAudioInput(items, "");
        }

        public void updateAudioInput(List<DlgPopupOptionsItemBase> items, String sourceMore) {
            List<DlgPopupOptionsItemBase> newItems = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase itemInfo : items) {
                if (itemInfo.status != 3) {
                    if (itemInfo.type.equals("Audio_input")) {
                        // An empty sourceMore falls back to getInputSourceName; a non-empty one is
                        // shown as given.
                        if (CommonUtils.isEmptyObject(sourceMore)) {
                            itemInfo.more = getInputSourceName();
                        } else {
                            itemInfo.more = sourceMore;
                        }
                    }
                    newItems.add(itemInfo);
                }
            }
            refreshAdapter(newItems);
        }

        public void updateGroupAudioDelay(List<DlgPopupOptionsItemBase> items, String group_audio_more) {
            List<DlgPopupOptionsItemBase> newItems = new ArrayList<DlgPopupOptionsItemBase>();
            for (DlgPopupOptionsItemBase itemInfo : items) {
                if (itemInfo.status != 3) {
                    if (itemInfo.type.equals("Group_audio_delay")) {
                        itemInfo.more = group_audio_more;
                    }
                    newItems.add(itemInfo);
                }
            }
            refreshAdapter(newItems);
        }

        public void onSkinChanged() {
        }

        public class EQReciver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The play medium action refetches the V2 EQ. The other actions carry EQBAND and
                // EQTYPE, which are applied only when EQTYPE equals the current label in
                // EqPresets.
                if (intent.getAction().equals("play medium update ")) {
                    fetchEqBandV2();
                } else {
                    String eqband = intent.getStringExtra("EQBAND");
                    String eqtype = intent.getStringExtra("EQTYPE");

                    AppLogger.instance.e("EQBandReciver", "eqband=" + eqband + "  eqtype=" + eqtype);

                    if (EqPresets.getCurrentLabel().equals(eqtype)) {
                        TextView pvt = getAdapter().getEqText();
                        if (pvt != null) {
                            // An empty band or "None" shows Off, "Custom" shows the localized
                            // Custom label, and any other band name is shown as is.
                            if (TextUtils.isEmpty(eqband) || eqband.equals("None")) {
                                pvt.setText("Off");
                            } else if (eqband.equals("Custom")) {
                                pvt.setText(SkinUtils.getString("NewPlayView_Custom"));
                            } else {
                                pvt.setText(eqband);
                            }
                        }
                    }
                }
            }

        }

        public class LineOutLevelReciver extends BroadcastReceiver {
            DlgOptions options;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Redraws the rows of its options popup. It is not the receiver the DlgOptions
                // constructor registers.
                options.notifyAdapterChanged();
            }

        }

        /**
         * Ticks with whole seconds left, truncated, so 1500 ms left shows as 1 second. onFinish
         * passes 0, which clears the text.
         */
        class SleepCountdownTimer extends CountDownTimer {

            public SleepCountdownTimer(long millisInFuture, long countdownInterval) {
                super(millisInFuture, countdownInterval);
            }

            @Override
            public void onFinish() {
                showCountdown(0);

            }

            @Override
            public void onTick(long millisUntilFinished) {
                showCountdown((int) (millisUntilFinished / 1000L));
            }
        }

        /**
         * The list adapter of the popup: one row per visible DlgPopupOptionsItemBase (icon, name and
         * the grey "more" value). The sleep_timer row also carries the countdown text, an on/off
         * switch and the range bar of timer labels; beep_setting, indicatorlight and eqsync rows
         * carry a switch that reports through the SettingChangeListener; the EQ rows show the EQ
         * name in their "more" text. The views of those rows are kept so that the popup can update
         * them in place.
         */
        static class ListCallback extends BaseAdapter {
            final Context context;
            final ListView listView;
            private List<DlgPopupOptionsItemBase> items = new ArrayList<DlgPopupOptionsItemBase>();
            /**
             * Maps a range bar index to its label; its size also sets the tick count of the sleep
             * range bar, with a minimum of 1.
             */
            private Map<Integer, String> timerLabels = new HashMap<Integer, String>();
            private AlarmRangeBar.OnRangeBarChangeListener rangeBarListener;
            private SettingChangeListener settingChangeListener;
            private SeekBar.OnSeekBarChangeListener seekBarListener;
            /**
             * Views of the last bound sleep_timer row, kept so the countdown and fetchSleepTimer
             * can update them in place.
             */
            private TextView sleepTimerText;
            private Switch sleepSwitch;
            private AlarmRangeBar rangeBar;
            /**
             * Text view of the last bound EQ row, written by the EQ reads and by EQReciver.
             */
            private TextView eqText;

            ListCallback(Context context, ListView listView) {
                this.context = context;
                this.listView = listView;
            }

            public void setItems(List<DlgPopupOptionsItemBase> items) {
                // A null list is replaced by an empty one, so getCount cannot fail.
                this.items = items == null ? new ArrayList<DlgPopupOptionsItemBase>() : items;
            }

            public List<DlgPopupOptionsItemBase> getItems() {
                return items;
            }

            public void setRangeBarListener(AlarmRangeBar.OnRangeBarChangeListener listener) {
                rangeBarListener = listener;
            }

            public void setSettingChangeListener(SettingChangeListener listener) {
                settingChangeListener = listener;
            }

            public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
                seekBarListener = listener;
            }

            public void setTimerLabels(Map<Integer, String> labels) {
                timerLabels = labels == null ? new HashMap<Integer, String>() : labels;
            }

            /** The sleep timer labels keyed by range bar index, e.g. 0 -> "15 Min". */
            public Map<Integer, String> getRangeLabels() {
                return timerLabels;
            }

            public TextView getSleepTimerText() {
                return sleepTimerText;
            }

            public Switch getSleepSwitch() {
                return sleepSwitch;
            }

            public AlarmRangeBar getRangeBar() {
                return rangeBar;
            }

            public TextView getEqText() {
                return eqText;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are not recycled: the sleep timer and EQ views must stay the ones shown.
                View row = LayoutInflater.from(context).inflate(R.layout.item_dev_setting_option, parent, false);
                final DlgPopupOptionsItemBase item = items.get(position);
                ImageView icon = (ImageView) row.findViewById(R.id.option_icon);
                TextView name = (TextView) row.findViewById(R.id.option_name);
                TextView more = (TextView) row.findViewById(R.id.option_more);
                final Switch toggle = (Switch) row.findViewById(R.id.option_switch);
                final AlarmRangeBar range = (AlarmRangeBar) row.findViewById(R.id.option_range);
                name.setText(item.name);
                more.setText(item.more);
                // Rows with an empty icon name, such as the headers, hide the icon view.
                Drawable drawable = TextUtils.isEmpty(item.icon) ? null : SkinUtils.getDrawable(item.icon);
                icon.setImageDrawable(drawable);
                icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
                // status 2 rows show but do nothing when clicked.
                row.setAlpha(item.status == 2 ? 0.5f : 1f);

                DeviceItem device = WAApplication.instance.backupDevice;
                // Rows of other types bind only name, more and icon.
                switch (item.type) {
                    case "sleep_timer":
                        sleepTimerText = more;
                        sleepSwitch = toggle;
                        rangeBar = range;
                        range.setTickCount(Math.max(timerLabels.size(), 1));
                        range.setOnRangeBarChangeListener(rangeBarListener);
                        toggle.setVisibility(View.VISIBLE);
                        // The switch starts checked when the row's more text is non-empty, and the
                        // range bar is shown only while the switch is checked.
                        toggle.setChecked(!TextUtils.isEmpty(more.getText()));
                        range.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
                        toggle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                range.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
                                // Turning the switch off cancels the timer (0 minutes).
                                if (!toggle.isChecked() && settingChangeListener != null)
                                    settingChangeListener.onSettingChanged("sleep_timer", 0);
                            }
                        });
                        break;
                    case "beep_setting":
                        // The switch mirrors the backupDevice state: prompt_status here,
                        // indicator_light and eq_sync in the next two cases. Without a device it
                        // starts unchecked.
                        bindSwitch(toggle, item.type, device != null && device.devStatus.prompt_status == 1);
                        break;
                    case "indicatorlight":
                        bindSwitch(toggle, item.type, device != null && device.devStatus.indicator_light == 1);
                        break;
                    case "eqsync":
                        bindSwitch(toggle, item.type, device != null && device.devStatus.eq_sync == 1);
                        break;
                    case "eq_setting":
                    case "eq_setting_new":
                        eqText = more;
                        break;
                    default:
                        break;
                }
                return row;
            }

            /**
             * Reports the state after the click as 1 or 0 under the row type; the listener then
             * updates the device and the stored state.
             */
            private void bindSwitch(final Switch toggle, final String type, boolean checked) {
                toggle.setVisibility(View.VISIBLE);
                toggle.setChecked(checked);
                toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settingChangeListener != null)
                            settingChangeListener.onSettingChanged(type, toggle.isChecked() ? 1 : 0);
                    }
                });
            }
        }

        /**
         * selected is an index into optionsItems, the filtered list the adapter holds.
         */
        public static interface ItemSelectListener {
            void onItemSelected(int selected, List<DlgPopupOptionsItemBase> optionsItems);
        }
    }

    /**
     * op is the row type and value the switch or timer value; in this file
     * DlgOptions.settingListener is the only implementation.
     */
    public static interface SettingChangeListener {
        void onSettingChanged(String op, int value);
    }
}
