/*
 * Shows a brief login-success page and, half a second later, moves on according to the device.
 * navigateToNextStep closes the activity when there is no device item. Devices reporting
 * AlexaCommands version 4 go to FragDuerosFarSuccess_Tips1 and all others to
 * FragDuerosNearSuccess_Tips1, each receiving the data, login and profile info.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.dueros.AlexaCommands;

import config.theme.colors.ColorConfig;

public class FragDuerosLoginSuccess extends FragDuerosBase {
   View headerView;
   TextView labelView;
   Button backButton;
   TextView titleView;
   private Handler handler = new Handler();

   private void navigateToNextStep() {
      FragmentActivity activity = this.getActivity();
      // Nothing happens if the fragment was detached during the delay.
      if (activity != null) {
         if (this.mDataInfo.deviceItem == null) {
            activity.finish();
         } else if (AlexaCommands.getAlexaVersion(this.mDataInfo.deviceItem) == 4) {
            FragDuerosBase farTipsFragment = new FragDuerosFarSuccess_Tips1();
            farTipsFragment.setDataInfo(this.mDataInfo);
            farTipsFragment.setLogininfo(this.mLoginInfo);
            farTipsFragment.setProfileInfo(this.mProfileInfo);
            FragmentUtils.replaceFragment(activity, this.mDataInfo.frameId, farTipsFragment, false);
         } else {
            FragDuerosBase nearTipsFragment = new FragDuerosNearSuccess_Tips1();
            nearTipsFragment.setDataInfo(this.mDataInfo);
            nearTipsFragment.setLogininfo(this.mLoginInfo);
            nearTipsFragment.setProfileInfo(this.mProfileInfo);
            FragmentUtils.replaceFragment(activity, this.mDataInfo.frameId, nearTipsFragment, false);
         }
      }

   }

   private void updateTheme() {
      this.labelView.setTextColor(ColorConfig.contentTextColor);
   }

   @Override
   public void bindSlots() {
   }

   @Override
   public void initUtils() {
      this.updateTheme();
   }

   @Override
   public void initView() {
      this.headerView = this.cview.findViewById(R.id.vheader);
      this.titleView = (TextView)this.cview.findViewById(R.id.vtitle);
      this.backButton = (Button)this.cview.findViewById(R.id.vback);
      this.labelView = (TextView)this.cview.findViewById(R.id.tv_label0);
      this.labelView.setText(SkinUtils.getString("dueros_landing_success"));
      // With back hidden, this page cannot be left by hand before it moves on.
      this.backButton.setVisibility(View.GONE);
      // mDataInfo must be set before the view is created; only its device item is checked. A blank
      // device Name falls back to ssidName for the title.
      if (this.mDataInfo.deviceItem != null) {
         String deviceName = this.mDataInfo.deviceItem.Name;
         String title = deviceName;
         if (StringUtils2.isBlank(deviceName)) {
            title = this.mDataInfo.deviceItem.ssidName;
         }

         if (this.titleView != null) {
            SkinViewHelper.setText(this.titleView, title, 0);
         }
      }

      this.initPageView(this.cview);
      // The delay counts from view creation and lets the success text be seen for 500 ms before
      // the page is replaced.
      this.handler.postDelayed(() -> this.navigateToNextStep(), 500L);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.cview = inflater.inflate(R.layout.frag_dueros_login_success, container, false);
      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.cview;
   }

}
