/*
 * Shows a setup step that asks the user to join a 2.4 GHz Wi-Fi network, displays a guide image,
 * and lets the user move on only with location permission. onCreateView inflates the layout once
 * and keeps it, then runs initView, bindSlots and initUtils in that order. The order matters
 * because bindSlots and updateTheme use the button and text views that initView looks up. Going
 * back returns to the device search step when the flow started there, and otherwise closes the
 * activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link.views;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.AppState;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragBLELink2P4G extends FragBLEBase {

    private View rootView = null;

    private Button nextButton = null;
    TextView wifiTipText;
    TextView routerHintText;
    ImageView guideImage;

    /**
     * Taken from the application instance when the fragment is constructed, so it can be read
     * before the fragment is attached.
     */
    Resources resources = WAApplication.instance.getResources();


    public void bindSlots() {
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Without location permission a toast is shown and the user stays on this step;
                // with it the activity moves on to the LINK_BLE_WPS step.
                boolean bool = AppState.hasLocationPermission();
                if ((!bool)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please open location permissions"));
                    return;
                }
                ((LinkDeviceAddActivity) getActivity()).navigateToStep(LinkDeviceAddActivity.STEPLINK.LINK_BLE_WPS);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        this.nextButton = ((Button) this.rootView.findViewById(R.id.vnext));
        this.wifiTipText  = (TextView)this.rootView.findViewById(R.id.vtxt1);
        this.routerHintText  = (TextView)this.rootView.findViewById(R.id.vtxt2);
        this.guideImage = (ImageView)this.rootView.findViewById(R.id.vimg);

        nextButton.setText(SkinUtils.getString("adddevice_Next"));
        wifiTipText.setText(SkinUtils.getString("adddevice_Make_sure_your_phone_is_connected_to_2_4G_Wi_Fi__not_5G_"));//切换2.4G Wifi
        routerHintText.setText(SkinUtils.getString("adddevice_Not_sure_what_you_re_currently_using__Refer_to_your_router_s_user_guide_for_more_info_"));

        // The skin may not supply this drawable; when it is null the image keeps the background
        // from the layout.
        Drawable wifiImg = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_001");
        if (wifiImg!=null) {
            guideImage.setBackgroundDrawable(wifiImg);
        }

        String title = SkinUtils.getString("adddevice_Add_Device").toUpperCase();
        this.setHeaderTitle(this.rootView, title);
        // The header keeps its back control but hides its next control, because moving forward
        // goes through nextButton and its permission check.
        this.showNextViewInVisible(this.rootView, false);
        this.showPrevViewInVisible(this.rootView, true);
        this.showHeaderTitleView(this.rootView, true);
        this.bindSlots4StepPrevNext(this.rootView);
    }



    @Override
    public void onClickPrev()
    {
        super.onClickPrev();
        // fromDeviceSearch is a static flag on the activity. It decides whether back returns to
        // the search step or ends the whole add-device flow.
        if(LinkDeviceAddActivity.fromDeviceSearch){
            ((LinkDeviceAddActivity)getActivity()).navigateToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }else {
            getActivity().finish();
        }
    }


    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
    {
        // The inflated view is kept across view recreation, but initView and the binding still run
        // each time, so views are looked up and listeners set again.
        if (this.rootView == null) {
            this.rootView = paramLayoutInflater.inflate(R.layout.frag_ble_link_24g, null);
        }
        initView();
        bindSlots();
        this.initUtils();
        return this.rootView;
    }


    public void updateTheme() {
        applySkin(rootView);

        // The button background is wrapped and then tinted with a state list built from
        // progressColor and borderColor; if no state list is created, the untinted wrapped
        // drawable is used. Views are checked for null because nextButton stays null until
        // initView has run.
        Drawable bDrawable = resources.getDrawable(R.drawable.btn_background);
        Drawable tDrawable = SkinUtils.wrapDrawable(bDrawable);
        ColorStateList csl = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (csl != null)
            tDrawable = SkinUtils.tintDrawable(tDrawable, csl);
        if (bDrawable!=null && nextButton!=null) {
            nextButton.setBackground(tDrawable);
            nextButton.setTextColor(ThemeColors.titleColor);
        }
        if (wifiTipText!=null) {
            wifiTipText.setTextColor(ThemeColors.cardBackgroundColor);
        }

    }


}
