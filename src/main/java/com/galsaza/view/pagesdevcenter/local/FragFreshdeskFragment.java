/*
 * Hosts a web page under a themed header with title, back, ticket and optional right-text buttons,
 * plus an optional submit-a-ticket row. Callers set title, url and the visibility and navigation
 * flags through setters before the view is created, because initView and setupWebView read those
 * fields only once. When the page follows a link, video links go to an external app. Every other
 * link gets a from_type=app query parameter and opens in a new stacked instance of this fragment
 * or in the same web view. What the back button does depends on backToContainer and on the type of
 * the host activity.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

public class FragFreshdeskFragment extends FragTabBackBase {
   private View rootView;
   private WebView webView;
   ImageView backButton;
   private Resources resources = null;
   private TextView titleView;
   private ImageView nextButton;
   private TextView submitTicketText;
   private RelativeLayout submitTicketRow;
   private TextView moreView;
   /**
    * Set through setSubmitTicketVisible. It is read only in initView, where it both shows and
    * hides the row.
    */
   private boolean submitTicketVisible;
   private String title = "";
   private String url = "";
   /**
    * Defaults to true, so link clicks push a new page unless setOpenInNewPage(false) was called. A
    * pushed page keeps this default, so pages chain further.
    */
   private boolean openInNewPage = true;
   /**
    * When true, back pops only this fragment instead of possibly finishing a ContainerActivity.
    * Pages pushed from links set it to true.
    */
   private boolean backToContainer = false;
   /**
    * Defaults to true. initView only makes the button visible; false leaves whatever visibility
    * the layout declares.
    */
   boolean nextVisible = true;
   boolean hasRightText;
   String rightText = "";

   /**
    * Under useLaunchImageTheme the root background is a solid content color or the launch image,
    * depending on useSolidBackground. The title, back and next icons, header, submit row and right
    * text are always re-themed. Because backButton, nextButton, submitTicketRow, submitTicketText
    * and moreView are used without null checks, initView must run first.
    */
   private void updateTheme() {
      if (FeatureFlags.useLaunchImageTheme) {
         final Drawable backgroundDrawable;
         if (FeatureFlags.useSolidBackground) {
            backgroundDrawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
         } else {
            backgroundDrawable = WAApplication.appResources.getDrawable(
                  R.drawable.launchflow_launchimage_001_an);
         }
         if (backgroundDrawable != null) {
            this.rootView.setBackground(backgroundDrawable);
         }
         if (this.titleView != null) {
            this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
         }
      }
      Drawable backIcon = WAApplication.instance.getResources().getDrawable(
            R.drawable.select_icon_menu_back);
      backIcon = SkinUtils.wrapDrawable(backIcon);
      ColorStateList stateList =
            SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
      if (stateList != null && backIcon != null) {
         backIcon = SkinUtils.tintDrawable(backIcon, stateList);
         this.backButton.setImageDrawable(backIcon);
      }
      this.nextButton.setImageDrawable(SkinUtils.getIconDrawable("icon_my_ticket", ThemeColors.sectionColor));
      final View headerView = this.rootView.findViewById(R.id.vheader);
      if (headerView != null) {
         // The header color depends on the same flag as the background, so it contrasts with the
         // launch image or the plain page.
         if (FeatureFlags.useLaunchImageTheme) {
            headerView.setBackgroundColor(ThemeColors.toolbarColor);
         } else {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
         }
      }
      // A skinned button background replaces the submit row's background only when SkinUtils
      // returns one.
      final Drawable backgroundDrawable = SkinUtils.getButtonBackground(
            "btn_background", ThemeColors.progressColor, ThemeColors.borderColor);
      if (backgroundDrawable != null) {
         this.submitTicketRow.setBackground(backgroundDrawable);
      }
      this.submitTicketText.setTextColor(ThemeColors.sectionColor);
      this.submitTicketText.setText(SkinUtils.getString("setting_Submit_a_ticket"));
      this.moreView.setTextColor(ThemeColors.accentColor);
   }

   public FragFreshdeskFragment() {
   }

   @Override
   public void bindSlots() {
      // The back button delegates to onBackKeyDown, so the hardware back key and the header button
      // behave the same. The submit row opens SendDebugLogFragment in ticket mode, and the next
      // button opens the ticket list. Both are pushed with animation into R.id.activity_container.
      this.backButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            FragFreshdeskFragment.this.onBackKeyDown();
         }
      });
      this.submitTicketRow.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            SendDebugLogFragment fragment = new SendDebugLogFragment();
            fragment.setTicketMode(true);
            FragmentUtils.addFragmentAnimated(FragFreshdeskFragment.this.getActivity(), R.id.activity_container, fragment, true, true);
         }
      });
      this.nextButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            FragMyTicket ticketFrag = new FragMyTicket();
            FragmentUtils.addFragmentAnimated(FragFreshdeskFragment.this.getActivity(), R.id.activity_container, ticketFrag, true, true);
         }
      });
      this.moreView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // The right-hand text closes the whole host activity, not just this fragment.
            FragFreshdeskFragment.this.getActivity().finish();
         }
      });
   }

   @Override
   public void initUtils() {
      this.updateTheme();
      // updateTheme runs first, then the root is padded for the status bar and the status bar is
      // colored to match the list item color.
      ViewUtils.applyStatusBarPadding(this.rootView, true);
      ViewUtils.setStatusBarColor(this.getActivity(), true, ThemeColors.listItemColor);
   }

   @Override
   public void initView() {
      this.resources = WAApplication.instance.getResources();
      this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
      this.backButton = (ImageView) this.rootView.findViewById(R.id.vback);
      this.webView = (WebView) this.rootView.findViewById(R.id.webview);
      this.submitTicketRow =
            (RelativeLayout) this.rootView.findViewById(R.id.submit_a_ticket_rl);
      this.nextButton = (ImageView) this.rootView.findViewById(R.id.vnext);
      this.moreView = (TextView) this.rootView.findViewById(R.id.vmore);
      this.submitTicketText = (TextView) this.rootView.findViewById(R.id.tv_submit_a_ticket);

      // title is empty unless setTitle was called before the view was created.
      this.titleView.setText(this.title);
      if (nextVisible) {
         this.nextButton.setVisibility(View.VISIBLE);
      }
      // The right text is shown only when requested. Otherwise moreView keeps its layout
      // visibility and text.
      if (hasRightText) {
         this.moreView.setVisibility(View.VISIBLE);
         this.moreView.setText(this.rightText);
      }
      if (this.submitTicketVisible) {
         this.submitTicketRow.setVisibility(View.VISIBLE);
      } else {
         this.submitTicketRow.setVisibility(View.GONE);
      }
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.setupWebView();
   }

   /**
    * First the settings and both clients are installed, and loadUrl runs last so they apply to the
    * first load. Changing url with setUrl afterwards does not reload the page.
    */
   public void setupWebView() {
      if (this.webView != null) {
         this.webView.setVisibility(View.VISIBLE);
      }
      configureWebView();
      this.webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
         }

         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
         }

         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
         }

         @Override
         public void onReceivedError(WebView view, int errorCode,
                                     String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link containing the youtube.com host, or this one specific short link, is passed
            // to ACTION_VIEW for another app to handle. Returning true stops the web view from
            // loading it itself.
            if (url.contains("www.youtube.com") || url.contains("youtu.be/BlbOSxJ-6tI")) {
               Intent intent = new Intent();
               intent.setAction("android.intent.action.VIEW");
               intent.setData(Uri.parse(url));
               FragFreshdeskFragment.this.getActivity().startActivity(intent);
               return true;
            } else {
               if (!url.contains("from_type=app")) {
                  if (url.contains("?")) {
                     url = url + "&from_type=app";
                  } else {
                     url = url + "?from_type=app";
                  }
               }
               AppLog.error("APP-UI", "url=" + url);
               // The new page gets the FAQ title and backToContainer=true, so its back button pops
               // only that page. Both branches return true, so the web view never navigates on its
               // own; it loads a link only through the explicit loadUrl in the else branch.
               if (FragFreshdeskFragment.this.openInNewPage) {
                  FragFreshdeskFragment fragment = new FragFreshdeskFragment();
                  fragment.setTitle(SkinUtils.getString("setting_FAQ"));
                  fragment.setUrl(url);
                  fragment.setBackToContainer(true);
                  FragmentUtils.addFragmentAnimated(FragFreshdeskFragment.this.getActivity(), R.id.activity_container, fragment, true, true);
               } else {
                  view.loadUrl(url);
               }
               return true;
            }
         }
      });
      // JavaScript alerts are confirmed at once before the default handling, while confirm and
      // prompt dialogs keep the default behavior.
      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return super.onJsAlert(view, url, message, result);
         }

         @Override
         public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
         }

         @Override
         public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
         }
      });
      this.webView.loadUrl(this.url);
   }

   private final String cachePath = "/webcache";

   public void configureWebView() {
      // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale and uses the network
      // only on a cache miss. DOM storage and database storage let the pages keep client-side
      // state. getActivity() must be non-null here because the activity's cache directory is read.
      this.webView.getSettings().setJavaScriptEnabled(true);// 设置使用够执行JS脚本
      this.webView.getSettings().setCacheMode(
            WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
      this.webView.getSettings().setDomStorageEnabled(true);// 开启 DOM
      // storage API
      // 功能
      this.webView.getSettings().setDatabaseEnabled(true);// 开启
      // database
      // storage
      // API功能
      String cacheDirPath = this.getActivity().getCacheDir().getPath()
            + cachePath;

      // A transparent web view lets the launch-image background set in updateTheme show through
      // the page.
      if (FeatureFlags.useLaunchImageTheme) {
         this.webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
      }
   }

   public void setUrl(String url) {
      this.url = url;
   }

   /**
    * Without backToContainer, a page hosted directly in a ContainerActivity finishes that
    * activity, and in any other activity it pops the top fragment.
    */
   @Override
   public void onBackKeyDown() {
      super.onBackKeyDown();
      if (this.backToContainer) {
         FragmentUtils.popTop(this.getActivity());
      } else {
         if (this.getActivity() instanceof ContainerActivity) {
            this.getActivity().finish();
         } else {
            FragmentUtils.popTop(this.getActivity());
         }
      }
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.frag_faq_freshdesk, (ViewGroup) null);
      }

      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.rootView;
   }

   /**
    * This setter and the ones below only store values. They take effect only if called before
    * onCreateView, since initView and setupWebView read them there.
    */
   public void setOpenInNewPage(boolean openInNewPage) {
      this.openInNewPage = openInNewPage;
   }

   public void setSubmitTicketVisible(boolean raiseTicket) {
      this.submitTicketVisible = raiseTicket;
   }

   /**
    * The flag and the text are stored together, and the text is shown only when the flag is true.
    */
   public void setRightText(boolean hasRightText, String text) {
      this.hasRightText = hasRightText;
      this.rightText = text;
   }

   public void setNextVisible(boolean nextVisible) {
      this.nextVisible = nextVisible;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setBackToContainer(boolean bool) {
      this.backToContainer = bool;
   }
}
