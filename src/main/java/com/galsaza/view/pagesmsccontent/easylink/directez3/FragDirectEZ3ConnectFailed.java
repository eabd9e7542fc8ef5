/*
 * Failure screen of the DirectEZ3 linking flow. It sets its title and hint texts, shows a tinted
 * failure image and hides the prev/next controls. Its only action is the retry button, which sets
 * LinkDeviceAddActivity.isRetry and switches the host activity back to the device-selection step.
 * onClickNext and onClickPrev are overridden to do nothing. In onCreateView, initView must come
 * before bindSlots and initUtils, which use its fields without null checks.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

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
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

public class FragDirectEZ3ConnectFailed extends FragDirectLinkBase {


    ImageView failedImage;
    TextView tvInfo1, tvInfo2;
    Button retryButton;

    private View rootView;
    private TextView titleText;
    View txtNum1, txtNum2;

    /**
     * The image is set only when both the tinted drawable and the ImageView are non-null.
     */
    private void loadFailedImage() {
        Drawable drawable = SkinUtils.getDrawableByName(WAApplication.instance, 0, "deviceaddflow_addfail_001_an_2");
        drawable = SkinUtils.tintDrawableWithColor(WAApplication.instance, drawable, ThemeColors.highlightColor);
        if (drawable != null && failedImage != null) {
            failedImage.setImageDrawable(drawable);
        }
    }

    /**
     * Unlike loadFailedImage, nothing here is null-checked, so every view looked up in initView
     * must exist in the layout.
     */
    private void updateTheme() {
        tvInfo1.setTextColor(ThemeColors.hintTextColor);
        tvInfo2.setTextColor(ThemeColors.hintTextColor);
        // The title is drawn in cardBackgroundColor rather than a text colour.
        titleText.setTextColor(ThemeColors.cardBackgroundColor);

        retryButton.setTextColor(ThemeColors.titleColor);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        drawable = SkinUtils.wrapDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable,
                SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor));
        if (drawable != null) {
            retryButton.setBackground(drawable);
        }
        loadFailedImage();
        applyTheme(rootView);
    }

    public void bindSlots() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry flag is set before the activity check, so it is recorded even if the
                // fragment is already detached.
                LinkDeviceAddActivity.isRetry = true;
                if (getActivity() == null) return;
                // The cast assumes the host activity is LinkDeviceAddActivity.
                LinkDeviceAddActivity linkDeviceAddActivity = (LinkDeviceAddActivity) getActivity();
                linkDeviceAddActivity.switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        failedImage = rootView.findViewById(R.id.img_failed);
        titleText = rootView.findViewById(R.id.tv_label1);
        txtNum1 = rootView.findViewById(R.id.txt_num1);
        txtNum2 = rootView.findViewById(R.id.txt_num2);
        tvInfo1 = rootView.findViewById(R.id.tv_info1);
        tvInfo2 = rootView.findViewById(R.id.tv_info2);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);

        // The in-layout title uses getTitleString, while the header set in onCreateView uses the
        // same key in upper case.
        titleText.setText(SkinUtils.getTitleString("adddevice_connection_failed"));
        tvInfo1.setText(SkinUtils.getString("adddevice_Please_check_if_the_Wi_Fi_password_you_entered_is_correct"));
        tvInfo2.setText(SkinUtils.getString("adddevice_Keep_your_router__phone__and_device_close_to_each_other_"));
        retryButton.setText(SkinUtils.getString("adddevice_Try_Again"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; the header setup and initView still run on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_directez3_connect_failed, null);
        }
        bindSlots4StepPrevNext(rootView);
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        setHeaderTitle(rootView, SkinUtils.getString("adddevice_connection_failed").toUpperCase());
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Empty overrides keep the inherited step navigation from acting on this screen; only the
     * retry button moves the flow on.
     */
    @Override
    public void onClickNext() {

    }

    @Override
    public void onClickPrev() {

    }
}
