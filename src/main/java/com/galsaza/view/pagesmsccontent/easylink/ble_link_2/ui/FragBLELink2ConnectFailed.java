/*
 * Shows the BLE connection-failed screen, with a retry button, a continue button and a feedback
 * link. Callers set the device and the info text through the setters before the view is created,
 * because initView copies deviceInfo into its text view once. Retry uses onClickPrev, which opens
 * a new password step for the same device. Continue navigates to the direct device selection step,
 * and the third text opens FeedbackActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.ble.entity.BleDeviceInfo;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragBLELink2ConnectFailed extends FragBLELink2Base {

  ImageView iconBgImage;
  ImageView iconImage;
  TextView info1Text;
  TextView info2Text;
  TextView info3Text;
  Button tryButton;
  Button continueButton;

  BleDeviceInfo bleDevice;
  /**
   * Defaults to empty, so info2Text shows nothing if setDeviceInfo is never called.
   */
  private String deviceInfo = "";

  public void setBleDevice(BleDeviceInfo device) {
    this.bleDevice = device;
  }

  /**
   * Tints btn_background2 with the progress/border pair, skipping the tint when no color list
   * comes back. The result is then sized to its minimum bounds.
   */
  private void updateContinueButtonStyle() {
    ColorStateList colorStateList = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
    Drawable drawable = SkinUtils.mutate(getResources().getDrawable(R.drawable.btn_background2));
    if (colorStateList != null) {
      drawable = SkinUtils.tintDrawable(drawable, colorStateList);
    }
    if (drawable != null && continueButton != null) {
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      continueButton.setBackground(drawable);
    }
  }

  private void updateTextColors() {
    if (info1Text != null) {
      info1Text.setTextColor(ThemeColors.cardBackgroundColor);
    }
    if (info2Text != null) {
      info2Text.setTextColor(ThemeColors.cardBackgroundColor);
    }
    if (info3Text != null) {
      info3Text.setTextColor(ThemeColors.buttonColor);
    }
    if (tryButton != null) {
      tryButton.setTextColor(ThemeColors.titleColor);
    }
    if (continueButton != null) {
      continueButton.setTextColor(ThemeColors.buttonColor);
    }
  }

  /**
   * The same steps as the continue style, applied to btn_background for the try button.
   */
  private void updateTryButtonStyle() {
    ColorStateList colorStateList = SkinUtils.getColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
    Drawable drawable = SkinUtils.mutate(getResources().getDrawable(R.drawable.btn_background));
    if (colorStateList != null) {
      drawable = SkinUtils.tintDrawable(drawable, colorStateList);
    }
    if (drawable != null && tryButton != null) {
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tryButton.setBackground(drawable);
    }
  }

  public void setDeviceInfo(String info) {
    this.deviceInfo = info;
  }

  @Override
  public void bindSlots() {
    super.bindSlots();
    // Retry shares the Prev path, so both rebuild the password step.
    tryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickPrev();
      }
    });
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((LinkDeviceAddActivity) getActivity()).navigateTo(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SELECT_DEVICE);
      }
    });
    info3Text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() == null)
          return;
        Intent viewintent =
            new Intent(getActivity(), FeedbackActivity.class);

        getActivity().startActivity(viewintent);
      }
    });
  }

  @Override
  public void initUtils() {
    super.initUtils();
    updateTextColors();
    updateTryButtonStyle();
    updateContinueButtonStyle();
  }

  @Override
  public void initView() {
    super.initView();
    iconBgImage = (ImageView) rootView.findViewById(R.id.iv_icon_bg);
    iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
    info1Text = (TextView) rootView.findViewById(R.id.tv_info1);
    info2Text = (TextView) rootView.findViewById(R.id.tv_info2);
    info3Text = (TextView) rootView.findViewById(R.id.tv_info3);
    tryButton = (Button) rootView.findViewById(R.id.btn_try);
    continueButton = (Button) rootView.findViewById(R.id.btn_continue);


    info1Text.setText(SkinUtils.getString("newble_032"));
    // Read only here, so calling setDeviceInfo after the view exists does not change the text.
    info2Text.setText(deviceInfo);
    info3Text.setText(SkinUtils.getString("newble_033"));
    tryButton.setText(SkinUtils.getString("newble_006"));
    continueButton.setText(SkinUtils.getString("newble_013"));
  }

  @Override
  public void onClickPrev() {
    super.onClickPrev();
    if (getActivity() == null)
      return;
    FragBLELink2InputPassword frag = new FragBLELink2InputPassword();
    // Passes bleDevice as stored, which is null if setBleDevice was never called.
    frag.setDevice(bleDevice);
    frag.setFromSearch(true);
    ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A new layout is inflated on every call. initView must come before bindSlots, because the
    // listeners attach to the views it looks up.
    rootView = inflater.inflate(R.layout.frag_blelink2_connect_failed, null);
    initView();
    bindSlots();
    initUtils();
    return rootView;
  }
}
