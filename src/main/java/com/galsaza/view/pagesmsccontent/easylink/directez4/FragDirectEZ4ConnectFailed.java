/*
 * Shows the connection-failed page of the direct add-device flow, with two troubleshooting hints
 * and a retry button. onCreateView inflates the layout once and sets up the header with the
 * previous and next views hidden. It then runs initView to find views and set texts, bindSlots to
 * wire the retry button, and initUtils to apply theme colours and a tinted failure icon. Retry
 * sets LinkDeviceAddActivity.backToSelect and asks the activity to go to the device-select step.
 * onClickNext and onClickPrev are overridden with empty bodies.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import com.skin.SkinUtils;
import config.ThemeColors;

public class FragDirectEZ4ConnectFailed extends FragDirectLinkBase {

    ImageView failedImage;
    private TextView titleText, failedText;
    TextView info1Text, info2Text;
    Button retryButton;
    private View rootView;

    public void initView() {
        failedImage = (ImageView) rootView.findViewById(R.id.img_failed);
        titleText = (TextView) rootView.findViewById(R.id.tv_label1);
        failedText = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        info1Text = (TextView) rootView.findViewById(R.id.tv_info1);
        info2Text = (TextView) rootView.findViewById(R.id.tv_info2);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);
        titleText.setText(SkinUtils.getString("adddevice_connection_failed"));
        info1Text.setText(SkinUtils.getString("adddevice_Please_check_if_the_Wi_Fi_password_you_entered_is_correct"));
        info2Text.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
        retryButton.setText(SkinUtils.getString("adddevice_Try_Again"));
    }

    /**
     * The static backToSelect flag is set even when the fragment is detached. Only the step change
     * is skipped when getActivity() is null. The cast expects the host to be
     * LinkDeviceAddActivity.
     */
    private void returnToDeviceSelect(View view) {
        LinkDeviceAddActivity.backToSelect = true;
        if (getActivity() == null) {
            return;
        }
        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
    }

    /**
     * Loads the icon by resource name and tints it with the highlight colour. The image stays
     * unchanged when tinting returns null or the view was not found.
     */
    private void applyFailedIcon() {
        Drawable originDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addfail_001_an_2");
        Drawable tintedDrawable = SkinUtils.tintDrawable(WAApplication.instance, originDrawable, ThemeColors.highlightColor);
        if (tintedDrawable != null && failedImage != null) {
            failedImage.setImageDrawable(tintedDrawable);
        }
    }

    /**
     * Nothing here is null-checked, so initView must have run first to assign these views.
     */
    private void updateTheme() {
        info1Text.setTextColor(ThemeColors.hintTextColor);
        info2Text.setTextColor(ThemeColors.hintTextColor);
        titleText.setTextColor(ThemeColors.cardBackgroundColor);
        failedText.setTextColor(ThemeColors.cardBackgroundColor);
        retryButton.setTextColor(ThemeColors.titleColor);
        Drawable coloredList = SkinUtils.applyStateTint(SkinUtils.toStateDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)), SkinUtils.createStateColors(ThemeColors.progressColor, ThemeColors.borderColor));
        // The button keeps its layout background if the state-tinted drawable could not be built.
        if (coloredList != null) {
            retryButton.setBackground(coloredList);
        }

        applyFailedIcon();
        applyTheme(rootView);
    }

    public void bindSlots() {
        retryButton.setOnClickListener(this::returnToDeviceSelect);
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * The header is configured before initView. initView must run before bindSlots and initUtils,
     * which use the views it assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_directez4_connect_failed, null);
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);
        setHeaderTitle(rootView, SkinUtils.getString("adddevice_connection_failed"));
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onClickNext() {
    }

    @Override
    public void onClickPrev() {
    }
}
