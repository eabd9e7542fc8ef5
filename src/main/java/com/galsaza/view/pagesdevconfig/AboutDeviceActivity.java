/*
 * Shows an information and settings list for the device held in
 * WAApplication.instance.backupDevice, and turns taps and switch changes on its rows into device
 * commands. A refresh can come from onResume, from the local UPDATE_DEVICE_PROPERTIES broadcast,
 * or from a finished setting. Each refresh calls refreshDeviceInfo, which fetches a DeviceProperty
 * either from the device or through its router. The result then passes through
 * PropertyLoadCallback, PropertyApplyRunnable and, when enabled, SilenceTimeCallback, and ends in
 * buildInfoItems, which rebuilds menuItems and gives them to DeviceAboutAdapter. Every row is
 * identified by DeviceEntry.iconId, and labelMap supplies its label. Commands that drop the
 * device's connection start a PollingTimer, which tries to pair again and then closes the screen.
 */
package com.galsaza.view.pagesdevconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.GsonUtils;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.rxjava.rxlife.RxLife;
import com.skin.SkinUtils;
import com.styleables.storage.PasswordStore;
import com.vifa.home.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.DevicePrefs;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.firebase.AnalyticsTracker;
import com.galsaza.action.firmware.FirmwareNameUtils;
import com.galsaza.action.internet.InternetAccessCallback;
import com.galsaza.action.internet.InternetAccessChecker;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.setting.SettingAction;
import com.galsaza.adapter.DeviceAboutAdapter;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceEntry;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.changelog.RootResultItem;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ActivityHelper2;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateHelper;
import com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState;
import com.galsaza.utils.PasswordValidator;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.cloudRequest.model.CheckFWResp;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.galsaza.utils.device.IPCacheUtil;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeApi;
import com.galsaza.utils.silenceupgrade.SilenceUpgradeStore;
import com.zentalia.lpmstuneinui.util.TimeFormatUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesdevcenter.ChooseLanguageActivity;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.FindNewVersionDialog;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.dlg.ListDialog;
import com.galsaza.view.dlg.LoadingDialog2;
import com.galsaza.view.dlg.PasswordEntryDialog;
import com.galsaza.view.dlg.PasswordInputDialog;
import com.galsaza.view.dlg.SsidInputDialog;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModel;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BTDeviceModelImpl;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.zentalia.ota.view.DeviceUpgradeActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity extends LoadingBaseActivity, so the showLoadingView and dismissLoadingView calls
 * used throughout come from that base class. Nearly every command reads the target device fresh
 * from WAApplication.instance.backupDevice instead of keeping its own copy. A device swap done
 * elsewhere, for example in showUpgradeDialog or handleBuildBackup, is therefore seen by any later
 * tap.
 */
public class AboutDeviceActivity extends LoadingBaseActivity {
    /**
     * context and activity are both set to this in onCreate. showUpgradeDialog,
     * checkUpgradeVersion and showNewVersionDialog read them, so they must not be used before
     * onCreate has run.
     */
    public Context context;
    public Activity activity;

    Button backButton = null;
    Button moreButton;
    TextView titleView = null;
    ListView listView = null;
    private PasswordEntryDialog passwordDialog;
    DeviceAboutAdapter infoAdapter = null;
    /**
     * One LinkOkDialog, created in initViews, is shared by showRestoreDialog and
     * showBetaSwitchDialog. Each of them replaces the listener before showing it, so the listener
     * set by the last call is the one that runs.
     */
    LinkOkDialog alertDialog;
    /**
     * Created lazily by checkUpgradeVersion and set back to null by both listener outcomes in
     * showUpgradeDialog, so the next firmware check builds a new dialog.
     */
    FindNewVersionDialog upgradeDialog;
    ConfirmDialog3 messageDialog = null;
    /**
     * Created when the activity is constructed. It runs the delayed closes from applyLanguage and
     * from the password-disable path. onDestroy removes all of its callbacks, so those closes
     * cannot fire on a destroyed screen.
     */
    Handler handler = new Handler();
    RelativeLayout contentLayout;
    View headerView;
    /**
     * The list built most recently by buildInfoItems. markBetaVersion edits it in place and hands
     * it back to the adapter, so it has to stay the same list the adapter is showing.
     */
    private List<DeviceEntry> menuItems;
    private int buildBackupState = 0;

    DeviceProperty deviceProperty;
    private boolean isLoading = false;
    /**
     * Set to true by PropertyApplyRunnable when a property load succeeds and to false by
     * PropertyLoadCallback.onError. Row clicks are ignored while it is false.
     */
    boolean propertyLoaded = false;
    /**
     * Maps DeviceEntry.iconId, stored as a byte, to the label text shown for that row.
     * fillLabelMap fills it, and onDestroy clears it and sets it to null.
     */
    HashMap<Byte, String> labelMap = new HashMap<>();
    LoadingDialog2 loadingDialog;
    private Resources resources = null;
    /**
     * buildInfoItems fills the start and end of the silent-upgrade window from the device's time
     * string. onSilenceUpgradeToggled saves them as "start-end" when the feature is switched off.
     */
    private String silenceStartTime = "";
    private String silenceEndTime = "";
    private String zipCode = "";
    ImageView logoImage;
    /**
     * Created in initServices and set to null in onDestroy. showPasswordDialog stores the hotspot
     * password here, keyed by SSID name.
     */
    PasswordStore wifiConfig;
    private boolean silenceUpgradeOn;

