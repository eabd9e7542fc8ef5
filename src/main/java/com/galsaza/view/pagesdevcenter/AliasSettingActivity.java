/*
 * Lets the user pick or type a new name for a speaker, sends it to the device and then closes the
 * screen, sometimes after a voice-account or IoT step. onCreate chooses the device into the static
 * currentDevice, and findViews fills the suggestion list. Picking a suggestion or typing keeps
 * pendingName in step with the edit box. Save validates the text, then submitName and applyName
 * hand it to renameMasterDevice or renameSlaveDevice, which retry on failure. Every path ends in
 * finishRename, which runs once and leads either to finishWithResult or, when wpsName is set, to
 * continueAfterRename and then finishWithResult. The 15 s renameTimer and the 20 s userInfoTimer
 * limit how long the screen waits on the device or the account checks.
 */
package com.galsaza.view.pagesdevcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseActivity;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceStore;
import com.galsaza.action.background.ViewBackgrounds;
import com.galsaza.action.firebase.AnalyticsTracker;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.NameListAdapter;
import com.galsaza.app.ActivityStack;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ActivityHelper2;
import com.galsaza.utils.NameChecker;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.InputDialog3;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.dlg.WarningDialog;
import com.galsaza.view.dlg.dlg_options.SettingOptionEventMessageItem;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableHelper;
import com.galsaza.view.iotaccountcontrol.util.RegistrationHelper;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;

import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import kotlin.Unit;

/**
 * The device being renamed lives in a static field, so it outlives any one instance and is shared
 * with onCreate and onResume. Every other piece of screen state is per instance.
 */
public class AliasSettingActivity extends LoadingBaseActivity {
    /**
     * Static, so it keeps its value between instances of this screen. onCreate and onResume
     * replace it from the app's current or backup device unless a fromWPS extra brought a device
     * in and it is still set.
     */
    public static DeviceItem currentDevice;
    TextView titleView = null;
    String[] defaultNames;
    /**
     * The device name as read in onCreate. It is written back to the device object when master
     * retries run out or the device answers "operation not allowed", and it is sent to IoT
     * re-registration as oldDeviceName.
     */
    String originalName;
    NameListAdapter nameAdapter;
    ListView nameList;
    TextView saveView;
    Button backButton;
    ImageView cancelIcon;
    WarningDialog confirmDialog;
    RelativeLayout contentLayout;
    View headerView;
    InputDialog3 inputDialog;
    private TextView infoLabel;

    private EditText nameEdit;
    private TextView tipsView;
    private TextView labelView;
    private Button nextButton;
    private ImageView clearIcon;
    private RelativeLayout editRowLayout;
    private TextView recommendTextView;
    /**
     * Built while the activity is constructed, so it posts to that thread's looper. It is only
     * used to re-enable the save and next buttons 2 s after a tap.
     */
    private Handler handler = new Handler();
    /**
     * The trimmed text of the edit box, and the only input that submitName sees. It stays null
     * until the first text change or name selection.
     */
    private String pendingName = null;

    private Resources resources = null;

    /**
     * Checks two device lists with different rules. DeviceManager's list is matched
     * case-sensitively and includes the device being renamed. DeviceListManager's list is matched
     * ignoring case and skips the device being renamed by uuid. For example, "kitchen" counts as
     * taken when another device in DeviceListManager is named "Kitchen". A null name always counts
     * as free.
     */
    public boolean isNameTaken(String testname) {
        if (testname == null) return false;

        List<DeviceItem> devList = DeviceManager.getInstance().getDevices();
        DeviceItem[] devArray = DeviceListManager.getInstance().getAllDevices().toArray(new DeviceItem[0]);

        for (int i = 0; i < devList.size(); i++) {
            try {
                DeviceItem item = devList.get(i);
                if (item == null) continue;
                // An item with a null Name throws here. The catch below skips that item instead of
                // aborting the whole check.
                if (item.Name.length() <= 0) continue;
                if (testname.equals(item.Name)) return true;
            } catch (Exception e) {
                continue;
            }
        }

        for (int i = 0; i < devArray.length; i++) {
            try {
                DeviceItem item = devArray[i];
                if (item == null) continue;
                if (item.Name.length() <= 0) continue;
                // Skipping by uuid means the device may keep its own name with a different letter
                // case without looking like a clash with itself.
                if (currentDevice != null && TextUtils.equals(item.uuid, currentDevice.uuid)) continue;
                if (testname.equalsIgnoreCase(item.Name)) return true;
            } catch (Exception e) {
                continue;
            }
        }

        return false;
    }

    DeviceStore deviceStore = new DeviceStore();

    /**
     * When this holds non-blank text the screen is in the setup flow. In that flow the back key is
     * swallowed, the back and cancel buttons are hidden, and finishRename moves on to
     * continueAfterRename.
     */
    public String wpsName = "";
    private boolean isFromOption = false;

