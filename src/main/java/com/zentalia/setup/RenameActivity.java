/*
 * Lets the user pick or type a name for the device held in WAApplication.instance.backupDevice,
 * sends that name to the device, then routes to the next setup screen. initViews builds the name
 * list and binds the edit box, whose TextWatcher keeps NameListAdapter's selected name equal to
 * the typed text; the save and next paths read that selected name. Without the two cloud flags, a
 * name is checked with isNameTaken, a changed name is sent by applyDeviceName, and authorizeAlexa
 * follows. With iotCloudMode and mqttIotEnabled both on, checkCloudDuplicate first asks the device
 * whether an account is logged in, then goes either to checkIotDuplicate or to applyDeviceName.
 * Routing happens in navigateNext, whose navigating flag lets it route only once outside
 * iotCloudMode.
 */
package com.zentalia.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.alexa.AlexaActivity;
import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.font.LPFontUtils;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DataFragInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.NameValidator;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableManager;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.util.RegistrationHelper;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RenameActivity extends LoadingBaseActivity {
    /**
     * Preset name entries loaded in initViews; when they are compared with the current name, each
     * entry is resolved with SkinUtils.getString, but the list rows hold the entries as loaded.
     */
    String[] presetNames;
    private RelativeLayout headerLayout, contentView, rootLayout;
    private TextView titleView, tipsView, labelView, recommendView, infoView;
    private EditText nameEdit;
    private Button actionButton, nextButton, backButton;
    private ListView nameList;
    private NameListAdapter nameAdapter;
    private RelativeLayout editLayout;
    private ImageView clearIcon;
    /**
     * Cleared when checkCloudDuplicate finds no service provider or no logged-in account, and
     * applyDeviceName then skips registerIotDevice. Nothing in this class sets it back to true.
     */
    private boolean alexaAccountEnabled = true;
    /**
     * Set false when the device answers that the operation is not allowed; navigateNext then
     * restores oldDeviceName on the item. Nothing in this class sets it back to true.
     */
    private boolean nameChangeAllowed = true;
    /**
     * True when the save targets a name different from the item's current one; authorizeAlexa
     * reads it to decide loading-view handling and whether to register the device afterwards.
     */
    private boolean nameChanged = false;
    /**
     * Name the item had before the rename, recorded just before the request; used to undo a
     * refused rename and passed on to cloud registration.
     */
    private String oldDeviceName = "";
    /**
     * Main-looper handler used to finish this activity 200 ms after the next screen is started.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in onCreate when the intent carries a fromOption extra; it shows the back button, picks
     * the action button label and changes the routing after a rename.
     */
    private boolean fromOption = false;
    private boolean fromEzLink = false;
    private boolean reservedFlag = false;
    private boolean spareFlag = false;
    /**
     * Lets navigateNext route only once outside iotCloudMode; it is never cleared.
     */
    private boolean navigating = false;
    private boolean lastSuccess = false;
    /**
     * b1 from the navigateNext call that routed; openAlexa reads it to choose the switch view.
     */
    private boolean lastShowAlexa = false;
    /**
     * Profile from the navigateNext call that routed, handed to AlexaActivity in openAlexa.
     */
    private AlexaProfileInfo alexaProfile;

    /**
     * Chooses where the flow goes after renaming. b selects the failure or success route and is
     * kept in lastSuccess, b1 is kept in lastShowAlexa, and info becomes alexaProfile. Callers
     * pass (true, true) after a link or cloud report, (true, false, profile) when a profile loads,
     * and (false, false, null) for errors, skips and refusals.
     */
    private void navigateNext(boolean b, boolean b1, AlexaProfileInfo info) {
        DeviceItem item = getCurrentDevice();
        // After the device refused the rename, the shared backup item gets back oldDeviceName, so
        // later screens do not show the name that applyDeviceName had stored locally.
        if (!nameChangeAllowed && item != null) {
            item.Name = oldDeviceName;
        }
        // In iotCloudMode every call posts a settings event and finishes. This runs before the
        // navigating check, so two calls post two events.
        if (FeatureFlags.iotCloudMode) {
            SettingOptionEventMessageItem eventItem = new SettingOptionEventMessageItem();
            EventBus.getDefault().post(eventItem);
            finish();
            return;
        }
        this.dismissLoadingView();
        // Only the first call routes. Later calls stop here with only the loading view dismissed,
        // for example the navigateNext that registerIotDevice falls back to after authorizeAlexa
        // has already routed.
        if (navigating) {
            return;
        }
        navigating = true;
        lastSuccess = b;
        lastShowAlexa = b1;
        alexaProfile = info;

        if (!b) {
            // Failure route. Unless calibrationEnabled, chromecastSetupEnabled and
            // DeviceProperty.isWiiMNotMiniDevice all hold, a device passing isWiiMNotMiniDevice
            // opens the container fragment and any other device just finishes. Example:
            // calibrationEnabled false with a passing device leads to openContainerFragment.
            if (!FeatureFlags.calibrationEnabled || !FeatureFlags.chromecastSetupEnabled || !DeviceProperty.isWiiMNotMiniDevice(item.project)) {
                if (item != null && DeviceProperty.isWiiMNotMiniDevice(item.project)) {
                    openContainerFragment();
                    return;
                } else {
                    finish();
                    return;
                }
            }

            // Reached only when both flags are on and the device passed isWiiMNotMiniDevice.
            // Projects passing isMuzoAMPProject finish, and all others open calibration.
            if (DeviceProperty.isMuzoAMPProject(item.project)) {
                finish();
                return;
            } else {
                openCalibration();
                return;
            }
        }

        // Success route, tested in order. Both flags plus isMUZOHomeProject go to navigateMuzo.
        // Otherwise, isSupportChromeCast with chromecastSetupEnabled goes to openChromecastSetup.
        // Anything else opens AlexaActivity.
        if (FeatureFlags.calibrationEnabled && FeatureFlags.chromecastSetupEnabled && DeviceProperty.isMUZOHomeProject(item.project)) {
            navigateMuzo();
        } else if (item != null && DeviceProperty.isSupportChromeCast(item.project) && FeatureFlags.chromecastSetupEnabled) {
            openChromecastSetup();
        } else {
            openAlexa();
        }
    }

    /**
     * Every step reads and changes the device through WAApplication.instance.backupDevice, so a
     * name set here is seen by the screens opened next. The value can be null, and several callers
     * test for that.
     */
    private DeviceItem getCurrentDevice() {
        return WAApplication.instance.backupDevice;
    }

    /**
     * Opens LinkDeviceAddActivity with loader oobe_almost_done and the device uuid, then finishes
     * at once. It reads backupDevice directly instead of calling getCurrentDevice.
     */
    private void openChromecastSetup() {
        Intent intent = new Intent(RenameActivity.this, LinkDeviceAddActivity.class);
        intent.putExtra("LinkLoader", "oobe_almost_done");
        intent.putExtra("Device_UUID", WAApplication.instance.backupDevice.uuid);
        startActivity(intent);
        finish();
    }

    /**
     * Starts ContainerActivity on its CALIBRATION fragment tag and finishes this screen right
     * away.
     */
    private void openCalibration() {
        Intent intent = new Intent(RenameActivity.this, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "CALIBRATION");
        startActivity(intent);
        finish();
    }


    /**
     * Starts ContainerActivity on the enable-service fragment with the device uuid (an empty
     * string when there is no device) and the option source from DataFragInfo, then finishes.
     */
    private void openContainerFragment() {
        DeviceItem item = getCurrentDevice();
        String uuid = item != null ? item.uuid : "";
        Intent intent = new Intent(RenameActivity.this, ContainerActivity.class);
        intent.putExtra("FRAGMENT_TAG", "Chromecast built in enable service");
        intent.putExtra("Device_UUID", uuid);
        intent.putExtra("Opt_Source", DataFragInfo.Companion.getOptSource());
        startActivity(intent);
        finish();
    }

    /**
     * With no device this only finishes. Otherwise isMuzoAMPProject sends the device to
     * openChromecastSetup, and every other project goes to openCalibration.
     */
    private void navigateMuzo() {
        DeviceItem item = getCurrentDevice();
        if (item == null) {
            finish();
            return;
        }

        DeviceProperty.isWiiMUltra(item.project);
        if (DeviceProperty.isMuzoAMPProject(item.project)) {
            openChromecastSetup();
        } else {
            openCalibration();
        }
    }

    /**
     * Hides the soft keyboard through the edit field's window token; it does nothing without an
     * edit field or an InputMethodManager.
     */
    private void hideKeyboard() {
        if (nameEdit != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
            }
        }
    }

    /**
     * Called once from onCreate after initViews, because the colors are applied to the views
     * initViews bound.
     */
    private void applyTheme() {
        applyThemeColors();
    }

    /**
     * In iotCloudMode, registers the device with the cloud account through RegistrationHelper,
     * passing oldDeviceName and asking for its dialog; success continues in updateIotDevice.
     * Outside that mode it goes straight to the failure route.
     */
    private void registerIotDevice(DeviceItem deviceItem) {
        if (FeatureFlags.iotCloudMode) {
            IOTRegistDeviceParam param = new IOTRegistDeviceParam();
            param.deviceItem = deviceItem;
            param.bShowDlg = true;
            param.cxt = this;
            param.oldDeviceName = oldDeviceName;
            RegistrationHelper.registerDevice(param, new RegistrationHelper.RegistrationCallback() {
                @Override
                public void onFailure() {
                    AppLogger.AppLog.info("MUZO-UI", "checkcloudname: iotDefaultBind fail");
                    dismissLoadingView();
                    WAApplication.instance.showToast(RenameActivity.this, true, "fail");
                    // A failed registration still moves on through the failure route, so the user
                    // is not left on this screen.
                    navigateNext(false, false, null);
                }

                @Override
                public void onSuccess() {
                    updateIotDevice(param);
                }
            });
        } else {
            navigateNext(false, false, null);
        }
    }

    /**
     * Second cloud step: updates the registered device, then reports discovery with the stored IOT
     * preferences. navigateNext(true, true) runs only when both calls succeed. Either failure
     * toasts and dismisses the loading view without routing, so the user stays here and can retry.
     */
    private void updateIotDevice(IOTRegistDeviceParam param) {
        RegistrationHelper.updateDevice(param,true, new RegistrationHelper.RegistrationCallback() {
            @Override
            public void onFailure() {
                AppLogger.AppLog.info("MUZO-UI", "iotUpdateDevice:  fail");
                dismissLoadingView();
                WAApplication.instance.showToast(RenameActivity.this, true, "fail");
            }

            @Override
            public void onSuccess() {
                IotAccountManager.accountService.getApi().reportDiscover(IOTLocalPreference.Companion.getInstance(), new HttpClient.ResultCallback<Object>() {
                    @Override
                    public void onError(Exception exception) {
                        AppLogger.AppLog.info("MUZO-UI", "iotDiscoverReoprtEvent:  fail"+exception);
                        dismissLoadingView();
                        WAApplication.instance.showToast(RenameActivity.this, true, "fail");
                    }

                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingView();
                        // The report result is cast to HttpResult only to log its message, after
                        // navigation has already started.
                        HttpResult httpResult = (HttpResult) data;
                        navigateNext(true, true, null);
                        AppLogger.AppLog.error("IOT_SERVICE", " iotDiscoverReoprtEvent, result: " + httpResult.message);
                    }
                });
            }
        });
    }

    /**
     * Handles a cloud check outcome. On true it fetches the account's cloud device list: code 0
     * with no other device using deviceName leads to applyDeviceName, a clash toasts
     * adddevice_Name_exists, and any other code, parse failure or request error toasts fail
     * through onError. On false it toasts fail at once.
     */
    private Unit checkCloudName(String uuid, String deviceName, DeviceItem deviceItem, Boolean success) {
        if (success) {
            IotAccountManager.accountService.getApi().fetchDeviceList(new HttpClient.ResultCallback<Object>() {
                @Override
                public void onError(Exception exception) {
                    Log.d("IOT_SERVICE", "Get Cloud Device Failed," + "Error = " + exception);
                    dismissLoadingView();
                    WAApplication.instance.showToast(RenameActivity.this, true, "fail");
                }

                @Override
                public void onSuccess(Object data) {
                    HttpResult httpResult = (HttpResult) data;
                    try {
                        ProjectDeviceListCallBack deviceCallBack = JsonParser2.parse(httpResult.message, ProjectDeviceListCallBack.class);
                        AppLogger.AppLog.error("IOT_SERVICE", "iotDeviceList: " + deviceCallBack.getCode() + httpResult.message);
                        if (deviceCallBack.getCode().toString().equals("0")) {
                            Boolean boolean1 = false;
                            // Another cloud device already uses this name
                            for (ProjectDeviceListCallBack.Result result : deviceCallBack.getResult()) {
                                AppLogger.AppLog.error("IOT_SERVICE", "List " + result.getDeviceUid().equals(uuid) + ", " + result + ", " + result.getDeviceName().equals(deviceName));
                                // An entry blocks the name only if its uid differs from uuid and
                                // its name equals deviceName exactly, case included. Example: uuid
                                // A, name Den, entries (A, Den) and (B, Den): the first is skipped
                                // as this device and the second sets the flag. With (B, den)
                                // instead, nothing matches.
                                if (result.getDeviceUid().equals(uuid) || !result.getDeviceName().equals(deviceName))
                                    continue;
                                boolean1 = true;
                                break;
                            }

                            if (boolean1) {
                                dismissLoadingView();
                                WAApplication.instance.showToast(RenameActivity.this, true, SkinUtils.getString("adddevice_Name_exists"));
                            } else {
                                applyDeviceName(deviceItem, deviceName);
                            }
                        } else {
                            Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + httpResult.message);
                            // A non-zero code becomes an exception passed to this callback's own
                            // onError, so it ends the same way as a network error.
                            onError(new Exception("Get Cloud Device Failed," + "Error Code : " + deviceCallBack.getCode()));
                        }
                    } catch (Exception e) {
                        // Exceptions from parsing or from missing fields in the result also end in
                        // onError, which dismisses the loading view and toasts.
                        onError(e);
                    }
                }
            });
        } else {
            dismissLoadingView();
            WAApplication.instance.showToast(RenameActivity.this, true, "fail");
        }
        return null;
    }

    /**
     * Outside muzo2Style, row 0 is the custom entry that initViews adds first, and clicking it
     * opens the input dialog. Any other row becomes the selected name and is copied into the edit
     * field.
     */
    private void onNameItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0 && !FeatureFlags.muzo2Style) {
            showCustomNameDialog();
        } else {
            runOnUiThread(new Runnable() {
                private void setNameAt(int position) {
                    if (nameEdit != null) {
                        nameEdit.setText((String) nameAdapter.getItem(position));
                        nameEdit.setSelection(((String) nameAdapter.getItem(position)).length());
                    }
                }

                @Override
                public void run() {
                    // The selection is set and the list redrawn first, then the text is filled in.
                    // setText fires the TextWatcher, which stores the same name again from the
                    // edit text, and setSelection puts the cursor after the last character.
                    nameAdapter.setSelectedName((String) nameAdapter.getItem(position));
                    nameAdapter.notifyDataSetChanged();
                    runOnUiThread(() -> setNameAt(position));
                }
            });
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Save handler. It checks the trimmed edit text in this order: empty shows a dialog whose two
     * buttons both just close it, more than 32 bytes toasts the length message, and text rejected
     * by NameValidator toasts the allowed-characters message. Each of these returns with the
     * button still enabled.
     */
    private void onSaveClick(View view) {
        if (nameEdit != null) {
            String nameStr = nameEdit.getText().toString().trim();
            // getBytes uses the platform default charset, UTF-8 on Android, so the limit counts
            // bytes, not characters. Thirty-two ASCII letters pass, while 11 characters of three
            // bytes each make 33 and fail.
            byte[] bytes = nameStr.getBytes();
            if (TextUtils.isEmpty(nameStr)) {
                LinkOkDialog linkOkDialog = new LinkOkDialog(RenameActivity.this);
                linkOkDialog.setTitleText(SkinUtils.getString("adddevice_Hint"));
                linkOkDialog.setButtonTexts(SkinUtils.getString("devicelist_Confirm"), SkinUtils.getString("devicelist_Cancel"));
                linkOkDialog.setListener(new LinkOkDialog.OkDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        linkOkDialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        linkOkDialog.dismiss();
                    }
                });
                linkOkDialog.show();
                return;
            } else if (bytes.length > 32) {
                String tooLong = SkinUtils.getString("adddevice_The_length_of_name_is_too_long");
                WAApplication.instance.showToast(RenameActivity.this, true, tooLong);
                return;
            } else if (NameValidator.hasInvalidChars(nameStr)) {
                String invalidStr = SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                WAApplication.instance.showToast(RenameActivity.this, true, invalidStr);
                return;
            }
        }

        // The checks above read the trimmed text, but the steps below read
        // nameAdapter.getSelectedName(), which the TextWatcher fills with the untrimmed text. With
        // both cloud flags on, the button stays enabled and applyNoCloudName runs. Otherwise the
        // tapped button is disabled until some path re-enables it.
        hideKeyboard();
        if (FeatureFlags.iotCloudMode && FeatureFlags.mqttIotEnabled) {
            applyNoCloudName();
        } else {
            view.setEnabled(false);
            checkLocalNameThenApply();
        }
    }

    /**
     * Next handler: the same routing as the end of onSaveClick, without its validation or keyboard
     * hiding.
     */
    private void onNextClick(View view) {
        if (FeatureFlags.iotCloudMode && FeatureFlags.mqttIotEnabled) {
            applyNoCloudName();
        } else {
            view.setEnabled(false);
            checkLocalNameThenApply();
        }
    }

    /**
     * Opens AlexaActivity and asks for its switch view when lastShowAlexa is true. The profile is
     * handed over through the static setProfileInfo before the start, and this activity finishes
     * 200 ms later on the main-looper handler.
     */
    private void openAlexa() {
        Intent localIntent = new Intent(this, AlexaActivity.class);
        if (lastShowAlexa) {
            localIntent.putExtra("ZENTALIA_ALEXA_VIEW", "ZENTALIA_ALEXA_SWITCH");
        }
        AlexaActivity.setProfileInfo(alexaProfile);
        startActivity(localIntent);
        handler.postDelayed(new Runnable() {
            public void run() {
                RenameActivity.this.finish();
            }
        }, 200);
    }

    /**
     * Sends the name to the device and continues the flow. The length and character checks repeat
     * the callers' checks, which also covers checkCloudName, whose path reaches here without them.
     * A rejected name toasts, re-enables both buttons and returns; only the character branch also
     * dismisses a loading view shown earlier.
     */
    private void applyDeviceName(DeviceItem item, String name) {
        if (name.getBytes().length > 32) {
            String tooLong = SkinUtils.getString("adddevice_The_length_of_name_is_too_long");
            WAApplication.instance.showToast(RenameActivity.this, true, tooLong);
            if (actionButton != null) actionButton.setEnabled(true);
            if (nextButton != null) nextButton.setEnabled(true);
            return;
        } else if (NameValidator.hasInvalidChars(name)) {
            String invalid = SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
            WAApplication.instance.showToast(RenameActivity.this, true, invalid);
            dismissLoadingView();
            if (actionButton != null) actionButton.setEnabled(true);
            if (nextButton != null) nextButton.setEnabled(true);
            return;
        }
        DeviceItem deviceItem = item;
        if (deviceItem != null && !TextUtils.isEmpty(name)) {
            // pendSlave decides how the name is sent. master, or slave while the local network is
            // up, goes to setMasterName on the device itself; slave with the network down goes
            // through the group master below. Any other value, or an empty name, sends nothing,
            // and only the local steps after this block run.
            if ("master".equals(deviceItem.pendSlave) || (("slave".equals(deviceItem.pendSlave) && !WAApplication.instance.isLocalNetworkDown))) {
                showLoadingView();
                // The loading view stays up while setMasterName runs. An error only dismisses it
                // and leaves the buttons as the caller set them.
                DeviceAction.setMasterName(deviceItem, name, new NoOpCallback() {

                    @Override
                    public void onError(Exception ex) {
                        dismissLoadingView();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data != null && data instanceof HttpResult) {
                            HttpResult mcuHttpResult = (HttpResult) data;
                            AppLogger.AppLog.info("MUZO-UI","set master name success body:"+ mcuHttpResult.message);
                            // The device refuses renaming when its name is managed by the Home app
                            if(TextUtils.equals(mcuHttpResult.message.toLowerCase(), "operation not allowed")){
                                // With this flag false, navigateNext later puts oldDeviceName
                                // back, so the refused name does not stay on the shared item.
                                nameChangeAllowed = false;
                                WAApplication.instance.showToast(RenameActivity.this, true, SkinUtils.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app"));
                                dismissLoadingView();
                                return;
                            }
                        }
                        // Reached only when the device did not refuse. The line after this block
                        // also stores this name on the item.
                        deviceItem.Name = name;

                        // With accountLoginAfterRename and a device reporting mqtt_support "1",
                        // this callback routes itself. EZ-link setups open AccountLoginActivity at
                        // BEFORE LOGIN. Option entries post the settings event in iotCloudMode,
                        // then finish. Other entries open AccountLoginActivity at CONNECT TO
                        // ALEXA. Each start is followed by a finish 200 ms later.
                        if (FeatureFlags.accountLoginAfterRename) {
                            dismissLoadingView();
                            if (FeatureFlags.mqttIotEnabled && TextUtils.equals(deviceItem.devStatus.mqtt_support, "1")) {
                                if (fromEzLink) {
                                    Intent intent = new Intent(RenameActivity.this, AccountLoginActivity.class);
                                    intent.putExtra("IOT_CURRENT_DEVICE", item);
                                    intent.putExtra("FRAGMENT_TAG", "BEFORE LOGIN");
                                    intent.putExtra("iot from easylink", fromEzLink);
                                    startActivity(intent);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                } else if (fromOption) {
                                    if (FeatureFlags.iotCloudMode) {
                                        SettingOptionEventMessageItem eventItem = new SettingOptionEventMessageItem();
                                        EventBus.getDefault().post(eventItem);
                                    }
                                    finish();
                                } else {
                                    Intent intent = new Intent(RenameActivity.this, AccountLoginActivity.class);
                                    intent.putExtra("IOT_CURRENT_DEVICE", item);
                                    intent.putExtra("FRAGMENT_TAG", "CONNECT TO ALEXA");
                                    intent.putExtra("iot from easylink", fromEzLink);
                                    startActivity(intent);
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            finish();
                                        }
                                    }, 200);
                                }
                            }
                        }
                    }
                });

            } else if ("slave".equals(deviceItem.pendSlave)) {
                // The slave is looked up in DeviceListManager by uuid and its master in
                // DeviceManager by the slave's Router value. If either lookup returns null,
                // nothing is sent and no loading view is shown.
                DeviceItem slaveDeviceItem = DeviceListManager.getInstance().getDeviceByUuid(deviceItem.uuid);
                DeviceItem masterDeviceItem = DeviceManager.getInstance().getDeviceByRouter(deviceItem.Router);

                if (slaveDeviceItem != null && masterDeviceItem != null) {
                    showLoadingView();
                    DeviceAction.setSlaveName(masterDeviceItem, slaveDeviceItem, name, new NoOpCallback() {

                        @Override
                        public void onError(Exception ex) {
                            dismissLoadingView();
                        }

                        @Override
                        public void onSuccess(Object data) {
                            // Loading is dismissed before the result is read. A refusal sets
                            // nameChangeAllowed false, as in the master branch, and this callback
                            // never routes onward.
                            dismissLoadingView();
                            if (data != null && data instanceof HttpResult) {
                                HttpResult mcuHttpResult = (HttpResult) data;
                                AppLogger.AppLog.info("MUZO-UI","set slave name success body:"+ mcuHttpResult.message);
                                if(TextUtils.equals(mcuHttpResult.message.toLowerCase(), "operation not allowed")){
                                    nameChangeAllowed = false;
                                    WAApplication.instance.showToast(RenameActivity.this, true, SkinUtils.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app"));
                                    dismissLoadingView();
                                    return;
                                }
                            }
                            deviceItem.Name = name;
                        }
                    });
                }
            }
        }
        // Runs right after the request is started, without waiting for its callback, so the item
        // carries the new name for the rest of this method. deviceItem is dereferenced here, so
        // callers pass a non-null item.
        deviceItem.Name = name;
        // With both cloud flags on, alexaAccountEnabled decides: true registers the device in the
        // cloud, false goes straight to the failure route. Without those flags, authorizeAlexa
        // decides where to go.
        if (FeatureFlags.iotCloudMode && FeatureFlags.mqttIotEnabled) {
            AppLogger.AppLog.info("MUZO-UI","checkcloudname: alexaAccountEnable=" + alexaAccountEnabled );
            if (alexaAccountEnabled) {
                registerIotDevice(item);
            } else {
                navigateNext(false,false, null);
            }
        } else {
            authorizeAlexa(item);
        }
    }

    /**
     * Local-mode save. A name used by another known device is rejected. A non-empty name that
     * differs from item.Name records the old name, sets nameChanged and goes to applyDeviceName.
     * Otherwise the device request is skipped. Example: item named Den with Den selected gives
     * nameChanged false and goes straight to authorizeAlexa.
     */
    private void checkLocalNameThenApply() {
        final DeviceItem item = getCurrentDevice();
        // Also reached from onNextClick, which does no validation of its own. The caller disabled
        // the tapped button, and the buttons are re-enabled on this duplicate path and when
        // applyDeviceName refuses the name.
        if (isNameTaken(nameAdapter.getSelectedName())) {
            WAApplication.instance.showToast(this, true, SkinUtils.getString("adddevice_Name_exists"));
            if (actionButton != null) {
                actionButton.setEnabled(true);
            }
            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
            return;
        }

        if (item != null && nameAdapter != null && !TextUtils.isEmpty(nameAdapter.getSelectedName()) && !nameAdapter.getSelectedName().equals(item.Name)) {
            nameChanged = true;
            oldDeviceName = item.Name;
            applyDeviceName(item, nameAdapter.getSelectedName());
            return;
        }
        nameChanged = false;
        authorizeAlexa(item);
    }

    /**
     * Cloud-mode save. Both branches call checkCloudDuplicate with the selected name and differ
     * only in setting nameChanged and recording oldDeviceName. So, unlike checkLocalNameThenApply,
     * an unchanged name still goes through the device request. No isNameTaken check runs on this
     * path.
     */
    private void applyNoCloudName() {
        final DeviceItem item = getCurrentDevice();
        if (item != null && nameAdapter != null && !TextUtils.isEmpty(nameAdapter.getSelectedName()) && !nameAdapter.getSelectedName().equals(item.Name)) {
            nameChanged = true;
            oldDeviceName = item.Name;
            AppLogger.AppLog.error("MUZO-UI",  " setNoCloudRepeatName  有改名 ");
            checkCloudDuplicate(item, nameAdapter.getSelectedName());
            return;
        }
        nameChanged = false;
        AppLogger.AppLog.error("MUZO-UI", " setNoCloudRepeatName  没有改名 ");
        checkCloudDuplicate(item, nameAdapter.getSelectedName());

    }


    /**
     * Links the device's voice account when devStatus reports isSupportAmazonAlexa; a missing item
     * or status, or no support, goes to the failure route. The callbacks touch the loading view
     * only when nameChanged is false, so on the rename path they leave it as they found it.
     */
    private void authorizeAlexa(final DeviceItem item) {
        if (item == null || item.devStatus == null || !item.devStatus.isSupportAmazonAlexa()) {
            navigateNext(false,false, null);
            return;
        }

        if (!nameChanged) {
            showLoadingView();
        }
        AlexaAccountHelper.linkAccount(item, new AlexaLinkCallback() {
            @Override
            public void onLinked() {
                dismissLoadingView();
                // Routes with (true, true) first, then registers a renamed device that has
                // mqttIotEnabled and mqtt_support "1". In iotCloudMode, navigateNext has already
                // finished the activity by then. Otherwise, registerIotDevice falls back to
                // navigateNext, and the navigating flag stops that call.
                navigateNext(true, true, null);
                if (FeatureFlags.mqttIotEnabled && TextUtils.equals(item.devStatus.mqtt_support, "1") && nameChanged) {
                    registerIotDevice(item);
                }
            }

            @Override
            public void onProfileLoaded(AlexaProfileInfo info) {
                if (!nameChanged) {
                    dismissLoadingView();
                }
                // A loaded profile routes with b1 false and passes the profile, which openAlexa
                // later hands to AlexaActivity.
                navigateNext(true, false, info);
            }

            @Override
            public void onCancel() {
                if (!nameChanged) {
                    dismissLoadingView();
                }
                // Cancelling leaves the user here, so both buttons are re-enabled for another try
                // and no navigation happens.
                if (actionButton != null) actionButton.setEnabled(true);
                if (nextButton != null) nextButton.setEnabled(true);
            }

            @Override
            public void onError(Exception e) {
                if (!nameChanged) {
                    dismissLoadingView();
                }
                // Link errors still move on, through the failure route.
                navigateNext(false,false, null);
            }
        });
    }

    /**
     * Colors the screen from ThemeColors once initViews has bound the views. The views are
     * null-checked before use because initViews can return before binding any of them.
     */
    private void applyThemeColors() {
        ViewUtils.applyStatusBarInset(rootLayout, true);
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.toolbarColor);
            ViewUtils.setStatusBarColor(this, true, ThemeColors.toolbarColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.tabBackgroundColor);
        }
        if (actionButton != null) {
            actionButton.setTextColor(ThemeColors.switchTrackColor);
            // In iotCloudMode, the action button is a plain text button labelled Finish when
            // opened from options and Next otherwise. In other modes it shows only the right-arrow
            // drawable, tinted with a ColorStateList built from switchTrackColor and
            // disabledColor.
            if (FeatureFlags.iotCloudMode) {
                actionButton.setBackground(null);
                if (fromOption) {
                    actionButton.setText(SkinUtils.getString("adddevice_Finish"));
                } else {
                    actionButton.setText(SkinUtils.getString("adddevice_Next"));
                }
            } else {
                Drawable actionDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_arrow_r);
                actionDrawable = SkinUtils.mutate(actionDrawable);
                ColorStateList selectColor = SkinUtils.buildStateTint(ThemeColors.switchTrackColor, ThemeColors.disabledColor);
                actionDrawable = SkinUtils.tintDrawable(actionDrawable, selectColor);
                actionButton.setText("");
                if (actionDrawable != null) {
                    actionButton.setBackground(actionDrawable);
                }
            }
        }
        Drawable background;
        // plainColorBackground selects a flat subtitleColor fill; otherwise the launch image
        // drawable becomes the root background.
        if (FeatureFlags.plainColorBackground) {
            background = new ColorDrawable(ThemeColors.subtitleColor);
        } else {
            background = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        if (background != null && rootLayout != null) {
            rootLayout.setBackground(background);
        }
        if (FeatureFlags.iotCloudMode) {
            if (infoView != null)
                infoView.setTextColor(SkinUtils.withAlpha(0.55f, ThemeColors.sectionColor));
        }
        if (FeatureFlags.muzo2Style) {
            if (nextButton != null)
                nextButton.setText(SkinUtils.getString("adddevice_Next"));
            if (nameEdit != null) {
                nameEdit.getBackground().setTint(SkinUtils.withAlpha(0.0f, ThemeColors.highlightColor));
                nameEdit.setTextColor(ThemeColors.sectionColor);
                nameEdit.setHintTextColor(SkinUtils.withAlpha(0.55f, ThemeColors.sectionColor));
            }
            if (tipsView != null)
                tipsView.setTextColor(SkinUtils.withAlpha(0.55f, ThemeColors.sectionColor));
            if (recommendView != null)
                recommendView.setTextColor(SkinUtils.withAlpha(0.55f, ThemeColors.sectionColor));
            if (clearIcon != null) {
                Drawable clearOrigin = WAApplication.instance.getResources().getDrawable(R.drawable.rename_ed_clear_icon);
                Drawable clearDrawable = SkinUtils.tintWithColor(WAApplication.instance, clearOrigin, ThemeColors.hintTextColor);
                clearIcon.setImageDrawable(clearDrawable);
            }
            if (nameList != null) {
                // Inside the muzo2Style block this test always holds, so the list background is
                // transparent here.
                if (FeatureFlags.muzo2Style) {
                    nameList.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    nameList.setBackgroundColor(SkinUtils.withAlpha(0.8f, ThemeColors.subtitleColor));
                }
            }
            // The next button gets btn_background tinted with a state list of progressColor and
            // borderColor, plus titleColor text. If building the state list returns null, the
            // drawable is used untinted.
            ColorStateList textTint = SkinUtils.buildButtonStateTint(ThemeColors.progressColor, ThemeColors.borderColor);
            Drawable backgroundDraws = SkinUtils.mutate(getResources().getDrawable(R.drawable.btn_background));
            if (textTint != null) {
                backgroundDraws = SkinUtils.tintDrawable(backgroundDraws, textTint);
            }
            if (backgroundDraws != null && nextButton != null) {
                nextButton.setBackground(backgroundDraws);
                nextButton.setTextColor(ThemeColors.titleColor);
            }
        }
    }

    /**
     * Cloud-mode check before renaming. Length, character and blank failures toast and return
     * before any loading view is shown. It then asks the device's DLNA provider for its ALEXA
     * setting. A msg of "login" leads to checkIotDuplicate. No provider, no Result, another msg,
     * bad JSON or a failure clears alexaAccountEnabled and goes to applyDeviceName.
     */
    private void checkCloudDuplicate(final DeviceItem item, String deviceName) {
        if (deviceName.getBytes().length > 32) {
            String tooLong = SkinUtils.getString("adddevice_The_length_of_name_is_too_long");
            WAApplication.instance.showToast(RenameActivity.this, true, tooLong);
            return;
        } else if (NameValidator.hasInvalidChars(deviceName)) {
            String invalid = SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
            WAApplication.instance.showToast(RenameActivity.this, true, invalid);
            return;
        }
        // The blank check runs after the character check, so a blank name reaches this toast only
        // if NameValidator accepts it. An empty string passes the length check with zero bytes.
        if (StringUtils2.isBlank(deviceName)) {
            WAApplication.instance.showToast(RenameActivity.this, true,
                    SkinUtils.getString("adddevice_The_name_of_device_is_empty_"));
            return;
        }
        showLoadingView();
        final String name = deviceName;
        // item.uuid is read here, so item must be non-null. The provider is looked up per device
        // uuid.
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(item.uuid);
        if (provider == null) {
            alexaAccountEnabled = false;
            AppLogger.AppLog.error("MUZO-UI",  " checkCloudDeviceName  查询不到设备登录 ");
            applyDeviceName(item, name);
            return;
        }
        provider.setDlnaSetting("ALEXA", new ServiceMessages.ServiceCallback() {

            @Override
            public void onSuccess(Map params) {
                if(params != null && params.containsKey("Result")) {
                    String strResult = params.get("Result").toString();
                    AppLogger.AppLog.error("AMAZON-ALEXA", " getUserInfo  onSuccess: " + strResult);
                    AmazonLoginInfo loginInfo = new AmazonLoginInfo();
                    try {
                        JSONObject obj = new JSONObject(strResult);
                        // Only an exact "login" counts as logged in. Example: {"msg":"login"} goes
                        // on to the cloud check, while {"msg":"LOGIN"}, {} or text that is not
                        // JSON all end in onFailure.
                        if(obj.has("msg")) {
                            loginInfo.msg = obj.getString("msg");
                        } else {
                            loginInfo.msg = "not login";
                        }
                    } catch (JSONException jsone) {
                        jsone.printStackTrace();
                        loginInfo.msg = "not login";
                    }
                    if("login".equals(loginInfo.msg)) {
                        AppLogger.AppLog.error("MUZO-UI",  " checkCloudDeviceName  已经登录，判断云端重复 ");
                        checkIotDuplicate(item, name);
                    }else{
                        AppLogger.AppLog.error("MUZO-UI",  " checkCloudDeviceName  未登录不考虑云端重复 ");
                        onFailure(new Exception("Not login"));
                    }

                }else {
                    onFailure(new Exception("dlna service is null"));
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                AppLogger.AppLog.error("AMAZON-ALEXA", new StringBuilder().append("getUserInfo  onFailure: ").append(throwable != null ? throwable.getLocalizedMessage() : "").toString());
                alexaAccountEnabled = false;
                applyDeviceName(item, name);
            }
        });
    }

    /**
     * Takes the uuid from devStatus rather than item.uuid. It passes the activity, that uuid, the
     * name and the item to a DeviceRenameCallback, which is given to
     * AutoEnableManager.instance.enable.
     */
    private void checkIotDuplicate(final DeviceItem item, final String name) {
        String uuid = item.devStatus.uuid;

        AutoEnableManager.instance.enable(item, new DeviceRenameCallback(this, uuid, name, item));
    }

    /**
     * Input dialog for the custom row, without a cancel button. A blank entry, one over 32 bytes
     * or one rejected by NameValidator toasts and returns, in that order.
     */
    private void showCustomNameDialog() {
        InputDialog3 dialog = new InputDialog3(this, R.style.CustomDialog);
        dialog.setTitle(SkinUtils.getString("adddevice_Please_enter_name"));
        dialog.setCancelVisible(false);
        dialog.show();
        dialog.setInputListener(new InputDialog3.InputDialogListener() {
            @Override
            public void onConfirm(String s) {
                if (StringUtils2.isBlank(s)) {
                    WAApplication.instance.showToast(RenameActivity.this, true,
                            SkinUtils.getString("adddevice_The_name_of_device_is_empty_"));
                    return;
                } else if (s.getBytes().length > 32) {
                    String tooLong = SkinUtils.getString("adddevice_The_length_of_name_is_too_long");
                    WAApplication.instance.showToast(RenameActivity.this, true, tooLong);
                    return;
                } else if (NameValidator.hasInvalidChars(s)) {
                    String invalid = SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                    WAApplication.instance.showToast(RenameActivity.this, true, invalid);
                    return;
                }
                // An accepted name is inserted at row 1, just below the custom row, and selected,
                // but the edit field is not updated. Typing in the field afterwards replaces this
                // selection through the TextWatcher.
                nameAdapter.addName(s);
                nameAdapter.setSelectedName(s);
                nameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Binds the views and fills the name list from the current device. With no current device it
     * returns before binding anything, so every view field stays null and no button gets a
     * listener.
     */
    public void initViews() {
        DeviceItem curDev = getCurrentDevice();
        if (curDev == null) {
            return;
        }
        headerLayout = (RelativeLayout) findViewById(R.id.vheader);
        contentView = (RelativeLayout) findViewById(R.id.vcontent);
        rootLayout = (RelativeLayout) findViewById(R.id.vroot);
        titleView = (TextView) findViewById(R.id.tv_title);
        actionButton = (Button) findViewById(R.id.img_more);
        nameList = (ListView) findViewById(R.id.list_names);
        nextButton = (Button) findViewById(R.id.btn_next);
        backButton = (Button) findViewById(R.id.img_back);
        nameEdit = (EditText) findViewById(R.id.vedit1);
        tipsView = (TextView) findViewById(R.id.vtxt_tips);
        recommendView = (TextView) findViewById(R.id.vtxt22);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        labelView = (TextView) findViewById(R.id.vtxt_label);
        editLayout = (RelativeLayout) findViewById(R.id.vedit_rv);
        if (tipsView != null) {
            if (FeatureFlags.iotCloudMode) {
                tipsView.setText(SkinUtils.getString("adddevice_Custom___"));
            } else {
                tipsView.setText(SkinUtils.getString("NewDeviceList_Name"));
            }
        }
        if(recommendView != null) {
            recommendView.setText(SkinUtils.toRecommendedText(SkinUtils.getString("newadddevice_Recommended_name_")));
        }
        if (labelView != null) {
            labelView.setTypeface(Typeface.DEFAULT_BOLD);
            labelView.setTextColor(ThemeColors.sectionColor);
            labelView.setSingleLine(false);
            labelView.setText(SkinUtils.getString("NewDeviceList_Select_or_enter_a_custom_name_for_your_device"));
        }
        if (editLayout != null && editLayout.getBackground() != null) {
            editLayout.getBackground().setTint(SkinUtils.withAlpha(0.04f, ThemeColors.sectionColor));
        }
        // Only screens opened with the fromOption extra show the back button, drawn as a tinted
        // left arrow.
        if (fromOption) {
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_arrow_l);
                backDrawable = SkinUtils.mutate(backDrawable);
                ColorStateList selectColor = SkinUtils.buildStateTint(ThemeColors.switchTrackColor, ThemeColors.disabledColor);
                backDrawable = SkinUtils.tintDrawable(backDrawable, selectColor);
                backButton.setText("");
                if (backDrawable != null) {
                    backButton.setBackground(backDrawable);
                }
            }
        }
        if (FeatureFlags.iotCloudMode) {
            infoView = (TextView) findViewById(R.id.vtxt_info_lable);
            if (infoView != null) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(SkinUtils.getString("Don't rename the device with the words \"Light\" and \"Fan\", as this may invalidate the voice control commands"));
            }
        }
        if (titleView != null) {
            titleView.setText(SkinUtils.getString("NewDeviceList_Rename_It"));
            LPFontUtils.getInstance().applyFont(titleView, LPFontUtils.LP_Enum_Text_Type.Text_Title);
        }
        // Rows in order: the custom row (not in muzo2Style); the current name, unless it is empty,
        // equals the SSID name or matches a resolved preset; the SSID name; then every preset
        // entry. Example: name Den, SSID name Speaker_1, two presets gives custom, Den, Speaker_1,
        // preset 1, preset 2.
        if (nameList != null) {
            List<String> listNames = new ArrayList<String>();
            if (!FeatureFlags.muzo2Style)
                listNames.add(SkinUtils.getString("adddevice_Custom___"));
            // The duplicate test below resolves each entry with SkinUtils.getString, while the
            // rows further down add the entries as loaded.
            presetNames = SkinUtils.getStringArray("devicemanage_devicerename_list_002");

            final String deviceName = curDev.Name;
            final String ssidName = curDev.ssidName;
            String devName = curDev.getSpeakerName();

            // Offer the current name unless it is the SSID name or one of the presets
            if (!TextUtils.equals(ssidName, deviceName)) {
                if (!TextUtils.isEmpty(deviceName)) {
                    boolean isPreset = false;
                    for (int i = 0; i < presetNames.length; i++) {
                        String localPreset = SkinUtils.getString(presetNames[i]);
                        if (deviceName.equals(localPreset)) {
                            isPreset = true;
                            break;
                        }
                    }
                    if (!isPreset) {
                        listNames.add(deviceName);
                    }
                }

            }
            // The SSID name is always added, with no duplicate check.
            listNames.add(ssidName);
            if (!(presetNames == null || presetNames.length <= 0)) {
                for (String preset : presetNames) {
                    listNames.add(preset);
                }
            }

            // The first selection is getSpeakerName(), which can differ from Name, and it also
            // fills the edit field. That setText runs before the TextWatcher is attached, so it
            // does not change the selection again.
            nameAdapter = new NameListAdapter(listNames);
            nameAdapter.setSelectedName(devName);
            if (nameEdit != null) {
                nameEdit.setHint(SkinUtils.getString("adddevice_Please_enter_name"));
                nameEdit.setText(devName);
            }

            nameList.setAdapter(nameAdapter);

            // Scrolls to the current name only in lists longer than five rows and only when its
            // index is above 7. Example: a match at index 9 calls setSelection(9), while a match
            // at index 6 leaves the list at the top. Only the first matching row counts.
            if (listNames.size() > 5) {
                for (int i = 0; i < listNames.size(); i++) {
                    String name = listNames.get(i);
                    if (name.equals(curDev.Name)) {
                        if (i > 7) {
                            nameList.setSelection(i);
                        }
                        break;
                    }
                }
            }
            nameList.setOnItemClickListener((parent, view, position, id) -> {
                onNameItemClick(parent, view, position, id);
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(view -> {
                onBackClick(view);
            });
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(view -> {
                onSaveClick(view);
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(view -> {
                onNextClick(view);
            });
        }
        // Keeps the adapter's selected name equal to the typed text on every change; the save and
        // next paths read that value. Rows whose text matches exactly are drawn as selected.
        if (nameEdit != null) {
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (nameAdapter != null) {
                        nameAdapter.setSelectedName(nameEdit.getText().toString());
                        nameAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Clear empties the field, which also clears the selection through the TextWatcher,
        // focuses it and forces the soft keyboard open.
        if (clearIcon != null) {
            clearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nameEdit != null) {
                        nameEdit.setText("");
                        nameEdit.requestFocus();
                        InputMethodManager imm =
                                (InputMethodManager) RenameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            });
        }
    }

    /**
     * DeviceManager's list is checked first, case-sensitively. A match on the current device's
     * uuid returns false at once without checking further, and a match on any other device returns
     * true. DeviceListManager's devices are then compared ignoring case, with no exclusion. Null
     * returns false, and a device whose check throws is skipped. Example: kitchen against a listed
     * Kitchen returns true.
     */
    public boolean isNameTaken(String setName) {
        if (setName == null) {
            return false;
        }
        List<DeviceItem> allDevices = DeviceManager.getInstance().getDevices();
        // The browse devices are copied into an array first, so the loop below walks a copy of
        // that list.
        List<DeviceItem> browseDevices = Arrays.asList(DeviceListManager.getInstance().getDevices().toArray(new DeviceItem[0]));
        DeviceItem curDevice = getCurrentDevice();

        for (int i = 0; i < allDevices.size(); i++) {
            try {
                DeviceItem deviceX = allDevices.get(i);

                if (deviceX != null && deviceX.Name.length() > 0) {
                    if (setName.equals(deviceX.Name)) {
                        if (curDevice != null && curDevice.uuid.equals(deviceX.uuid)) {
                            return false;
                        }
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        for (int i = 0; i < browseDevices.size(); i++) {
            try {
                DeviceItem deviceX = browseDevices.get(i);

                if (deviceX != null && deviceX.Name.length() > 0) {
                    if (setName.equalsIgnoreCase(deviceX.Name)) {
                        return true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * Row views cached in each inflated row's tag so recycled rows skip the findViewById calls.
     */
    private class ItemViewHolder {
        TextView nameText;
        RadioButton selectRadio;
        RelativeLayout itemLayout;
    }

    /**
     * Adapter over plain name strings with one selected name tracked apart from positions.
     * Selection matches by string equality, so equal strings in several rows all show as selected.
     */
    private class NameListAdapter extends BaseAdapter {
        private List<String> names = new ArrayList<String>();
        Drawable checkIcon = null;
        private String selectedName = "";

        /**
         * Keeps the caller's list itself, so addName changes that same list. The check icon
         * depends on muzo2Style.
         */
        public NameListAdapter(List<String> nameList) {
            if (nameList != null) {
                names = nameList;
            }
            if (FeatureFlags.muzo2Style) {
                checkIcon = SkinUtils.getTintedDrawable("rename_select_checked", ThemeColors.buttonColor);
            } else {
                checkIcon = SkinUtils.getTintedDrawable("global_choice_an", ThemeColors.buttonColor);
            }
        }

        /**
         * Inserts at index 1 to keep row 0 for the custom entry. This needs at least one row,
         * which initViews always supplies through the SSID row.
         */
        public void addName(String name) {
            if (names != null) {
                names.add(1, name);
            } else {
                names = new ArrayList<String>();
                names.add(name);
            }
        }

        public String getSelectedName() {
            return selectedName;
        }

        public void setSelectedName(String name) {
            selectedName = name;
        }

        public int getCount() {
            return names != null ? names.size() : 0;
        }

        public Object getItem(int position) {
            return names != null ? names.get(position) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are inflated with a null parent. Recycled rows reuse the holder in their tag,
         * replacing the one made at the top. Each bind hides the radio, then shows it and bolds
         * the text only for the selected name, so a recycled row never keeps an old selection.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = new ItemViewHolder();

            if (convertView == null) {
                int layoutID;
                if (FeatureFlags.muzo2Style) {
                    layoutID = R.layout.item_add_alias_new_muzo2;
                } else {
                    layoutID = R.layout.item_add_alias_new;
                }
                convertView = LayoutInflater.from(RenameActivity.this).inflate(layoutID, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.vdevalias);
                holder.selectRadio = (RadioButton) convertView.findViewById(R.id.vdevalias_select);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.vlayout);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            if (checkIcon != null && holder.selectRadio != null) {
                holder.selectRadio.setButtonDrawable(checkIcon);
            }
            if (holder.selectRadio != null) {
                holder.selectRadio.setVisibility(View.INVISIBLE);
            }
            String name = names.get(position);
            holder.nameText.setText(name);
            holder.nameText.setTextColor(ThemeColors.sectionColor);
            LPFontUtils.getInstance().applyFont(holder.nameText, LPFontUtils.LP_Enum_Text_Type.Text_Tab);
            if (name.equals(selectedName)) {
                if (holder.selectRadio != null) {
                    holder.selectRadio.setVisibility(View.VISIBLE);
                }
                holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.nameText.setTypeface(Typeface.DEFAULT);
            }
            return convertView;
        }

    }

    /**
     * Gives LoadingBaseActivity contentView as its loading target; it is null when initViews
     * returned early.
     */
    @Override
    protected View getLoadingTarget() {
        return contentView;
    }

    /**
     * Only logs the request code; no result data is read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.AppLog.error("MUZO-UI", "activity result: " + requestCode);
    }

    /**
     * Picks the layout by muzo2Style and reads the entry flags before initViews and applyTheme,
     * because both of those read fromOption.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutID;
        if (FeatureFlags.muzo2Style) {
            layoutID = R.layout.activity_rename_muzo2;
        } else {
            layoutID = R.layout.activity_rename;
        }
        setContentView(layoutID);
        ViewUtils.setTransparentStatusBar(this);

        Intent intent = getIntent();
        fromEzLink = intent.getBooleanExtra("fromEZLink", false);
        // fromOption depends only on the extra's presence, so an extra fromOption=false still sets
        // it true. fromEZLink, by contrast, is read as a boolean that defaults to false.
        if (intent.hasExtra("fromOption")) {
            fromOption = true;
        }
        initViews();
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies the status-bar inset again on every resume, as applyThemeColors does on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.applyStatusBarInset(rootLayout, true);
    }

    /**
     * Returns false for every key without calling super, so the superclass's key-down handling
     * never runs for this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Public entry point that forwards to the private checkCloudName and returns null. A false
     * success toasts and dismisses the loading view, and true starts the cloud device-list check.
     */
    public Unit checkCloudNameResult(String uuid, String deviceName, DeviceItem deviceItem, Boolean success) {
        checkCloudName(uuid, deviceName, deviceItem, success);
        return null;
    }
}
