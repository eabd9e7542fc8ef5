/*
 * Runs the direct-connect step of device setup, where the user joins the speaker's own Wi-Fi
 * network from phone settings and then returns to the app. onCreateView builds the view once and
 * reuses it. On each resume, onResume checks location permission to choose between the GPS prompt
 * and the instructions. If the phone is already on a speaker network, it records the current SSID
 * and IP in the shared backup device and moves on. Two worker threads poll DeviceManager: one
 * waits for the recorded SSID to appear before switching to the network-choice step, and the other
 * settles the state after the user returns from settings. The paused flag, set in onPause and
 * cleared in onDestroyView, tells onResume whether the user came back from elsewhere.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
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
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.easylink.SpeakerSelectModeItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.AppState;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class FragDirectSelectDevice_Android_O extends FragDirectLinkBase {
    View num1View;
    View num2View;
    TextView label1;
    TextView label2;
    ImageView ssidHintImage;

    private View rootView = null;

    private View selectLayout;
    private View gpsLayout;
    private Button wifiSettingsButton = null;
    private Button gpsSettingsButton = null;
    private TextView gpsHintText = null;
    private Button cancelButton;
    private TextView helpText;
    Button connHelpButton = null;
    private Resources resources;
    /**
     * True once the fragment has been paused, which happens when Wi-Fi or location settings are
     * opened; onResume uses it to tell a return from a first entry.
     */
    boolean paused = false;

    /**
     * Starts true so that the first showConnectNewSpeakerHint call stays silent and only later
     * calls show a toast.
     */
    private boolean firstResume = true;

    /**
     * The view is inflated and wired only while rootView is null, so a recreated view reuses the
     * cached tree and its listeners instead of adding them again. initView must run before
     * bindSlots and initUtils, because both use the views it looks up.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Refreshed on every call; the global-layout listeners read a pixel dimension from it.
        resources = WAApplication.instance.getResources();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_select_device_android_o, null);
            initView();
            bindSlots();
            bindSlots4StepPrevNext(rootView);
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared flag, set false here and true in onDestroy, so other code can tell whether this
        // step is alive.
        AppState.isDestroyed = false;
        // The instanceof test also rules out a null activity, so prepareDirectLink runs only when
        // the host is LinkDeviceAddActivity.
        if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity)
            ((LinkDeviceAddActivity) getActivity()).prepareDirectLink();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.isDestroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs whether both the network and Wi-Fi report ready; the result only feeds the log and
        // does not steer the flow.
        boolean netWorkReady = WifiUtils.isNetworkReady();
        boolean isWifiReady = WifiUtils.isWifiReady();
        if (netWorkReady && isWifiReady) {
            AppLog.e("DIRECT-LINK", "移动网络状态:" + "连接");
        } else {
            AppLog.e("DIRECT-LINK", "移动网络状态:" + "未连接");
        }

        // Runs on every resume, so coming back from location settings swaps the GPS prompt for the
        // instructions without rebuilding the view.
        boolean gpsEnable = refreshGpsState();

        AppLog.e("DIRECT-LINK", " FragDirectSelectDevice_Android_O  direct link started, currNetwork: " + WAApplication.stripQuotes(WifiUtils.getWifiInfo().getSSID())
                + " API level: " + android.os.Build.VERSION.SDK_INT + " gpsEnable: " + gpsEnable);

        // Being on a speaker network takes priority over the permission check, and the return
        // skips the branches below.
        if (WifiUtils.isSpeakerNetwork()) {
            AppLog.e("DIRECT-LINK", " FragDirectSelectDevice_Android_O  is direct speaker");
            connectToSpeaker();
            return;
        }

        // Without location permission nothing more happens; the user has to use the GPS settings
        // button and come back, which triggers onResume again.
        if (gpsEnable) {
            // A paused fragment is one the user has left and returned to, for example from Wi-Fi
            // settings. If a direct connection is already up it proceeds; otherwise
            // DeviceListWaitThread waits for the network state to settle.
            if (paused) {
                if (WifiUtils.isDirectConnected()) {
                    // if already direct connected, we just re-enter the device
                    connectToSpeaker();
                } else {
                    new DeviceListWaitThread().start();
                }
            } else {

                // On a first entry it proceeds only if already connected; otherwise it waits for
                // the user to go to settings.
                if (WifiUtils.isDirectConnected()) {
                    // if already direct connected, we just re-enter the device
                    connectToSpeaker();
                }
            }
        } else {
            AppLog.e("DIRECT-LINK", " FragDirectSelectDevice_Android_O  GPS location is off");
        }
    }

    /**
     * Uses the base class's location-permission check as the GPS flag and shows exactly one of the
     * two layouts, with a matching header title. INVISIBLE keeps the hidden layout's space, so the
     * screen does not shift when they swap. Returns the flag to onResume.
     */
    private boolean refreshGpsState() {
        boolean gpsEnable = hasLocationPermission(getActivity());
        if (gpsEnable) {
            gpsLayout.setVisibility(View.INVISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            setHeaderTitle(rootView, getSetupTitle());
        } else {
            gpsLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.INVISIBLE);
            setHeaderTitle(rootView, SkinUtils.getString("adddevice_Turn_on_GPS"));
        }
        return gpsEnable;
    }

    private String getSetupTitle() {
        return SkinUtils.getTitleString("adddevice_setup");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set after the base call so the next onResume treats the fragment as a return visit.
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared when the view is torn down, so a later onResume on this instance is treated as a
        // first entry.
        paused = false;
    }

    /**
     * Builds a fresh DeviceItem as the app-wide backup device, taking its IP from the phone's
     * current address and its SSID and name from the current network with quotes stripped.
     */
    private void connectToSpeaker() {
        AppLog.e("DIRECT-LINK", getClassName() + " is direct speaker");
        String currNetwork = WAApplication.stripQuotes(WifiUtils.getWifiInfo().getSSID());

        WAApplication.instance.backupDevice = new DeviceItem();
        String currIp = NetworkUtils2.getIpAddress(getActivity());
        WAApplication.instance.backupDevice.IP = currIp;
        WAApplication.instance.backupDevice.ssidName = currNetwork;
        WAApplication.instance.backupDevice.Name = currNetwork;
        // Both static SSID fields must be set before onClickNext, because SpeakerWaitThread
        // compares the device list against connectSsidName.
        LinkDeviceAddActivity.connectSsidName = currNetwork;
        LinkDeviceAddActivity.deviceSsidName = currNetwork;
        // Starts SpeakerWaitThread; the toast below is shown while that thread is still polling.
        onClickNext();
        String message = SkinUtils.getString("devicelist_Connected_to") + " " + currNetwork;

        WAApplication.instance.showToast(getActivity(), true, message);

        // One-shot flag: it is logged and cleared here, so a later connection on this screen does
        // not log it again.
        if (LinkDeviceAddActivity.fetchFirmwareLog) {
            AppLog.e("Device-Setting", " FragDirectSelectDevice_Android_O get firmware log start.");
            LinkDeviceAddActivity.fetchFirmwareLog = false;
        }
    }

    /**
     * Back handling depends on how the step was reached. From the mode-select page it pops the
     * back stack. With a speaker list, it either finishes the activity (alternate flow) or returns
     * to the direct device-list step. Without a speaker list, it either restarts
     * LinkDeviceAddActivity with the "LinkLoader" extra (when launched from home) or simply
     * finishes.
     */
    public void onClickPrev() {
        super.onClickPrev();
        if (LinkDeviceAddActivity.isModeSelectPage) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            if (FeatureFlags.speakerListPresent) {
                if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity) {
                    if (FeatureFlags.altDirectLinkFlow) {
                        if (getActivity() != null)
                            getActivity().finish();
                    } else {
                        ((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                    }
                }
            } else {
                if (LinkDeviceAddActivity.launchedFromHome) {
                    Intent intent = new Intent(getActivity(), LinkDeviceAddActivity.class);
                    intent.putExtra("LinkLoader", "home oncreated");
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        }
    }

    /**
     * Every call starts a new SpeakerWaitThread after the base handling; the threads share no
     * state, so each polls on its own.
     */
    public void onClickNext() {
        super.onClickNext();
        new SpeakerWaitThread().start();
    }

    /**
     * Looks up all views, then fills texts and hint images according to whether the page was
     * reached from mode select and whether the alternate flow flag is on.
     */
    public void initView() {
        num1View = rootView.findViewById(R.id.txt_num1);
        num2View = rootView.findViewById(R.id.txt_num2);
        label1 = (TextView) rootView.findViewById(R.id.txt_lable1);
        label2 = (TextView) rootView.findViewById(R.id.txt_lable2);
        ssidHintImage = (ImageView) rootView.findViewById(R.id.vimg_ssid_hint);

        wifiSettingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_setup);
        helpText = (TextView) rootView.findViewById(R.id.txt_help);

        selectLayout = rootView.findViewById(R.id.ll_select);
        gpsLayout = rootView.findViewById(R.id.rl_gps);
        gpsSettingsButton = (Button) rootView.findViewById(R.id.btn_gps);
        gpsHintText = (TextView) rootView.findViewById(R.id.tv_gps_hint);

        connHelpButton = (Button) rootView.findViewById(R.id.btn_conn_help);
        // The connect-help button may be absent from the layout, so it is only configured when
        // found.
        if (connHelpButton != null) {
            connHelpButton.setVisibility(View.VISIBLE);

            Drawable d = SkinUtils.getDrawable("deviceaddflow_directlyconnecttips_help_02");
            if (d != null) {
                // setCompoundDrawables draws nothing unless the drawable already has bounds, so
                // the bounds are set to the drawable's minimum size first.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight()); // Set the image size
                connHelpButton.setCompoundDrawables(null, null, d, null);
            }
        }

        // Fetched before the branch; it is only used outside mode select.
        String hintText = SkinUtils.getString("adddevice_Could_not_find_Zentalia_XXXX_");

        if (LinkDeviceAddActivity.isModeSelectPage) {
            helpText.setVisibility(View.INVISIBLE);
        } else {
            helpText.setVisibility(View.VISIBLE);

            // Replaces every case-insensitive match of the fixed placeholder word in the hint with
            // brandName.
            hintText = hintText.replaceAll("(?i)Linkplay", brandName);

            helpText.setText(hintText);
        }
        // The help text is colored even when hidden, so it is ready if it is shown later.
        helpText.setTextColor(ThemeColors.buttonColor);

        wifiSettingsButton.setText(SkinUtils.getString("adddevice_Settings"));
        if (cancelButton != null) {
            cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }

        if (gpsSettingsButton != null) {
            gpsSettingsButton.setText(SkinUtils.getString("adddevice_Settings"));
        }
        if (gpsHintText != null) {
            gpsHintText.setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
        }

        // Fills goToWifiHint's placeholder with the selected mode's strContext when it is
        // non-blank, with the Device_name_header string when it is blank, and with brandName
        // outside mode select. For example, a strContext of "Foo" puts "Foo" into the sentence.
        if (LinkDeviceAddActivity.isModeSelectPage) {
            if (LinkDeviceAddActivity.selectedMode != null && !StringUtils2.isBlank(LinkDeviceAddActivity.selectedMode.strContext))
                label1.setText(String.format(goToWifiHint, LinkDeviceAddActivity.selectedMode.strContext));
            else
                label1.setText(String.format(goToWifiHint, SkinUtils.getString("Device_name_header")));
        } else {
            label1.setText(String.format(goToWifiHint, brandName));
        }

        // In the alternate flow, the closing parenthesis is moved after the suffix, so
        // "(Name)_XXXX" becomes "(Name_XXXX)" in both label1 and the help text.
        if (FeatureFlags.altDirectLinkFlow) {
            String strLable1 = label1.getText().toString();
            if (strLable1.contains(")_XXXX")) {
                strLable1 = strLable1.replace(")_XXXX", "_XXXX)");
            }
            label1.setText(strLable1);

            String strNodeText = helpText.getText().toString();
            if (strNodeText.contains(")_XXXX")) {
                strNodeText = strNodeText.replace(")_XXXX", "_XXXX)");
            }
            helpText.setText(strNodeText);
        }

        label2.setText(SkinUtils.getString("adddevice_Then__come_back_to_this_App_"));
        // On the mode-select path the overlay shows the selected speaker's name; otherwise it
        // shows the brand SSID hint.
        if (LinkDeviceAddActivity.isModeSelectPage) {
            setupSpeakerNameHint();
        } else {
            setupSsidHintImage();
        }

        setHeaderTitle(rootView, getSetupTitle());
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, true);
    }

    /**
     * A skin-provided SSID image is used as it is, with no overlay positioning. Otherwise the
     * built-in hint image gets a text overlay that is placed after layout.
     */
    private void setupSsidHintImage() {
        if (SkinUtils.hasDrawable(FragDirectLinkBase.ssidImage)) {
            ssidHintImage.setImageDrawable(SkinUtils.loadDrawable(WAApplication.instance, 0, FragDirectLinkBase.ssidImage));
        } else {
            ssidHintImage.setImageResource(R.drawable.deviceaddflow_directlyconnecthint);

            // Sizes are read only once layout has happened, because getWidth and getHeight return
            // 0 before then. The listener removes itself at the end, so it runs once.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Both the widget size and the drawable's intrinsic size feed the overlay
                    // placement below.
                    int ivWidgetHeight = ssidHintImage.getHeight();
                    int ivWidgetWidth = ssidHintImage.getWidth();
                    Drawable drawable = ssidHintImage.getDrawable();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    int intrinsicWidth = drawable.getIntrinsicWidth();

                    // The top offset is 0.24324 of the intrinsic height. When the widget is taller
                    // than the image, half the spare height is added first; this half is
                    // integer-divided. Example: an intrinsic height of 370 and a widget height of
                    // 500 give 65 plus 90.0, so topMargin is 155.
                    float topHeightDiff = 0.24324f * intrinsicHeight;
                    float ssidRealTopMargin;
                    if (ivWidgetHeight > intrinsicHeight) {
                        ssidRealTopMargin = (ivWidgetHeight - intrinsicHeight) / 2 + topHeightDiff;
                    } else {
                        ssidRealTopMargin = topHeightDiff;
                    }

                    // modify right margin
                    float widthDiff = 0.0669f * intrinsicWidth;
                    float ssidRealRightMargin;
                    // The right margin works the same way with 0.0669 of the intrinsic width.
                    // Example: an intrinsic width of 300 in a 400-wide widget gives 50 plus 20.07,
                    // so rightMargin is 70.
                    if (ivWidgetWidth > intrinsicWidth) {
                        ssidRealRightMargin = (ivWidgetWidth - intrinsicWidth) / 2 + widthDiff;
                    } else {
                        ssidRealRightMargin = widthDiff;
                    }

                    // modify ssid view height
                    float ssidRealHeight = 0.11824f * intrinsicHeight;
                    TextView ssidText = (TextView) rootView.findViewById(R.id.tvt_ssid_hint);
                    RelativeLayout.LayoutParams ssidLayoutParams = (RelativeLayout.LayoutParams) ssidText.getLayoutParams();

                    ssidLayoutParams.width = resources.getDimensionPixelSize(R.dimen.width_80);
                    ssidLayoutParams.height = (int) ssidRealHeight;
                    ssidLayoutParams.topMargin = (int) ssidRealTopMargin;
                    ssidLayoutParams.rightMargin = (int) ssidRealRightMargin;
                    ssidText.setLayoutParams(ssidLayoutParams);
                    // The overlay text is the brand name followed by the "_XXXX" suffix.
                    ssidText.setText(FragDirectLinkBase.brandName + "_XXXX");

                    // Removing the listener here stops later layout passes from recomputing and
                    // reapplying the params.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Uses the same placement arithmetic as setupSsidHintImage, but always on the built-in hint
     * image, with the overlay text taken from the selected mode.
     */
    private void setupSpeakerNameHint() {
        ssidHintImage.setImageResource(R.drawable.deviceaddflow_directlyconnecthint);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int ivWidgetHeight = ssidHintImage.getHeight();
                int ivWidgetWidth = ssidHintImage.getWidth();
                Drawable drawable = ssidHintImage.getDrawable();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int intrinsicWidth = drawable.getIntrinsicWidth();

                float topHeightDiff = 0.24324f * intrinsicHeight;
                float ssidRealTopMargin;
                if (ivWidgetHeight > intrinsicHeight) {
                    ssidRealTopMargin = (ivWidgetHeight - intrinsicHeight) / 2 + topHeightDiff;
                } else {
                    ssidRealTopMargin = topHeightDiff;
                }

                // modify right margin
                float widthDiff = 0.0669f * intrinsicWidth;
                float ssidRealRightMargin;
                if (ivWidgetWidth > intrinsicWidth) {
                    ssidRealRightMargin = (ivWidgetWidth - intrinsicWidth) / 2 + widthDiff;
                } else {
                    ssidRealRightMargin = widthDiff;
                }

                // modify ssid view height
                float ssidRealHeight = 0.11824f * intrinsicHeight;
                TextView ssidText = (TextView) rootView.findViewById(R.id.tvt_ssid_hint);
                RelativeLayout.LayoutParams ssidLayoutParams = (RelativeLayout.LayoutParams) ssidText.getLayoutParams();

                ssidLayoutParams.width = resources.getDimensionPixelSize(R.dimen.width_80);
                ssidLayoutParams.height = (int) ssidRealHeight;
                ssidLayoutParams.topMargin = (int) ssidRealTopMargin;
                ssidLayoutParams.rightMargin = (int) ssidRealRightMargin;
                ssidText.setLayoutParams(ssidLayoutParams);

                // The overlay uses the mode's strContext when it is non-blank and
                // Device_name_header when it is blank, each followed by "_XXXX".
                SpeakerSelectModeItem modeOfSpeaker = LinkDeviceAddActivity.selectedMode;
                if (modeOfSpeaker != null && !StringUtils2.isBlank(modeOfSpeaker.strContext)) {
                    ssidText.setText(LinkDeviceAddActivity.selectedMode.strContext + "_XXXX");
                } else {
                    ssidText.setText(SkinUtils.getString("Device_name_header") + "_XXXX");
                }


                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Wires the buttons looked up in initView. The connect-help and help-text taps add a new
     * fragment into vlink_add_frame, while the settings buttons leave the app; leaving triggers
     * onPause, so onResume handles the return.
     */
    public void bindSlots() {
        if (connHelpButton != null) {
            // connect help
            connHelpButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragWiFiConnectHelperH5 connH5Page = new FragWiFiConnectHelperH5();

                    FragmentUtils.addFragment(getActivity(), R.id.vlink_add_frame, connH5Page, true);
                }
            });
        }

        // Opens system Wi-Fi settings, where the user joins the speaker network before coming
        // back.
        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingsIntent);
            }
        });

        if (gpsSettingsButton != null) {
            // Opens location settings; refreshGpsState picks up the change on the next resume.
            gpsSettingsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent gpsSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(gpsSettingsIntent);
                }
            });
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel from mode select only pops back to that page; otherwise the base
                    // class's handleBackNavigation decides.
                    if (LinkDeviceAddActivity.isModeSelectPage) {
                        getActivity().getSupportFragmentManager().popBackStack();
                        return;
                    }
                    handleBackNavigation();
                }
            });
        }

        if (helpText != null) {
            // Opens the FragDirectSetup_Android_O help page on top of this step.
            helpText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    FragDirectSetup_Android_O fragSetup = new FragDirectSetup_Android_O();
                    FragmentUtils.addFragment(getActivity(), R.id.vlink_add_frame, fragSetup, true);
                }
            });
        }
    }

    /**
     * Applies fonts and then colors to the views found in initView; onCreateView calls it after
     * bindSlots.
     */
    public void initUtils() {
        applyFontSkin();
        this.updateTheme();
    }

    /**
     * Applies only when custom fonts are enabled. The text font goes to the labels and hints, and
     * the button font to the Wi-Fi settings button.
     */
    private void applyFontSkin() {
        if (FeatureFlags.customFontEnabled) {
            if (this.label1 != null) {
                FontApplier.getInstance().applyFont(this.label1, FontConfig.getInstance().getTextFont());
            }
            if (this.label2 != null) {
                FontApplier.getInstance().applyFont(this.label2, FontConfig.getInstance().getTextFont());
            }
            if (this.gpsHintText != null) {
                FontApplier.getInstance().applyFont(this.gpsHintText, FontConfig.getInstance().getTextFont());
            }

            if (this.helpText != null) {
                FontApplier.getInstance().applyFont(this.helpText, FontConfig.getInstance().getTextFont());
            }

            if (this.wifiSettingsButton != null) {
                FontApplier.getInstance().applyFont(this.wifiSettingsButton, FontConfig.getInstance().getButtonFont());
            }
        }
    }

    /**
     * Colors the step background, labels, step-number views and buttons, and sets the final help
     * text.
     */
    private void updateTheme() {
        this.setStepBackground(this.rootView, new ColorDrawable(ThemeColors.toolbarColor));
        if (label1 != null) {
            this.label1.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (this.label2 != null) {
            this.label2.setTextColor(ThemeColors.cardBackgroundColor);
        }
        if (this.gpsHintText != null) {
            this.gpsHintText.setTextColor(ThemeColors.cardBackgroundColor);
        }

        // num1View and num2View have no null check, so both ids must exist in the layout.
        num1View.setBackgroundColor(ThemeColors.buttonColor);
        num2View.setBackgroundColor(ThemeColors.buttonColor);

        this.applyTheme(this.rootView);

        if (this.wifiSettingsButton != null) {
            this.wifiSettingsButton.setTextColor(ThemeColors.titleColor);
            // Each button fetches its own drawable, then wraps and tints it with a state list
            // built from progressColor and borderColor.
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
            drawable = SkinUtils.wrapDrawable(drawable);
            drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
            this.wifiSettingsButton.setBackground(drawable);
        }
        if (this.gpsSettingsButton != null) {
            this.gpsSettingsButton.setTextColor(ThemeColors.titleColor);
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
            drawable = SkinUtils.wrapDrawable(drawable);
            drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
            this.gpsSettingsButton.setBackground(drawable);
        }
        // This runs after initView, so this string replaces the help text set there.
        if (this.helpText != null) {
            this.helpText.setText(SkinUtils.getString("Press here for more setup information."));
        }
    }

    /**
     * Called only from DeviceListWaitThread. The first call just clears firstResume; each later
     * call shows a toast asking the user to connect to the new brandName speaker.
     */
    private void showConnectNewSpeakerHint() {
        if (firstResume) {
            firstResume = false;
        } else {
            String hint = SkinUtils.getString("adddevice_Please_connect_your_new_") + FragDirectLinkBase.brandName;
            WAApplication.instance.showToast(getActivity(), true, hint);
        }
    }

    /**
     * After each 2 s sleep, it subtracts the interval and, while time remains, looks for a device
     * whose stripped SSID equals connectSsidName. With 30000 and 2000, it checks at 28000 down to
     * 2000 remaining, which is 14 checks. The 15th pass reaches 0 and shows the failure toast.
     */
    class SpeakerWaitThread extends Thread {
        boolean done = false;
        int timeoutMs = 30 * 1000;
        int intervalMs = 2 * 1000;

        @Override
        public void run() {
            super.run();

            showLoadingView();
            while (!done) {
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The interval is subtracted before the check, so the first check comes 2 s after
                // the thread starts.
                timeoutMs -= intervalMs;
                if (timeoutMs > 0) {
                    AppLog.e("DIRECT-LINK", "Current Connect ssidName= " + LinkDeviceAddActivity.connectSsidName);

                    List<DeviceItem> list = DeviceManager.getInstance().getDevices();
                    for (DeviceItem deviceItem : list) {
                        AppLog.e("DIRECT-LINK", "manager deviceItem ssidName= " + deviceItem.ssidName);
                        // The first match becomes the app-wide backup device, and the flow moves
                        // to the choose-network step.
                        if (WAApplication.stripQuotes(deviceItem.ssidName).equals(LinkDeviceAddActivity.connectSsidName)) {
                            WAApplication.instance.backupDevice = deviceItem;
                            // If the fragment has lost its activity, the thread ends quietly
                            // without dismissing the loading view.
                            if (getActivity() == null) {
                                return;
                            }
                            Looper.prepare();
                            dismissLoadingView();
                            ((LinkDeviceAddActivity) getActivity()).switchToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_CHOOSE_NETWORK);
                            Looper.myLooper().quitSafely();
                            Looper.loop();
                            done = true;
                            break;
                        }
                    }
                } else {
                    done = true;
                    dismissLoadingView();
                    String fail = SkinUtils.getString("adddevice_Fail");
                    WAApplication.instance.showToast(getActivity(), true, fail);
                    AppLog.e("DIRECT-LINK", " FragDirectSelectDevice_Android_O  speaker is not online");
                    break;
                }

            }
        }
    }

    /**
     * Checks once right away, then after each 2 s sleep, until one of three exits: more than one
     * device is known or the phone has left the speaker network (hint), a direct connection
     * appears (proceed), or time runs out (hint). With 15000 and 2000, the remaining time goes
     * 13000 down to -1000, so there are 8 checks over about 16 s.
     */
    class DeviceListWaitThread extends Thread {
        boolean done = false;
        int timeoutMs = 15 * 1000;
        int intervalMs = 2 * 1000;

        @Override
        public void run() {
            super.run();

            showLoadingView();
            while (!done) {

                // The list is checked for null below before its size is used.
                List<DeviceItem> list = DeviceManager.getInstance().getDevices();

                // More than one known device, or being off the speaker network, ends the wait with
                // the reconnect hint; this branch is tested before the direct-connection check.
                if ((list != null && list.size() > 1) || !WifiUtils.isSpeakerNetwork()) {
                    showConnectNewSpeakerHint();

                    dismissLoadingView();

                    done = true;
                    break;
                } else {
                    // A direct connection leads to connectToSpeaker, which records the network and
                    // starts SpeakerWaitThread.
                    if (WifiUtils.isDirectConnected()) {
                        dismissLoadingView();

                        connectToSpeaker();

                        done = true;
                        break;
                    }
                }

                // SystemClock.sleep swallows interrupts, so this wait is not cut short.
                SystemClock.sleep(intervalMs);

                timeoutMs -= intervalMs;

                // At zero or below, the same hint is shown as when the phone leaves the speaker
                // network.
                if (timeoutMs <= 0) {
                    dismissLoadingView();
                    showConnectNewSpeakerHint();
                    done = true;
                    break;
                }
            }
        }
    }

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }
}
