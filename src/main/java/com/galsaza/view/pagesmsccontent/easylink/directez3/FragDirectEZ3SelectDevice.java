/*
 * Runs the setup step where the phone must join a speaker's own Wi-Fi network before that speaker
 * is configured. onCreateView inflates the layout once and wires views, fonts and theme. onResume
 * then checks location access and the current connection, and either calls connectDirectSpeaker at
 * once or starts WaitSpeakerThread to poll for the direct link. connectDirectSpeaker records the
 * joined network in WAApplication.instance.backupDevice and in static fields of
 * LinkDeviceAddActivity, then onClickNext starts ScanSpeakerThread, which polls DeviceManager for
 * a device with that SSID. After a match, FeatureFlags.apListFlowEnabled decides whether the
 * speaker's AP scan list is requested (answered through deviceListCallback) or the flow goes
 * straight to the choose-network step.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.easylink.SpeakerSelectModeItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.SsidUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSetup_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragWiFiConnectHelperH5;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

/**
 * Most view fields are filled only by initView, so any method that reads them depends on
 * onCreateView having run first.
 */
public class FragDirectEZ3SelectDevice extends FragDirectLinkBase {
    private View selectLayout;
    private View rootView = null;
    private Button wifiSettingsButton = null;
    private Button gpsSettingsButton = null;
    private TextView helpText;
    private Button cancelButton;
    private View gpsLayout;
    private TextView gpsHintText = null;
    /**
     * Optional in the layout; each use in initView and bindSlots checks it for null before showing
     * or wiring it.
     */
    Button connHelpButton = null;
    ImageView ssidHintImage;
    TextView step1Label;
    TextView step2Label;
    TextView step3Label;
    TextView step4Label;
    /**
     * Starts true so that the first showConnectSpeakerHint call is swallowed; nothing sets it back
     * to true, so every later call shows the toast.
     */
    private boolean firstResume = true;
    /**
     * Set in onPause and cleared in onDestroyView. onResume uses it to tell a return to this
     * screen, for example after the Wi-Fi settings button opened system settings, from a first
     * display, and only in that case starts WaitSpeakerThread.
     */
    boolean paused = false;

    /**
     * Polls DeviceManager for the speaker whose SSID is in LinkDeviceAddActivity.speakerSsidName.
     * With a 2000 ms pause and a 30000 ms budget, the budget reaches 0 on the 15th sleep, so
     * devices are checked 14 times (at about 2 s, 4 s, up to 28 s) and failure is reported at
     * about 30 s.
     */
    class ScanSpeakerThread extends Thread {
        int pauseMSecs = 2000;
        int scanTimeoutMSecs = 30000;
        /**
         * Written only inside run, so the loop is ended from within the thread itself and never
         * from outside.
         */
        boolean threadStopped = false;

