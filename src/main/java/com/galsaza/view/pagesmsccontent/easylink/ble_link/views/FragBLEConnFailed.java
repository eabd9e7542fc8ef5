/*
 * Shows the setup failure page built by the configuration step, with the error text it was given
 * and three ways to go on. The alternate-way button sends the activity to device selection, and
 * cancel finishes the activity. Retry depends on the stored error code: codes 1 to 7 return to
 * password entry for the same device, and any other code goes to the WPS step. setMessage has to
 * be called before onCreateView, because initView reads the message once while it builds the page.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lp.ble.entity.BleDeviceInfo;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragBLEConnFailed extends FragBLEBase {
    private View rootView = null;

    private TextView titleView = null;

    private TextView connectView = null;
    private TextView retryView = null;
    private TextView cancelView = null;

    private ImageView failedImage;
    TextView tip1Text;

    /**
     * device is handed back to the password page on retry. errorCode defaults to 0, which selects
     * the WPS path.
     */
    private BleDeviceInfo device;
    private String        message;
    private int errorCode = 0;

    public void setDevice(BleDeviceInfo bleDeviceInfo) {
        device = bleDeviceInfo;
    }

    public void setErrorCode(int id) {
        this.errorCode = id;
    }

    private void applySkin() {
        // The failure image is tinted with the theme's button color and is set only when both the
        // drawable and the image view exist.
        Drawable drawable = SkinUtils.applyTint(WAApplication.instance,getResources().getDrawable(R.drawable.deviceaddflow_addfail_001_an_2), ThemeColors.buttonColor);

        if (drawable != null && failedImage != null) {
            failedImage.setImageDrawable(drawable);
        }

        Drawable btn = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);

        Drawable d = SkinUtils.mutateDrawable(btn);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);

        // If no color state list is produced, the connect button background stays untinted.
        if(csl != null)
            d = SkinUtils.tintDrawable(d, csl);

        // Each button gets its own tinted drawable instance.
        if(btn != null && connectView != null){
            connectView.setBackground(d);
            connectView.setTextColor(ThemeColors.titleColor);
        }

        if(btn != null && retryView != null){
            Drawable rd = SkinUtils.mutateDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
            if(csl != null)
                rd = SkinUtils.tintDrawable(rd, csl);
            retryView.setBackground(rd);
            retryView.setTextColor(ThemeColors.titleColor);
        }
        cancelView.setTextColor(ThemeColors.sliderColor);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void bindSlots() {
        connectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a password error arrives as 4 and goes back to password entry through
                // onClickPrev, while a BLE exception arrives as 0 and goes to the WPS step.
                if(errorCode >=1 && errorCode <= 7){
                    onClickPrev();
                }else{
                    ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE_WPS);
                }
            }
        });
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    public void initUtils() {
        initTopBar(rootView);
        applySkin();
    }

    public void initView() {
        titleView     = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        connectView   = (TextView) rootView.findViewById(R.id.vtxt_connect);
        retryView     = (TextView) rootView.findViewById(R.id.vtxt_retry);
        cancelView    = (TextView) rootView.findViewById(R.id.vtxt_cancel);
        failedImage   =  (ImageView) rootView.findViewById(R.id.img_failed);
        tip1Text      =  (TextView) rootView.findViewById(R.id.tip1);


        titleView.setText(SkinUtils.getString("adddevice_UH_OH_"));
        cancelView.setText(SkinUtils.getString("adddevice_Cancel_setup"));

        setPrevTitle(rootView,SkinUtils.getString("adddevice_Retry"));
        setNextTitle(rootView,SkinUtils.getString("adddevice_Next"));
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());

        connectView.setText(SkinUtils.getString("adddevice_Alternate_Way_to_Setup"));
        retryView.setText(SkinUtils.getString("adddevice_Try_Again"));

        // This formatted tip is always replaced a few lines below, either by the passed message or
        // by empty text.
        tip1Text.setText(String.format(SkinUtils.getString("adddevice_Tap_Next_to_try_an_alternate_way_of_connecting_"), SkinUtils.getString("app_title")));

        TextView vton1 = (TextView) rootView.findViewById(R.id.tiptvv1);
        TextView vton2 = (TextView) rootView.findViewById(R.id.tiptvv2);
        TextView vton3 = (TextView) rootView.findViewById(R.id.tiptvv3);

        if(vton1 != null)
            vton1.setText(SkinUtils.getString("adddevice_1_Please_make_sure_the_correct_password_is_entered"));
        if(vton2 != null)
            vton2.setText(SkinUtils.getString("adddevice_2_Please_make_sure_the_device_is_powered_up_completely"));
        if(vton3 != null)
            vton3.setText(SkinUtils.getString("adddevice_3_Please_make_sure_the_device_is_close_to_router"));
        // A blank message clears the tip instead of leaving the formatted default in place.
        if (StringUtils2.isBlank(message)) {
            tip1Text.setText("");
        } else {
            tip1Text.setText(message);
        }

        showPrevViewGone(rootView,false);
        showNextViewGone(rootView,false);
        showHeaderTitleView(rootView,true);
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Retry for codes 1 to 7 lands here. A new FragBLEInputPwd receives the stored device, so
        // the same device is configured again.
        if (getActivity() != null) {
            FragBLEInputPwd fragPwd = new FragBLEInputPwd();
            fragPwd.setConfigInfo(device);
            fragPwd.setFinishOnBack(true);
            ((LinkDeviceAddActivity)getActivity()).showFragment(fragPwd, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before bindSlots and initUtils, because both use the views it looks
        // up.
        rootView = inflater.inflate(R.layout.frag_ble_conn_failed, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
