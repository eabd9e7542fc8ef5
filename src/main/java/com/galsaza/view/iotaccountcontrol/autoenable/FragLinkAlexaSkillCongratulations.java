/*
 * Shows the final screen after the Alexa skill is linked and, on Done, either closes the host
 * activity or checks the device before closing. onCreateView inflates the layout once and then
 * runs initView, bindSlots and initUtils in that order, which look up the views, attach the Done
 * handler and apply the theme colors. When featureFlag166 is on, dataInfo holds a device and the
 * flow did not come from Easylink, onDoneClick shows a loading view and hands the device to
 * IotDeviceChecker. The checker's Boolean result comes back through CheckDeviceCallback into
 * handleDeviceCheck, which queries the cloud device list and opens RenameActivity when another
 * device already has this one's name.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.setup.RenameActivity;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import kotlin.Unit;

public class FragLinkAlexaSkillCongratulations extends FragIOTAccountLoginBase {
    private View rootView = null;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private Button doneButton;

    private ImageView logoView;

    /**
     * Reads dataInfo when featureFlag166 is on, so setDataInfo must be called before the view is
     * created for the model-specific wording to appear.
     */
    public void initView() {
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        label2 = (TextView) rootView.findViewById(R.id.tv_label2);
        label3 = (TextView) rootView.findViewById(R.id.tv_label3);
        label4 = (TextView) rootView.findViewById(R.id.tv_label4);
        doneButton = (Button) rootView.findViewById(R.id.btn_done);
        logoView = (ImageView) rootView.findViewById(R.id.iv_logo);
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString(""));
        label1.setText(SkinUtils.getString("Congratulations"));
        if (FeatureFlags.featureFlag166) {
            String device = "mirror";
            String alexa = "fan";
            // Both branches overwrite the defaults. When isModel75105Ax accepts the device's
            // project, both words are "mirror"; otherwise, including when dataInfo or its device
            // is null, they are "bath fan" and "fan".
            if (dataInfo != null && dataInfo.deviceItem != null && DeviceProperty.AxDevices.isModel75105Ax(dataInfo.deviceItem.project)) {
                device = "mirror";
                alexa = "mirror";
            } else {
                device = "bath fan";
                alexa = "fan";
            }
            label2.setText(String.format("You have successfully set up your BRIGHTWAVE Alexa %s and it is ready for your Alexa Commands.", device));
            label3.setText(String.format("Please see your Instruction Manual for commands specifically created for your BRIGHTWAVE Alexa %s. For feature specifically related to Alexa products, please feel free to search for 'Learn What Alexa Can Do'.", alexa));
        } else {
            label2.setText(SkinUtils.getString("You have successfully set up your HOMEWERKS Alexa bath fan and it is ready for your Alexa Commands."));
            label3.setText(SkinUtils.getString("Please see your Instruction Manual for commands specifically created for your HOMEWERKS Alexa fan. For feature specifically related to Alexa products, please feel free to search for 'Learn What Alexa Can Do'."));
        }

        doneButton.setText(SkinUtils.getString("Done"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned on later calls, so setup and click
        // wiring run only once per fragment instance. initView must run first because bindSlots
        // and the theme code use the views it finds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_alexa_skill_congratulation, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
        applyThemeColors();
    }

    private void applyThemeColors() {
        if (label1 != null) {
            label1.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (label2 != null) {
            label2.setTextColor(ThemeColors.emphasisTextColor);
        }
        if (label3 != null) {
            label3.setTextColor(ThemeColors.emphasisTextColor);
        }
        int progressColor = ThemeColors.progressColor;
        int borderColor = ThemeColors.borderColor;

        Drawable bg = SkinUtils.getDrawable("btn_background");
        ColorStateList colorStateList = SkinUtils.createColorStateList(progressColor, borderColor);
        Drawable drawableButton = SkinUtils.tintDrawable(bg, colorStateList);
        // Button styling is skipped when tinting yields no drawable, which leaves the layout's
        // default button look.
        if (doneButton != null && drawableButton != null) {
            doneButton.setTextColor(ThemeColors.titleColor);
            doneButton.setBackground(drawableButton);
        }
        if(logoView != null){
           Drawable d = SkinUtils.getDrawable("setup_ble3_logo");
           if(d!=null){
               logoView.setImageDrawable(d);
           }
        }
    }


    public void initUtils() {
        updateTheme();
    }

    /**
     * Set by setDataInfo before display. initView reads it for the wording, and onDoneClick reads
     * it to decide whether a device check is needed.
     */
    DataInfo dataInfo = null;

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void bindSlots() {
        doneButton.setOnClickListener(this::onDoneClick);
    }

    private void onDoneClick(View view) {
        if (FeatureFlags.featureFlag166) {
            if (dataInfo != null && dataInfo.deviceItem != null) {
                // Casts the host to AccountLoginActivity, so this fragment must live in that
                // activity. A flow coming from Easylink closes the screen without the device
                // check.
                if (((AccountLoginActivity)getActivity()).isFromEasylink()) {
                    getActivity().finish();
                } else {
                    queryDeviceInfo(dataInfo.deviceItem);
                }
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void queryDeviceInfo(DeviceItem device) {
        // The uuid is taken now and carried through CheckDeviceCallback so that the cloud
        // comparison can skip this device's own entry.
        String deviceUuid = device.devStatus.uuid;
        showLoadingView();
        // The loading view stays up until an error path dismisses it or the activity finishes.
        IotDeviceChecker.INSTANCE.check(device, new CheckDeviceCallback(this, deviceUuid, device));
    }

    // On success, loads the account's cloud devices and opens the rename screen
    // when another device there already uses this device's name.
    private Unit checkDeviceNameConflict(String deviceUuid, DeviceItem device, Boolean hasLocalConflict) {
        // A true check result fetches the cloud list. A false result dismisses the loading view
        // and shows the fail toast without finishing. A null result throws on unboxing here.
        if (hasLocalConflict) {
            IotAccountManager.accountService.getInstance().getDeviceList(new HttpClient.ResultCallback<Object>() {
                @Override
                public void onError(Exception e) {
                    Log.d("IOT_SERVICE", "Get Cloud Device Failed,Error = " + e);
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, "fail");
                }

                @Override
                public void onSuccess(Object data) {
                    HttpResult result = (HttpResult) data;
                    try {
                        ProjectDeviceListCallBack projectDeviceListCallBack = JsonParser2.fromJson(result.message, ProjectDeviceListCallBack.class);
                        AppLogger.i("IOT_SERVICE", "iotDeviceList: " + projectDeviceListCallBack.getCode() + result.message);
                        // Comparing the code's string form accepts either a numeric 0 or the text
                        // "0"; any other code is routed to onError.
                        if (projectDeviceListCallBack.getCode().toString().equals("0")) {
                            Boolean isCloudConflict = false;
                            for (ProjectDeviceListCallBack.Result item : projectDeviceListCallBack.getResult()) {
                                AppLogger.i("IOT_SERVICE", "List " + (item.getDeviceUid().equals(deviceUuid)) + item);
                                // A conflict needs a different uid and an equal name. For this
                                // device with uid A named Fan, an entry {A, Fan} is skipped as
                                // itself, while {B, Fan} sets the flag and ends the loop.
                                if (!item.getDeviceUid().equals(deviceUuid) && item.getDeviceName().equals(device.Name)) {
                                    // IOT Conflict
                                    isCloudConflict = true;
                                    break;
                                }
                            }
                            if (isCloudConflict) {
                                Intent intent = new Intent(getActivity(), RenameActivity.class);
                                startActivity(intent);
                            }
                            // The activity finishes whether or not a conflict was found; with a
                            // conflict, RenameActivity is started first, so it opens as this
                            // screen closes.
                            getActivity().finish();
                        } else {
                            Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + result.message);
                            onError(new Exception("Get Cloud Device Failed,Error Code : " + projectDeviceListCallBack.getCode()));
                        }
                    } catch (Exception e) {
                        // Parse failures and null fields, such as a missing code or result list,
                        // all land in onError, which dismisses the loading view and shows the fail
                        // toast.
                        onError(e);
                    }
                }
            });
        } else {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true, "fail");
        }
        return  null;
    }

    /**
     * Entry point for CheckDeviceCallback; returns null in place of Kotlin's Unit.
     */
    public Unit handleDeviceCheck(String deviceUuid, DeviceItem device, Boolean result) {
        checkDeviceNameConflict(deviceUuid, device, result);
        return null;
    }
}
