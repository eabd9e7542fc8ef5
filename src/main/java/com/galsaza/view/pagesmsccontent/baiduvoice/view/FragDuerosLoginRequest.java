/*
 * Exchanges the authorization code for tokens and then delivers them to the device, showing a
 * progress page meanwhile. onActivityCreated starts exchangeCodeForToken. Its TokenCodeCallback
 * stores the access and refresh tokens in mLoginInfo and calls sendAccessToken, whose
 * AccessTokenCallback success leads to FragDuerosLoginSuccess. Each stage retries on failure
 * through its own callback instance. Once its retries run out, it replaces the page with
 * FragDuerosLoginFailed. The data, login and profile info come from FragDuerosBase fields that the
 * previous page sets before this one is shown.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;

import config.theme.colors.ColorConfig;

public class FragDuerosLoginRequest extends FragDuerosBase {
   SimpleProgressBar progressBar;
   TextView statusLabel;
   Button backButton;
   TextView titleView;
   /**
    * Bound to the thread that constructs the fragment. Page swaps are posted through it so they
    * run there even if a callback arrives on another thread.
    */
   Handler handler = new Handler();
   /**
    * The callbacks are fields, so their retry counters persist across attempts for the life of
    * this fragment.
    */
   FragDuerosLoginRequest.TokenCodeCallback tokenCodeCallback = new FragDuerosLoginRequest.TokenCodeCallback();
   AccessTokenCallback accessTokenCallback = new AccessTokenCallback();

   /**
    * Returns without any navigation when detached. Missing data, device, login or profile goes to
    * the failure page instead of calling the server. The call is started on the UI thread, so a
    * retry issued from a callback also starts there.
    */
   private void exchangeCodeForToken() {
      if (this.getActivity() == null) {
         return;
      }

      if (this.mDataInfo == null || this.mDataInfo.deviceItem == null || this.mLoginInfo == null || this.mProfileInfo == null) {
         this.showLoginFailed();
         return;
      }

      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            DuerosAccount.exchangeToken(FragDuerosLoginRequest.this.mProfileInfo, FragDuerosLoginRequest.this.mLoginInfo.code, FragDuerosLoginRequest.this.tokenCodeCallback);
         }
      });
   }

   /**
    * Passes the same data, login and profile on, so retry on the failure page repeats the exchange
    * with the same code.
    */
   private void showLoginFailed() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            FragDuerosLoginFailed failedFragment = new FragDuerosLoginFailed();
            failedFragment.setDataInfo(FragDuerosLoginRequest.this.mDataInfo);
            failedFragment.setLogininfo(FragDuerosLoginRequest.this.mLoginInfo);
            failedFragment.setProfileInfo(FragDuerosLoginRequest.this.mProfileInfo);
            FragmentUtils.replaceFragment(FragDuerosLoginRequest.this.getActivity(), FragDuerosLoginRequest.this.mDataInfo.frameId, failedFragment, false);
         }
      });
   }

   private void showLoginSuccess() {
      this.handler.post(new Runnable() {
         @Override
         public void run() {
            FragDuerosBase successFragment = new FragDuerosLoginSuccess();
            successFragment.setDataInfo(FragDuerosLoginRequest.this.mDataInfo);
            successFragment.setLogininfo(FragDuerosLoginRequest.this.mLoginInfo);
            successFragment.setProfileInfo(FragDuerosLoginRequest.this.mProfileInfo);
            FragmentUtils.replaceFragment(FragDuerosLoginRequest.this.getActivity(), FragDuerosLoginRequest.this.mDataInfo.frameId, successFragment, false);
         }
      });
   }

   /**
    * Uses the same guards as exchangeCodeForToken, then sends the access and refresh tokens stored
    * by TokenCodeCallback to the selected device.
    */
   private void sendAccessToken() {
      if (this.getActivity() == null) {
         return;
      }

      if (this.mDataInfo == null || this.mDataInfo.deviceItem == null || this.mLoginInfo == null || this.mProfileInfo == null) {
         this.showLoginFailed();
         return;
      }

      this.getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            DuerosAccount.sendAmazonAccessToken(FragDuerosLoginRequest.this.mDataInfo.deviceItem, FragDuerosLoginRequest.this.mLoginInfo.access_token, FragDuerosLoginRequest.this.mLoginInfo.refresh_token, FragDuerosLoginRequest.this.accessTokenCallback);
         }
      });
   }

   private void updateTheme() {
      this.statusLabel.setTextColor(ColorConfig.contentTextColor);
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
      this.progressBar = (SimpleProgressBar)this.cview.findViewById(R.id.anim_load);
      this.statusLabel = (TextView)this.cview.findViewById(R.id.tv_label0);
      this.backButton = (Button)this.cview.findViewById(R.id.vback);
      this.titleView = (TextView)this.cview.findViewById(R.id.vtitle);
      this.statusLabel.setText(SkinUtils.getString("dueros_Landing") + "...");
      // The back button is hidden so the page cannot be left while a request is in flight.
      this.backButton.setVisibility(View.GONE);
      // mDataInfo must already be set, since it is dereferenced without a check. A blank device
      // Name falls back to ssidName for the title.
      if (this.mDataInfo.deviceItem != null && this.mDataInfo.deviceItem != null) {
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
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The exchange starts here, after onCreateView, so the progress view exists before any
      // result arrives.
      this.exchangeCodeForToken();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.cview = inflater.inflate(R.layout.frag_dueros_login_request, container, false);
      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.cview;
   }

   class AccessTokenCallback extends NoOpCallback {
      private int retryCount = 0;

      @Override
      public void onSuccess(Object result) {
         AppLog.e("MUZO-UI", "Dueros setTokenCallback success");
         this.retryCount = 0;
         System.gc();
         FragDuerosLoginRequest.this.handler.post(new Runnable() {
            @Override
            public void run() {
               // fromAddr 0, 1 and 2 all lead to the success page; any other value leaves this
               // progress page showing. showLoginSuccess posts again, so the swap happens two
               // handler turns later.
               int fromAddr = FragDuerosLoginRequest.this.mDataInfo.fromAddr;
               if (fromAddr == 1) {
                  FragDuerosLoginRequest.this.showLoginSuccess();
               } else if (fromAddr == 0) {
                  FragDuerosLoginRequest.this.showLoginSuccess();
               } else if (fromAddr == 2) {
                  FragDuerosLoginRequest.this.showLoginSuccess();
               }

            }
         });
      }

      @Override
      public void onFailure(Exception error) {
         AppLog.e("MUZO-UI", "Dueros setAccessToken failure   " + error.getLocalizedMessage());
         int count = this.retryCount;
         // Allows three retries after the first failure. Failures with counts 0, 1 and 2 resend
         // and raise the count to 1, 2 and 3. The fourth failure goes to the failure page.
         if (count < 3) {
            this.retryCount = count + 1;
            FragDuerosLoginRequest.this.sendAccessToken();
         } else {
            FragDuerosLoginRequest.this.showLoginFailed();
         }

      }
   }

   class TokenCodeCallback implements DuerosAccount.LoginCallback {
      private int retryCount = 0;

      @Override
      public void onFailure(int errorCode, Exception error) {
         AppLog.e("MUZO-UI", "Dueros getTokenByCode onFailed " + errorCode + " " + error.getLocalizedMessage());
         int count = this.retryCount;
         if (count < 3) {
            this.retryCount = count + 1;
            FragDuerosLoginRequest.this.exchangeCodeForToken();
         } else {
            // Shows the error code to the user before switching to the failure page.
            WAApplication.instance.showToast(FragDuerosLoginRequest.this.getActivity(), true, "Code = " + errorCode);
            FragDuerosLoginRequest.this.showLoginFailed();
         }

      }

      @Override
      public void onSuccess(DuerosLoginInfo info) {
         AppLog.e("MUZO-UI", "Dueros getTokenByCode onSuccess");
         // Only a response of type access_token moves the flow on. Any other requestType is
         // ignored and the progress page stays.
         if (info.requestType.equals("access_token")) {
            this.retryCount = 0;
            FragDuerosLoginRequest.this.mLoginInfo.access_token = info.access_token;
            FragDuerosLoginRequest.this.mLoginInfo.refresh_token = info.refresh_token;
            FragDuerosLoginRequest.this.sendAccessToken();
         }

      }
   }
}
