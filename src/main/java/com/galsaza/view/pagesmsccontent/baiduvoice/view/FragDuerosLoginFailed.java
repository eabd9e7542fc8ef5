/*
 * Shows the login-timeout page reached when the Dueros login does not complete, with two ways on.
 * The back button rebuilds FragDuerosLogin with the same data and profile, which starts the web
 * sign-in again. Retry goes straight to FragDuerosLoginRequest with the stored login info, which
 * repeats the token exchange. Data info must be set before the view is created, since initView
 * reads it and both buttons use its frameId.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosProfileInfo;

import config.theme.colors.ColorConfig;

public class FragDuerosLoginFailed extends FragDuerosBase {
   View headerView;
   TextView labelView;
   Button backButton;
   Button retryButton;
   TextView titleView;
   Button headerBackButton;
   DuerosDataInfo dataInfo = null;
   DuerosProfileInfo profileInfo = null;
   DuerosLoginInfo loginInfo = null;
   /**
    * One listener serves both buttons and tells them apart by identity. Both paths replace
    * dataInfo.frameId whatever fromAddr is.
    */
   View.OnClickListener clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         if (view == FragDuerosLoginFailed.this.backButton) {
            FragDuerosLogin loginFragment = new FragDuerosLogin();
            loginFragment.setDataInfo(FragDuerosLoginFailed.this.dataInfo);
            loginFragment.setProfileInfo(FragDuerosLoginFailed.this.profileInfo);
            FragmentUtils.replaceFragment(FragDuerosLoginFailed.this.getActivity(), FragDuerosLoginFailed.this.dataInfo.frameId, loginFragment, false);
         } else if (view == FragDuerosLoginFailed.this.retryButton) {
            FragDuerosBase requestFragment = new FragDuerosLoginRequest();
            requestFragment.setDataInfo(FragDuerosLoginFailed.this.dataInfo);
            requestFragment.setProfileInfo(FragDuerosLoginFailed.this.profileInfo);
            // When this page was reached from FragDuerosLogin without a profile, profile and login
            // are null here. The request page then fails its checks and comes straight back to
            // this page.
            requestFragment.setLogininfo(FragDuerosLoginFailed.this.loginInfo);
            FragmentUtils.replaceFragment(FragDuerosLoginFailed.this.getActivity(), FragDuerosLoginFailed.this.dataInfo.frameId, requestFragment, false);
         }

      }
   };

   /**
    * Tints each button drawable with normal and pressed colors through a color state list. The
    * retry text uses the normal button color, while the back text uses the button text color. It
    * runs from initUtils, after initView has found the views.
    */
   private void updateTheme() {
      this.labelView.setTextColor(ColorConfig.contentTextColor);
      Drawable backDrawable = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)), SkinUtils.createColorStateList(ColorConfig.buttonNormalColor, ColorConfig.buttonPressedColor));
      if (this.backButton != null && backDrawable != null) {
         this.backButton.setBackground(backDrawable);
         this.backButton.setTextColor(ColorConfig.buttonTextColor);
      }

      Drawable retryDrawable = SkinUtils.tintDrawable(SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2)), SkinUtils.createColorStateList(ColorConfig.buttonNormalColor, ColorConfig.buttonPressedColor));
      if (this.retryButton != null && retryDrawable != null) {
         this.retryButton.setBackground(retryDrawable);
         this.retryButton.setTextColor(ColorConfig.buttonNormalColor);
      }

   }

   @Override
   public void bindSlots() {
      this.backButton.setOnClickListener(this.clickListener);
      this.retryButton.setOnClickListener(this.clickListener);
   }

   @Override
   public void initUtils() {
      this.updateTheme();
   }

   @Override
   public void initView() {
      this.headerView = this.cview.findViewById(R.id.vheader);
      this.titleView = (TextView)this.cview.findViewById(R.id.vtitle);
      this.headerBackButton = (Button)this.cview.findViewById(R.id.vback);
      this.labelView = (TextView)this.cview.findViewById(R.id.tv_label0);
      this.backButton = (Button)this.cview.findViewById(R.id.vbtn1);
      this.retryButton = (Button)this.cview.findViewById(R.id.vbtn2);
      this.initPageView(this.cview);
      this.backButton.setText(SkinUtils.getString("dueros_back"));
      this.retryButton.setText(SkinUtils.getString("dueros_retry"));
      this.labelView.setText(SkinUtils.getString("dueros_landing_timeout"));
      // With the header back button hidden, this page can only be left through its two buttons.
      this.headerBackButton.setVisibility(View.GONE);
      // The title falls back to the device's ssidName when its Name is blank. With no device item
      // the title is left unchanged.
      if (this.dataInfo.deviceItem != null && this.dataInfo.deviceItem != null) {
         String deviceName = this.dataInfo.deviceItem.Name;
         String title = deviceName;
         if (StringUtils2.isBlank(deviceName)) {
            title = this.dataInfo.deviceItem.ssidName;
         }

         if (this.titleView != null) {
            SkinViewHelper.setText(this.titleView, title, 0);
         }
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Order matters: initView finds the views before bindSlots attaches listeners and initUtils
      // applies the theme.
      this.cview = inflater.inflate(R.layout.frag_dueros_login_failed, container, false);
      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.cview;
   }

   @Override
   public void setDataInfo(DuerosDataInfo dataInfo) {
      this.dataInfo = dataInfo;
   }

   @Override
   public void setLogininfo(DuerosLoginInfo loginInfo) {
      this.loginInfo = loginInfo;
   }

   @Override
   public void setProfileInfo(DuerosProfileInfo profileInfo) {
      this.profileInfo = profileInfo;
   }
}
