/*
 * Shows the final page of the BLE Wi-Fi setup flow: which network the device joined, the device's
 * current Wi-Fi signal strength, and an OK or Next button that ends setup. The creating code
 * passes in setup state through the setters before the view is built; initView reads that state
 * and fills the page, onResume fetches the device's RSSI, and the button handler looks the device
 * up in DeviceManager. If the device is found, the handler reports success, disconnects the AP
 * link and moves on to rename or the update check. If it is not, the handler hands the same state
 * to FragBLELink3CheckingDevice to look again.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.ota.view.DeviceUpgradeActivity;
import com.zentalia.setup.RenameActivity;
import com.lp.ble.entity.BleDeviceInfo;
import com.lp.ble.manager.ApConnectManager;
import com.lp.ble.manager.ApItem;
import com.module.app.integration.IntegrationManager;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.presenter.autotrack.BleSetupTrack;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceSettings;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.device.ApSetupPrefs.DeviceHardwareHelper;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

import org.json.JSONException;
import org.json.JSONObject;

public class FragBLELink3ConnectSuccess extends FragBLELink3Base {
    Button okButton;
    TextView label1View;
    TextView label2View;
    SeekBar strengthSeekBar;
    TextView label3View;
    TextView descView;
    ImageView iconView;

    /**
     * Network chosen during setup; initView uses its display SSID, when bleCheckDevice is on and
     * it is set, in place of the phone's own SSID.
     */
    private ApItem apItem;
    private BleDeviceInfo bleDeviceInfo;
    /**
     * Together with searchName, used in the OK handler to find the newly set-up device in
     * DeviceManager (name first, then this id).
     */
    private String searchId;
    private String searchName;
    private String deviceModel="";
    private String deviceVersion="";
    /**
     * Not shown on this page; only forwarded to FragBLELink3CheckingDevice when the device is not
     * found yet.
     */
    private String wifiPassword;
    /**
     * Taken from the hosting LinkDeviceAddActivity in initView and used by onResume to load the
     * device's properties.
     */
    private DeviceItem deviceItem;

    //新版本
    private ImageView logoView;
    private ImageView successImage;
    private RelativeLayout wifiLayout;
    /**
     * Setup start time in milliseconds, set by whoever creates this fragment; it gives the
     * duration sent in reportConnectSuccess and is copied on to the checking fragment.
     */
    public long startTime = 0L;
    private Handler handler = new Handler();
    private ImageView productImage;

    /**
     * Must be called before the view is created, since initView reads apItem when it picks the
     * connected network name.
     */
    public void setApItem(ApItem apItem){
        this.apItem = apItem;
    }

    /**
     * Must be called before the view is created, since initView uses it to choose the product
     * image.
     */
    public void setBleDeviceInfo(BleDeviceInfo bleDeviceInfo){
        this.bleDeviceInfo = bleDeviceInfo;
    }

    /**
     * Asks the device for its properties and shows the reported RSSI either as text or as a
     * percentage with a coloured seek bar; without a device item nothing is requested and the
     * label keeps its initial text.
     */
    private void loadDeviceStatus(){
        if(deviceItem == null) return;

        AppLog.e("BLE-SETUP", "requestDeviceProperty DeviceItem Info: "+this.deviceItem.toString());
        DeviceSettingAction.loadDeviceProperty(this.deviceItem, new DeviceSettingAction.DevicePropertyCallback(){

            @Override
            public void onError(Throwable e) {
                if(e != null){
                    AppLog.e("BLE-SETUP", "BLE connect success & get status failed: "+e.getMessage());
                }
            }

            @Override
            public void onPropertyLoaded(String deviceSn, DeviceProperty deviceProperty) {
                if(FeatureFlags.signalStrengthAsText){
                    String txtFormat = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                    String tmp = deviceProperty.rssi;
                    WifiUtils.showSignalText(tmp,txtFormat,label1View,descView);
                    if(strengthSeekBar != null)
                        strengthSeekBar.setVisibility(View.GONE);
                } else {
                    // Percentage path: the RSSI becomes a 0-100 value, the label shows it as e.g.
                    // "72%", and the same number drives the seek bar colour and fill.
                    int rssi = WifiUtils.getSignalPercent(deviceProperty.rssi);
                    String tmp = rssi + "%";
                    String txtFormat = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                    label1View.setText(String.format(txtFormat, tmp));
                    updateSignalProgress(rssi);
                }
            }
        });
    }

    /**
     * Reads the device's audio output hardware mode and stores it through DeviceHardwareHelper; a
     * failed request or a reply that is not valid JSON stores "1".
     */
    private void reportDeviceSource(DeviceItem deviceItem) {
        DeviceSettingAction.getNewAudioOutputHardwareMode(deviceItem, new NoOpCallback() {
            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                DeviceHardwareHelper.setHardwareMode("1");
            }

            @Override
            public void onSuccess(Object msg) {
                super.onSuccess(msg);
                if ((msg != null) && (msg instanceof HttpResult)) {
                    HttpResult result = (HttpResult)msg;
                    String hardwreStr = result.message;
                    try {
                        JSONObject jObject = new JSONObject(hardwreStr);
                        String source = "";
                        String hardware = "";
                        if (jObject.has("source")) {
                            source = jObject.getString("source");
                        }
                        if (jObject.has("hardware")) {
                            hardware = jObject.getString("hardware");
                        }
                        // A source of "1" overrides the hardware field and stores "3"; otherwise
                        // the hardware value is stored as given, which is an empty string when the
                        // key is missing.
                        if (TextUtils.equals(source, "1")) {
                            DeviceHardwareHelper.setHardwareMode("3");
                        } else {
                            DeviceHardwareHelper.setHardwareMode(hardware);
                        }

                    } catch (JSONException ignored) {
                        DeviceHardwareHelper.setHardwareMode("1");
                    }
                }
            }
        });
    }

    /**
     * Sends the setup result with the elapsed time in whole seconds; for example, a start 45 300
     * ms ago reports 45.
     */
    private void reportConnectSuccess(DeviceItem deviceItem) {
        long duration = System.currentTimeMillis() - startTime;
        int durationSeconds = (int) duration / 1000;
        BleSetupTrack.INSTANCE.reportBleSetup(deviceItem, 1, durationSeconds, 12);
    }

    /**
     * Stores the identity and setup values that the OK handler needs for its device lookup and for
     * building the checking fragment.
     */
    public void setDeviceDetails(String deviceId,String searchName, String model,String wifiPassword, String deviceVersion){
        this.searchId = deviceId;
        this.searchName = searchName;
        this.deviceModel = model;
        this.wifiPassword = wifiPassword;
        this.deviceVersion = deviceVersion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the newSuccessLayout flag, so several views found in initView
        // exist in only one of the two layouts and are checked for null before use.
        rootView = inflater.inflate(FeatureFlags.newSuccessLayout ? R.layout.frag_blelink3_connect_success_new : R.layout.frag_blelink3_connect_success, null);
        // Order matters: initView finds the views, bindSlots then attaches the click listener to
        // okButton, and initUtils themes the views already found.
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the signal strength each time the page comes back to the foreground, not only on
        // first display.
        loadDeviceStatus();
    }

    @Override
    public void initView() {
        super.initView();

        // The hosting activity must be a LinkDeviceAddActivity; the cast fails otherwise.
        deviceItem = ((LinkDeviceAddActivity)getActivity()).getDeviceItem();
        iconView = rootView.findViewById(R.id.iv_icon);
        label1View = rootView.findViewById(R.id.tv_label1);
        label2View = rootView.findViewById(R.id.tv_label2);
        label3View = rootView.findViewById(R.id.tv_label3);
        descView = rootView.findViewById(R.id.tv_label_des);
        okButton = rootView.findViewById(R.id.btn_ok);
        strengthSeekBar = rootView.findViewById(R.id.vseek_strength);
        //新版UI
        logoView = rootView.findViewById(R.id.iv_logo);
        successImage = rootView.findViewById(R.id.iv_oobe_success);
        wifiLayout = rootView.findViewById(R.id.rl_wifi);
        if(successImage != null){
            successImage.setVisibility(View.VISIBLE);
        }
        if(wifiLayout != null){
            wifiLayout.setVisibility(View.GONE);
        }

        //产品图片
        productImage = rootView.findViewById(R.id.iv_product);
        if(productImage != null){
            productImage.setImageDrawable(getProductDrawable(bleDeviceInfo));
        }
        //标题栏
        if(FeatureFlags.newSuccessLayout){
            setHeaderTitle(rootView, SkinUtils.getString(""));
        } else {
            setHeaderTitle(rootView, SkinUtils.getString("adddevice_Connected"));
        }
        showNextViewInVisible(rootView,false);
        showHeaderTitleView(rootView,true);
        showPrevViewInVisible(rootView,false);
        WifiInfo wifi = WifiUtils.getConnectionInfo();
        // With no connection info the name is empty; getSSID wraps UTF-8 names in double quotes,
        // which is why the name goes through stripQuotes.
        String wifiSSID = wifi != null ? wifi.getSSID() : "";
        wifiSSID = WAApplication.stripQuotes(wifiSSID);
        String connectedTo ="";
        if(FeatureFlags.bleCheckDevice){
            connectedTo = apItem != null ? apItem.getDisplaySSID() : wifiSSID;
        } else {
            connectedTo = wifiSSID;
        }

        if(label2View != null){
            if(FeatureFlags.newSuccessLayout){
                // New layout: the format string gets two empty arguments, and the network name is
                // appended on its own line in the accent colour through HTML.
                String des = String.format(SkinUtils.getString("devicelist_Connected_to"), "", "");
                des = des + "<br><font color="+ ThemeColors.accentColor +">"+ connectedTo +"</font>";
                label2View.setText(Html.fromHtml(des));
            } else {
                label2View.setText(String.format(SkinUtils.getString("adddevice_Device_is_connected_to____successfully"), connectedTo));
            }
        }
        // label1View has three states: a success title in the new layout, hidden and empty when
        // bleCheckDevice is on, or a strength line showing a loading text until loadDeviceStatus
        // replaces it.
        if(label1View != null){
            if(FeatureFlags.newSuccessLayout) {
                label1View.setVisibility(View.VISIBLE);
                label1View.setText(SkinUtils.getString("adddevice_Success")+"!");
			} else if (FeatureFlags.bleCheckDevice) {
                label1View.setText("");
                label1View.setVisibility(View.INVISIBLE);
            } else {
                label1View.setVisibility(View.VISIBLE);
                String txtFormat = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                label1View.setText(String.format(txtFormat, SkinUtils.getString("adddevice_Loading____")));
            }
        }
        if(label3View != null){
            if(FeatureFlags.newSuccessLayout){
                label3View.setVisibility(View.GONE);
            } else  {
                label3View.setVisibility(View.GONE);
            }
        }

        if(strengthSeekBar != null){
            if(FeatureFlags.signalStrengthAsText) {
                strengthSeekBar.setVisibility(View.GONE);
            }
        }

        // The button reads Next only when bleCheckDevice is on and renameAfterSetup is off; every
        // other case reads OK.
        if(okButton != null){
            if(FeatureFlags.renameAfterSetup){
                okButton.setText(SkinUtils.getString("devicelist_OK"));
            } else if (FeatureFlags.bleCheckDevice) {
                okButton.setText(SkinUtils.getString("adddevice_Next"));
            } else {
                okButton.setText(SkinUtils.getString("devicelist_OK"));
            }
        }


    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device may not yet be listed by DeviceManager right after joining the
                // network, so the name lookup falls back to the id before the page gives up.
                DeviceItem deviceItem = DeviceManager.getInstance().findDeviceByName(searchName);
                if (deviceItem == null) {
                    deviceItem = DeviceManager.getInstance().findDeviceById(searchId);
                }
                if(deviceItem != null){
                    ((LinkDeviceAddActivity)getActivity()).setDeviceItem(deviceItem);
                    if (DeviceProperty.isMuzoMiniProject(deviceItem.project)){
                        reportDeviceSource(deviceItem);
                    }
                    if (FeatureFlags.notifySetupComplete) {
                        IntegrationManager integrationManager = IntegrationManager.getInstance();
                        integrationManager.onDeviceSetupComplete();
                    }
                    // The AP/BLE link is closed only once the device has been found on the
                    // network.
                    ApConnectManager.getInstance().disconnect();
                    reportConnectSuccess(deviceItem);
                    onClickNext();
                } else {
                    if (FeatureFlags.bleCheckDevice) {
                        // Device not found yet: the checking page gets the same setup state and
                        // start time, and the recheck flag is set so that it searches again.
                        FragBLELink3CheckingDevice fragment = new FragBLELink3CheckingDevice();
                        fragment.setApItem(apItem);
                        fragment.setDeviceDetails(searchId, searchName, deviceModel, wifiPassword, deviceVersion);
                        fragment.startTime = startTime;
                        fragment.setBleDevice(bleDeviceInfo);
                        fragment.setNeedsRecheck(true);
                        ((LinkDeviceAddActivity)getActivity()).showFragment(fragment, false);
                    } else {
                        // Without bleCheckDevice the flow continues even though the device was not
                        // found.
                        onClickNext();
                    }
                }
            }
        });

    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyBaseTheme(rootView);
        updateTheme();
    }

    private void updateTheme(){
        if(label1View != null){
            label1View.setTextColor(ThemeColors.hintTextColor);
        }

        if(label2View != null){
            label2View.setTextColor(ThemeColors.cardBackgroundColor);
        }

        if(iconView != null){
            Drawable drawable = SkinUtils.getTintedDrawable("deviceaddflow_alternateaddsucess_001_2", ThemeColors.buttonColor);
            if(drawable != null){
                iconView.setImageDrawable(drawable);
            }
        }

        // Builds the button background from btn_background tinted with a state list of
        // progressColor and borderColor; the background is applied only under
        // customButtonBackground, but the text colour is set whenever the drawable exists.
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        Drawable normalDrawable =  SkinUtils.wrapDrawable(getResources().getDrawable(R.drawable.btn_background));
        if(colorStateList != null) {
            normalDrawable = SkinUtils.tintDrawableWithList(normalDrawable, colorStateList);
        }
        if(normalDrawable != null && okButton != null){
            normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());
            if (FeatureFlags.customButtonBackground) {
                okButton.setBackground(normalDrawable);
            }
            okButton.setTextColor(ThemeColors.titleColor);
        }
    }

    /**
     * Replaces the seek bar's progress drawable with an image picked by strength: 0-33, 34-66,
     * 67-99 and 100 each use their own image, so 50 gives the 004 image; the two higher ranges can
     * be tinted with the button colour.
     */
    private void updateSignalProgress(int progressValue) {
        Drawable progressDrawable;
        // get progressDrawble
        Rect bounds = strengthSeekBar.getProgressDrawable().getBounds();

        ColorDrawable transparentColorDrawable = new ColorDrawable(Color.TRANSPARENT);
        ColorDrawable transparentColorDrawable2 = new ColorDrawable(Color.TRANSPARENT);

        Drawable colorDrawable = null;
        if(progressValue <= 33){
            colorDrawable = SkinUtils.loadDrawable(WAApplication.instance,0,"deviceaddflow_addsucess_003_default_an");
        } else if(progressValue <= 66){
            colorDrawable = SkinUtils.loadDrawable(WAApplication.instance,0,"deviceaddflow_addsucess_004_default_an");
        } else if(progressValue < 100) {
            String res = "deviceaddflow_addsucess_005_1_default_an";
            colorDrawable = SkinUtils.loadDrawable(WAApplication.instance,0, res);
            if(FeatureFlags.useDrawableTint){
                colorDrawable = SkinUtils.tintDrawable(colorDrawable, ThemeColors.buttonColor);
            }
        } else {
            colorDrawable = SkinUtils.loadDrawable(WAApplication.instance,0, "deviceaddflow_addsucess_005_default_an");
            if(colorDrawable != null) {
                if(FeatureFlags.useDrawableTint){
                    colorDrawable = SkinUtils.tintDrawable(colorDrawable, ThemeColors.buttonColor);
                } else {
                    colorDrawable = SkinUtils.colorizeDrawable(WAApplication.instance, colorDrawable, ThemeColors.buttonColor);
                }
            }
        }

        // If the image for the range cannot be loaded, the seek bar is left unchanged.
        if(colorDrawable == null) return;

        // Scaling horizontally from the left with a full scale of 1 lets the drawable's level clip
        // its width to the progress, while -1 leaves the height unscaled.
        progressDrawable = new ScaleDrawable(colorDrawable, Gravity.LEFT, 1, -1);
        // now create a new layer-drawable and include all the progressDrawble
        LayerDrawable progressLayerDrawable = new LayerDrawable(new Drawable[] { transparentColorDrawable,
                transparentColorDrawable2,
                progressDrawable});

        // now set the ids of these underlying drawables, so we can retrieve
        // inside ProgressBar class
        progressLayerDrawable.setId(0, android.R.id.background);
        // The layer ids tell ProgressBar which layer is the background, the secondary progress and
        // the progress; only the progress layer is visible, the other two are transparent.
        progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
        progressLayerDrawable.setId(2, android.R.id.progress);
        strengthSeekBar.setVisibility(View.VISIBLE);
        strengthSeekBar.setProgress(progressValue);
        strengthSeekBar.setProgressDrawable(progressLayerDrawable);
        strengthSeekBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * Going back from this page ends the whole setup activity instead of returning to an earlier
     * step.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        if(getActivity() == null) return;

        // Both branches finish the setup activity; renameAfterSetup opens the rename screen,
        // otherwise the update screen opens in its check-for-update view and is told it came from
        // setup.
        if(FeatureFlags.renameAfterSetup){
            startActivity(new Intent(this.getActivity(), RenameActivity.class));
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), DeviceUpgradeActivity.class);
            intent.putExtra("ZENTALIA_OTA_VIEW","ZENTALIA_CHECK_FOR_UPDATE");
            intent.putExtra("ZENTALIA_OTA_FROM_SETUP",true);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag is set before super.onCreate so the base class already sees this page's name.
        tag = "FragBLELink3ConnectSuccess";
        super.onCreate(savedInstanceState);
        // With enterPinAfterSetup, PIN entry opens for the activity's device as soon as the page
        // is created, before any view exists.
        if(FeatureFlags.enterPinAfterSetup){
            DeviceItem deviceItem = ((LinkDeviceAddActivity)getActivity()).getDeviceItem();
            DeviceSettings.instance.openEnterPin(deviceItem);
        }
    }
}