        @Override
        public void run() {
            super.run();
            FragDirectEZ3SelectDevice.this.showLoadingView();
            while (!this.threadStopped) {
                try {
                    // An interrupt is only printed and the loop carries on, so only the timeout or
                    // a device match ends the thread.
                    Thread.sleep((long) this.pauseMSecs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The budget is reduced before the device check, so on the last round the timeout
                // path runs even if the speaker has just appeared.
                this.scanTimeoutMSecs = this.scanTimeoutMSecs - this.pauseMSecs;
                if (this.scanTimeoutMSecs <= 0) {
                    this.threadStopped = true;
                    FragDirectEZ3SelectDevice.this.dismissLoadingView();
                    String failed = SkinUtils.getString("adddevice_Fail");
                    FragDirectEZ3SelectDevice fragDirectEZ3SelectDevice = FragDirectEZ3SelectDevice.this;
                    WAApplication.instance.showToast(fragDirectEZ3SelectDevice.getActivity(), true, failed);
                    AppLog.e("DIRECT-LINK", FragDirectEZ3SelectDevice.this.getClassName() + " speaker is not online");
                    return;
                }
                AppLog.e("DIRECT-LINK", FragDirectEZ3SelectDevice.this.getClassName() + "Current Connect ssidName= " + LinkDeviceAddActivity.speakerSsidName);
                for (DeviceItem deviceItem : DeviceManager.getInstance().getDevices()) {
                    AppLog.e("DIRECT-LINK", FragDirectEZ3SelectDevice.this.getClassName() + "manager deviceItem ssidName= " + deviceItem.ssidName);
                    // Each device's ssidName has its quotes stripped before comparing, while
                    // speakerSsidName is compared as is, so it must already be unquoted;
                    // connectDirectSpeaker stores it stripped.
                    if (WAApplication.stripQuotes(deviceItem.ssidName).equals(LinkDeviceAddActivity.speakerSsidName)) {
                        // The matched DeviceManager entry replaces the placeholder DeviceItem
                        // built in connectDirectSpeaker, so requestApList sends its scan request
                        // to this device.
                        WAApplication.instance.backupDevice = deviceItem;
                        // If the fragment has lost its activity, the thread returns here without
                        // dismissing the loading view.
                        if (FragDirectEZ3SelectDevice.this.getActivity() == null) {
                            return;
                        }
                        // Gives this worker thread its own Looper before it calls the UI-facing
                        // code below. prepare may only be called once per thread, which holds here
                        // because run returns right after.
                        Looper.prepare();
                        FragDirectEZ3SelectDevice.this.dismissLoadingView();
                        if (FeatureFlags.apListFlowEnabled) {
                            FragDirectEZ3SelectDevice.this.requestApList();
                        } else {
                            ((LinkDeviceAddActivity) FragDirectEZ3SelectDevice.this.getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);
                        }
                        // quit is requested before loop starts, so loop handles only messages
                        // already due and then returns instead of blocking this thread.
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                        this.threadStopped = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Waits for the phone to reach the direct link, in 2000 ms steps with a 15000 ms budget.
     * Trace: the budget falls to 1000 after seven sleeps, so checks run at about 2 s to 14 s. The
     * eighth sleep takes it to -1000 and the timeout path runs at about 16 s.
     */
    class WaitSpeakerThread extends Thread {
        int pauseMSecs = 2000;
        int scanTimeoutMSecs = 15000;
        boolean threadStopped = false;

        @Override
        public void run() {
            super.run();
            FragDirectEZ3SelectDevice.this.showLoadingView();
            while (!this.threadStopped) {
                try {
                    Thread.sleep((long) this.pauseMSecs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.scanTimeoutMSecs = this.scanTimeoutMSecs - this.pauseMSecs;
                if (this.scanTimeoutMSecs <= 0) {
                    FragDirectEZ3SelectDevice.this.dismissLoadingView();
                    // showConnectSpeakerHint swallows its very first call, so if that first call
                    // comes from this timeout, no toast appears.
                    FragDirectEZ3SelectDevice.this.showConnectSpeakerHint();
                    this.threadStopped = true;
                    return;
                }
                List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
                // More than one device in DeviceManager ends the wait with the hint, and the
                // direct-link check below is not reached. A null list, or zero or one device,
                // falls through to it.
                if (devices != null && devices.size() > 1) {
                    FragDirectEZ3SelectDevice.this.showConnectSpeakerHint();
                    FragDirectEZ3SelectDevice.this.dismissLoadingView();
                    this.threadStopped = true;
                    return;
                } else if (WifiUtils.isDirectLinkConnected()) {
                    FragDirectEZ3SelectDevice.this.dismissLoadingView();
                    // connectDirectSpeaker runs on this worker thread and, through onClickNext,
                    // starts a ScanSpeakerThread.
                    FragDirectEZ3SelectDevice.this.connectDirectSpeaker();
                    this.threadStopped = true;
                    return;
                }
            }
        }
    }

    /**
     * Receives the answer to requestApList. On error it only dismisses loading and logs, so the
     * user stays on this step. On success, a scan entry matching the phone's earlier network leads
     * to the password step; any other result leads to the AP list step. Both paths need an
     * attached activity, and the cast assumes it is a LinkDeviceAddActivity.
     */
    DeviceSettingAction.ApScanListener deviceListCallback = new DeviceSettingAction.ApScanListener() {
        @Override
        public void onError(Throwable error) {
            if (FragDirectEZ3SelectDevice.this.getActivity() != null) {
                FragDirectEZ3SelectDevice.this.dismissLoadingView();
                AppLog.e("DIRECT-LINK", FragDirectEZ3SelectDevice.this.getClassName() + " requestDeviceAplist onFailed > 3 " + error.getLocalizedMessage());
            }
        }

        @Override
        public void onApScanList(String response, List<ApScanItem> aplist) {
            AppLog.e("DIRECT-LINK", FragDirectEZ3SelectDevice.this.getClassName() + " requestDeviceAplist onSuccess aplist size = " + (aplist != null ? aplist.size() : 0));
            if (FragDirectEZ3SelectDevice.this.getActivity() != null) {
                // On a match, hasLastConnectedAp also sets LinkDeviceAddActivity.selectedApItem,
                // and that happens before the step change below.
                boolean hasConnectioinCache = FragDirectEZ3SelectDevice.this.hasLastConnectedAp(aplist);
                FragDirectEZ3SelectDevice.this.dismissLoadingView();
                if (hasConnectioinCache) {
                    ((LinkDeviceAddActivity) FragDirectEZ3SelectDevice.this.getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_INPUT_WIFI_PASSWORD);
                    return;
                }
                LinkDeviceAddActivity activity = (LinkDeviceAddActivity) FragDirectEZ3SelectDevice.this.getActivity();
                LinkDeviceAddActivity.STEPLINK steplink = LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ3_CHOOSE_APLIST;
                activity.goToStep(steplink);
            }
        }
    };

    /**
     * Fonts are applied before colors. Both read the view fields, so this must run after initView.
     */
    public void initUtils() {
        applyFonts();
        updateTheme();
    }

    /**
     * Acts only when FeatureFlags.customFontEnabled is set. Each view is null-checked, so a layout
     * without a given label is tolerated. The labels get the label font and the Wi-Fi settings
     * button gets the button font; the GPS and cancel buttons keep their default font.
     */
    private void applyFonts() {
        if (FeatureFlags.customFontEnabled) {
            if (this.step1Label != null) {
                FontApplier.getInstance().applyFont(this.step1Label, FontConfig.getInstance().getLabelFont());
            }
            if (this.step2Label != null) {
                FontApplier.getInstance().applyFont(this.step2Label, FontConfig.getInstance().getLabelFont());
            }
            if (this.step3Label != null) {
                FontApplier.getInstance().applyFont(this.step3Label, FontConfig.getInstance().getLabelFont());
            }
            if (this.step4Label != null) {
                FontApplier.getInstance().applyFont(this.step4Label, FontConfig.getInstance().getLabelFont());
            }
            if (this.gpsHintText != null) {
                FontApplier.getInstance().applyFont(this.gpsHintText, FontConfig.getInstance().getLabelFont());
            }
            if (this.helpText != null) {
                FontApplier.getInstance().applyFont(this.helpText, FontConfig.getInstance().getLabelFont());
            }
            if (this.wifiSettingsButton != null) {
                FontApplier.getInstance().applyFont(this.wifiSettingsButton, FontConfig.getInstance().getButtonFont());
            }
        }
    }

    /**
     * step1Label and gpsHintText use cardBackgroundColor, while steps 2 to 4 use hintTextColor.
     * applyTheme(rootView) runs after the label colors and before the two settings buttons get the
     * same btn_background drawable tinted with progressColor and borderColor.
     */
    private void updateTheme() {
        setStepBackground(this.rootView, new ColorDrawable(ThemeColors.toolbarColor));
        if (this.step1Label != null) {
            this.step1Label.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (this.step2Label != null) {
            this.step2Label.setTextColor(ThemeColors.hintTextColor);
        }
        if (this.step3Label != null) {
            this.step3Label.setTextColor(ThemeColors.hintTextColor);
        }
        if (this.step4Label != null) {
            this.step4Label.setTextColor(ThemeColors.hintTextColor);
        }
        if (this.gpsHintText != null) {
            this.gpsHintText.setTextColor(ThemeColors.cardBackgroundColor);
        }
        applyTheme(this.rootView);
        if (this.wifiSettingsButton != null) {
            this.wifiSettingsButton.setTextColor(ThemeColors.titleColor);
            this.wifiSettingsButton.setBackground(SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)), SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)));
        }
        if (this.gpsSettingsButton != null) {
            this.gpsSettingsButton.setTextColor(ThemeColors.titleColor);
            this.gpsSettingsButton.setBackground(SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)), SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)));
        }
    }

    /**
     * Only wifiSettingsButton is used without a null check, so the layout must contain
     * btn_dev_wifi_setting. The help button and the help text each push their own fragment into
     * vlink_add_frame.
     */
    public void bindSlots() {
        if (this.connHelpButton != null) {
            this.connHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragWiFiConnectHelperH5 frag = new FragWiFiConnectHelperH5();
                    FragmentUtils.showFragment(FragDirectEZ3SelectDevice.this.getActivity(), R.id.vlink_add_frame, frag, true);
                }
            });
        }
        this.wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user leaves for system Wi-Fi settings. When they come back, onPause has set
                // paused, so onResume can start WaitSpeakerThread.
                FragDirectEZ3SelectDevice.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });
        if (this.gpsSettingsButton != null) {
            this.gpsSettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    FragDirectEZ3SelectDevice.this.startActivity(intent);
                }
            });
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follows the same mode-select rule as onClickPrev: in that flow it pops the
                    // back stack, otherwise it uses handleBackNavigation.
                    if (LinkDeviceAddActivity.isModeSelectPage) {
                        FragDirectEZ3SelectDevice.this.getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        FragDirectEZ3SelectDevice.this.handleBackNavigation();
                    }
                }
            });
        }
        if (this.helpText != null) {
            this.helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragDirectSetup_Android_O frag = new FragDirectSetup_Android_O();
                    FragmentUtils.showFragment(FragDirectEZ3SelectDevice.this.getActivity(), R.id.vlink_add_frame, frag, true);
                }
            });
        }
    }

    /**
     * Looks up every view first, then fills the texts from SkinUtils strings. adjustSsidHint and
     * the header calls come last because they read rootView and ssidHintImage, which are set
     * above.
     */
    public void initView() {
        this.step1Label = (TextView) this.rootView.findViewById(R.id.tv_label1);
        this.step2Label = (TextView) this.rootView.findViewById(R.id.tv_label2);
        this.step3Label = (TextView) this.rootView.findViewById(R.id.tv_label3);
        this.step4Label = (TextView) this.rootView.findViewById(R.id.tv_label4);
        this.ssidHintImage = (ImageView) this.rootView.findViewById(R.id.vimg_ssid_hint);
        this.wifiSettingsButton = (Button) this.rootView.findViewById(R.id.btn_dev_wifi_setting);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.cancel_setup);
        this.helpText = (TextView) this.rootView.findViewById(R.id.txt_help);
        this.selectLayout = this.rootView.findViewById(R.id.ll_select);
        this.gpsLayout = this.rootView.findViewById(R.id.rl_gps);
        this.gpsSettingsButton = (Button) this.rootView.findViewById(R.id.btn_gps);
        this.gpsHintText = (TextView) this.rootView.findViewById(R.id.tv_gps_hint);
        this.connHelpButton = (Button) this.rootView.findViewById(R.id.btn_conn_help_h5);
        if (this.connHelpButton != null) {
            this.connHelpButton.setVisibility(View.VISIBLE);
            Drawable next_selector = SkinUtils.getDrawableByName("deviceaddflow_directlyconnecttips_help_02");
            if (next_selector != null) {
                next_selector.setBounds(0, 0, next_selector.getMinimumWidth(), next_selector.getMinimumHeight());
                this.connHelpButton.setCompoundDrawables(null, null, next_selector, null);
            }
        }
        String helpTextStr = SkinUtils.getString("adddevice_Could_not_find_Zentalia_XXXX_");
        // In the mode-select flow the help text is made INVISIBLE, so it keeps its space in the
        // layout. Otherwise a fixed word, matched case-insensitively, is replaced with brandName.
        if (LinkDeviceAddActivity.isModeSelectPage) {
            this.helpText.setVisibility(View.INVISIBLE);
        } else {
            this.helpText.setVisibility(View.VISIBLE);
            this.helpText.setText(helpTextStr.replaceAll("(?i)Linkplay", FragDirectLinkBase.brandName));
        }
        // The color is set even while the text is hidden, so it is already correct when shown.
        this.helpText.setTextColor(ThemeColors.buttonColor);
        this.wifiSettingsButton.setText(SkinUtils.getString("adddevice_Settings"));
        if (this.cancelButton != null) {
            this.cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        if (this.gpsSettingsButton != null) {
            this.gpsSettingsButton.setText(SkinUtils.getString("adddevice_Settings"));
        }
        if (this.gpsHintText != null) {
            this.gpsHintText.setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
        }
        this.step1Label.setText(SkinUtils.getString("adddevice_Now_connect_this_mobile_device_to_a_temporary_wireless_network_created_by_the_speaker"));
        this.step2Label.setText("1. " + SkinUtils.getString("adddevice_1__Open_your_phone_settings_and_tap_on_Wi_Fi"));
        String step3Template = "2. " + SkinUtils.getString("adddevice_2__Tap_on_______XXX____in_the_list_of_networks");
        String speakerName;
        // Sources of the name, in order: the selected mode's non-blank strContext, then the
        // Device_name_header string in mode-select, and otherwise brandName.
        if (LinkDeviceAddActivity.isModeSelectPage) {
            SpeakerSelectModeItem selectModeItem = LinkDeviceAddActivity.selectedMode;
            if (selectModeItem != null && !StringUtils2.isBlank(selectModeItem.strContext)) {
                speakerName = LinkDeviceAddActivity.selectedMode.strContext;
            } else {
                speakerName = SkinUtils.getString("Device_name_header");
            }
        } else {
            speakerName = FragDirectLinkBase.brandName;
        }
        // The template's format specifier receives speakerName. Example: if the result were "2.
        // Tap on ABC_XXXX in the list", index would be 10 and the span would cover 10 to 18, the
        // name plus five characters, matching the "_XXXX" suffix used in adjustSsidHint. The text
        // must have at least five characters after the name, or setSpan throws.
        String step3Text = String.format(step3Template, speakerName);
        int index = step3Text.indexOf(speakerName);
        SpannableString step3TextSpannable = new SpannableString(step3Text);
        // A name that is not found gives -1 and no span. Because the text starts with "2. ", a
        // found name is always past index 0.
        if (index > 0) {
            // The span only recolors the name and removes its underline; its click does nothing.
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            step3TextSpannable.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            }, index, index + speakerName.length() + 5, 33);
        }
        this.step3Label.setText(step3TextSpannable);
        // Highlight color 0 is transparent, so a tap on the span draws no highlight box.
        // LinkMovementMethod is what lets a ClickableSpan receive touches at all.
        this.step3Label.setHighlightColor(0);
        this.step3Label.setMovementMethod(LinkMovementMethod.getInstance());
        this.step4Label.setText("3. " + SkinUtils.getString("adddevice_3__Return_to_this_App"));
        adjustSsidHint();
        setHeaderTitle(this.rootView, SkinUtils.getString("adddevice_setup"));
        showNextViewInVisible(this.rootView, false);
        showPrevViewInVisible(this.rootView, true);
    }

    /**
     * The result of hasLocationPermission picks the view: true shows the steps with an upper-cased
     * title, and false shows the GPS prompt and its title. onResume relies on the returned value.
     */
    private boolean updateGpsState() {
        boolean hasGps = hasLocationPermission(getActivity());
        if (hasGps) {
            this.gpsLayout.setVisibility(View.INVISIBLE);
            this.selectLayout.setVisibility(View.VISIBLE);
            setHeaderTitle(this.rootView, SkinUtils.getString("adddevice_setup").toUpperCase());
        } else {
            this.gpsLayout.setVisibility(View.VISIBLE);
            this.selectLayout.setVisibility(View.INVISIBLE);
            setHeaderTitle(this.rootView, SkinUtils.getString("adddevice_Turn_on_GPS"));
        }
        return hasGps;
    }

    // The first call is skipped; later calls ask the user to join the speaker's network.
    private void showConnectSpeakerHint() {
        if (this.firstResume) {
            this.firstResume = false;
            return;
        }
        String label = SkinUtils.getString("adddevice_Please_connect_your_new_") + FragDirectLinkBase.brandName;
        WAApplication.instance.showToast(getActivity(), true, label);
    }

    /**
     * Builds a new placeholder DeviceItem from the address NetworkUtils2.getIpAddress reports and
     * the current SSID with quotes stripped. The same name becomes the SSID, the device name and
     * both static speaker names. onClickNext then starts ScanSpeakerThread, and the toast follows.
     * fetchFirmwareLog is only logged and cleared here.
     */
    private void connectDirectSpeaker() {
        AppLog.e("DIRECT-LINK", getClassName() + " is direct speaker");
        WAApplication.instance.backupDevice = new DeviceItem();
        String strIP = NetworkUtils2.getIpAddress(getActivity());
        WAApplication.instance.backupDevice.IP = strIP;
        String name = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
        WAApplication.instance.backupDevice.ssidName = name;
        WAApplication.instance.backupDevice.Name = name;
        // ScanSpeakerThread matches against this exact value, so it must be set before onClickNext
        // below.
        LinkDeviceAddActivity.speakerSsidName = name;
        LinkDeviceAddActivity.speakerDeviceName = name;
        onClickNext();
        String connectedStr = SkinUtils.getString("devicelist_Connected_to") + " " + name;
        WAApplication.instance.showToast(getActivity(), true, connectedStr);
        if (LinkDeviceAddActivity.fetchFirmwareLog) {
            AppLog.e("Device-Setting", getClassName() + "get firmware log start.");
            LinkDeviceAddActivity.fetchFirmwareLog = false;
        }
    }

    /**
     * The request is asynchronous. The loading view stays up until deviceListCallback dismisses it
     * on either success or error. The target is the backupDevice chosen by ScanSpeakerThread.
     */
    private void requestApList() {
        showLoadingView(SkinUtils.getString("adddevice_Loading____"));
        DeviceSettingAction.getApScanList(WAApplication.instance.backupDevice, this.deviceListCallback);
    }

    /**
     * Matches when the stripped last-connected SSID equals a scanned SSID, so a last network
     * "Home_5G" does not match a scan entry "Home". The first match wins and is stored in selectedApItem.
     * lastWifiInfo is only filled in onCreate under apListFlowEnabled, which is also the only path
     * that reaches this method.
     */
    private boolean hasLastConnectedAp(List<ApScanItem> aplist) {
        // A null or empty scan returns false, so the callback goes to the AP list step.
        if (aplist == null || aplist.size() == 0) {
            return false;
        }
        for (ApScanItem scanItem : aplist) {
            String apSSID = SsidUtils.decodeSsid(scanItem.SSID);
            String lastConnectSSID = SsidUtils.decodeSsid(LinkDeviceAddActivity.lastWifiInfo.getSSID());
            // Both sides are decoded and stripped of quotes, so a quoted SSID from WifiInfo still
            // matches an unquoted scan entry.
            if (WAApplication.stripQuotes(lastConnectSSID).equals(WAApplication.stripQuotes(apSSID))) {
                LinkDeviceAddActivity.selectedApItem = scanItem;
                AppLog.e("DIRECT-LINK", getClassName() + " getAplist has last connect WiFi: " + lastConnectSSID);
                return true;
            }
        }
        return false;
    }

    // Positions the SSID label over the legend image once the layout is measured.
    private void adjustSsidHint() {
        this.ssidHintImage.setImageResource(R.drawable.deviceaddflow_setup_001_legend);
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Traced example: image intrinsic size 400x410 in a 600x500 view. topMargin =
                // 0.2439*410 (99.999) + (500-410)/2 (45, integer division) = 144.999, cast to 144.
                // rightMargin = 400*0.1065 (42.6) + 100 = 142.6, cast to 142. h = 410*0.4878 =
                // 199.998, cast to 199. If a view is not larger than the image, only the base
                // value is used.
                int layoutHeight = FragDirectEZ3SelectDevice.this.ssidHintImage.getHeight();
                int layoutWidth = FragDirectEZ3SelectDevice.this.ssidHintImage.getWidth();
                Drawable drawable = FragDirectEZ3SelectDevice.this.ssidHintImage.getDrawable();
                int imgHeight = drawable.getIntrinsicHeight();
                int imgWidth = drawable.getIntrinsicWidth();
                float baseTop = 0.2439f * ((float) imgHeight);
                float topMargin = layoutHeight > imgHeight ? baseTop + ((layoutHeight - imgHeight) / 2) : baseTop;
                float baseRight = ((float) imgWidth) * 0.1065f;
                float rightMargin = layoutWidth > imgWidth ? baseRight + ((layoutWidth - imgWidth) / 2) : baseRight;
                float h = ((float) imgHeight) * 0.4878f;
                TextView ss = (TextView) FragDirectEZ3SelectDevice.this.rootView.findViewById(R.id.tvt_ssid_hint);
                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) ss.getLayoutParams();
                l.width = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_100);
                l.height = (int) h;
                l.topMargin = (int) topMargin;
                l.rightMargin = (int) rightMargin;
                ss.setLayoutParams(l);
                ss.setText(FragDirectLinkBase.brandName + "_XXXX");
                // The listener removes itself after its first run, so the margins are computed
                // once and later layout passes leave them alone.
                FragDirectEZ3SelectDevice.this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }

    /**
     * The base step runs first. Each call starts a new ScanSpeakerThread, whether it comes from a
     * tap or from connectDirectSpeaker.
     */
    @Override
    public void onClickNext() {
        super.onClickNext();
        new ScanSpeakerThread().start();
    }

    /**
     * With apListFlowEnabled, the flow returns to device search when it came from there or
     * DeviceManager has no devices, and otherwise finishes the activity. Without the flag,
     * mode-select pops the back stack, speakerListPresent goes to the device list step, and
     * otherwise the activity finishes unless fromDeviceSearch is set, in which case nothing more
     * happens.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            if (FeatureFlags.apListFlowEnabled) {
                if (LinkDeviceAddActivity.fromDeviceSearch) {
                    ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
                } else if (!DeviceManager.getInstance().hasDevices()) {
                    ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH, false);
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (LinkDeviceAddActivity.isModeSelectPage) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (FeatureFlags.speakerListPresent) {
                if (getActivity() != null && (getActivity() instanceof LinkDeviceAddActivity)) {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                }
            } else if (!LinkDeviceAddActivity.fromDeviceSearch && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The capture runs in onCreate, before onResume and before the user switches to the
        // speaker network, so it records the phone's earlier network for hasLastConnectedAp.
        if (FeatureFlags.apListFlowEnabled) {
            LinkDeviceAddActivity.lastWifiInfo = WifiUtils.getConnectionInfo();
            String lastConnectSSID = WAApplication.stripQuotes(LinkDeviceAddActivity.lastWifiInfo.getSSID());
            AppLog.e("DIRECT-LINK", getClassName() + "last connect WiFi is: " + lastConnectSSID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction. Later calls return the same view with its existing
        // listeners and skip the setup. It is inflated with a null parent, so no container layout
        // params are applied.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.frag_directez3_select_device, null);
            initView();
            bindSlots();
            bindSlots4StepPrevNext(this.rootView);
            initUtils();
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag here makes the next onResume after view recreation behave like a first
        // display.
        this.paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Branch order: a connected speaker AP is checked first, so the flow goes ahead even with
        // location off. With location access on, if neither direct-link flag is set only the hint
        // is shown. A return after a pause either connects or starts WaitSpeakerThread. A first
        // display connects only if the direct link is already up, and otherwise waits for the
        // user.
        boolean gpsEnable = updateGpsState();
        boolean mobileEnable = WifiUtils.isMobileDataEnabled();
        boolean connectMobile = WifiUtils.isMobileDataConnected();
        // Logs mobile data as connected only when it is both enabled and connected.
        AppLog.e("DIRECT-LINK", "移动网络状态:" + ((mobileEnable && connectMobile) ? "连接" : "未连接"));
        String ssidName = WAApplication.stripQuotes(WifiUtils.getConnectionInfo().getSSID());
        AppLog.e("DIRECT-LINK", getClassName() + " direct link started, currNetwork: " + ssidName + " API level: " + Build.VERSION.SDK_INT + " gpsEnable: " + gpsEnable);
        if (WifiUtils.isSpeakerApConnected()) {
            connectDirectSpeaker();
        } else if (gpsEnable) {
            if (!FeatureFlags.directLinkEnabled && !FeatureFlags.directLinkAltEnabled) {
                AppLog.e("DIRECT-LINK", getClassName() + " is not direct speaker");
                showConnectSpeakerHint();
            } else if (this.paused) {
                if (WifiUtils.isDirectLinkConnected()) {
                    connectDirectSpeaker();
                } else {
                    new WaitSpeakerThread().start();
                }
            } else if (WifiUtils.isDirectLinkConnected()) {
                connectDirectSpeaker();
            }
        } else {
            AppLog.e("DIRECT-LINK", getClassName() + " GPS location is off");
        }
    }
}
