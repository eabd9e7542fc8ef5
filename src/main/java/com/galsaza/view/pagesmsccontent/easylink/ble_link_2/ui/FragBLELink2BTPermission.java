/*
 * Shows the step that asks the user to turn on Bluetooth, with two themed text lines, Prev shown
 * and Next hidden. onCreateView inflates a fresh layout and runs the shared init sequence. On each
 * resume the adapter state is checked, so returning with Bluetooth on moves straight to the
 * searching step. Prev finishes the activity when paired devices exist and otherwise goes to the
 * device search step.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.service.DeviceManager;
import com.skin.SkinUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.ThemeColors;

public class FragBLELink2BTPermission extends FragBLELink2Base {

  ImageView iconImage;
  TextView info1Text;
  TextView info2Text;


  /**
   * Called from initUtils, after initView has assigned both text views.
   */
  private void updateTheme() {
    info1Text.setTextColor(ThemeColors.cardBackgroundColor);
    info2Text.setTextColor(ThemeColors.hintTextColor);
  }


  @Override
  public void bindSlots() {
    super.bindSlots();
  }

  @Override
  public void initUtils() {
    super.initUtils();
    updateTheme();
  }

  @Override
  public void initView() {
    super.initView();
    info1Text = (TextView) rootView.findViewById(R.id.tv_info1);
    info2Text = (TextView) rootView.findViewById(R.id.tv_info2);
    iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);

    info1Text.setText(SkinUtils.getString("newble_003"));
    info2Text.setText(SkinUtils.getString("newble_004"));

    // With Next hidden, this step moves forward only through the check in onResume.
    showNextViewInVisible(this.rootView, false);
    showHeaderTitleView(this.rootView, true);
    showPrevViewInVisible(this.rootView, true);
  }

  @Override
  public void onClickPrev() {
    super.onClickPrev();
    // Whether paired devices exist decides between leaving the activity and returning to the
    // search step.
    if (DeviceManager.getInstance().hasPairedDevices()) {
      if (getActivity() != null) {
        getActivity().finish();
      }
    }else {
      ((LinkDeviceAddActivity) getActivity()).navigateTo(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.frag_blelink2_bt_permission, null);
    initView();
    bindSlots();
    initUtils();
    bindSlots4StepPrevNext(rootView);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // isBluetoothEnabled reads a fresh adapter on each call and returns false when detached or
    // when no adapter exists.
    if (isBluetoothEnabled()) {
      AppLog.error("BLE-SETUP", getClassName() + " BLE Enable");
      FragBLELink2Searching fragBLELinkSearching = new FragBLELink2Searching();
      ((LinkDeviceAddActivity) getActivity()).showFragment(fragBLELinkSearching, true);
    }
  }
}