    /**
     * Called by the name adapter when a row is chosen, and by the custom-name dialog with id -1.
     */
    NameListAdapter.NameSelectListener nameListener = new NameListAdapter.NameSelectListener() {

        private void setNameText(String name) {
            if (nameEdit != null) {
                nameEdit.setText(name);
                nameEdit.setSelection(name.length());
            }
        }

        @Override
        public void onNameSelected(int id, final String name) {
            pendingName = name;
            // Setting the edit text fires afterTextChanged, which writes the trimmed text into
            // pendingName again. The edit box and pendingName therefore end up matching.
            runOnUiThread(() -> setNameText(name));
        }

        @Override
        public void onNameExists(int id, String name) {
            // Only shows a toast. pendingName and the edit box keep their values.
            WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinUtils.getString("adddevice_Name_exists"));
        }

    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reacts only when the click came from cancelIcon. It leaves through finishRename
            // without sending a name.
            if (v == cancelIcon) {
                hideKeyboard();
                finishRename();
            }
        }

    };

    /**
     * Shared by the master and slave paths, and not reset between attempts in this class. Because
     * the guard uses >, a rename is tried with counts 0, 1, 2 and 3, then abandoned at 4: four
     * requests in all.
     */
    private int retryCount = 0;
    private final int retryLimit = 3;

    private void renameSlaveDevice(final DeviceItem master, final DeviceItem slave, final String name) {
        // When retries run out, the screen simply closes. Unlike the master path, nothing is
        // written back to the local name here.
        if (retryCount > retryLimit) {
            dismissLoadingView();
            finishRename();
            return;
        }

        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                dismissLoadingView();
                if (result != null && result instanceof HttpResult) {
                    HttpResult resMsg = (HttpResult) result;
                    AppLog.INSTANCE.info("MUZO-UI", "set slave name success body:" + resMsg.message);
                    // The device's reply message is lowercased before the compare. On this reply
                    // the loading view is already gone, editing is marked as refused and the
                    // screen stays open. When the screen later closes, finishWithResult restores
                    // originalName.
                    if (TextUtils.equals(resMsg.message.toLowerCase(), "operation not allowed")) {
                        canEditName = false;
                        WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinUtils.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app"));
                        return;
                    }
                }
                // The local name is written only after the device accepts it. The master path, by
                // contrast, writes it as soon as the request is sent.
                finishRename();
                updateLocalName(name, slave);
            }

            @Override
            public void onFailure(Exception e) {
                // Each failure raises the shared counter and sends the same request again. The
                // guard at the top ends the loop.
                dismissLoadingView();
                ++retryCount;
                renameSlaveDevice(master, slave, name);
            }
        };

        DeviceAction.setSlaveName(master, slave, name, callback);

    }

    /**
     * Set to false when the device replies "operation not allowed". After that, finishWithResult
     * puts originalName back on the device object.
     */
    private boolean canEditName = true;

    /**
     * Sends the name to the device and, without waiting for the reply, writes it to the local
     * copy. Each retry repeats the whole method: the timer restart, the request, the local write
     * and the Alexa step.
     */
    private void renameMasterDevice(final DeviceItem item, final String name) {
        // Retries are used up, so the optimistic local name is undone by writing originalName back
        // before the screen closes.
        if (retryCount > retryLimit) {
            dismissLoadingView();
            updateLocalName(originalName, item);
            finishRename();
            return;
        }

        // Devices without mqtt_support "1" get a 15 s limit, restarted on each attempt. Once
        // finishRename has cancelled and nulled the timer, later attempts skip this block.
        if (item.devStatus == null || !TextUtils.equals(item.devStatus.mqtt_support, "1")) {
            if (renameTimer != null) {
                renameTimer.cancel();
                renameTimer.start();
            }
        }

        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                AppLog.INSTANCE.error("MUZO-UI", "set name success.");
                // isFinishing() here is the Activity method, not the isFinishing field that guards
                // finishRename.
                if (isFinishing()) {
                    dismissLoadingView();
                    return;
                }
                if (result != null && result instanceof HttpResult) {
                    HttpResult resMsg = (HttpResult) result;
                    AppLog.INSTANCE.info("MUZO-UI", "set master name success body:" + resMsg.message);
                    // An "operation not allowed" reply leaves the screen open with editing
                    // refused. finishWithResult later reverts the name.
                    if (TextUtils.equals(resMsg.message.toLowerCase(), "operation not allowed")) {
                        canEditName = false;
                        WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinUtils.getString("devicelist_Edit_this_name_in_your_iPhone_Home_app"));
                        dismissLoadingView();
                        return;
                    }
                }
                // This second write repeats the optimistic one made when the request was sent. It
                // then closes the screen through finishRename.
                updateLocalName(name, item);
                dismissLoadingView();
                finishRename();
            }

            @Override
            public void onFailure(Exception e) {
                AppLog.INSTANCE.error("MUZO-UI", "set name failed:" + e.getLocalizedMessage());
                // Once the activity is finishing, the retry chain stops here and nothing more runs
                // for this attempt.
                if (isFinishing()) {
                    return;
                }
                ++retryCount;
                renameMasterDevice(item, name);
            }
        };

        AppLog.INSTANCE.error("MUZO-UI", "set name to: " + name);
        DeviceAction.setMasterName(item, name, callback);
        // Written right away so lists reading the device object show the new name while the
        // request is still pending.
        updateLocalName(name, item);
        if (item.devStatus == null) {
            return;
        }
        // For Alexa-capable devices the account step starts in parallel with the rename request.
        // That step may open the rebind dialog or close the screen on its own.
        if (item.devStatus.isSupportAmazonAlexa()) {
            loginAlexaAccount();
        }

    }

    /**
     * Decides whether anything needs sending. With no device it finishes at once. If the name is
     * unchanged (exact, case-sensitive compare) it goes through finishRename without a request. A
     * clashing name only raises a toast and leaves the screen open.
     */
    private void submitName() {
        if (currentDevice == null) {
            finishWithResult();
        } else if (StringUtils2.isBlank(pendingName) || !pendingName.equals(currentDevice.Name)) {
            if (isNameTaken(pendingName)) {
                WAApplication.instance.showToast(this, true, SkinUtils.getString("adddevice_Name_exists"));
            } else {
                applyName(pendingName);
            }
        } else {
            finishRename();
        }
    }

    /**
     * Guard that makes finishRename run its body at most once. Every rename, timeout and dialog
     * path ends there.
     */
    private boolean isFinishing = false;
    /**
     * Ticks are ignored. The timer only matters when it runs out, which happens if it was started
     * in renameMasterDevice and finishRename has not yet cancelled it.
     */
    private CountDownTimer renameTimer = new CountDownTimer(15000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            AppLog.INSTANCE.error("MUZO-UI", "---AliasSettingActivity setDeviceNameTimer超时");
            dismissLoadingView();
            finishRename();
        }
    };

    /**
     * Stops the rename timer and picks how the screen ends. A device with status in the setup flow
     * goes to continueAfterRename; every other case goes straight to finishWithResult. Later calls
     * return at once.
     */
    private void finishRename() {
        if (isFinishing) {
            return;
        } else {
            isFinishing = true;
        }

        // The timer is nulled as well as cancelled, so retry attempts still running cannot start
        // it again.
        if (renameTimer != null) {
            renameTimer.cancel();
            renameTimer = null;
        }

        if (currentDevice == null) {
            finishWithResult();
        } else if (currentDevice.devStatus == null) {
            finishWithResult();
        } else if (wpsName != null && !wpsName.trim().equals("")) {
            continueAfterRename();
        } else {
            finishWithResult();
        }
    }

    /**
     * Every exit ends here. It stops the account-check timer, restores originalName if the device
     * refused the rename, posts a SettingOptionEventMessageItem on the default EventBus, then
     * finishes through ActivityStack with a slide animation.
     */
    private void finishWithResult() {
        if (userInfoTimer != null) {
            userInfoTimer.cancel();
        }

        // If the device reported "operation not allowed", the optimistic local name is replaced by
        // the name read in onCreate.
        if (!canEditName) {
            updateLocalName(originalName, currentDevice);
        }

        SettingOptionEventMessageItem msgItem = new SettingOptionEventMessageItem();
        EventBus.getDefault().post(msgItem);
        ActivityStack.getInstance().finishActivity(AliasSettingActivity.this);
        AliasSettingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void hideKeyboard() {
        if (nameEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
    }

    /**
     * From the option menu the top-right view shows a "Save" label. Otherwise it shows only a
     * tinted right-arrow drawable as its background, with no text.
     */
    private void updateSaveButton() {
        saveView.setTextSize(16);
        if (isFromOption) {
            saveView.setText(SkinUtils.getString("NewDeviceList_Save"));
            saveView.setTextColor(ThemeColors.bottomBarColor);
            saveView.setScaleX(1.0f);
            saveView.setBackgroundDrawable(null);
            saveView.setPadding(20, 0, 20, 0);
        } else {
            Drawable arrowRight = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_arrow_r);
            arrowRight = SkinUtils.mutateDrawable(arrowRight);
            ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.switchTrackColor, ThemeColors.disabledColor);
            arrowRight = SkinUtils.tintDrawable(arrowRight, csl);
            saveView.setText("");
            if (arrowRight != null) {
                saveView.setBackground(arrowRight);
            }
            saveView.setPadding(20, 0, 20, 0);
        }
    }

    /**
     * Picks how to send the name by the device's pendSlave value. The loading view is shown before
     * any request and hidden by each request's callbacks.
     */
    private void applyName(String name) {
        if (name == null || name.length() == 0) {
            finishRename();
            return;
        }

        DeviceItem currDevice = currentDevice;
        if (currDevice == null) {
            return;
        }

        showLoadingView();

        // pendSlave is compared with "slave" and "master". Any other value leaves the loading view
        // shown and sends nothing.
        if (currDevice.pendSlave.equals("slave")) {
            // While the local network is up, even a device marked "slave" is renamed directly, as
            // if it were a master.
            if (!WAApplication.instance.isLocalNetworkDown) {
                DeviceItem master = currDevice;
                renameMasterDevice(master, name);
            } else if (DeviceListManager.getInstance().getDeviceByUuid(currDevice.uuid) != null) {
                // With the local network down, the master is found through the device's Router
                // value. If no master is found, a failure toast is shown and nothing is sent.
                DeviceItem master = DeviceManager.getInstance().getDeviceByRouter(currDevice.Router);
                if (master == null) {
                    dismissLoadingView();
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinUtils.getString("adddevice_Fail"));
                    return;
                }
                renameSlaveDevice(master, currDevice, name);
            }
        } else if (currDevice.pendSlave.equals("master")) {
            renameMasterDevice(currDevice, name);
        }
    }

    private void applyStatusBarColor() {
        ViewBackgrounds.setBackground(getWindow().getDecorView(), R.color.content_bg, 0);
    }

    /**
     * name must not be null, because equals is called on it. An empty name or a null device
     * changes nothing. The device object is updated in place and stored in deviceStore under its
     * uuid.
     */
    private void updateLocalName(String name, DeviceItem aDevice) {
        if (!name.equals("") && aDevice != null) {
            aDevice.Name = name;
            if (deviceStore != null) {
                deviceStore.put(aDevice.uuid, aDevice);
            }
            // The lookup uses currentDevice.Name, which already holds the new name when aDevice is
            // currentDevice. For example, after renaming to "Den", every device listed under "Den"
            // gets RouterAlias "Den".
            List<DeviceItem> sList = DeviceListManager.getInstance().getDevicesByName(currentDevice.Name);
            for (int i = 0; i < sList.size(); i++) {
                DeviceItem mDev = sList.get(i);
                mDev.RouterAlias = name;
            }
        }
    }

    /**
     * Only a successful Alexa check moves the flow on: it either closes the screen or offers IoT
     * rebinding. Errors, skips and profile results just hide the loading view and leave the screen
     * open.
     */
    private void loginAlexaAccount() {
        AlexaAccountHelper.checkSupport(currentDevice, new AlexaLinkCallback() {

            @Override
            public void onError(Exception error) {
                dismissLoadingView();
            }

            @Override
            public void onSuccess() {
                // Both the IoT flag and mqtt_support "1" are needed for rebinding. Otherwise the
                // rename is complete and the screen closes.
                if (FeatureFlags.supportIot && TextUtils.equals(currentDevice.devStatus.mqtt_support, "1")) {
                    AppLog.INSTANCE.error("MUZO-UI", "device mqtt_support: " + currentDevice.devStatus.mqtt_support);
                    dismissLoadingView();
                    if (FeatureFlags.iotAutoEnable && FeatureFlags.supportIot) {
                        showRebindDialog(currentDevice);

                    } else {
                        // Without auto-enable, the rebind dialog appears only when an IoT account
                        // token is stored. With no token the screen just closes.
                        if (!StringUtils2.isBlank(IOTLocalPreference.Companion.getAccountToken())) {
                            showRebindDialog(currentDevice);
                        } else {
                            finishRename();
                        }
                    }
                } else {

                    finishRename();
                }

            }

            @Override
            public void onSkip() {
                dismissLoadingView();
            }

            @Override
            public void onProfileLoaded(AlexaProfileInfo profileInfo) {
                dismissLoadingView();
            }

        });
    }


    /**
     * With auto-enable, IoT is re-enabled without asking and registerIotDevice continues the flow.
     * Otherwise a two-button warning asks whether to rebind now or log in to the IoT account.
     */
    private void showRebindDialog(DeviceItem device) {
        if (FeatureFlags.iotAutoEnable) {
            showLoadingView();
            // registerIotDevice returns Unit, so its method reference can serve as the helper's
            // Kotlin callback that takes a Boolean.
            AutoEnableHelper.INSTANCE.enable(currentDevice, this::registerIotDevice);
            return;
        }
        WarningDialog warningDialog = new WarningDialog(this);
        warningDialog.hideButtonBar();
        warningDialog.setAliasText(SkinUtils.getString("Need to re-Binding Device after renaming"));
        warningDialog.setButtonTexts(SkinUtils.getString("Binding Device"),  SkinUtils.getString("Cancel"));
        warningDialog.setListener(new WarningDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                IOTRegistDeviceParam param = new IOTRegistDeviceParam();
                param.deviceItem = currentDevice;
                param.bShowDlg = true;
                param.cxt = AliasSettingActivity.this;
                // Registering with bShowDlg true lets the helper show its own dialog. Success then
                // tells the user to ask Alexa to discover the device before closing.
                RegistrationHelper.register(param, true, new RegistrationHelper.RegistrationCallback() {
                    @Override
                    public void onFailure() {
                        finishRename();
                    }

                    @Override
                    public void onSuccess() {
                        showAlexaDiscoverDialog();
                    }
                });
            }

            // Cancel closes this screen and opens the IoT account login, passing the device and a
            // fragment tag as extras.
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                finishRename();
                Intent intent = new Intent(AliasSettingActivity.this, AccountLoginActivity.class);
                intent.putExtra("IOT_CURRENT_DEVICE", device);
                intent.putExtra("FRAGMENT_TAG", "to add device for IOT");
                startActivity(intent);
            }
        });
        warningDialog.show();
    }

    private void showAlexaDiscoverDialog() {
        MessageDlgItem item = new MessageDlgItem();
        item.activity = this;
        item.title = SkinUtils.getString("");
        item.message = SkinUtils.getString("Now_please_tell_Alexa_to_discover_this_device");
        item.btnConfimText = SkinUtils.getString("OK");
        item.btnConfimColor = ThemeColors.sliderColor;

        DialogHelper.showMessage(item, view -> {
            DialogHelper.dismissMessage();
            finishRename();
        });
    }

    private boolean isFromAmazonRegister = false;

    /**
     * Public entry point for the auto-enable callback. It delegates to reregisterIot and returns
     * null where Kotlin expects Unit.
     */
    public Unit registerIotDevice(Boolean isSuccess) {
        reregisterIot(isSuccess);
        return null;
    }

    /**
     * If enabling failed, only the loading view is hidden and the screen stays open. On success
     * the device is re-registered silently under its old name, a discover report is sent with the
     * stored token, and the screen closes however the report turns out.
     */
    private Unit reregisterIot(Boolean isSuccess) {
        if (!isSuccess) {
            dismissLoadingView();
            return null;
        }

        IOTRegistDeviceParam param = new IOTRegistDeviceParam();
        param.deviceItem = currentDevice;
        param.bShowDlg = false;
        param.cxt = this;
        // originalName is passed so the registration can refer to the device's name from before
        // the rename.
        param.oldDeviceName = originalName;

        RegistrationHelper.register(param, true, new RegistrationHelper.RegistrationCallback() {
            @Override
            public void onFailure() {
                dismissLoadingView();
                finishRename();
            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                IotAccountManager.Companion.getInstance().reportIotDiscover(IOTLocalPreference.Companion.getAccountToken(), new HttpClient.ResultCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        HttpResult result = (HttpResult) data;
                        // The rename finishes once the discover report replies.
                        finishRename();
                        AppLog.INSTANCE.error("IOT_SERVICE", " iotDiscoverReoprtEvent, result: " + result.message);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        finishRename();
                    }
                });
            }
        });

        return null;
    }

    /**
     * Builds the custom-name dialog once, from setupUi. List position 0 shows it in the
     * non-muzo2Style layout. Cancelling does nothing, and the dialog is set so it cannot be
     * cancelled from outside its buttons.
     */
    private void showNameInputDialog() {
        inputDialog = new InputDialog3(this, R.style.CustomDialog);
        inputDialog.setTitleText(SkinUtils.getString("adddevice_Please_enter_name"));
        inputDialog.setInputCancelable(false);
        inputDialog.setCancelButton(SkinUtils.getString("devicelist_Cancel"), resources.getColor(R.color.color_44a1dc));
        inputDialog.setConfirmButton(SkinUtils.getString("devicelist_Confirm"), resources.getColor(R.color.color_44a1dc));
        inputDialog.setInputListener(new InputDialog3.InputDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String strInput) {
                String message;
                if (StringUtils2.isBlank(strInput)) {
                    message = SkinUtils.getString("adddevice_The_name_of_device_is_empty_");
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, message);
                    return;
                }
                // A name already in the suggestion list, or taken by another device, is refused
                // before the length and character checks run.
                if (nameAdapter.getNames().contains(strInput) || isNameTaken(strInput)) {
                    WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinUtils.getString("adddevice_Name_exists"));
                } else {
                    // Length is counted in bytes of the platform charset, UTF-8 on Android. Eleven
                    // three-byte characters make 33 bytes and are refused even though they are
                    // only 11 characters.
                    if (strInput.getBytes().length > 32) {
                        message = SkinUtils.getString("adddevice_The_length_of_name_is_too_long");
                        WAApplication.instance.showToast(AliasSettingActivity.this, true, message);
                    } else if (NameChecker.containsInvalidChars(strInput)) {
                        message = SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                        WAApplication.instance.showToast(AliasSettingActivity.this, true, message);
                    } else {
                        if (strInput.trim().length() > 0) {
                            // The loop starts at 1 because index 0 holds the "Custom" entry. Every
                            // other entry is deselected so that only the new name is marked.
                            for (int n = 1; n < nameAdapter.getNames().size(); ++n) {
                                nameAdapter.getSelectionMap().put(nameAdapter.getNames().get(n), false);
                            }
                            // The new name goes in just below the "Custom" row, and the list
                            // scrolls back to the top.
                            nameAdapter.getNames().add(1, strInput);
                            nameAdapter.getSelectionMap().put(strInput, true);
                            nameAdapter.notifyDataSetChanged();
                            nameList.setSelection(0);
                            if (nameListener != null) {
                                // Passing the name through the listener puts it in the edit box
                                // and pendingName, exactly as picking a row would.
                                nameListener.onNameSelected(-1, strInput);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The order matters. currentDevice and originalName must be set before findViews builds the
     * suggestion list. wpsName must be read before setupUi applies the setup-flow look.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // muzo2Style chooses a different layout. Views missing from a layout come back as null,
        // which is why most later view calls are null-checked.
        if (!FeatureFlags.muzo2Style) {
            setContentView(R.layout.act_device_rename);
        } else {
            setContentView(R.layout.act_rename_muzo2);
        }

        StatusBarUtils.setTransparentStatusBar(this);
        // A setup page hands its new speaker in (fromWPS); the speaker's menu (fromOption) renames
        // its own speaker (backupDevice); else the current device is renamed.
        if (!getIntent().hasExtra("fromWPS") || currentDevice == null) {
            currentDevice = getIntent().hasExtra("fromOption") ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        }
        if (currentDevice != null) {
            originalName = currentDevice.Name;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // fromWPS wins over fromOption. A setup-flow start never shows the "Save" label.
            if (intent.hasExtra("fromWPS")) {
                wpsName = intent.getStringExtra("fromWPS");
            } else if (intent.hasExtra("fromOption")) {
                isFromOption = true;
            }
        }
        findViews();
        setListeners();
        setupUi();
        // Registered with ActivityStack so finishWithResult can close this screen through it.
        ActivityStack.getInstance().push(this);
    }


    /**
     * Stops the rename timer and closes any open dialogs so they cannot outlive the window. The
     * remaining references are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.INSTANCE.error("MUZO-UI", "Alias Setting on destroy");

        if (renameTimer != null) {
            renameTimer.cancel();
            renameTimer = null;
        }
        defaultNames = null;
        nameAdapter = null;
        if (inputDialog != null) {
            inputDialog.dismiss();
            inputDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (deviceStore != null) {
            deviceStore = null;
        }
    }

    /**
     * In the setup flow the back key is consumed and does nothing, so the screen can only be left
     * by saving. Otherwise the screen closes directly, skipping finishRename.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Non-blank wpsName is the same test used in finishRename, applyColors and findViews
            // to spot the setup flow.
            if (wpsName != null && !wpsName.trim().equals("")) {
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The header and status bar get the toolbar colour in the setup flow and the list-item colour
     * otherwise. The content background is set only outside the setup flow.
     */
    private void applyColors() {
        if (headerView != null) {
            if (wpsName != null && !wpsName.trim().equals("")) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
                StatusBarUtils.setStatusBarColor(this, true, ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.listItemColor);
                StatusBarUtils.setStatusBarColor(this, true, ThemeColors.listItemColor);
            }
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if (contentLayout != null) {
            // Outside the setup flow the background is a solid content colour, the launch image,
            // or the status-bar colour, chosen by feature flags.
            if (wpsName == null || wpsName.trim().equals("")) {
                if (FeatureFlags.muzo2Style || FeatureFlags.launchImageBackground) {
                    Drawable back = null;
                    if (FeatureFlags.solidContentBackground) {
                        back = new ColorDrawable(ThemeColors.contentBackgroundColor);
                    } else {
                        back = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
                    }
                    if (back != null) {
                        contentLayout.setBackgroundDrawable(back);
                    } else {
                        contentLayout.setBackgroundDrawable(new ColorDrawable(ThemeColors.statusBarColor));
                    }
                } else {
                    contentLayout.setBackgroundDrawable(new ColorDrawable(ThemeColors.statusBarColor));
                }
            }
        }

        // The cancel icon's back arrow is tinted with a two-state list, so pressed and normal
        // states use different theme colours.
        Drawable arrowLeft = WAApplication.instance.getResources().getDrawable(R.drawable.global_deviceaddflow_back_default);
        ColorStateList csl = SkinUtils.createTintStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        arrowLeft = SkinUtils.tintDrawable(arrowLeft, csl);
        if (arrowLeft != null && cancelIcon != null) {
            cancelIcon.setBackground(arrowLeft);
        }

        // With left-aligned titles, the title sits between the back button and the top-right save
        // view and is vertically centred.
        if (FeatureFlags.titleAlignLeft ) {
            if (backButton != null) {
                backButton.setMinWidth(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20));
                backButton.setMinimumWidth(WAApplication.appResources.getDimensionPixelSize(R.dimen.width_20));
            }
            if ( titleView != null ) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_back);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.vmore);
                titleView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                titleView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Fonts and colours come first. After that the setup flow hides the cancel icon.
     */
    private void applySkin() {
        applyFont();
        applyColors();
        if (wpsName != null && !wpsName.trim().equals("")) {
            if (cancelIcon != null) {
                cancelIcon.setVisibility(View.INVISIBLE);
            }
        }
        // The braces make everything down to the next-button styling part of this muzo2Style
        // block. The edit text, list, clear icon and next button are restyled only in that style.
        if (FeatureFlags.muzo2Style) {
            if (tipsView != null) {
                tipsView.setTextColor(SkinUtils.withAlpha(0.55F, ThemeColors.sectionColor));
            }

            if ( recommendTextView != null) {
                recommendTextView.setTextColor(SkinUtils.withAlpha(0.55F, ThemeColors.sectionColor));
            }
            if (FeatureFlags.iotAutoEnable && infoLabel != null) {
                infoLabel.setTextColor(SkinUtils.withAlpha(0.55F, ThemeColors.sectionColor));
            }

     if (nameEdit != null) {
         nameEdit.setTextColor(ThemeColors.sectionColor);
         nameEdit.setHintTextColor(SkinUtils.withAlpha(0.55F, ThemeColors.sectionColor));
         nameEdit.getBackground().setTint(SkinUtils.withAlpha(0.0F, ThemeColors.highlightColor));
     }

     if (nameList != null) {

         if (FeatureFlags.muzo2Style) {
                nameList.setBackgroundColor(Color.TRANSPARENT);
         } else {
             nameList.setBackgroundColor(SkinUtils.withAlpha(0.8f, ThemeColors.subtitleColor));
         }

     }

     if (clearIcon != null) {
                Drawable clearr = WAApplication.instance.getResources().getDrawable(R.drawable.rename_ed_clear_icon);
                clearr = SkinUtils.tintWithColor(WAApplication.instance, clearr, ThemeColors.hintTextColor);
                clearIcon.setImageDrawable(clearr);
            }

     // The next button's background is mutated before tinting, so the tint does not change other
     // users of the same drawable.
     ColorStateList csl = SkinUtils.createTintStateList(ThemeColors.progressColor, ThemeColors.borderColor);
     Drawable   nextBackDrawable = getResources().getDrawable(R.drawable.btn_background);
     nextBackDrawable = SkinUtils.mutateDrawable(nextBackDrawable);

     if (csl != null) {
            nextBackDrawable = SkinUtils.tintDrawable(nextBackDrawable, csl);
     }
     if (nextBackDrawable != null && nextButton != null) {
            nextButton.setBackground(nextBackDrawable);
                nextButton.setTextColor(ThemeColors.titleColor);
     }
 }

    }



    private void applyFont() {
        if (FeatureFlags.customFont) {
            FontApplier.getInstance().apply(titleView, FontConfig.getInstance().getCurrentFontName());
        }
    }

    /**
     * Binds the views, sets the localized texts, and builds the suggestion list and its selection
     * map from the current device and the skin's default names. It also scrolls a long list to the
     * current name.
     */
    public void findViews() {
        resources = WAApplication.instance.getResources();
        contentLayout = findViewById(R.id.vcontent);
        headerView = findViewById(R.id.vheader);
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.vtitle);
        nameEdit = findViewById(R.id.vedit1);
        labelView = findViewById(R.id.vtxt_label);
        editRowLayout = findViewById(R.id.vedit_rv);

        if (titleView != null) {
            titleView.setText(SkinUtils.getString("NewDeviceList_Rename_It"));
        }

        if (FeatureFlags.transformTitle) {
            if (titleView != null) {
                String oldTitle = titleView.getText().toString();
                titleView.setText(SkinUtils.transformText(oldTitle));
            }
        }

        saveView = findViewById(R.id.vmore);
        cancelIcon = findViewById(R.id.valias_editor_cancel);
        nameList = findViewById(R.id.vlist);
        tipsView = findViewById(R.id.vtxt_tips);
        recommendTextView = findViewById(R.id.vtxt22);
        nextButton = findViewById(R.id.btn_next);
        clearIcon = findViewById(R.id.iv_clear);
        if (labelView != null) {
            labelView.setTypeface(Typeface.DEFAULT_BOLD);
            labelView.setTextColor(ThemeColors.sectionColor);
            labelView.setSingleLine(false);
            labelView.setText(SkinUtils.getString("NewDeviceList_Select_or_enter_a_custom_name_for_your_device"));
        }

        if (editRowLayout != null && editRowLayout.getBackground() != null) {
            editRowLayout.getBackground().setTint(SkinUtils.withAlpha(0.04f, ThemeColors.sectionColor));
        }

        if (FeatureFlags.iotAutoEnable) {
            infoLabel = findViewById(R.id.vtxt_info_lable);
            if (infoLabel != null){
                infoLabel.setVisibility(View.VISIBLE);
                infoLabel.setText(SkinUtils.getString("Don't rename the device with the words \"Light\" and \"Fan\", as this may invalidate the voice control commands"));
            }

        }

        if (nextButton != null) {
            nextButton.setText(SkinUtils.getString("adddevice_Finish"));
        }

        if (tipsView != null) {
            if (FeatureFlags.iotAutoEnable) {
                tipsView.setText(SkinUtils.getString("adddevice_Custom___"));
            } else {
                tipsView.setText(SkinUtils.getString("NewDeviceList_Name"));
            }
        }

        if (recommendTextView != null) {
                  recommendTextView.setText(SkinUtils.styleText(SkinUtils.getString("newadddevice_Recommended_name_")));
            }


        // The array holds string keys; each one is resolved through SkinUtils.getString before it
        // is compared or shown.
        defaultNames = SkinUtils.getStringArray("devicemanage_devicerename_list_002");
        Vector<String> systemNames = new Vector<String>(20);
        TreeSet<String> recentSet = new TreeSet<String>();

        DeviceItem mDevice = currentDevice;
        if (mDevice != null) {
            String innerName = mDevice.Name;
            String outterName = mDevice.ssidName;

            if (nameEdit != null) {
                nameEdit.setHint(SkinUtils.getString("adddevice_Please_enter_name"));
                if (!TextUtils.isEmpty(innerName)) {
                    nameEdit.setText(innerName);
                }
            }

            // The device's name is offered as its own entry only when it differs from ssidName and
            // is not one of the default names. Say Name is "Den", ssidName is "Speaker_1", and
            // "Den" is a default: only "Speaker_1" is added here.
            boolean custom = true;
            if (!TextUtils.equals(outterName, innerName)) {
                if (!TextUtils.isEmpty(innerName)) {
                    for (int i = 0; i < defaultNames.length; i++) {
                        if (innerName.equals(SkinUtils.getString(defaultNames[i]))) {
                            custom = false;
                            break;
                        }
                    }
                    if (custom) {
                        systemNames.add(innerName);
                    }
                }
            }

            // ssidName is always added. It ends up first in the shown list unless a custom name
            // was added ahead of it.
            systemNames.add(outterName);
        }

        Vector<String> systemNames1 = new Vector<String>(20);
        systemNames1.addAll(systemNames);

        if (wpsName != null && !wpsName.trim().equals("")) {
            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }
        }

        Vector<String> systemNames2 = new Vector<String>(20);

        // Defaults are added after the device's names, skipping any default equal to one of them,
        // so no entry appears twice.
        for (int i = 0; i < defaultNames.length; i++) {
            boolean display = true;
            for (String name : systemNames) {
                if (name.equals(SkinUtils.getString(defaultNames[i]))) {
                    display = false;
                    break;
                }
            }
            if (display) {
                systemNames2.add(SkinUtils.getString(defaultNames[i]));
            }
        }
        systemNames1.addAll(systemNames2);

        // systemNames now also holds every default name. It is used only to fill the selection
        // map, so every shown name starts unselected.
        for (int i = 0; i < defaultNames.length; i++) {
            systemNames.add(SkinUtils.getString(defaultNames[i]));
        }
        List<String> recentList = new ArrayList<String>();
        Map<String, Boolean> selectMap = new HashMap<String, Boolean>();

        // recentSet is never filled here, so the adapter gets an empty recent-name list.
        recentList.addAll(recentSet);
        for (String name : systemNames) {
            selectMap.put(name, false);
        }
        nameAdapter = new NameListAdapter(AliasSettingActivity.this);
        // The adapter is told about the setup flow by the same non-blank wpsName test.
        boolean hasCurrNmae = wpsName != null && !wpsName.trim().equals("");
        nameAdapter.setHasCurrentName(hasCurrNmae);
        // Without muzo2Style, index 0 is the "Custom" row. That row is why the item-click handler
        // and the custom dialog treat index 0 specially.
        if (!FeatureFlags.muzo2Style) {
            String customLabel = SkinUtils.getString("adddevice_Custom___");
            systemNames1.add(0, customLabel);
            selectMap.put(customLabel, false);
        }

        DeviceItem selectedDevice = currentDevice;
        if (selectedDevice != null) {
            // Marks the device's current name as selected. If that name is not in the list, the
            // entry only sits in the map.
            selectMap.put(selectedDevice.Name, true);
        }
        nameAdapter.setNames(systemNames1);
        nameAdapter.setSelectionMap(selectMap);
        nameAdapter.setRecentNames(recentList);
        nameAdapter.setListener(nameListener);

        if (nameList != null) {
            nameList.setAdapter(nameAdapter);
        }

        int index = 0;
        if (selectedDevice != null) {
            // Scrolling happens only for lists longer than 20 entries, and only when the current
            // name is past index 7. Shorter lists stay at the top.
            if (systemNames1.size() > 20) {
                for (int i = 0; i < systemNames1.size(); i++) {
                    if (systemNames1.get(i).equals(selectedDevice.Name)) {
                        index = i;
                        if (index > 7) {
                            nameList.setSelection(index);
                        }
                        break;
                    }

                }
            }
        }

        // The window background and the save-button look are applied only after the views are
        // bound.
        applyStatusBarColor();
        updateSaveButton();
    }


    /**
     * Wires the list, the buttons, the edit box and the clear icon. All submissions go through
     * saveView's listener.
     */
    public void setListeners() {
        if (cancelIcon != null) {
            cancelIcon.setOnClickListener(cancelClickListener);
        }

        if ( nameList != null) {
            nameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 opens the custom-name dialog only in the layout that has the "Custom"
                    // row. In muzo2Style, row 0 is an ordinary name.
                    if (position == 0 && !FeatureFlags.muzo2Style) {
                        if (!inputDialog.isShowing()) {
                            inputDialog.clearInput();
                            inputDialog.show();
                        }
                    } else {
                        nameAdapter.selectPosition(position);
                    }
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        if (saveView != null) {
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    if (nameEdit != null) {
                        // The checks below run on the trimmed text, which pendingName also holds
                        // for submitName.
                        String strInput = nameEdit.getText().toString().trim();
                        // The byte array is measured in the platform charset, giving the same
                        // 32-byte limit the custom dialog uses.
                        byte[] thisStr = strInput.getBytes();

                        // Empty input shows a hint dialog whose buttons only close it. Nothing is
                        // submitted.
                        if (TextUtils.isEmpty(strInput)) {
                            LinkOkDialog.OkDialogListener okdialogListener;
                            LinkOkDialog okDialog;
                            okDialog = new LinkOkDialog(AliasSettingActivity.this);
                            okDialog.setTitleText(SkinUtils.getString("adddevice_Hint"));
                            okDialog.setButtonTexts(SkinUtils.getString("devicelist_Confirm"), SkinUtils.getString("devicelist_Cancel"));
                            okdialogListener = new LinkOkDialog.OkDialogListener() {
                                @Override
                                public void onConfirm(Dialog dlg) {
                                    okDialog.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog dlg) {
                                    okDialog.dismiss();
                                }
                            };
                            okDialog.setListener(okdialogListener);
                            okDialog.show();
                            return;
                        }

                        if (thisStr.length > 32) {
                            String message = SkinUtils.getString("adddevice_The_length_of_name_is_too_long");
                            WAApplication.instance.showToast(AliasSettingActivity.this, true, message);
                            return;
                        } else if (NameChecker.containsInvalidChars(strInput)) {
                            String message = SkinUtils.getString("adddevice_Only_numbers__letters_and_underscore_are_allowed");
                            WAApplication.instance.showToast(AliasSettingActivity.this, true, message);
                            return;
                        }
                    }
                    // The save view is disabled for 2 s, so a double tap cannot start two renames.
                    saveView.setEnabled(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveView.setEnabled(true);
                        }
                    }, 2000);

                    hideKeyboard();
                    submitName();
                }
            });
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled for 2 s against double taps. The save view's listener runs the
                    // empty, length and character checks before it submits the name.
                    nextButton.setEnabled(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextButton.setEnabled(true);
                        }
                    }, 2000);

                    saveView.callOnClick();
                }
            });
        }


        if (nameEdit != null) {
            nameEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit updates pendingName with the trimmed text, so it always follows
                    // the edit box, including text set by setNameText.
                    pendingName = nameEdit.getText().toString().trim();
                    if (nameAdapter != null) {
                        // The adapter filters on the untrimmed text, while pendingName keeps the
                        // trimmed version.
                        nameAdapter.filterNames(nameEdit.getText().toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                }
            });
        }

        if (clearIcon != null) {

            clearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nameEdit != null) {
                        // Clearing the text fires afterTextChanged, so pendingName becomes empty
                        // too.
                        nameEdit.setText("");
                        nameEdit.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is forced up after focus moves, so the user can type at
                        // once.
                        inputMethodManager.showSoftInput(nameEdit, InputMethodManager.SHOW_FORCED);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
            });
        }
    }

    /**
     * showNameInputDialog must run here, before any list click, because the row-0 handler uses
     * inputDialog without a null check.
     */
    public void setupUi() {
        StatusBarUtils.setTopPadding(contentLayout, true);
        showNameInputDialog();

        ViewUtils3.adjustLayout((ViewGroup) getWindow().getDecorView());
        ActivityHelper2.configure(this);
        applySkin();
    }


    /**
     * Tells the loading base class to cover the content layout rather than the whole window.
     */
    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on resume, because currentDevice is static and another screen may have changed
        // the app's current device; a new speaker handed in by setup stays.
        if (!getIntent().hasExtra("fromWPS") || currentDevice == null) {
            currentDevice = getIntent().hasExtra("fromOption") ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        }
        AnalyticsTracker.INSTANCE.logEvent("Rename");
    }

    /**
     * Sets result code 2 with an "Alexa" extra: true only when the support check succeeds. It then
     * closes the screen. Each outcome hides the loading view first.
     */
    private void checkAlexaSupport(DeviceItem deviceItem) {
        AlexaAccountHelper.checkSupport(deviceItem, new AlexaLinkCallback() {
            @Override
            public void onError(Exception e) {
                dismissLoadingView();
                Intent intent = new Intent();
                setResult(2, intent.putExtra("Alexa", false));
                finishWithResult();
            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                Intent intent = new Intent();
                setResult(2, intent.putExtra("Alexa", true));
                finishWithResult();
            }

            @Override
            public void onSkip() {
                dismissLoadingView();
                Intent intent = new Intent();
                setResult(2, intent.putExtra("Alexa", false));
                finishWithResult();
            }

            @Override
            public void onProfileLoaded(AlexaProfileInfo profileInfo) {
                dismissLoadingView();
                Intent intent = new Intent();
                setResult(2,intent.putExtra("Alexa",false));
                // Both calls pass the same Intent, so the final result carries "Alexa" false and
                // the "AlexaSplash" profile together.
                setResult(2,intent.putExtra("AlexaSplash",profileInfo));
                finishWithResult();
            }
        });

    }

    /**
     * A failure shows a toast and closes without setting a result. On success only "login" and
     * "not login" set the "DUEROS" extra; any other message closes without a result.
     */
    private void checkDuerosLogin(DeviceItem deviceItem) {
        DuerosAccount.getUserInfo(deviceItem, "ALEXA", new DuerosAccount.LoginCallback() {
            @Override
            public void onFailure(int retCode, Exception error) {
                dismissLoadingView();
                WAApplication.instance.showToast(AliasSettingActivity.this, true, SkinUtils.getString("adddevice_Fail"));
                finishWithResult();
            }

            @Override
            public void onSuccess(DuerosLoginInfo data) {
                dismissLoadingView();
                if (data.msg.equals("login")) {
                    setResult(2,new Intent().putExtra("DUEROS",true));
                } else if (data.msg.equals("not login")) {
                    setResult(2,new Intent().putExtra("DUEROS",false));
                }
                finishWithResult();
            }
        });
    }

    /**
     * Setup-flow step after the rename. It checks the device's abilities in a fixed order: Alexa,
     * DuerOS, tvs, then IoT. The first match sets result code 2 and closes. Only the two account
     * checks wait on a reply.
     */
    private void continueAfterRename() {
        DeviceItem currDevice = currentDevice;
        if (currDevice == null) {
            finishWithResult();
        } else {
            boolean useTimer = false;
            showLoadingView();
            // devStatus is non-null here because finishRename calls this method only when it is
            // set.
            if (currDevice.devStatus.isSupportAmazonAlexa()) {
                checkAlexaSupport(currDevice);
                useTimer = true;
            } else {
                if (FeatureFlags.supportDueros && !StringUtils2.isBlank(currDevice.devStatus.dueros_ver)) {
                    checkDuerosLogin(currDevice);
                    useTimer = true;
                } else if (FeatureFlags.supportTvs && !StringUtils2.isBlank(currDevice.devStatus.tvs_ver)) {
                    dismissLoadingView();
                    setResult(2, new Intent().putExtra("tvs", true));
                    finishWithResult();
                } else if (FeatureFlags.supportIot && TextUtils.equals(currDevice.devStatus.mqtt_support, "1")) {
                    dismissLoadingView();
                    setResult(2, new Intent().putExtra("iot", true));
                    finishWithResult();
                } else {
                    dismissLoadingView();
                    finishWithResult();
                }
            }
            // Only the waiting checks are time-limited. finishWithResult cancels this timer when a
            // check answers first.
            if (useTimer && userInfoTimer != null) {
                userInfoTimer.start();
            }
        }
    }

    /**
     * Twenty-second limit on the Alexa or DuerOS check. Ticks do nothing.
     */
    private CountDownTimer userInfoTimer = new CountDownTimer(20000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (AliasSettingActivity.this == null) {
                return;
            }
            AppLog.INSTANCE.error("MUZO-UI", "---AliasSettingActivity getUserInfotimer超时");
            dismissLoadingView();
            // A timeout is reported as Alexa unavailable, whichever check was pending, and the
            // screen closes.
            setResult(2, new Intent().putExtra("Alexa", false));

            finishWithResult();
        }
    };

}
