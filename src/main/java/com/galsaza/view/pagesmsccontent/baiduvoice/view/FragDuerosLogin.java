/*
 * Runs the web sign-in step of the Dueros login: it loads an OAuth authorize page in a WebView,
 * watches redirects for an authorization code, and hands that code to FragDuerosLoginRequest. The
 * caller must set the data and profile info before the fragment is shown. On the first onResume,
 * startLogin posts a message. The handler then either builds the authorize URL or, when there is
 * no profile, swaps in FragDuerosLoginFailed. LoginWebViewClient shares the loginStarted and
 * pageReloading flags with the fragment to decide when the loading overlay shows and hides.
 * dataInfo.fromAddr picks the route to the next page: 1 goes through
 * LinkDeviceAddActivity.showFragment, while 0 and 2 replace the fragment in dataInfo.frameId.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosProfileInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

public class FragDuerosLogin extends FragDuerosBase {
   TextView titleView;
   Button backButton;
   private WebView webView;
   private RelativeLayout loadingLayout = null;
   private ImageView loadingIcon = null;
   private TextView loadingText = null;
   WebSettings webSettings = null;
   private DuerosDataInfo dataInfo = null;
   DuerosProfileInfo profileInfo = null;
   DuerosLoginInfo loginInfo = null;
   /**
    * Acts only on message 1, posted by startLogin; any other what value is ignored.
    */
   Handler handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
         super.handleMessage(message);
         if (message.what == 1) {
            // With no profile there is no client_id or redirect to build from, so the flow goes
            // straight to the failure page with null profile and login. A fromAddr outside 0, 1
            // and 2 leaves this page in place.
            if (FragDuerosLogin.this.profileInfo == null) {
               FragDuerosLoginFailed failedFragment = new FragDuerosLoginFailed();
               failedFragment.setDataInfo(FragDuerosLogin.this.dataInfo);
               failedFragment.setProfileInfo(null);
               failedFragment.setLogininfo(null);
               if (FragDuerosLogin.this.dataInfo.fromAddr == 1) {
                  ((LinkDeviceAddActivity)FragDuerosLogin.this.getActivity()).showFragment(failedFragment, true);
               } else if (FragDuerosLogin.this.dataInfo.fromAddr == 2) {
                  FragmentUtils.replaceFragment(FragDuerosLogin.this.getActivity(), FragDuerosLogin.this.dataInfo.frameId, failedFragment, false);
               } else if (FragDuerosLogin.this.dataInfo.fromAddr == 0) {
                  FragmentUtils.replaceFragment(FragDuerosLogin.this.getActivity(), FragDuerosLogin.this.dataInfo.frameId, failedFragment, false);
               }
            } else {
               // The result has the shape OAUTH_BASE +
               // authorize?client_id=<id>&display=mobile&scope=basic&response_type=code&redirect_uri=<decoded
               // url>. response_type=code makes the server answer with a redirect carrying ?code=,
               // which LoginWebViewClient catches.
               StringBuffer urlBuffer = new StringBuffer();
               urlBuffer.append(DuerosAccount.OAUTH_BASE + "authorize?client_id=");
               urlBuffer.append(FragDuerosLogin.this.profileInfo.client_id);
               urlBuffer.append("&display=mobile&scope=basic&response_type=code&redirect_uri=");

               try {
                  urlBuffer.append(URLDecoder.decode(FragDuerosLogin.this.profileInfo.url, "UTF-8"));
               } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
               }

               AppLog.e("MUZO-UI", "Dueros Login url:  " + urlBuffer.toString());
               FragDuerosLogin.this.webView.loadUrl(urlBuffer.toString());
            }

         }
      }
   };
   private boolean firstResume = true;
   public boolean pageReloading = false;
   public boolean loginStarted = false;

   /**
    * Does nothing unless the data info and its device item are present. loginStarted is set first,
    * so the WebView's first onPageStarted takes the reload branch. The overlay shown here is
    * therefore hidden when that first page finishes.
    */
   private synchronized void startLogin() {
      if (this.dataInfo != null && this.dataInfo.deviceItem != null) {
         this.loginStarted = true;
         this.setLoadingVisible(true);
         Message message = new Message();
         message.what = 1;
         this.handler.sendMessage(message);
      }

   }

   /**
    * Reuses an existing loginInfo or creates one and stores the code in it. It then passes data,
    * profile and login to FragDuerosLoginRequest, which exchanges the code for tokens.
    */
   private void submitAuthCode(String code) {
      AppLog.e("DUEROS_TAG", "FragDuerosLogin setCode code received");
      if (this.loginInfo == null) {
         this.loginInfo = new DuerosLoginInfo();
      }

      this.loginInfo.code = code;
      FragDuerosBase requestFragment = new FragDuerosLoginRequest();
      requestFragment.setDataInfo(this.dataInfo);
      requestFragment.setProfileInfo(this.profileInfo);
      requestFragment.setLogininfo(this.loginInfo);
      int fromAddr = this.dataInfo.fromAddr;
      if (fromAddr == 1) {
         ((LinkDeviceAddActivity)this.getActivity()).showFragment(requestFragment, true);
      } else if (fromAddr == 2) {
         FragmentUtils.replaceFragment(this.getActivity(), this.dataInfo.frameId, requestFragment, false);
      } else if (fromAddr == 0) {
         FragmentUtils.replaceFragment(this.getActivity(), this.dataInfo.frameId, requestFragment, false);
      }

   }

   private void setLoadingVisible(boolean visible) {
      if (visible) {
         this.loadingLayout.setVisibility(View.VISIBLE);
      } else {
         this.loadingLayout.setVisibility(View.GONE);
      }

   }

   @Override
   public void bindSlots() {
      this.backButton.setOnClickListener(new android.view.View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Nothing happens while detached or before data info is set. From the device-add
            // activity (fromAddr 1) the back stack is popped. For any other fromAddr the frame is
            // replaced with a new FragDuerosReadyInfo carrying the same data info.
            if (FragDuerosLogin.this.getActivity() != null && FragDuerosLogin.this.dataInfo != null) {
               if (FragDuerosLogin.this.dataInfo.fromAddr == 1) {
                  FragDuerosLogin.this.getActivity().getSupportFragmentManager().popBackStack();
               } else {
                  FragDuerosBase readyInfoFragment = new FragDuerosReadyInfo();
                  readyInfoFragment.setDataInfo(FragDuerosLogin.this.dataInfo);
                  FragmentUtils.replaceFragment(FragDuerosLogin.this.getActivity(), FragDuerosLogin.this.dataInfo.frameId, readyInfoFragment, false);
               }
            }

         }
      });
   }

   @Override
   public void initView() {
      this.webView = (WebView)this.cview.findViewById(R.id.id_webView);
      this.loadingLayout = (RelativeLayout)this.cview.findViewById(R.id.vlayout);
      this.loadingIcon = (ImageView)this.cview.findViewById(R.id.iv_loading);
      this.loadingText = (TextView)this.cview.findViewById(R.id.txt_loading);
      this.titleView = (TextView)this.cview.findViewById(R.id.vtitle);
      this.backButton = (Button)this.cview.findViewById(R.id.vback);
      this.loadingText.setText(SkinUtils.getString("adddevice_Please_wait"));
      AnimationDrawable loadingAnimation = (AnimationDrawable)this.loadingIcon.getBackground();
      loadingAnimation.setOneShot(false);
      loadingAnimation.start();
      // Both flags are reset so a rebuilt view starts a new login cycle.
      this.pageReloading = false;
      this.loginStarted = false;
      this.initPageView(this.cview);
      this.backButton.setVisibility(View.VISIBLE);
      if (this.titleView != null) {
         SkinViewHelper.setText(this.titleView, SkinUtils.getString("dueros_login"), 0);
      }

      this.webSettings = this.webView.getSettings();
      this.webSettings.setJavaScriptEnabled(true);
      this.webSettings.setDomStorageEnabled(true);
      // Clearing every cookie means no earlier sign-in session reaches the page, so the user signs
      // in afresh. CookieSyncManager is created first, as older Android versions require before
      // CookieManager is used.
      CookieSyncManager.createInstance(this.getContext());
      CookieManager.getInstance().removeAllCookie();
      this.webView.requestFocus();
      this.webSettings.setLoadWithOverviewMode(true);
      this.webSettings.setSupportZoom(true);
      this.webSettings.setBuiltInZoomControls(true);
      // Without this client, redirects would not pass through shouldOverrideUrlLoading and the
      // code would never be captured.
      this.webView.setWebViewClient(new FragDuerosLogin.LoginWebViewClient());
   }

   @Override
   public void initUtils() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.cview = inflater.inflate(R.layout.frag_dueros_login, container, false);
      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.cview;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Starts the login only on the first resume, so coming back to this fragment does not reload
      // the authorize page.
      if (this.firstResume) {
         this.startLogin();
         this.firstResume = false;
      }

   }

   @Override
   public void setDataInfo(DuerosDataInfo dataInfo) {
      this.dataInfo = dataInfo;
   }

   @Override
   public void setProfileInfo(DuerosProfileInfo profileInfo) {
      this.profileInfo = profileInfo;
   }

   final class LoginWebViewClient extends WebViewClient {
      String queryParamName = "code";
      boolean pageLoaded = false;

      @Override
      public void onPageFinished(WebView view, String url) {
         // Hides the overlay only after a page start has set pageReloading, which after startLogin
         // holds from the first page on.
         if (FragDuerosLogin.this.pageReloading) {
            FragDuerosLogin.this.setLoadingVisible(false);
         }

      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
         // Shows the overlay for a page start that comes before any login start, and marks every
         // later start as a reload.
         if (!FragDuerosLogin.this.loginStarted) {
            FragDuerosLogin.this.loginStarted = true;
            FragDuerosLogin.this.setLoadingVisible(true);
         } else {
            FragDuerosLogin.this.pageReloading = true;
         }

      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         // Hiding the overlay keeps a failed load from leaving the spinner running.
         AppLog.e("MUZO-UI", "Dueros onReceivedError:");
         FragDuerosLogin.this.setLoadingVisible(false);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         AppLog.e("DUEROS_TAG", "shouldOverrideUrlLoading url: " + url);
         // This quick check matches only when code is the first query parameter. A redirect ending
         // in ?code=abc&state=x is caught and yields abc, while ?state=x&code=abc fails the check
         // and loads normally.
         if (url.contains("?" + this.queryParamName + "=")) {
            Uri uri = Uri.parse(url);
            Iterator<String> paramNames = uri.getQueryParameterNames().iterator();

            while(paramNames.hasNext()) {
               if (paramNames.next().equals(this.queryParamName)) {
                  String code = uri.getQueryParameter(this.queryParamName);
                  FragDuerosLogin.this.submitAuthCode(code);
                  // Returning true stops the WebView from loading the redirect target itself.
                  return true;
               }
            }
         }

         return super.shouldOverrideUrlLoading(view, url);
      }
   }
}
