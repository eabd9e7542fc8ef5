/*
 * Guides the user through joining the speaker's temporary Wi-Fi hotspot from the phone's system
 * settings, as one step of the device-add flow. onCreate records the phone's current SSID before
 * the user switches networks. onResume then either shows a mobile-data dialog, continues at once
 * if the phone is already on the device hotspot, shows a GPS prompt, or (after returning from a
 * pause on a new SSID) polls once per second until the hotspot connection appears. Continuing
 * stores a direct device in WAApplication.instance.backupDevice, asks it for its AP scan list and
 * publishes that list to the activity-scoped APViewModel. It then jumps to the password step if
 * the phone's earlier network is in the list, otherwise to the AP chooser. Much of the state is
 * shared through static fields of LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.rxjava.rxlife.RxLife;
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
import com.galsaza.presenter.autotrack.DirectSetupTrack;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.DeviceSettings;
import com.galsaza.view.dlg.ConfirmDialog2;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSetup_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragWiFiConnectHelperH5;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.utils.SsidProvider;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FragDirectEZ4WiFiTips extends FragDirectLinkBase {
    /**
     * Cached across onCreateView calls, so the layout is inflated and wired only once per fragment
     * instance and reused when the fragment returns from the back stack.
     */
    private View rootView = null;

    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;

    ImageView ssidHintImage;

    private View selectLayout;
    private View gpsLayout;
    private Button wifiSettingsButton = null;
    private Button gpsButton = null;
    private TextView gpsHintText = null;
    private Button cancelButton;
    Button connHelpButton = null;

    /**
     * Set in onPause and reset in onDestroyView; onResume polls for a new connection only when
     * this is true, so the first resume after the view is built never polls.
     */
    boolean paused = false;
    /**
     * SSID the phone was on when this fragment was created, compared later with the device's scan
     * list and with the phone's current SSID.
     */
    String phoneSsid = "";
    /**
     * Holds the 8-tick poll that waits for Wi-Fi readiness; clearing it disposes that poll.
     */
    CompositeDisposable ssidPollDisposable = new CompositeDisposable();
    /**
     * Holds the 20-tick poll that waits for the device hotspot connection.
     */
    CompositeDisposable wifiPollDisposable = new CompositeDisposable();
    private APViewModel apViewModel;
    /**
     * Keeps showMobileDataDialog from stacking dialogs across repeated onResume calls; reset only
     * by the dismiss listener.
     */
    private boolean dialogShowing = false;
    private TextView helpText;
    private boolean ready = true;

    /**
     * takes the connected device hotspot as the current device and moves on to the AP list
     */
    private void connectToPhoneWifi() {
        // backupDevice must be set before onClickNext, because fetchApList reads it as the device
        // to query for its scan list.
        WAApplication.instance.backupDevice = WiFiUtils.Companion.createDirectDevice();
        String ssid = WiFiUtils.getCurrentSsid();
        WAApplication.instance.backupDevice.ssidName = ssid;
        WAApplication.instance.backupDevice.Name = ssid;
        LinkDeviceAddActivity.currentSsid = ssid;
        LinkDeviceAddActivity.currentDeviceName = ssid;

        // Starts the AP list request; the toast below is shown right after the request is issued,
        // not after it answers.
        onClickNext();

        String sText = SkinUtils.getString("devicelist_Connected_to") + " " + ssid;
        WAApplication.instance.showToast(getActivity(), true, sText);

        // The flag is cleared after logging, so the start message is written at most once until
        // something sets the flag again.
        if (LinkDeviceAddActivity.collectFirmwareLog) {
            AppLog.log("Device-Setting", getClassName() + "get firmware log start.");
            LinkDeviceAddActivity.collectFirmwareLog = false;
        }
    }

    /**
     * determine if the phone's wifi is in the AP list
     * @param apList AP list
     * @return whether phone's wifi is in the AP list
     */
    private boolean hasLastConnectWiFi(List<ApScanItem> apList) {
        // Null or empty lists mean no match, so the flow goes to the AP chooser.
        if (apList == null || apList.size() == 0) {
            return false;
        }
        for (ApScanItem item : apList) {
            if (item != null) {
                // Scan items carry the SSID as a hex string, so it is decoded to bytes and built
                // into a String with the platform default charset before comparing.
                String SSID = new String(ConvertUtils.hexString2Bytes(item.SSID));
                if (TextUtils.equals(SSID, this.phoneSsid)) {
                    // As a side effect the first matching item is stored in the static
                    // selectedApItem; later duplicates with the same SSID are not checked.
                    LinkDeviceAddActivity.selectedApItem = item;
                    AppLog.info("DirectConnect",  "FragDirectEZ4WiFiTips:hasLastConnectWiFi:phoneSSID="+phoneSsid+": exist in AP List");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check whether GPS is on, if GPS is off show GPS turned off tips
     * @return true if GPS is on
     */
    private boolean checkGpsAndUpdateView() {
        // The result of hasLocationPermission is what decides whether the GPS prompt or the setup
        // instructions are visible; both layouts use INVISIBLE, so they keep their space.
        boolean gpsEnabled = hasLocationPermission(getActivity());

        if (gpsEnabled) {
            gpsLayout.setVisibility(View.INVISIBLE);
            selectLayout.setVisibility(View.VISIBLE);
            String sText = SkinUtils.getString("adddevice_setup");
            setHeaderTitle(rootView, sText);
        } else {
            gpsLayout.setVisibility(View.VISIBLE);
            selectLayout.setVisibility(View.INVISIBLE);

            String sText = SkinUtils.getString("adddevice_Turn_on_GPS");
            setHeaderTitle(rootView, sText);
        }

        return gpsEnabled;
    }

    /**
     * whether the phone is connected to the device hotspot
     */
    private boolean isWifiConnected() {
        return WiFiUtils.Companion.isConnectedToDeviceAp();
    }

    /**
     * open the "Location Settings" activity
     * @param v Button GPS
     */
    private void openLocationSettings(View v) {
        // Opens the system location settings; the user returns through onResume, which re-checks
        // GPS.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * cancel add device initiated by user
     * @param v Button
     */
    private void onCancelClick(View v) {
        // On the mode-select page the previous fragment is popped directly; otherwise the base
        // class back handling is used.
        if (LinkDeviceAddActivity.isModeSelectPage) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            handleBackNavigation();
        }
    }

    @Override
    protected boolean isTranslateHeaderMenuEnabled() {
        return false;
    }

    private void openDirectSetup(View view) {
        FragDirectSetup_Android_O setup = new FragDirectSetup_Android_O();
        FragmentUtils.showFragment(getActivity(), R.id.vlink_add_frame, setup, true);
    }

    private void openConnectHelp(View view) {
        FragWiFiConnectHelperH5 h5 = new FragWiFiConnectHelperH5();
        FragmentUtils.showFragment(getActivity(), R.id.vlink_add_frame, h5, true);
    }

    /**
     * clears ssidPollDisposable
     *
     * @param l Long
     */
    private void clearSsidPolling(Long l) {
        // Disposes the readiness poll on the first tick where Wi-Fi reports ready; the tick value
        // is not used.
        this.ssidPollDisposable.clear();
    }

    /**
     * when wifi polling stop, call dismissLoadingView
     */
    private void onSsidPollComplete() {
        // Runs when the 20-tick connection poll emits all its ticks, so the loading view is hidden
        // even if the hotspot never connects.
        dismissLoadingView();
    }

    /**
     * return true if wifi is connected
     *
     * @param aLong Long
     * @return true if wifi is connected
     */
    private boolean isWifiConnectedTick(Long aLong) {
        // Filter for the 20-tick poll; the tick value is ignored and the connection state is read
        // fresh each second.
        return isWifiConnected();
    }

    /**
     * stops polling and continues the setup once the device hotspot is connected
     *
     * @param l Long
     */
    private void onWifiPollSuccess(Long l) {
        // The poll is cleared first so no further tick can call connectToPhoneWifi a second time.
        wifiPollDisposable.clear();
        dismissLoadingView();
        connectToPhoneWifi();
    }

    /**
     * Runs when the 8-tick readiness poll completes; it clears wifiPollDisposable, which stops the
     * 20-tick connection poll, and hides the loading view.
     */
    private void onWifiPollTimeout() {
        this.wifiPollDisposable.clear();
        dismissLoadingView();
    }

    /**
     * jump to the data roaming settings
     */
    private void openDataRoamingSettings() {
        startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Lets the next onResume show the mobile-data dialog again.
        dialogShowing = false;
    }

    /**
     * the method for the settings button of the direct connect
     *
     * @param view Button
     */
    private void onSettingsClick(View view) {
        // If the phone is already on the device hotspot the button continues the setup; otherwise
        // it sends the user to system Wi-Fi settings, and the return is handled in onResume.
        if (isWifiConnected()) {
            connectToPhoneWifi();
        } else {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     *  on the click of next button
     */
    @Override
    public void onClickNext() {
        // Base handling runs first, then the AP list request that decides the next step.
        super.onClickNext();
        fetchApList();
    }

    /**
     * on the click of the Previous button, go back one step
     */
    @Override
    public void onClickPrev() {
        // Returns if the fragment is detached after the base handling, since every branch below
        // needs the activity.
        super.onClickPrev();
        if (getActivity() == null) {
            return;
        }

        // With back-to-search enabled, search mode always returns to the search step; outside
        // search mode the activity closes if devices already exist, else it returns to search.
        if (FeatureFlags.backToSearchEnabled) {
            if (LinkDeviceAddActivity.searchMode) {
                ((LinkDeviceAddActivity) getActivity()).backToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH,false);
            } else {
                if (DeviceManager.getInstance().hasDevices()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ((LinkDeviceAddActivity) getActivity()).backToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH,false);
                }
            }
        } else {
            // Without that flag, the mode-select page pops itself, a speaker-list build goes to
            // the direct device list, and otherwise the activity closes unless in search mode.
            if (LinkDeviceAddActivity.isModeSelectPage) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                if (FeatureFlags.speakerListPresent) {
                    if (getActivity() != null && getActivity() instanceof LinkDeviceAddActivity)
                        ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_DEVICE_LIST);
                } else {
                    if (!LinkDeviceAddActivity.searchMode && getActivity() != null)
                        getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking of the direct-connect flow starts once per fragment creation, tagged with the
        // current setup source.
        DirectSetupTrack.INSTANCE.startDirectConnect(DeviceSettings.instance.getSource());
        // Captured before the user switches to the device hotspot, so it reflects the network the
        // device is later expected to join.
        phoneSsid = WiFiUtils.getCurrentSsid();
        SsidProvider.instance.savePhoneSsid(phoneSsid);
        // Scoped to the activity, so later steps of the flow see the AP list set in fetchApList.
        apViewModel = new ViewModelProvider(getActivity()).get(APViewModel.class);
        AppLog.info("DirectConnect","FragDirectEZ4WiFiTips:onCreate:SSID="+ phoneSsid +":phone connected");
    }

    /**
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return view for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view unchanged, so initView, listeners and theming run
        // once.
        if (rootView == null) {
            // Inflated without a parent; the fragment manager attaches the returned view.
            rootView = inflater.inflate(R.layout.frag_directez4_wifi_tips, null);
            initView();
            bindSlots();
            bindSlots4StepPrevNext(rootView);
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so a rebuilt view starts again with no polling on its first resume.
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the user has left the screen (for example to system settings), which enables
        // the polling branch of onResume.
        paused = true;
    }

    /**
     * when on resume, check if mobile network active, if yes, show data roaming dialog.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Order matters: mobile data is checked first, then an existing hotspot connection, then
        // GPS, and polling only after all of these pass.
        boolean isMobileData = NetworkUtils.isMobileData();
        if (isMobileData) {
            AppLog.info("DirectConnect","FragDirectEZ4WiFiTips:directDeviceWiFi:isMobileData");
            showMobileDataDialog();
            return;
        } else {
            // Already on the device hotspot, so setup continues without any polling.
            if (isWifiConnected()) {
                connectToPhoneWifi();
                return;
            }
        }

        boolean gpsEnabled;
        gpsEnabled = checkGpsAndUpdateView();
        // GPS off leaves the GPS prompt visible and skips polling until the next resume.
        if (!gpsEnabled) {
            AppLog.info("DirectConnect", "FragDirectEZ4WiFiTips:onResume:gpsEnabled=" + gpsEnabled + ":gps not enabled");
            return;
        }
        // First resume after view creation, so there is nothing new to wait for.
        if (!paused) {
            return;
        }

        String currentSSID = WiFiUtils.getCurrentSsid();
        // Still on the original network, meaning the user has not switched to the hotspot, so no
        // polling starts.
        if (TextUtils.equals(phoneSsid, currentSSID)) {
            return;
        }

        showLoadingView();
        // Emits ticks 0 to 7, the first after 1 second and then every second on the io scheduler,
        // so it runs about 8 seconds; tied to this fragment's lifecycle.
        ssidPollDisposable.add(Flowable.intervalRange(0, 8, 1, 1, TimeUnit.SECONDS, Schedulers.io())
                .doOnComplete(() -> onWifiPollTimeout())
                .filter(tick -> WiFiUtils.Companion.isWifiReady())
                .as(RxLife.f(this))
                .a(l -> clearSsidPolling(l)));


        // Emits ticks 0 to 19 at 1 second intervals, about 20 seconds, passing on only ticks where
        // the phone is on the device hotspot.
        wifiPollDisposable.add(Flowable.intervalRange(0, 20, 1, 1, TimeUnit.SECONDS, Schedulers.io())
                .doOnComplete(() -> onSsidPollComplete())
                .filter(other -> isWifiConnectedTick(other))
                .as(RxLife.f(this))
                .a(l -> onWifiPollSuccess(l)));
    }

    /**
     * after joining the device's AP, get its list of APs (by calling wlanGetApListEx)
     */
    private void fetchApList() {
        // The loading view stays up until one of the two callbacks dismisses it.
        showLoadingView();
        DeviceItem device = WAApplication.instance.backupDevice;
        DeviceItem deviceIp = device;
        DeviceSettingAction.getApScanList(deviceIp, new DeviceSettingAction.ApScanListener() {
            @Override
            public void onError(Throwable error) {
                // The callback may arrive after the fragment left its activity; nothing is touched
                // then, including the loading view.
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                AppLog.error("DirectConnect", "FragDirectEZ4WiFiTips:onFailed:wlanGetApListEx Failed: " + error);
            }

            @Override
            public void onApScanList(String devIp, List<ApScanItem> list) {
                AppLog.info("DirectConnect", "FragDirectEZ4WiFiTips:onSuccess:wlanGetApListEx="+list);
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                // The cast requires the listener to deliver an ArrayList; any other List type
                // throws ClassCastException here.
                apViewModel.getApList().setValue((ArrayList<ApScanItem>) list);
                // Example: the phone was on network A at onCreate and the device scan lists A, so
                // the password step opens with A preselected; without A the user picks from the
                // list.
                boolean hasLastConnectWiFi = hasLastConnectWiFi(list);
                if(hasLastConnectWiFi){
                    ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD);
                }else{
                    ((LinkDeviceAddActivity) getActivity()).gotoStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CHOOSE_APLIST);
                }
            }
        });
    }

    /**
     * binds the click listeners
     */
    public void bindSlots() {
        // wifiSettingsButton is used without a null check, so the layout must contain it; the
        // other views are optional.
        if (connHelpButton != null)
            connHelpButton.setOnClickListener(v -> openConnectHelp(v));

        this.wifiSettingsButton.setOnClickListener(v -> onSettingsClick(v));

        if (this.gpsButton != null)
            this.gpsButton.setOnClickListener(v -> openLocationSettings(v));

        if (this.cancelButton != null)
            this.cancelButton.setOnClickListener(v -> onCancelClick(v));

        if (this.helpText != null)
            this.helpText.setOnClickListener(v -> openDirectSetup(v));
    }

    /**
     * set the colors
     */
    private void updateTheme() {
        // The step background uses the toolbar color, and the labels and GPS hint are colored
        // before applyTheme runs on the whole root view.
        setStepBackground(this.rootView, new ColorDrawable(ThemeColors.toolbarColor));

        if (this.label1 != null)
            this.label1.setTextColor(ThemeColors.cardBackgroundColor);

        if (this.label2 != null)
            this.label2.setTextColor(ThemeColors.hintTextColor);

        if (this.label3 != null)
            this.label3.setTextColor(ThemeColors.hintTextColor);

        if (this.label4 != null)
            this.label4.setTextColor(ThemeColors.hintTextColor);

        if (this.gpsHintText != null)
            this.gpsHintText.setTextColor(ThemeColors.cardBackgroundColor);

        applyTheme(this.rootView);

        if (this.wifiSettingsButton != null) {
            this.wifiSettingsButton.setTextColor(ThemeColors.titleColor);
            // Each button gets its own wrapped drawable, so tinting one does not change the shared
            // resource used by the other.
            Drawable backgroundDrawable = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)),
                SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
            );
            this.wifiSettingsButton.setBackground(backgroundDrawable);
        }

        if (this.gpsButton != null) {
            this.gpsButton.setTextColor(ThemeColors.titleColor);
            Drawable backgroundDrawable = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)),
                SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
            );
            this.gpsButton.setBackground(backgroundDrawable);
        }
    }

    /**
     * set the fonts
     */
    private void applyFonts() {
        // Fonts are changed only when custom fonts are enabled; otherwise the layout fonts stay.
        if (FeatureFlags.customFontEnabled) {
            if(label1 != null)
                FontApplier.getInstance().apply(this.label1, FontConfig.getInstance().getTextTypeface());
            if(label2 != null)
                FontApplier.getInstance().apply(this.label2, FontConfig.getInstance().getTextTypeface());
            if(label3 != null)
                FontApplier.getInstance().apply(this.label3, FontConfig.getInstance().getTextTypeface());
            if(label4 != null)
                FontApplier.getInstance().apply(this.label4, FontConfig.getInstance().getTextTypeface());
            if(this.gpsHintText != null)
                FontApplier.getInstance().apply(this.gpsHintText, FontConfig.getInstance().getTextTypeface());
            if(this.helpText != null)
                FontApplier.getInstance().apply(this.helpText, FontConfig.getInstance().getTextTypeface());
            if(this.wifiSettingsButton != null)
                FontApplier.getInstance().apply(this.wifiSettingsButton, FontConfig.getInstance().getButtonTypeface());
        }
    }

    /**
     * initialize the fonts and color
     */
    public void initUtils() {
        // Fonts are applied before colors; neither step depends on the other.
        applyFonts();
        updateTheme();
    }

    /**
     * positions the SSID hint over the legend image
     */
    private void setupSsidHint() {
        // The hint label's size and margins depend on the measured image, so they are set in a
        // layout listener rather than here.
        this.ssidHintImage.setImageResource(R.drawable.deviceaddflow_setup_001_legend);
        // The listener runs after layout, when the image view has real width and height.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int ivHeight = ssidHintImage.getHeight();
                        int ivWidth = ssidHintImage.getWidth();

                        Drawable drawable = ssidHintImage.getDrawable();
                        int imgHeight = drawable.getIntrinsicHeight();
                        int imgWidth = drawable.getIntrinsicWidth();

                        // The hint's top is a fraction of the drawable height, plus half the extra
                        // view height when the view is taller. Example: drawable 410 px, view 500
                        // px gives 410 × 0.2439 ≈ 100 plus 90 / 2 = 45, so the top margin is 145.
                        float topPercent = 0.2439f;
                        float topMarginCenter = imgHeight * topPercent;
                        if (ivHeight > imgHeight) {
                            // Integer division: 91 px of extra height adds 45, not 45.5.
                            topMarginCenter += (ivHeight - imgHeight) / 2;
                        }

                        float rightPercent = 0.1065f;
                        float rightMarginCenter = imgWidth * rightPercent;
                        if (ivWidth > imgWidth) {
                            // Same centering rule horizontally, measured from the right edge.
                            rightMarginCenter += (ivWidth - imgWidth) / 2;
                        }

                        float heightPercent = 0.4878f;
                        // Height is a fraction of the drawable height only and ignores extra view
                        // space.
                        float heightCenter = imgHeight * heightPercent;

                        TextView tvSsidHint = (TextView) rootView.findViewById(R.id.tvt_ssid_hint);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvSsidHint.getLayoutParams();
                        // Width comes from a fixed dimension, not from the image.
                        lp.width = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_100);
                        lp.height = (int) heightCenter;
                        lp.topMargin = (int) topMarginCenter;
                        lp.rightMargin = (int) rightMarginCenter;
                        tvSsidHint.setLayoutParams(lp);
                        // Shows the brand name with a placeholder suffix as a sample hotspot name.
                        tvSsidHint.setText(brandName + "_" + "XXXX");
                        // Removed so the layout is not recomputed on every later layout pass.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );
    }

    /**
     * shows the data roaming dialog, once at a time
     */
    private void showMobileDataDialog() {
        // Only one dialog at a time; repeated resumes while it is open do nothing.
        if (dialogShowing) {
            return;
        }

        ConfirmDialog2 ad2 = new ConfirmDialog2(getActivity());
        ad2.setOnConfirmListener(() -> openDataRoamingSettings());
        ad2.show();
        // The dismiss listener clears dialogShowing, so a dialog can be shown again later.
        ad2.setOnDismissListener(dialog -> onDialogDismissed(dialog));
        dialogShowing = true;
    }

    /**
     * finds the views and sets their texts
     */
    public void initView() {
        // Views are looked up on the cached rootView, so this must run after inflation and only
        // once.
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        label2 = (TextView) rootView.findViewById(R.id.tv_label2);
        label3 = (TextView) rootView.findViewById(R.id.tv_label3);
        label4 = (TextView) rootView.findViewById(R.id.tv_label4);
        ssidHintImage = (ImageView) rootView.findViewById(R.id.vimg_ssid_hint);

        wifiSettingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        cancelButton = (Button) this.rootView.findViewById(R.id.cancel_setup);

        helpText = (TextView) rootView.findViewById(R.id.txt_help);

        selectLayout = rootView.findViewById(R.id.ll_select);
        gpsLayout = rootView.findViewById(R.id.rl_gps);
        gpsButton = (Button) rootView.findViewById(R.id.btn_gps);
        gpsHintText = (TextView) rootView.findViewById(R.id.tv_gps_hint);

        // Optional button; when present it is shown with a help icon on its right side.
        connHelpButton = rootView.findViewById(R.id.btn_conn_help_h5);

        if (connHelpButton != null) {
            connHelpButton.setVisibility(View.VISIBLE);
            Drawable helpDrawable = SkinUtils.getDrawableByName("deviceaddflow_directlyconnecttips_help_02");
            if (helpDrawable != null) {
                helpDrawable.setBounds(0, 0, helpDrawable.getMinimumWidth(), helpDrawable.getMinimumHeight());
                connHelpButton.setCompoundDrawables(null, null, helpDrawable, null);
            }
        }
        // The help link is hidden on the mode-select page and otherwise shows the text with a
        // fixed brand word replaced, ignoring case, by brandName.
        String sHelpText = SkinUtils.getString("adddevice_Could_not_find_Zentalia_XXXX_");
        if (LinkDeviceAddActivity.isModeSelectPage) {
            helpText.setVisibility(View.INVISIBLE);
        } else {
            helpText.setVisibility(View.VISIBLE);
            String sNewHelpText = sHelpText.replaceAll("(?i)Linkplay", brandName);
            helpText.setText(sNewHelpText);
        }
        // Colored even when hidden, so it looks right if shown later.
        helpText.setTextColor(ThemeColors.buttonColor);

        this.wifiSettingsButton.setText(SkinUtils.getString("adddevice_Settings"));
        if (this.cancelButton != null) {
            this.cancelButton.setText(SkinUtils.getString("adddevice_Cancel_setup"));
        }
        if (this.gpsButton != null) {
            this.gpsButton.setText(SkinUtils.getString("adddevice_Settings"));
        }
        if (this.gpsHintText != null) {
            this.gpsHintText.setText(SkinUtils.getString("adddevice_Please_turn_on_GPS_in_your_phone_settings_first__then_return_to_this_app_"));
        }
        String step1 = SkinUtils.getString("adddevice_Now_connect_this_mobile_device_to_a_temporary_wireless_network_created_by_the_speaker");
        label1.setText(step1);
        String step2 = "1. " + SkinUtils.getString("adddevice_1__Open_your_phone_settings_and_tap_on_Wi_Fi");
        label2.setText(step2);
        String originFormat = "2. " + SkinUtils.getString("adddevice_2__Tap_on_______XXX____in_the_list_of_networks");
        // On the mode-select page the network name shown is the selected mode's text, falling back
        // to a generic header string; otherwise it is brandName.
        String device_name = brandName;
        String title = "";
        if (LinkDeviceAddActivity.isModeSelectPage) {
            SpeakerSelectModeItem currentMode = LinkDeviceAddActivity.selectedMode;
            if (null != currentMode && !StringUtils2.isEmpty(currentMode.strContext)) {
                title = currentMode.strContext;
            } else {
                title = SkinUtils.getString("Device_name_header");
            }
            device_name = title;
        } else {
            title = device_name;
        }
        // The name is inserted into the localized step text, then located again so only the name
        // is highlighted.
        String step3 = String.format(originFormat, device_name);
        int start = step3.indexOf(title);
        SpannableString spannableString = new SpannableString(step3);
        int end = 0;
        // Highlighting happens only when the name is found after the first character; the span
        // covers the name plus five more characters. Example: a 6-character name at index 10 spans
        // 10 to 21.
        if (start > 0) {
            end = start + title.length() + 5;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.buttonColor);   // 設置文件顏色
                    ds.setUnderlineText(false);      // 設置下劃線
                }

                @Override
                public void onClick(View widget) {

                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        label3.setText(spannableString);
        // Hides the press highlight that LinkMovementMethod would draw on the span.
        label3.setHighlightColor(android.graphics.Color.TRANSPARENT);
        label3.setMovementMethod(LinkMovementMethod.getInstance());

        String step4 = "3. " + SkinUtils.getString("adddevice_3__Return_to_this_App");
        label4.setText(step4);

        setupSsidHint();

        String sText = SkinUtils.getString("adddevice_setup");
        setHeaderTitle(rootView, sText);

        // The next button is hidden and the previous button shown, so the flow moves forward only
        // through the settings button or onResume.
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, true);
    }
}