    /**
     * resetFlags sets both to false. When either is true, buildInfoItems leaves out the Wi-Fi
     * section rows. When hideDetails alone is true, the MAC row moves into the "other" section and
     * the hotspot-hide and protection rows are left out.
     */
    private boolean hideDetails, hideDetailsAlt;
    /**
     * Set by checkBetaVersion when the cloud reports the running firmware as part of a beta
     * project. A tap on the firmware row then opens the beta switch dialog with projectGroupId
     * instead of the upgrade flow.
     */
    private boolean betaFirmware;
    private String projectGroupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setContentView must come before initViews, whose findViewById calls
        // need the layout. initViews creates infoAdapter and listView before setListeners attaches
        // listeners to them. initServices builds the PasswordStore and applies the theme to the
        // views that already exist.
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        DeviceItem device = WAApplication.instance.backupDevice;
        setContentView(R.layout.act_about_device);
        StatusBarUtils.setTransparentStatusBar(this);
        initViews();
        setListeners();
        initServices();
        ActivityStack.getInstance().push(this);
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(propertiesReceiver, new IntentFilter("UPDATE_DEVICE_PROPERTIES"));
    }

    /**
     * Posted through EventBus by postRefreshEvent when a PollingTimer finishes. It carries no
     * data: subscribers learn only that the device list should be refreshed.
     */
    public static class RefreshEvent {
    }

    /**
     * Hands the base class the content layout found in initViews as the view it targets for
     * loading. This is null until initViews has run.
     */
    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    /**
     * Does nothing unless FeatureFlags.ssidEditable is set. buildInfoItems uses the same flag to
     * give the SSID row counts 1 instead of 0. The item argument is not read.
     */
    void showDeviceSsidDialog(DeviceEntry item) {
        if (!FeatureFlags.ssidEditable) {
            return;
        }
        final SsidInputDialog dialog = new SsidInputDialog(this);
        dialog.setTitle(SkinUtils.getText("devicelist_Device_SSID"));
        dialog.setCancelText(SkinUtils.getText("devicelist_Cancel"));
        dialog.setConfirmText(SkinUtils.getText("devicelist_Confirm"));
        dialog.setText("");
        dialog.setListener(new SsidInputDialog.SsidConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String ssid) {
                // A blank name only shows a toast and returns without dismissing the dialog, so
                // the user can correct it. A valid name is trimmed before it is sent.
                if (StringUtils2.isBlank(ssid)) {
                    WAApplication.instance.showToast(AboutDeviceActivity.this, true, SkinUtils.getText("adddevice_Content_is_empty"));
                    return;
                }
                DeviceItem tmpDevice = WAApplication.instance.backupDevice;
                // The uuid is captured before the asynchronous call, so PollingTimer pairs with
                // the device that was changed even if backupDevice is replaced in the meantime.
                final String uuid = tmpDevice.uuid;
                showLoadingView();
                DeviceSettingAction.setDeviceSetting(tmpDevice, ssid.trim(), new NoOpCallback() {
                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // On failure the screen closes straight away. On success, PollingTimer
                        // closes it after about six seconds of pairing attempts.
                        closeActivity();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        new PollingTimer(uuid).startPolling();
                    }
                });
            }
        });

        dialog.show();
    }


    /**
     * Sends the given mode string to the device with DeviceSettingAction.setVolumeSetting. The
     * mode values come from handleSwitchChange or showPasswordDialog, for example "0"/"1" for the
     * hide flag or "0"/"2" for the SSID strategy.
     */
    void setHotspotState(String mode, boolean bDissmis) {

        AppLog.error("MUZO-UI", "设置热点：" + mode);
        final boolean dismissAfterComplete = bDissmis;
        final DeviceItem device = WAApplication.instance.backupDevice;
        DeviceSettingAction.setVolumeSetting(device, mode, new NoOpCallback() {

            @Override
            public void onError(Exception error) {
                // Both outcomes force a refresh, so the switch rows redraw from the device's real
                // state whether or not the change took effect. bDissmis is checked only on
                // success.
                refreshDeviceInfo(true);
            }

            @Override
            public void onSuccess(Object object) {
                refreshDeviceInfo(true);
                if (dismissAfterComplete)
                    closeActivity();
            }
        });
    }

    /**
     * On confirm the dialog is dismissed first, and then restoreFactorySettings shows its own
     * loading view and starts the restore.
     */
    void showRestoreDialog() {
        alertDialog.setAlias(SkinUtils.getText("devicelist_Restore_Factory_Settings"));
        alertDialog.setButtonTexts(SkinUtils.getText("devicelist_Cancel"), SkinUtils.getText("devicelist_Confirm"));
        alertDialog.setListener(new LinkOkDialog.OkDialogListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                restoreFactorySettings();
            }
        });
        alertDialog.show();
    }

    /**
     * An empty group code returns without any dialog. The firmware-row click passes
     * projectGroupId, which checkBetaVersion sets.
     */
    void showBetaSwitchDialog(final String gorupCode) {
        if (TextUtils.isEmpty(gorupCode))
            return;
        alertDialog.setAlias(SkinUtils.getText("NewDeviceList_Your_device_is_currently_running_on_the_beta_firmware__Would_you_like_to_switch_to_the_stable_produc"));
        alertDialog.setButtonTexts(SkinUtils.getText("NewDeviceList_No__stay_on_beta"), SkinUtils.getText("NewDeviceList_Yes__switch"));
        alertDialog.setListener(new LinkOkDialog.OkDialogListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                DeviceItem iDevice = WAApplication.instance.backupDevice;
                showLoadingView();
                // Asks the cloud to remove the device from the beta project. On success, a
                // java.util.Timer waits 3000 ms, then dismisses the loading view, opens the
                // check-for-update page and finishes this screen. An error is only logged.
                ApiRequest.instance.removeBetaProject(iDevice, gorupCode)
                        .subscribe(response -> {
                            dialog.dismiss();
                            AppLog.info("Device-Setting", "removebeta success");
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    dismissLoadingView();
                                    openCheckUpdate();
                                    finish();
                                    overridePendingTransition(0, R.anim.push_right_out);
                                }
                            }, 3000);
                        }, error -> {
                            AppLog.info("Device-Setting", "removebeta error:" + error);
                        });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Posted to the UI thread because checkBetaVersion calls it from a network callback. It finds
     * the first row with iconId 3, the firmware row, and appends "(beta)" once. The endsWith test
     * stops the suffix doubling when checkBetaVersion runs again on a later onResume.
     */
    private void markBetaVersion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != infoAdapter) {
                    if (null != menuItems) {
                        for (DeviceEntry i : menuItems) {
                            if (3 == i.iconId) {
                                if (!i.hw.endsWith("(beta)"))
                                    i.hw += "(beta)";
                                break;
                            }
                        }
                        // The adapter is given the same edited list again, so it redraws the
                        // firmware row with the suffix.
                        infoAdapter.setItems(menuItems);
                    }
                }
            }
        });
    }

    /**
     * Expects a response shaped like
     * {"result":[{"include":..,"versionNumber":..,"projectGroupId":..},...]}. An entry matches
     * when include is 1 and its formatted versionNumber equals the device's formatted firmware.
     * The first match sets betaFirmware and projectGroupId and ends the loop.
     */
    @SuppressLint("CheckResult")
    private void checkBetaVersion() {
        final DeviceItem iDevice = WAApplication.instance.backupDevice;
        ApiRequest.instance.getBetaList(iDevice).subscribe(response -> {
            AppLog.info("Device-Setting", "checkDeviceinBeta success");
            try {
                JSONObject ownerJson = new JSONObject(response);
                if (ownerJson.has("result")) {
                    JSONArray result = ownerJson.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject fwInfo = result.getJSONObject(i);
                        // getInt and getString throw JSONException when a key is missing. The
                        // catch below ends the whole scan with only a log, so later entries are
                        // not checked.
                        int include = fwInfo.getInt("include");
                        String versionNumber = fwInfo.getString("versionNumber");
                        versionNumber = FirmwareNameUtils.formatVersion(versionNumber);
                        String fullVer = FirmwareNameUtils.formatVersion(iDevice.devStatus.firmware);
                        AppLog.info("Device-Setting", "checkDeviceinBeta cloudVersion:" + versionNumber + " fwVersion:" + fullVer);
                        if (1 == include && TextUtils.equals(versionNumber, fullVer)) {
                            betaFirmware = true;
                            projectGroupId = fwInfo.getString("projectGroupId");
                            markBetaVersion();
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.info("Device-Setting", "checkDeviceinBeta error:" + e);
            }
        }, error -> {
            AppLog.info("Device-Setting", "checkDeviceinBeta error:" + error);
        });
    }

    /**
     * languageListDialog switches to the capability-driven list. Otherwise the language page
     * (ChooseLanguageActivity) opens.
     */
    void showLanguageChooser(String currentLanguage) {
        if (FeatureFlags.languageListDialog) {
            showLanguageChoices(currentLanguage);
            return;
        }

        // the languages the speaker reports, on their own page
        ChooseLanguageActivity.currentDevice = WAApplication.instance.backupDevice.devStatus;
        // ChooseLanguageActivity reads the device status from this static field, so it must be set
        // before the activity starts.
        startActivity(new Intent(this, ChooseLanguageActivity.class));
    }

    /**
     * Returns without showing anything when there is no device, when its language mask is 0, or
     * when isSingleLanguage reports a single language. The ListDialog is built before these checks
     * but only shown at the end.
     */
    private void showLanguageChoices(final String currentLanguage) {
        DeviceItem device = WAApplication.instance.backupDevice;
        if (device == null) {
            return;
        }
        ListDialog listDialog = new ListDialog(this).build().setCancelable(true).setCanceledOnTouchOutside(true);
        listDialog.setTitleText(SkinUtils.getText("devicelist_Change_the_device_language"));
        listDialog.setCancelText(SkinUtils.getText("devicelist_Cancel"));
        int languages = device.devStatus.languages;
        if (languages == 0) {
            return;
        }
        if (isSingleLanguage(languages)) {
            return;
        }
        int textColor = ThemeColors.accentColor;
        MenuBarCapability capability = new MenuBarCapability(languages);
        // Each language entry is added only when its capability number is set in the device mask.
        // The entries appear in code order (1, 2, 6, 3, 8, 12, 7, 5), not in number order.
        if (MenuBarUtils.hasLanguage(capability, 1)) {
            listDialog.addItem(SkinUtils.getText("content_Chinese"), textColor, which -> {
                // Picking the language that is already active does nothing. Any other choice sends
                // the device's own code string, such as "zh_cn" or "Ger_de", through
                // applyLanguage.
                if (currentLanguage != null && currentLanguage.equals("zh_cn")) {
                    return;
                }
                applyLanguage("zh_cn");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 2)) {
            listDialog.addItem(SkinUtils.getText("content_English"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("en_us")) {
                    return;
                }
                applyLanguage("en_us");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 6)) {
            listDialog.addItem(SkinUtils.getText("content_French"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("french")) {
                    return;
                }
                applyLanguage("french");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 3)) {
            listDialog.addItem(SkinUtils.getText("content_German"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("Ger_de")) {
                    return;
                }
                applyLanguage("Ger_de");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 8)) {
            listDialog.addItem(SkinUtils.getText("content_Italian"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("italian")) {
                    return;
                }
                applyLanguage("italian");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 12)) {
            listDialog.addItem(SkinUtils.getText("adddevice_Japanese"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("ja_jp")) {
                    return;
                }
                applyLanguage("ja_jp");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 7)) {
            listDialog.addItem(SkinUtils.getText("content_Portuguese"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("portuguese")) {
                    return;
                }
                applyLanguage("portuguese");
            });
        }
        if (MenuBarUtils.hasLanguage(capability, 5)) {
            listDialog.addItem(SkinUtils.getText("content_Spanish"), textColor, which -> {
                if (currentLanguage != null && currentLanguage.equals("spanish")) {
                    return;
                }
                applyLanguage("spanish");
            });
        }
        listDialog.showDialog();
    }

    /**
     * The command is sent with a null callback, so its result is never seen. The screen waits a
     * fixed 3000 ms and closes, and a refresh happens when the device list is next loaded.
     */
    private void applyLanguage(String language) {
        if (WAApplication.instance.backupDevice == null) {
            return;
        }
        showLoadingView();
        DeviceSettingAction.setGroupSetting(WAApplication.instance.backupDevice, language, null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
                closeActivity();
            }
        }, 3000);
    }

    /**
     * The SSID name is captured when the dialog opens. The password is saved locally under that
     * name, and deleteWifiConfig later removes the saved configuration for backupDevice.ssidName.
     * tipText and tipTextLocale are not read.
     */
    void showPasswordDialog(String tipText, String tipTextLocale) {

        final String ssidName = WAApplication.instance.backupDevice.ssidName;
        passwordDialog = new PasswordEntryDialog(this);
        passwordDialog.setListener(new PasswordEntryDialog.PasswordEntryListener() {
            @Override
            public void onSubmit(Dialog dialog, final String password) {
                AppLog.error("MUZO-UI", "---AboutDeviceActivity doSetDevicePassword onSubmitWPAPSK");
                // When PasswordValidator rejects the input, a toast about the eight-character
                // minimum is shown and the dialog stays open.
                if (PasswordValidator.isValid(password)) {
                    showLoadingView(SkinUtils.getText("devicelist_Setting____"));
                    wifiConfig.savePassword(ssidName, password);
                    // Starts the 30-second passwordTimer as a watchdog. If neither callback below
                    // closes the screen first, its onFinish dismisses the dialog and closes the
                    // screen.
                    setPasswordTimer(true);
                    DeviceItem curDevice = WAApplication.instance.backupDevice;
                    DeviceSettingAction.setPresetFlag(curDevice, password, new NoOpCallback() {
                        // Posted through the handler so notifyDataSetChanged runs on the main
                        // thread, whatever thread the callback runs on.
                        private void refreshList() {
                            infoAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Exception e) {
                            AppLog.error("MUZO-UI", "---AboutDeviceActivity doSetDevicePassword onFailure:" + e.toString());
                            dismissLoadingView();
                            dialog.dismiss();
                            closeActivity();
                        }

                        @Override
                        public void onSuccess(Object object) {
                            super.onSuccess(object);
                            AppLog.error("MUZO-UI", "---AboutDeviceActivity doSetDevicePassword onSuccess");
                            dismissLoadingView();
                            dialog.dismiss();
                            if (null != handler && null != infoAdapter)
                                handler.post(() -> refreshList());
                            // After a new password, the phone's saved Wi-Fi configuration for the
                            // hotspot is removed, because the old password no longer matches.
                            deleteWifiConfig();
                            DeviceItem iDevice = WAApplication.instance.backupDevice;
                            // Flips the SSID strategy from the current value: "0" becomes "2", and
                            // any other value, for example "2", becomes "0". The result is sent
                            // with setHotspotState before the screen closes.
                            String mode = iDevice.devStatus.SSIDStrategy.equals("0") ? "2" : "0";
                            setHotspotState(mode, false);
                            closeActivity();

                        }
                    });
                } else {
                    WAApplication.instance.showToast(AboutDeviceActivity.this, true, SkinUtils.getText("devicelist_Password_length_needs_to_be_at_least_8"));
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Cancel only redraws the list, so a switch the user toggled goes back to the
                // state held in the row data.
                dialog.dismiss();
                if (null != infoAdapter) {
                    infoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDisable(Dialog dialog) {
                // Disabling clears the stored password and sends an empty one with no callback. As
                // in applyLanguage, the screen waits a fixed 3000 ms and then closes.
                showLoadingView(SkinUtils.getText("devicelist_Setting____"));
                wifiConfig.savePassword(ssidName, "");
                DeviceItem curDevice = WAApplication.instance.backupDevice;
                DeviceSettingAction.setPresetFlag(curDevice, "", null);


                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        closeActivity();
                    }
                }, 3000);
                dialog.dismiss();

            }
        });
        passwordDialog.show();
        // After show(), the dialog window is resized to the full display width and height, so the
        // password entry covers the whole screen.
        Display newDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams fllp = passwordDialog.getWindow().getAttributes();
        fllp.width = newDisplay.getWidth();
        fllp.height = newDisplay.getHeight();
        passwordDialog.getWindow().setAttributes(fllp);


    }

    /**
     * Sends an empty preset password without a callback and shows the "password has closed" toast
     * immediately, without waiting for the device's answer.
     */
    private void disablePasswordProtection() {
        DeviceItem curDevice = WAApplication.instance.backupDevice;
        DeviceSettingAction.setPresetFlag(curDevice, "", null);
        WAApplication.instance.showToast(this, true, SkinUtils.getText("devicelist_The_password_has_closed"));
    }

    /**
     * item.hw is set to "1" first, so the protection switch shows as on while the dialog is open.
     * A rejected password or a cancel sets it back to "0" and redraws the list. A valid password
     * is sent without a callback, and the reset toast is shown immediately.
     */
    private void enablePasswordProtection(final DeviceEntry item) {
        item.hw = "1";
        final PasswordInputDialog dialog = new PasswordInputDialog(this, R.style.CustomDialog);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText(SkinUtils.getText("devicelist_Add_Password_Protection"));
        dialog.setCancelText(SkinUtils.getStyledText(SkinUtils.getText("devicelist_Cancel")));
        dialog.setConfirmText(SkinUtils.getStyledText(SkinUtils.getText("devicelist_Confirm")));
        dialog.setListener(new PasswordInputDialog.PasswordInputCallback() {
            @Override
            public void onConfirm(String currentPassword) {
                if (PasswordValidator.isValid(currentPassword)) {
                    DeviceItem curDevice = WAApplication.instance.backupDevice;
                    DeviceSettingAction.setPresetFlag(curDevice, currentPassword, null);
                    WAApplication.instance.showToast(AboutDeviceActivity.this, true, SkinUtils.getText("devicelist_The_password_has_reset"));
                } else {
                    item.hw = "0";
                    if (infoAdapter != null)
                        infoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {
                item.hw = "0";
                if (infoAdapter != null)
                    infoAdapter.notifyDataSetChanged();
            }
        });
        // Text and styling are applied to the dialog's buttons and its password-visibility control
        // after show().
        dialog.pwdShower.setVisibility(View.GONE);
        dialog.confirmButton.getPaint().setFakeBoldText(false);
        dialog.cancelButton.setTextColor(ThemeColors.accentColor);
        dialog.confirmButton.setTextColor(ThemeColors.accentColor);
    }

    /**
     * true restarts the 30-second countdown from the beginning. false cancels it and sets the
     * field to null, after which every call returns early, so the watchdog cannot be restarted.
     * closeActivity and onDestroy both switch it off.
     */
    private void setPasswordTimer(boolean on) {
        if (passwordTimer == null)
            return;
        if (on) {
            passwordTimer.cancel();
            passwordTimer.start();
        } else {
            passwordTimer.cancel();
            passwordTimer = null;
        }
    }

    /**
     * A version-update flag of 1 means an update is already known. With
     * FeatureFlags.cloudChangeLog, the change log is fetched from the configured check_ota_url,
     * and nothing happens when that URL is empty. Otherwise a cloud version check is made. When no
     * update is known, the device is only asked to check for one.
     */
    void checkOrUpgrade(final DeviceItem item) {
        if (item.devInfoExt.getVerUpdateFlag() == 1) {
            if (FeatureFlags.cloudChangeLog) {
                String url = ProjectConfigLoader.getInstance().getValue("check_ota_url");
                if (TextUtils.isEmpty(url)) return;
                fetchChangeLog(WAApplication.instance.backupDevice, url);
            } else {
                checkUpgradeVersion(item);
            }
        } else {
            DeviceSettingAction.startCheckUpdate(WAApplication.instance.backupDevice);
        }
    }

    /**
     * Callers include Rx callbacks, so the dialog work is posted to the UI thread through the
     * context, which is this activity. It shows nothing when the dialog is null, already showing,
     * or the version is empty, which prevents duplicate dialogs.
     */
    private void showUpgradeDialog(Context context, DeviceItem item, String version,
                                   String changeLog) {
        final String finalVersion = version;
        final String finalChangeLog = changeLog;
        final DeviceItem finalItem = item;
        final Context finalContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (upgradeDialog != null && !upgradeDialog.isShowing() &&
                        !TextUtils.isEmpty(finalVersion)) {
                    upgradeDialog.setListener(new FindNewVersionDialog.UpgradeListener() {
                        @Override
                        public void onUpgrade() {
                            // Both listener outcomes set upgradeDialog to null. After one use,
                            // showUpgradeDialog does nothing until checkUpgradeVersion creates a
                            // new dialog.
                            upgradeDialog = null;
                            // Makes the offered device the current backupDevice before
                            // FirmwareUpdateHelper.start, so DeviceUpgradeActivity and the other
                            // pages work on that device.
                            WAApplication.instance.backupDevice = finalItem;
                            AppLog.error("FIRMWARE-UPDATE", "showUpgradeCustomDlg confirm");
                            finalItem.devStatus.setCancelClick(true);
                            FirmwareUpdateHelper.start(finalItem);

                            WAApplication.keepMulticastLock = true;
                            Intent intent = new Intent(finalContext, com.zentalia.ota.view.DeviceUpgradeActivity.class);
                            finalContext.startActivity(intent);
                            // Both choices turn off the automatic upgrade prompt. Accepting also
                            // records the offered version for this device's uuid.
                            AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
                            DevicePrefs.Companion.saveVersion(finalItem.uuid, finalVersion);
                        }

                        @Override
                        public void onCancel() {
                            upgradeDialog = null;
                            AppLog.error("FIRMWARE-UPDATE", "showUpgradeCustomDlg cancel");
                            AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
                        }
                    });
                    upgradeDialog.showVersionInfo(finalVersion, finalChangeLog,
                            finalItem.devStatus.project);
                    upgradeDialog.show();
                }
            }
        });
    }

    /**
     * The version is formatted before it is sent. fileName, also taken from FirmwareNameUtils, is
     * the fallback text shown whenever the cloud answer is unusable.
     */
    private void checkUpgradeVersion(DeviceItem item) {
        if (upgradeDialog == null) {
            upgradeDialog = new FindNewVersionDialog(context);
        }
        String version = item.devStatus.firmware;
        final String fileName = FirmwareNameUtils.getFirmwareFileName(item);
        version = FirmwareNameUtils.formatVersion(version);
        // Only projects that DeviceProperty.isMUZOHomeProject accepts query the cloud. For other
        // projects the dialog opens straight away with fileName and an empty change log.
        if (DeviceProperty.isMUZOHomeProject(item.project)) {
            ApiRequest.instance.checkOldFirmwareVersion(item, version)
                    .as(RxLife.a(listView))//自动关联到生命周期
                    .subscribe(respJson -> onFwCheckResponse(item, fileName, respJson),
                            throwable -> onFwCheckError(item, fileName, throwable));
        } else {
            showUpgradeDialog(context, item, fileName, "");
        }
    }

    /**
     * The uuid is captured before the reboot, and PollingTimer uses it to pair again. On success,
     * the cached IP for the device and its saved Wi-Fi configuration are removed before polling
     * starts. On failure, the whole app exits through KeyboardUtils2.exitApp. Cancel does nothing.
     */
    private void showRebootDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        final DeviceItem iDevice = WAApplication.instance.backupDevice;

        final String uuid = iDevice.uuid;
        dialog.setListener(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                showLoadingView(SkinUtils.getText("devicelist_Rebooting____"));
                AppLog.error("Device-Setting", "showReboot:setReboot++");
                DeviceSettingAction.rebootDevice(iDevice, new NoOpCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        AppLog.error("Device-Setting", "showReboot:setReboot success--");
                        if (iDevice != null) {
                            IPCacheUtil.instance.remove(iDevice.uuid);
                        }
                        deleteWifiConfig();
                        new PollingTimer(uuid).startPolling();
                    }

                    @Override
                    public void onError(Exception e) {
                        AppLog.error("Device-Setting", "showReboot:setReboot failed--");
                        KeyboardUtils2.exitApp(AboutDeviceActivity.this);
                    }

                });
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * The byte keys are DeviceEntry.iconId values. buildInfoItems reads the label for each row
     * with labelMap.get((byte) iconId). Keys 5, 1, 4, 23 and 12 use fixed English text, and the
     * rest come from SkinUtils.
     */
    private void fillLabelMap(Map<Byte, String> labelMap) {
        String name = SkinUtils.getText("devicelist_Automatic_Upgrade");
        String uuid = SkinUtils.getText("devicelist_Upgrade_Time_Selection");
        String deviceName = SkinUtils.getText("devicelist_Speaker_Name");
        String fw = SkinUtils.getText("devicelist_Firmware_Version");
        String hw = SkinUtils.getText("devicelist_Hardware_Version");
        String ip = SkinUtils.getText("devicelist_Ethernet_IP");
        String language = SkinUtils.getText("devicelist_Audio_Prompts_Language");
        String wifiPwd = SkinUtils.getText("devicelist_Wi_Fi_password");
        String preset = SkinUtils.getText("devicelist_Add_Password_Protection");
        String factory = SkinUtils.getText("devicelist_Restore_Factory_Settings");
        final String ssid = SkinUtils.getText("devicelist_Wi_Fi_Status");
        final String hspt = SkinUtils.getText("devicelist_Personal_Hotspot");
        final String hideSSID = SkinUtils.getText("devicelist_Need_Hide_SSID");
        final String zipCode = SkinUtils.getText("devicelist_ZipCode");
        final String buildDate = SkinUtils.getText("devicelist_Build_Date");
        final String signal = SkinUtils.getText("devicelist_Wi_Fi_Strength");
        final String station = SkinUtils.getText("devicelist_Networked_automatic_playback");
        final String deviceSetting = SkinUtils.getText("setting_Ver");
        final String dns = SkinUtils.getText("Configure DNS");
        final String devSettingCheckUpdate = SkinUtils.getText("devicesetting_check_for_updates");
        final String devReboot = SkinUtils.getText("NewDeviceList_Reboot");

        labelMap.put((byte) 0, deviceName);
        labelMap.put((byte) 13, signal);
        labelMap.put((byte) 3, fw);
        labelMap.put((byte) 2, hw);
        labelMap.put((byte) 6, ip);
        labelMap.put((byte) 9, language);
        labelMap.put((byte) 5, "IP");
        labelMap.put((byte) 10, wifiPwd);
        labelMap.put((byte) 21, preset);
        labelMap.put((byte) 11, factory);
        labelMap.put((byte) 8, ssid);
        labelMap.put((byte) 1, "SSID");
        labelMap.put((byte) 15, hspt);
        labelMap.put((byte) 14, hideSSID);
        labelMap.put((byte) 4, "UUID");
        labelMap.put((byte) 23, "Serial Number");
        labelMap.put((byte) 7, buildDate);
        labelMap.put((byte) 12, "MAC");
        labelMap.put((byte) 18, station);
        labelMap.put((byte) 22, deviceSetting);
        labelMap.put((byte) 24, dns);
        labelMap.put((byte) 25, devSettingCheckUpdate);
        labelMap.put((byte) 26, devReboot);
        // Keys 19 and 20 are added only when silent upgrade is enabled. buildInfoItems builds
        // those rows under the same flag, so they never look up a missing label.
        if (FeatureFlags.silenceUpgradeEnabled) {
            labelMap.put((byte) 19, name);
            labelMap.put((byte) 20, uuid);
        }

    }

    /**
     * The order of steps matters. The views must be found before the title is set, and infoAdapter
     * must exist before setListeners runs. resetFlags clears the hide flags, and fillLabelMap runs
     * last, so labels are ready before the first property load reaches buildInfoItems.
     */
    public void initViews() {
        resources = WAApplication.instance.getResources();
        alertDialog = new LinkOkDialog(this);
        contentLayout = (RelativeLayout) findViewById(R.id.vcontent);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        moreButton = (Button) findViewById(R.id.vmore);
        titleView = (TextView) findViewById(R.id.vtitle);
        listView = (ListView) findViewById(R.id.vlist);
        logoImage = (ImageView) findViewById(R.id.iv_logo);

        moreButton.setVisibility(View.INVISIBLE);
        initLabels();
        titleView.setText(SkinUtils.getText("devicelist_Speaker_Info"));
        // With FeatureFlags.styledTitle, the title text that was just set is read back and
        // replaced by its styled form.
        if (FeatureFlags.styledTitle) {
            String txt = titleView.getText().toString();
            titleView.setText(SkinUtils.getStyledText(txt));
        }

        infoAdapter = new DeviceAboutAdapter(getApplicationContext());
        listView.setAdapter(infoAdapter);
        loadingDialog = new LoadingDialog2(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        resetFlags();
        fillLabelMap(labelMap);
    }

    private void resetFlags() {
        hideDetails = false;
        hideDetailsAlt = false;
    }


    /**
     * Returns when there is no device. When the capability test in isHotspotSupported passes, the
     * Bluetooth discovery results are cleared and the Bluetooth server is stopped before the
     * restore command goes out.
     */
    private void restoreFactorySettings() {
        final DeviceItem iDevice = WAApplication.instance.backupDevice;
        if (iDevice == null)
            return;
        final String uuid = iDevice.uuid;
        if (isHotspotSupported()) {
            BTDeviceModel dbModel = new BTDeviceModelImpl();
            BTStatus btStatus = new BTStatus();
            btStatus.mServer = 8;
            dbModel.clear_bt_discovery_result(iDevice, null, null);
            dbModel.stop_bt_server(iDevice, btStatus, null);
        }


        showLoadingView(SkinUtils.getText("devicesetting_restoring___"));

        // The request is sent with DeviceSettingAction.queryNetworkInfo. On success, the same
        // clean-up as after a reboot runs: the cached IP and saved Wi-Fi configuration are
        // removed, and PollingTimer closes the screen. On error, only the loading view is
        // dismissed and the screen stays open.
        DeviceSettingAction.queryNetworkInfo(iDevice, new NoOpCallback() {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                dismissLoadingView();
            }

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);

                if (iDevice != null) {
                    IPCacheUtil.instance.remove(iDevice.uuid);
                }
                deleteWifiConfig();
                new PollingTimer(uuid).startPolling();
            }
        });
    }

    /**
     * Repeats a pairing attempt on the Timer's own thread. Because of maxRuns, the first two runs
     * call startPairing, and the third run stops the timer, dismisses the loading view, posts
     * RefreshEvent and closes the activity.
     */
    final class PollingTimer extends Timer {
        final int maxRuns = 3;
        AtomicInteger pollCount = new AtomicInteger(0);
        String deviceUuid = null;

        public PollingTimer(String uuid) {
            this.deviceUuid = uuid;
        }

        public void startPolling() {
            scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The count goes up before the test. Run 1 at 0 ms and run 2 at 3000 ms pair.
                    // Run 3, at about 6000 ms, reaches runs == 3 == maxRuns and finishes.
                    int runs = pollCount.addAndGet(1);
                    if (runs >= maxRuns) {
                        PollingTimer.this.cancel();
                        dismissLoadingView();
                        postRefreshEvent();
                        closeActivity();
                    } else {
                        WAApplication.serviceManager.startPairing(deviceUuid);
                    }
                }
            }, 0, 3000);
        }
    }

    private void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    /**
     * The watchdog is cancelled first, so its onFinish cannot call closeActivity again after the
     * screen has gone. The activity is removed from ActivityStack before finish() so the stack no
     * longer holds it.
     */
    private void closeActivity() {
        setPasswordTimer(false);
        dismissLoadingView();
        ActivityStack.getInstance().finishActivity(this);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    WifiConfigHelper wifiConfigManager = null;

    /**
     * WifiConfigHelper is created on first use. It removes the saved phone Wi-Fi configuration
     * whose name matches backupDevice.ssidName, which PropertyApplyRunnable updates on each load.
     */
    final void deleteWifiConfig() {
        if (wifiConfigManager == null)
            wifiConfigManager = new WifiConfigHelper(WAApplication.instance);
        AppLog.error("MUZO-UI", "AboutDev Activity delete wConfig");
        wifiConfigManager.removeConfig(WAApplication.instance.backupDevice.ssidName);
    }

    /**
     * Each of these three helpers opens ContainerActivity with a FRAGMENT_TAG extra. The strings
     * must match what ContainerActivity expects, exactly as written.
     */
    private void openDnsConfig() {
        startActivity(new Intent(this, ContainerActivity.class).putExtra("FRAGMENT_TAG", "config_dns"));
    }

    private void openCheckUpdate() {
        startActivity(new Intent(this, ContainerActivity.class).putExtra("FRAGMENT_TAG", "Check fo Update"));
    }

    private void openSilenceUpgrade() {
        startActivity(new Intent(this, ContainerActivity.class).putExtra("FRAGMENT_TAG", "silence_upgrade_fragment"));
    }

    /**
     * With FeatureFlags.toolbarTheme, the header uses the toolbar colour and the window background
     * is either a solid colour or the launch image, depending on FeatureFlags.colorBackground.
     * Without it, the header uses the list-item colour and only the content layout's background
     * changes. Both paths set the status bar colour and ask for dark status-bar text.
     */
    private void applyTheme() {
        if (FeatureFlags.toolbarTheme) {
            if (null != headerView)
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            if (null != titleView)
                titleView.setTextColor(ThemeColors.panelBackgroundColor);
            StatusBarUtils.setDarkText(getWindow().getDecorView().findViewById(android.R.id.content), true);
            StatusBarUtils.setStatusBarColor(this, true, ThemeColors.toolbarColor);

            Drawable d;
            if (FeatureFlags.colorBackground) {
                d = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                d = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (d != null) {
                getWindow().setBackgroundDrawable(d);
            }
        } else {
            if (null != headerView)
                headerView.setBackgroundColor(ThemeColors.listItemColor);
            if (null != titleView)
                titleView.setTextColor(ThemeColors.navigationColor);
            StatusBarUtils.setDarkText(getWindow().getDecorView().findViewById(android.R.id.content), true);
            StatusBarUtils.setStatusBarColor(this, true, ThemeColors.listItemColor);
            if (contentLayout != null)
                contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }

        DeviceItem item = WAApplication.instance.backupDevice;
        // These steps apply in both themes: a grey divider one pixel high, and a back icon tinted
        // with a two-colour state list.
        listView.setDivider(new ColorDrawable(WAApplication.appResources.getColor(R.color.color_9B9B9B)));
        listView.setDividerHeight(1);


        Drawable backd = SkinUtils.applyTint(SkinUtils.toMutable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back)),
                SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor));
        if (backd != null && backButton != null) {
            backButton.setBackground(backd);
        }


        // With FeatureFlags.titleNextToBack, the back container is aligned left with a width_5
        // margin, and the title is placed to its right with a width_10 margin, instead of using
        // the layout's own positions.
        if (FeatureFlags.titleNextToBack) {
            View rl = headerView.findViewById(R.id.rl_back);
            if (rl != null) {
                RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tlp.addRule(RelativeLayout.CENTER_VERTICAL);
                tlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tlp.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                rl.setLayoutParams(tlp);
            }

            View vtitle = headerView.findViewById(R.id.vtitle);
            if (vtitle != null) {
                RelativeLayout.LayoutParams ltlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ltlp.addRule(RelativeLayout.CENTER_VERTICAL);
                ltlp.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                ltlp.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                vtitle.setLayoutParams(ltlp);
            }
        }
    }

    private void setupTheme() {
        applyTheme();
    }

    /**
     * The PasswordStore is created here and not in initViews. showPasswordDialog needs it, and the
     * theme is applied after the views exist.
     */
    public void initServices() {
        wifiConfig = new PasswordStore(this);
        ActivityHelper2.register(this);

        setupTheme();
    }

    /**
     * The cloud version and release notes are shown only when the outer code is 0, the result list
     * is not empty, the first result has code 0, newOta is not "no", and that result's version
     * contains fileName. Every other case falls back to fileName with an empty change log. For
     * example, newOta equal to "no" falls back.
     */
    private void onFwCheckResponse(DeviceItem item, String fileName, String respJson) {
        AppLog.info("FIRMWARE-UPDATE",
                "checkFwVersion:respJson" + "=" + respJson);
        final CheckFWResp checkFWResp = GsonUtils
                .fromJson(respJson, CheckFWResp.class);
        AppLog.info("FIRMWARE-UPDATE",
                "checkFwVersion:resp" + "=" + checkFWResp);
        if (checkFWResp != null && checkFWResp.getCode() == 0 && checkFWResp.getResult() != null
                && !checkFWResp.getResult().isEmpty()) {
            final CheckFWResp.Result result = checkFWResp.getResult().get(0);
            if (result != null && result.getCode() == 0) {
                if (!TextUtils.equals(result.getNewOta(), NO)
                        && result.getVersion().contains(fileName)) {
                    AppLog.error("FIRMWARE-UPDATE", "云端校验完成提示whatsnew");
                    showUpgradeDialog(context, item,
                            FirmwareNameUtils.formatVersion(result.getVersion()), result.getReleaseNotes());
                } else {
                    showUpgradeDialog(context, item, fileName, "");
                }

            } else
                showUpgradeDialog(context, item, fileName, "");
        } else {
            showUpgradeDialog(context, item, fileName, "");
        }
    }

    /**
     * A failed request offers the same fallback dialog as an unusable reply, so a tap on the
     * firmware row still leads somewhere.
     */
    private void onFwCheckError(DeviceItem item, String fileName, Throwable throwable) {
        AppLog.error("FIRMWARE-UPDATE", "checkFwVersion error: " + throwable.getLocalizedMessage());
        showUpgradeDialog(context, item, fileName, "");
    }

    /**
     * Pending handler callbacks are removed so the 3000 ms delayed closes cannot run after
     * destruction. The watchdog is stopped, and the receiver registered in onCreate is
     * unregistered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.error("MUZO-UI", "Device Info destroy");
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (null != labelMap) {
            labelMap.clear();
            labelMap = null;
        }
        if (null != infoAdapter) {
            infoAdapter.clearListeners();
            infoAdapter = null;
        }

        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (wifiConfig != null) {
            wifiConfig = null;
        }
        setPasswordTimer(false);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        if (broadcastManager != null && propertiesReceiver != null) {
            broadcastManager.unregisterReceiver(propertiesReceiver);
        }

    }

    /**
     * 30000 ms in total with 1000 ms ticks, and the ticks do nothing. setPasswordTimer(true) is
     * called only from showPasswordDialog's submit path, so passwordDialog has been assigned by
     * the time onFinish runs.
     */
    CountDownTimer passwordTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            AppLog.error("MUZO-UI", "---AboutDeviceActivity doSetDevicePassword timeout");
            dismissLoadingView();
            passwordDialog.dismiss();
            closeActivity();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.track("Device Info");

        // Every return to the screen forces a reload with the loading view. The beta check runs
        // only when no update is known, because with a known update the firmware row leads to the
        // upgrade flow instead.
        refreshDeviceInfo(true);
        final DeviceItem item = WAApplication.instance.backupDevice;
        if (null != item) {
            if (item.devInfoExt.getVerUpdateFlag() != 1)
                checkBetaVersion();
        }
    }

    /**
     * A forced refresh shows the loading view with the value 30000. A quiet refresh, such as the
     * one from the broadcast receiver, reloads without it.
     */
    private void refreshDeviceInfo(boolean byForce) {
        DeviceItem device = WAApplication.instance.backupDevice;
        if (device == null) {
            return;
        }
        if (byForce)
            showLoadingView(30000);

        // Only a pendSlave equal to "slave" changes the route. A blank value, or any other value,
        // fetches from the device itself at the line after this block.
        if (StringUtils2.isBlank(device.pendSlave)) {

        } else {
            if (device.pendSlave.equals("slave")) {
                // For a slave, the fetch goes through the router entry that DeviceManager looks up
                // by device.Router, with the slave passed as the second argument. With
                // FeatureFlags.checkWmrmVersion, a slave that reports a wmrm_version is fetched
                // directly. fetchDeviceProperty returns without a request if the router lookup
                // gives null.
                if (FeatureFlags.checkWmrmVersion) {
                    if (TextUtils.isEmpty(device.devStatus.wmrm_version)) {
                        fetchDeviceProperty(
                                DeviceManager.getInstance().getDevice(device.Router), device);
                    } else {
                        fetchDeviceProperty(device, null);
                    }
                } else {
                    fetchDeviceProperty(
                            DeviceManager.getInstance().getDevice(device.Router), device);
                }
                return;
            }
        }
        fetchDeviceProperty(device, null);
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls plain finish() with a right-slide animation. Unlike closeActivity, it
                // does not stop the watchdog or remove the activity from ActivityStack.
                finish();
                overridePendingTransition(0, R.anim.push_right_out);
            }
        });


        infoAdapter
                .setItemSwitchListener(new DeviceAboutAdapter.OnItemSwitchListener() {
                    @Override
                    public void onItemSwitchChanged(Switch v, boolean ischecked, DeviceEntry info) {
                        // For the password row (iconId 10), info.hw holds the current password and
                        // info.quality the secure mode, both set in buildInfoItems. iconId 21
                        // turns protection on or off according to the new switch state.
                        if (info.iconId == 10) {
                            showPasswordDialog(info.hw, info.quality);
                        } else if (info.iconId == 21) {
                            if (ischecked) {
                                enablePasswordProtection(info);
                            } else {
                                disablePasswordProtection();
                            }
                        }
                    }

                });
        // Other switch rows, such as the hotspot-hide and SSID-strategy rows, go to
        // handleSwitchChange, which works out the mode from the current device state.
        infoAdapter.setSwitchListener(new DeviceAboutAdapter.OnSwitchCheckListener() {
            @Override
            public void onSwitchCheckChanged(Switch v, boolean checked, DeviceEntry item) {
                handleSwitchChange(v, checked, item);
            }
        });
        infoAdapter.setSwitchToggleListener(new DeviceAboutAdapter.OnSwitchToggleListener() {

            @Override
            public void onSwitchToggled(Switch v, boolean checked,
                                        DeviceEntry item) {

                onSilenceUpgradeToggled(checked,v);

            }
        });
        // This generic checked-change switch sends "1" or "0" through SettingAction.setFlag
        // without a callback, so the row is not refreshed afterwards.
        infoAdapter.setCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                DeviceItem device = WAApplication.instance.backupDevice;
                if (device == null) {
                    return;
                }
                SettingAction.setFlag(device, b ? "1" : "0", null);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until a property load has succeeded, so no row acts on stale
                // or missing status. Section headers have iconId -1 and fall through to the
                // default branch.
                if (!propertyLoaded) {
                    return;
                }
                List<DeviceEntry> items = infoAdapter.getItems();
                DeviceEntry item = items.get(position);
                switch (item.iconId) {
                    case 0:
                        onNameClicked();
                        break;
                    case 1:
                        showDeviceSsidDialog(item);
                        break;
                    case 3:
                        // When the firmware is on beta, the beta dialog comes first. Otherwise a
                        // fresh DeviceManager entry is looked up by uuid, and if it reports a
                        // build backup, handleBuildBackup shows its dialog and the click ends.
                        // Only then does checkOrUpgrade run with backupDevice.
                        if (betaFirmware) {
                            showBetaSwitchDialog(projectGroupId);
                        } else {
                            // FW Version
                            final DeviceItem item1 = WAApplication.instance.backupDevice;
                            DeviceItem iDevice = DeviceManager.getInstance().getDevice(item1.uuid);
                            if (handleBuildBackup(iDevice)) return;
                            checkOrUpgrade(item1);
                        }
                        break;
                    case 20:
                        openSilenceUpgrade();

                        break;
                    case 9:
                        showLanguageChooser(WAApplication.instance.backupDevice.devStatus.language);
                        break;
                    case 17:
                        onZipCodeClicked();
                        break;

                    case 26:
                        // Reboot
                        showRebootDialog();
                        break;

                    case 11:
                        showRestoreDialog();
                        break;
                    case 25:
                        openCheckUpdate();
                        break;
                    case 24:
                        // DNS config
                        openDnsConfig();
                        break;

                    default:
                }
            }
        });
    }

    /**
     * When the switch is turned off, the current window is saved locally as "start-end" under the
     * device uuid before the cancel is sent, so turning it on again can reuse it. For example,
     * "02:00" and "04:00" are stored as "02:00-04:00". Both outcomes of the cancel refresh the
     * list. Turning it on calls startSilenceUpgrade.
     */
    private void onSilenceUpgradeToggled(boolean checked,Switch swh) {
        if (!checked) {
            // 记住时间
            SilenceUpgradeStore.getInstance().save(
                    silenceStartTime + "-" + silenceEndTime, WAApplication.instance.backupDevice.uuid);
            SilenceUpgradeApi.cancel(WAApplication.instance.backupDevice,new NoOpCallback(){

                @Override
                public void onError(Exception error) {
                    refreshDeviceInfo(true);
                    AppLog.error("MUZO-UI", "cancel silence upgrade failde");
                }

                @Override
                public void onSuccess(Object object) {
                    refreshDeviceInfo(true);
                    AppLog.error("MUZO-UI", "cancel silence upgrade successful");
                }
            });
        } else {
            startSilenceUpgrade();
        }
    }

    /**
     * For example, NewVer set to "0" falls back to the running firmware version, and an MCU
     * version of "" or "0" becomes "". The configured URL works as a format pattern that receives
     * the version and then the MCU version. The request is sent through the device with
     * sendRawCommand.
     */
    private void fetchChangeLog(DeviceItem item, String url) {
        String newVersion = FirmwareNameUtils.formatVersion(item.devStatus.NewVer);
        if (TextUtils.isEmpty(newVersion) || newVersion.equals("0")) {
            newVersion = FirmwareNameUtils.formatVersion(item.devStatus.firmware);
        }
        String newMcuVersion = item.devStatus.mcu_ver_new;
        if (TextUtils.isEmpty(newMcuVersion) || newMcuVersion.equals("0")) {
            newMcuVersion = "";
        }
        url = String.format(url, newVersion, newMcuVersion);
        AppLog.error("MUZO-UI", "AboutDeviceActivity getFWUpdateChangeLog url: " + url);
        // The title shows the version plus "." and the MCU version when one exists. For example, a
        // firmware version with MCU "12" is shown with ".12" appended.
        final String versionToShow = newVersion
                + (StringUtils2.isBlank(newMcuVersion) ? "" : ("." + newMcuVersion));
        DeviceItem tmpItem = item;
        DeviceSettingAction.sendRawCommand(item, url, new NoOpCallback() {

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (object != null && object instanceof HttpResult) {
                    String msg = ((HttpResult) object).message;
                    AppLog.error("MUZO-UI", "AboutDeviceActivity getFWUpdateChangeLog success: " + msg);
                    RootResultItem resultItem = JsonParser2.parse(msg, RootResultItem.class);
                    if (resultItem == null) {
                        AppLog.error("MUZO-UI", "AboutDeviceActivity getFWUpdateChangeLog failed: resultItem== null");
                        showNewVersionDialog(tmpItem, versionToShow, "");
                        return;
                    }
                    String country = Locale.getDefault().getCountry();
                    String language = Locale.getDefault().getLanguage();
                    AppLog.error("MUZO-UI",
                            "AboutDeviceActivity current Country:" + country + ", language: " + language);
                    // The lookup key is language-country. For example, a default locale of en_US
                    // gives "en" and "US", so the key is "en-US". Only the first map in the
                    // changelog list and the first in the note list are checked, and a missing key
                    // leaves that text empty.
                    String localCode = language + "-" + country;
                    List<Map<String, String>> changelogList = resultItem.getChangelog();
                    String changeLog = "";
                    if (changelogList != null && changelogList.size() > 0) {
                        Map<String, String> map = changelogList.get(0);
                        if (map.get(localCode) != null)
                            changeLog = map.get(localCode);
                    }
                    List<Map<String, String>> noteMaps = resultItem.getNote();
                    String notes = "";
                    if (noteMaps != null && noteMaps.size() > 0) {
                        Map<String, String> map = noteMaps.get(0);
                        if (map.get(localCode) != null)
                            notes = map.get(localCode);
                    }
                    // The change log and the notes are joined with a blank line between them.
                    // Every failure path above still opens the dialog, just with an empty
                    // description.
                    String desc = changeLog + "\r\n\r\n" + notes;
                    showNewVersionDialog(tmpItem, versionToShow, desc);

                } else {
                    AppLog.error("MUZO-UI", "AboutDeviceActivity getFWUpdateChangeLog result other failed");
                    showNewVersionDialog(tmpItem, versionToShow, "");
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                AppLog.error("MUZO-UI",
                        "AboutDeviceActivity getFWUpdateChangeLog request failed: " + e.getLocalizedMessage());
                showNewVersionDialog(tmpItem, versionToShow, "");
            }

        });
    }

    /**
     * Accepting marks cancelClick on the device, starts the firmware update, opens
     * DeviceUpgradeActivity and finishes this screen. "Not now" only dismisses the dialog through
     * DialogHelper.
     */
    private void showNewVersionDialog(final DeviceItem item, String version, String desc) {
        MessageDlgItem dlgItem = new MessageDlgItem();
        dlgItem.activity = activity;
        dlgItem.title = SkinUtils.getText("devicelist_Find_new_version") + "\n" + version;
        dlgItem.message = desc;
        dlgItem.btnConfimText = SkinUtils.getText("devicelist_Upgrade");
        dlgItem.btnConfimColor = ThemeColors.sliderColor;
        dlgItem.message_gravity = Gravity.LEFT;
        dlgItem.btnCancelColor = ThemeColors.sliderColor;
        dlgItem.btnCancelText = SkinUtils.getText("devicelist_Not_now");
        DialogHelper.showMessage(dlgItem, new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                AppLog.error("MUZO-UI", "AboutDeviceActivity showUpgradeCustomDlg confirm");
                DialogHelper.dismiss();
                item.devStatus.setCancelClick(true);
                FirmwareUpdateHelper.start(item);

                Intent intent = new Intent(AboutDeviceActivity.this, DeviceUpgradeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, R.anim.push_right_out);
            }

            @Override
            public void onCancel() {
                AppLog.error("MUZO-UI", "AboutDeviceActivity showUpgradeCustomDlg cancel");
                DialogHelper.dismiss();
            }
        });
    }

    /**
     * The mode is worked out from the device's current values, not from the switch. iconId 14
     * flips hideSSID: "0" becomes "1", and anything else becomes "0". iconId 15 flips
     * SSIDStrategy: "0" becomes "2", and anything else becomes "0". Any other row sends the
     * unchanged hideSSID value.
     */
    private void handleSwitchChange(Switch v, boolean checked, DeviceEntry item) {
        final DeviceItem device = WAApplication.instance.backupDevice;

        String mode;
        if (item.iconId == 14) {

            mode = device.devStatus.hideSSID.equals("0") ? "1" : "0";
        } else {
            mode = item.iconId != 15 ? device.devStatus.hideSSID : device.devStatus.SSIDStrategy.equals("0") ? "2" : "0";
        }
        // The hide row sends its mode here, and its case below only breaks, so the command goes
        // out once.
        if (item.iconId == 14)
            setHotspotState(mode, false);
        switch (item.iconId) {
            case 14:
                break;
            case 15:
                // When the strategy would become "0" and no password is set, the password dialog
                // opens instead of sending the mode. For example, SSIDStrategy "2" with an empty
                // psk opens the dialog, and a successful submit then flips the strategy itself.
                if (mode.equalsIgnoreCase("0") && device.devStatus.psk.isEmpty()) {
                    showPasswordDialog(item.hw, item.quality);
                } else {
                    setHotspotState(mode, false);
                }
                break;
            default:
                setHotspotState(mode, false);
                break;
        }
    }

    /**
     * Builds a MenuBarCapability from the two capability fields and tests feature 17.
     * restoreFactorySettings uses it to decide whether to stop the Bluetooth server first.
     */
    private boolean isHotspotSupported() {
        DeviceItem iDevice = WAApplication.instance.backupDevice;
        int cap = iDevice.devStatus.capability;
        int cap1 = iDevice.devStatus.cap1;
        return (MenuBarUtils.hasFeature(new MenuBarCapability(cap, cap1), 17));
    }

    /**
     * The newOta value that onFwCheckResponse treats as "no cloud upgrade", which makes it use the
     * fallback dialog.
     */
    private static final String NO = "no";

    /**
     * Builds a new list on every call and adds rows in display order. Headers have iconId -1 and
     * carry their title in brand. The whole body is inside one try block, and setItems comes last,
     * so any exception leaves the adapter showing the previous list.
     */
    final void buildInfoItems(DeviceProperty curStatus) {
        if (curStatus == null) {
            return;
        }
        try {
            String network = SkinUtils.getText("devicelist_Wi_Fi_Status");
            String hotspot = SkinUtils.getText("devicelist_Hotspot_Status");
            String other = SkinUtils.getText("devicelist_Other_Information");

            menuItems = new ArrayList<>();
            DeviceItem iDevice = WAApplication.instance.backupDevice;

            // First block: silence upgrade
            if (FeatureFlags.silenceUpgradeEnabled) {
                // The silent-upgrade rows are skipped for slaves. Row 19's hw is "1" when the
                // device reported a time string and "0" when it did not. Row 20, which shows the
                // window, is added only in the first case.
                if (!iDevice.pendSlave.equals("slave")){
                    if (StringUtils2.isBlank(curStatus.silenceUpgradeTime)) {
                        silenceUpgradeOn = false;
                    } else {
                        silenceUpgradeOn = true;
                    }
                    String nameStr = SkinUtils.getText("devicelist_Upgrade");

                    int icoid = -1;
                    DeviceEntry deviceName = new DeviceEntry();
                    deviceName.iconId = icoid;
                    deviceName.brand = nameStr;
                    deviceName.removable = true;
                    deviceName.active = true;
                    menuItems.add(deviceName);
                    icoid = 19;
                    deviceName = new DeviceEntry();
                    deviceName.iconId = icoid;
                    deviceName.counts = 0;
                    deviceName.removable = true;
                    if (silenceUpgradeOn) {
                        deviceName.hw = "1";
                    } else {
                        deviceName.hw = "0";
                    }

                    deviceName.brand = labelMap.get((byte) icoid);
                    menuItems.add(deviceName);
                    if (silenceUpgradeOn) {
                        String timeOpt = curStatus.silenceUpgradeTime;
                        // The time string is split on "-". For example, a two-part value gives a
                        // formatted start and end, and an end that formats to "00:00" is shown as
                        // "24:00". A value with one part shows only the start, and the end field
                        // keeps its previous value.
                        String[] t = timeOpt.split("-");
                        silenceStartTime = TimeFormatUtils.format(t[0]);
                        if (t.length > 1) {
                            silenceEndTime = TimeFormatUtils.format(t[1]);
                            if (silenceEndTime.equals("00:00")) {
                                silenceEndTime = "24:00";
                            }
                        }

                        icoid = 20;
                        deviceName = new DeviceEntry();
                        deviceName.iconId = icoid;
                        if (t.length > 1) {
                            deviceName.hw = silenceStartTime + "-" + silenceEndTime;
                        } else {
                            deviceName.hw = silenceStartTime;
                        }
                        deviceName.brand = labelMap.get((byte) icoid);
                        deviceName.active = true;
                        deviceName.removable = true;
                        deviceName.counts = 1;
                        menuItems.add(deviceName);
                    }
                }
            }

            /*anchor block: network*/
            int iconId = -1;
            // When either hide flag is set, the Wi-Fi header and the SSID, strength, IP and MAC
            // rows below are built but not added.
            if (hideDetails || hideDetailsAlt) {

            } else {
                DeviceEntry deviceName = new DeviceEntry();
                deviceName.iconId = iconId;
                deviceName.brand = network;
                deviceName.removable = true;
                deviceName.active = true;
                menuItems.add(deviceName);
            }

            //ssid
            if (curStatus.essid != null) {
                iconId = 8;
                DeviceEntry deviceSsid = new DeviceEntry();
                deviceSsid.iconId = iconId;
                deviceSsid.hw = curStatus.essid;
                deviceSsid.brand = labelMap.get((byte) iconId);
                deviceSsid.active = true;
                deviceSsid.removable = true;
                if (hideDetails || hideDetailsAlt) {

                } else {
                    menuItems.add(deviceSsid);
                }
            }

            if (curStatus.rssi != null && !StringUtils2.isBlank(curStatus.rssi)) {
                iconId = 13;
                DeviceEntry rssi = new DeviceEntry();
                rssi.iconId = iconId;
                rssi.brand = labelMap.get((byte) iconId);
                rssi.active = true;
                rssi.removable = false;
                // The raw RSSI string is turned into a percentage by WifiUtils.toPercent, and "%"
                // is appended.
                rssi.hw = WifiUtils.toPercent(curStatus.rssi) + "%";
                if (hideDetails || hideDetailsAlt) {

                } else {
                    menuItems.add(rssi);
                }
            }

            //ip
            iconId = 5;
            DeviceEntry deviceNet = new DeviceEntry();
            deviceNet.iconId = iconId;
            // The IP shown comes from the DeviceItem, not the loaded property. A null IP is shown
            // as an empty string.
            deviceNet.hw = (iDevice.IP == null ? "" : iDevice.IP);
            deviceNet.brand = labelMap.get((byte) iconId);
            deviceNet.active = true;
            deviceNet.removable = true;
            if (hideDetails || hideDetailsAlt) {

            } else {
                menuItems.add(deviceNet);
            }

            //mac
            iconId = 12;
            DeviceEntry deviceMac = new DeviceEntry();
            deviceMac.iconId = iconId;
            deviceMac.hw = (curStatus.mac == null ? "" : curStatus.mac);
            deviceMac.brand = labelMap.get((byte) iconId);
            deviceMac.active = true;
            deviceMac.removable = true;
            if (hideDetails || hideDetailsAlt) {

            } else {
                menuItems.add(deviceMac);
            }

            /*anchor block: softap*/
            iconId = -1;
            DeviceEntry groupName = new DeviceEntry();
            groupName.iconId = iconId;
            groupName.brand = hotspot;
            groupName.removable = true;
            groupName.active = true;
            // The hotspot header, and every hotspot row below, is added only when
            // FeatureFlags.hideHotspotSection is off and curStatus.bHasgc4aVer is false.
            if (!FeatureFlags.hideHotspotSection)
                if (!curStatus.bHasgc4aVer) {
                    menuItems.add(groupName);
                }

            // ssid
            if (curStatus.ssid != null) {
                DeviceEntry deviceSsid = new DeviceEntry();
                deviceSsid.active = true;
                // This test uses endsWith("slave"), while other sections use equals. A slave's
                // hotspot SSID row gets counts 0. A non-slave row gets counts 1 only with
                // FeatureFlags.ssidEditable, the same flag showDeviceSsidDialog checks.
                if (iDevice.pendSlave.endsWith("slave")) {
                    deviceSsid.counts = 0;
                    deviceSsid.removable = false;
                } else {
                    if (FeatureFlags.ssidEditable) {
                        deviceSsid.counts = 1;
                    } else {
                        deviceSsid.counts = 0;
                    }
                    deviceSsid.removable = true;
                }
                iconId = 1;
                deviceSsid.iconId = iconId;
                deviceSsid.hw = curStatus.ssid;
                deviceSsid.brand = labelMap.get((byte) iconId);
                if (!FeatureFlags.hideHotspotSection)
                    if (!curStatus.bHasgc4aVer) {
                        menuItems.add(deviceSsid);
                    }
            }

            /**
             * 热点状态
             */
            if (!TextUtils.equals(curStatus.wifiMode, "1")) {
                if (!TextUtils.isEmpty(curStatus.SSIDStrategy)) {

                    DeviceEntry deviceHide = new DeviceEntry();
                    deviceHide.active = true;
                    if (!FeatureFlags.hideHotspotSection)
                        if (!curStatus.bHasgc4aVer) {
                            if (iDevice.pendSlave.endsWith("slave")) {
                                deviceHide.counts = 0;
                                deviceHide.removable = false;
                            } else {
                                deviceHide.hw = curStatus.SSIDStrategy;
                                deviceHide.counts = 0;
                                deviceHide.removable = true;
                                iconId = 15;
                                deviceHide.iconId = iconId;
                                deviceHide.brand = labelMap.get((byte) iconId);
                                menuItems.add(deviceHide);
                            }
                        }
                } else if (!TextUtils.isEmpty(curStatus.hideSSID) && !hideDetails) {

                    DeviceEntry deviceHide = new DeviceEntry();
                    deviceHide.active = true;
                    if (!FeatureFlags.hideHotspotSection)
                        if (!curStatus.bHasgc4aVer) {
                            if (iDevice.pendSlave.endsWith("slave")) {
                                deviceHide.counts = 0;
                                deviceHide.removable = false;
                            } else {
                                if (WAApplication.instance.backupDevice != null)
                                    deviceHide.hw = curStatus.hideSSID;
                                deviceHide.counts = 0;
                                deviceHide.removable = true;
                                iconId = 14;
                                deviceHide.iconId = iconId;
                                deviceHide.brand = labelMap.get((byte) iconId);
                                menuItems.add(deviceHide);
                            }
                        }
                }
            }
            /**
             * 密码协议
             */
            if (!iDevice.pendSlave.equals("slave")) {
                if (curStatus.securemode != null) {
                    if (!TextUtils.isEmpty(curStatus.SSIDStrategy)) {

                        String mode = curStatus.securemode.trim();
                        iconId = 10;
                        DeviceEntry devicePass = new DeviceEntry();
                        devicePass.quality = mode;
                        if (mode.equals("0")) {
                        }
                        devicePass.brand = labelMap.get((byte) iconId);
                        DeviceProperty status = WAApplication.instance.backupDevice.devStatus;
                        devicePass.hw = status.psk;
                        devicePass.counts = 1;
                        devicePass.iconId = iconId;
                        devicePass.name = status.ssid;
                        devicePass.url = status.SSIDStrategy;
                        devicePass.active = true;
                        devicePass.removable = true;
                        if (!FeatureFlags.hideHotspotSection)
                            if (!curStatus.bHasgc4aVer) {
                                menuItems.add(devicePass);
                            }

                    } else if (TextUtils.equals(curStatus.wifiMode, "1")) {

                    }
                    else if (FeatureFlags.hideHotspotSection) {

                    }
                    else if (curStatus.bHasgc4aVer) {

                    }
                    else if (!TextUtils.isEmpty(curStatus.hideSSID) && !hideDetails) {

                        iconId = 21;
                        DeviceEntry devicePass = new DeviceEntry();
                        devicePass.brand = labelMap.get((byte) iconId);
                        devicePass.iconId = iconId;
                        devicePass.hw = curStatus.securemode;
                        devicePass.removable = true;
                        menuItems.add(devicePass);

                    }
                }
            }

            /*anchor block: other*/
            iconId = -1;
            // The "other" header is added whatever the flags are, so this section always appears.
            DeviceEntry groupOther = new DeviceEntry();
            groupOther.iconId = iconId;
            groupOther.brand = other;
            groupOther.removable = true;
            groupOther.active = true;
            menuItems.add(groupOther);

            //Name
            iconId = 0;
            DeviceEntry deviceName = new DeviceEntry();
            deviceName.iconId = iconId;
            deviceName.brand = labelMap.get((byte) iconId);
            deviceName.active = true;
            deviceName.removable = true;
            // When the device name is blank after trimming, the hotspot SSID from the property is
            // shown in its place.
            if (iDevice.Name.trim().length() == 0) {
                deviceName.hw = curStatus.ssid;
            } else {
                deviceName.hw = iDevice.Name;
            }
            menuItems.add(deviceName);

            //FW
            String FW = curStatus.firmware;
            if (FW != null) {
                String formatedFw = FirmwareNameUtils.formatVersion(FW);
                String mcuVersion = curStatus.mcu_ver;
                iconId = 3;
                DeviceEntry linkdevice = new DeviceEntry();
                // counts becomes 2 when an update is known or the device reports a build backup,
                // and 0 otherwise.
                if (iDevice.devInfoExt.getVerUpdateFlag() == 1 || iDevice.devStatus.isBuildBackup()) {
                    // 有升级
                    linkdevice.counts = 2;
                } else {
                    linkdevice.counts = 0;
                }
                linkdevice.iconId = iconId;
                if (hideDetails) {
                    linkdevice.hw = formatedFw
                            + (StringUtils2.isBlank(mcuVersion) || TextUtils.equals(mcuVersion, "0") ? "" : ("." + mcuVersion));
                } else {
                    // An MCU version that is not blank and not "0" is appended after a dot. For
                    // example, MCU "12" adds ".12", while "0" or a blank value adds nothing.
                    // "(beta)" is appended when checkBetaVersion has already flagged the firmware.
                    linkdevice.hw = formatedFw
                            + (((!StringUtils2.isBlank(mcuVersion) && !TextUtils.equals("0", mcuVersion)) ? 0 : 1) == 1 ? "" : ("." + mcuVersion));
                }
                if (betaFirmware)
                    linkdevice.hw += "(beta)";
                linkdevice.brand = labelMap.get((byte) iconId);
                linkdevice.active = true;
                linkdevice.removable = true;
                menuItems.add(linkdevice);
            }

            //Release
            if (curStatus.getRelease() != null) {
                iconId = 7;
                DeviceEntry deviceRelease = new DeviceEntry();
                deviceRelease.iconId = iconId;
                deviceRelease.hw = curStatus.getRelease();
                deviceRelease.brand = labelMap.get((byte) iconId);
                deviceRelease.active = true;
                deviceRelease.removable = true;
                menuItems.add(deviceRelease);
            }

            //show mac
            if (hideDetails) {
                iconId = 12;
                DeviceEntry deviceMac2 = new DeviceEntry();
                deviceMac2.iconId = iconId;
                deviceMac2.hw = (curStatus.mac == null ? "" : curStatus.mac);
                deviceMac2.brand = labelMap.get((byte) iconId);
                deviceMac2.active = true;
                deviceMac2.removable = true;
                menuItems.add(deviceMac2);
            }

            //UUID
            if (curStatus.uuid != null) {
                iconId = 4;
                DeviceEntry deviceUUID = new DeviceEntry();
                deviceUUID.iconId = iconId;
                deviceUUID.hw = curStatus.uuid;
                deviceUUID.brand = labelMap.get((byte) iconId);
                deviceUUID.active = true;
                deviceUUID.removable = true;
                menuItems.add(deviceUUID);
            }

            //show serial number
            if (!TextUtils.isEmpty(iDevice.serialNum)) {
                iconId = 23;
                DeviceEntry serialNumber = new DeviceEntry();
                serialNumber.iconId = iconId;
                serialNumber.hw = iDevice.serialNum;
                serialNumber.brand = labelMap.get((byte) iconId);
                serialNumber.active = true;
                serialNumber.removable = false;
                menuItems.add(serialNumber);
            }

            /**
             * 音箱语言
             */
            if (!iDevice.pendSlave.equals("slave")) {
                if (curStatus.language != null) {
                    iconId = 9;
                    DeviceEntry deviceLang = new DeviceEntry();
                    deviceLang.iconId = iconId;
                    if (isSingleLanguage(iDevice.devStatus.languages)) {
                        deviceLang.hw = getLanguageLabel(iDevice);
                    } else {
                        deviceLang.hw = curStatus.language.toUpperCase();
                    }
                    AppLog.error("Device-Setting", "当前音箱语言：" + deviceLang.hw);

                    handleLanguageItem(deviceLang);
                    deviceLang.brand = labelMap.get((byte) iconId);
                    deviceLang.counts = 1;
                    if (FeatureFlags.languageListDialog)
                        if (isSingleLanguage(iDevice.devStatus.languages))
                            deviceLang.counts = 0;
                    if (FeatureFlags.hideLanguageItem) {
                        deviceLang.active = false;
                    } else {
                        deviceLang.active = true;
                    }
                    if (deviceLang.active) {
                        deviceLang.removable = true;
                        menuItems.add(deviceLang);
                    }
                }
            }

            //zipcode
            if (!iDevice.pendSlave.equals("slave")) {
                if (curStatus.zipcode != null) {
                    iconId = 17;
                    DeviceEntry deviceZone = new DeviceEntry();
                    deviceZone.iconId = iconId;
                    deviceZone.hw = zipCode;
                    deviceZone.brand = labelMap.get((byte) iconId);
                    deviceZone.active = true;
                    deviceZone.removable = true;
                    deviceZone.counts = 1;
                }
            }




            /**
             * 密码协议
             */
            if (!iDevice.pendSlave.equals("slave")) {
                if (curStatus.securemode != null) {
                    iconId = 11;
                    DeviceEntry devicePass = new DeviceEntry();
                    devicePass.iconId = iconId;
                    devicePass.hw = "";
                    devicePass.counts = 1;
                    devicePass.brand = labelMap.get((byte) iconId);
                    devicePass.active = true;
                    devicePass.removable = true;
                    menuItems.add(devicePass);
                }
            }

            infoAdapter.setItems(menuItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null device, and the raw code when several languages are supported.
     * Returns "EN_US" when both fixed-English flags are set. Otherwise the code is upper-cased if
     * capability 1, 2, 3, 5, 6, 7 or 8 is set. A mask holding only another number, such as 12,
     * returns the raw code.
     */
    private String getLanguageLabel(DeviceItem iDevice) {
        String languageTips = null;
        if (iDevice == null)
            return languageTips;
        languageTips = iDevice.devStatus.language;
        if (!isSingleLanguage(iDevice.devStatus.languages))
            return languageTips;
        else {
            if (FeatureFlags.fixedPromptLanguage && FeatureFlags.englishPromptLanguage) {
                return "en_us".toUpperCase();
            }
        }
        MenuBarCapability mc = new MenuBarCapability(iDevice.devStatus.languages);
        if (MenuBarUtils.hasLanguage(mc, 1)) {
            languageTips = languageTips.toUpperCase();
        } else if (MenuBarUtils.hasLanguage(mc, 2)) {
            languageTips = languageTips.toUpperCase();
        } else if (MenuBarUtils.hasLanguage(mc, 3)) {
            languageTips = languageTips.toUpperCase();
        } else if (MenuBarUtils.hasLanguage(mc, 5)) {
            languageTips = languageTips.toUpperCase();
        } else if (MenuBarUtils.hasLanguage(mc, 6)) {
            languageTips = languageTips.toUpperCase();
        } else if (MenuBarUtils.hasLanguage(mc, 7)) {
            languageTips = languageTips.toUpperCase();
        } else if (MenuBarUtils.hasLanguage(mc, 8)) {
            languageTips = languageTips.toUpperCase();
        }
        return languageTips;
    }

    /**
     * The two fixed-English flags force true, and a mask of 0 counts as single. Otherwise the mask
     * must be exactly one of 1<<0 through 1<<14. For example, 4 (1<<2) gives true, 6 gives false,
     * and 1<<15 gives false because the loop stops at 14.
     */
    private boolean isSingleLanguage(int languages) {
        if (FeatureFlags.fixedPromptLanguage && FeatureFlags.englishPromptLanguage) return true;
        if (languages == 0)
            return true;
        // a single set bit means only one language is supported
        for (int i = 0; i < 15; i++) {
            int flg = 1 << i;
            if (languages == flg)
                return true;
        }
        return false;
    }

    /**
     * A null item returns without a request, so no callback runs and the list is not rebuilt. The
     * callback keeps the first argument, and that device is the one the later steps use.
     */
    private void fetchDeviceProperty(DeviceItem item, DeviceItem router) {
        if (item == null) {
            return;
        }
        DeviceSettingAction.fetchDevicePropertyFromRouter(item, router, new PropertyLoadCallback(this, item));
    }

    /**
     * Carries the queried device through the callback chain so that PropertyApplyRunnable and
     * SilenceTimeCallback can reach it and the activity.
     */
    final class PropertyLoadCallback implements DeviceSettingAction.DevicePropertyCallback {
        final AboutDeviceActivity activity;
        final DeviceItem item;

        PropertyLoadCallback(AboutDeviceActivity activity, DeviceItem device) {
            this.activity = activity;
            this.item = device;
        }

        @Override
        public void onError(Throwable error) {
            AppLog.error("MUZO-UI", "get Device Property failed: " + error.getLocalizedMessage());
            // On error, clicks stay disabled, but the list is still built from the device's
            // current devStatus, so the screen is not left empty.
            activity.runOnUiThread(() -> {
                activity.propertyLoaded = false;
                activity.dismissLoadingView();
                activity.buildInfoItems(item.devStatus);
            });
        }

        @Override
        public void onPropertyLoaded(String uuid, DeviceProperty status) {
            // The uuid argument is not read. The result is moved to the UI thread before any view
            // or field is touched.
            activity.runOnUiThread(new PropertyApplyRunnable(this, status));
        }
    }

    /**
     * Writes the loaded property into backupDevice.devStatus and ssidName on the UI thread, even
     * when the query went to the router entry. buildInfoItems and deleteWifiConfig both read those
     * fields.
     */
    final class PropertyApplyRunnable implements Runnable {
        final DeviceProperty property;
        final PropertyLoadCallback callback;

        PropertyApplyRunnable(PropertyLoadCallback callback, DeviceProperty property) {
            this.callback = callback;
            this.property = property;
        }

        @Override
        public void run() {
            callback.activity.propertyLoaded = true;
            callback.activity.deviceProperty = property;
            DeviceItem device = WAApplication.instance.backupDevice;
            device.devStatus = property;
            device.ssidName = property.ssid;

            // With FeatureFlags.fetchSilenceUpgradeTime, the list is built only after
            // getPlaybackInfo answers, so the silent-upgrade rows use that time. Without the flag,
            // it is built immediately.
            if (FeatureFlags.fetchSilenceUpgradeTime) {
                DeviceSettingAction.getPlaybackInfo(callback.item, new SilenceTimeCallback(this));
            } else {
                callback.activity.dismissLoadingView();
                callback.activity.buildInfoItems(property);
            }

        }

    }

    /**
     * Every path dismisses the loading view and builds the list. Only a successful HttpResult
     * replaces property.silenceUpgradeTime with the time TimeFormatUtils.extractTime finds in the
     * message.
     */
    final class SilenceTimeCallback extends NoOpCallback {
        final PropertyApplyRunnable runnable;

        SilenceTimeCallback(PropertyApplyRunnable runnable) {
            super();
            this.runnable = runnable;
        }

        @Override
        public void onError(Exception error) {

            runnable.callback.activity.dismissLoadingView();
            runnable.callback.activity.buildInfoItems(runnable.property);
        }

        @Override
        public void onSuccess(Object object) {
            if (object == null || !(object instanceof HttpResult)) {
                runnable.callback.activity.dismissLoadingView();
                runnable.callback.activity.buildInfoItems(runnable.property);
                return;
            }

            String time = TimeFormatUtils.extractTime(((HttpResult) object).message);
            runnable.property.silenceUpgradeTime = time;
            runnable.callback.activity.dismissLoadingView();
            runnable.callback.activity.buildInfoItems(runnable.property);
        }

    }

    private void handleLanguageItem(DeviceEntry item) {
    }

    private void onNameClicked() {
    }

    private void onZipCodeClicked() {
    }

    private void initLabels() {
    }

    /**
     * Reads the window saved by onSilenceUpgradeToggled. When none is stored, or applying it
     * fails, the silent-upgrade page opens so the user can pick a time. Success refreshes the list
     * so rows 19 and 20 show the window.
     */
    private void startSilenceUpgrade() {
        DeviceItem iDevice = WAApplication.instance.backupDevice;
        String time = SilenceUpgradeStore.getInstance().read(iDevice.uuid);
        if (StringUtils2.isBlank(time)) {
            openSilenceUpgrade();
        } else {
            SilenceUpgradeApi.apply(iDevice, time, new NoOpCallback() {

                @Override
                public void onError(Exception error) {
                    AppLog.error("MUZO-UI", "silence upgrade failed");
                    openSilenceUpgrade();
                }

                @Override
                public void onSuccess(Object object) {
                    AppLog.error("MUZO-UI",
                            "silence upgrade successful");
                    refreshDeviceInfo(true);
                }

            });
        }
    }

    /**
     * Returns true, and shows the firmware-error dialog, only when the device reports a build
     * backup. The caller then stops handling the click. buildBackupState is reset each time the
     * dialog is shown.
     */
    public boolean handleBuildBackup(DeviceItem iDevice) {
        if (iDevice != null && iDevice.devStatus.isBuildBackup()) {
            Resources resources = getResources();
            final LinkOkDialog backupDialog = new LinkOkDialog(this);
            buildBackupState = 0;
            final String ok = SkinUtils.getText("devicelist_Firmware_occurs_error__please_upgrade");
            backupDialog.setAlias(ok);
            backupDialog.setCancelVisible(true);
            backupDialog.setConfirmVisible(true);

            backupDialog.setListener(new LinkOkDialog.OkDialogListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // After the internet check, a device with access becomes backupDevice, the
                    // update is marked active and started, and the upgrade page opens. Without
                    // access, the AP connection page opens with FLAG_ACTIVITY_CLEAR_TOP.
                    InternetAccessChecker.check(AboutDeviceActivity.this, iDevice, new InternetAccessCallback() {
                        @Override
                        public void onResult(boolean access) {
                            if (iDevice == null)
                                return;
                            if (access) {
                                final DeviceItem item = iDevice;
                                WAApplication.instance.backupDevice = item;
                                FirmwareUpdateState.active = true;
                                FirmwareUpdateHelper.start(iDevice);
                                // 跳转升级页面
                                Intent intent = new Intent(AboutDeviceActivity.this, DeviceUpgradeActivity.class);
                                startActivity(intent);
                            } else {
                                WAApplication.instance.backupDevice = iDevice;
                                Intent intent = new Intent(AboutDeviceActivity.this, DeviceConnectAPActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AboutDeviceActivity.this.startActivity(intent);
                            }
                        }
                    });

                }
            });
            backupDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Refreshes without forcing the loading view when another component broadcasts new device
     * properties. The listView check keeps it from acting before the views exist.
     */
    private BroadcastReceiver propertiesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPDATE_DEVICE_PROPERTIES")) {
                if (listView != null) {
                    refreshDeviceInfo(false);
                }
            }
        }
    };
}
