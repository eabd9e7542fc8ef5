/*
 * Shows a skills store web page in an embedded WebView, with a looping loading overlay, a back
 * button, and back-key handling that steps through page history before leaving the screen. The
 * store URL comes from the skin string "dueros_skills_store_url" and is requested once, on the
 * first resume, and only when mDataInfo and its deviceItem are set. SkillWebViewClient records
 * each finished URL in currentUrl and uses the loadStarted and pageLoading flags to decide when
 * the overlay is shown or hidden. After each finished page, updateScrollLock recomputes the static
 * RUDY_ViewPagerCompat.bScrollLeftRight flag; pausing, hiding the fragment, pressing back and
 * exiting all force that flag to true. Leaving either refreshes the host's menu tabs or finishes
 * the activity, depending on mDataInfo.fromAddr.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_ViewPagerCompat;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import config.ThemeColors;

public class FragDuerosSkillWebView extends FragDuerosBase {

    private WebView webView;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;
    WebSettings webSettings = null;
    private boolean loggedIn = false;
    TextView titleView;
    /**
     * Last URL reported by onPageFinished. It starts empty, so updateScrollLock sets the scroll
     * flag to true until a page has finished loading.
     */
    private String currentUrl = "";
    /**
     * Makes sure onResume requests the store only on its first call for this fragment instance.
     */
    private boolean needsLoad = true;
    Button backButton;
    Button closeButton;

    /**
     * The back and close buttons both leave the page the same way. The web history is not used
     * here, unlike the hardware back key.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                exitPage();
            } else if (v == closeButton) {
                exitPage();
            }
        }
    };

    /**
     * Sets the scroll flag to true before anything else, so it is already reset even when the
     * fragment is detached and the method returns early.
     */
    private void exitPage() {
        updateScrollLock(true);

        Activity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        // A fromAddr of 0 keeps the activity open and only refreshes its menu tabs, and only when
        // the host is a MusicContentPagersActivity. Any other value finishes the activity.
        int source = this.mDataInfo.fromAddr;

        if (source == 0) {
            if (activity instanceof MusicContentPagersActivity) {
                ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
            }
        } else if (source == 1) {
            activity.finish();
        } else {
            activity.finish();
        }
    }

    /**
     * Consumes only the ACTION_DOWN of the back key, so the matching ACTION_UP and all other keys
     * pass on. When the WebView has history it goes back one page; otherwise the fragment exits.
     */
    private boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            updateScrollLock(true);
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                exitPage();
            }
            return true;
        }
        return false;
    }

    /**
     * Sets loadStarted to true before loadUrl, so the first onPageStarted takes its else branch
     * and sets pageLoading. That lets onPageFinished hide the overlay shown here. With no
     * mDataInfo or deviceItem nothing loads, and onResume still clears needsLoad, so no later
     * request is made.
     */
    private synchronized void loadSkillsStore() {
        if (this.mDataInfo == null) {
            return;
        }

        if (this.mDataInfo.deviceItem == null) {
            return;
        }

        loadStarted = true;

        String url = SkinUtils.getString("dueros_skills_store_url");
        AppLog.e("DUEROS_TAG", "Dueros skills url:  " + url);

        webView.loadUrl(url);
        this.setLoadingVisible(true);
    }

    /**
     * The WebView must be focusable and hold focus for its OnKeyListener to receive the back key.
     * onResume calls this method each time to regain focus.
     */
    private void bindKeyListener() {
        this.webView.setFocusableInTouchMode(true);
        this.webView.setFocusable(true);
        this.webView.requestFocus();
        this.webView.setOnKeyListener(((v, keyCode, event) -> {
            return handleKeyEvent(v, keyCode, event);
        }));
    }

    /**
     * The flag is true when forceLock is set, when currentUrl is blank, or when currentUrl lacks
     * either the store URL or "#/?_k=". Example: if currentUrl is the store URL plus "#/?_k=ab12"
     * and forceLock is false, the flag becomes false. Following a link to a page without "#/?_k="
     * sets it back to true.
     */
    private void updateScrollLock(boolean forceLock) {

        String skillStoreUrl = SkinUtils.getString("dueros_skills_store_url");
        if (forceLock || StringUtils2.isBlank(currentUrl) || !currentUrl.contains(skillStoreUrl)
                || !currentUrl.contains("#/?_k=")) {
            RUDY_ViewPagerCompat.bScrollLeftRight = true;
        } else {
            RUDY_ViewPagerCompat.bScrollLeftRight = false;
        }
    }

    /**
     * Needs initView to have run first, because loadingLayout is only assigned there.
     */
    private void setLoadingVisible(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindSlots() {
        this.backButton.setOnClickListener(clickListener);
        this.closeButton.setOnClickListener(clickListener);
    }

    @Override
    public void initView() {
        this.webView = (WebView) cview.findViewById(R.id.id_webView);
        loadingLayout = (RelativeLayout) cview.findViewById(R.id.vlayout);
        loadingImage = (ImageView) cview.findViewById(R.id.iv_loading);
        loadingText = (TextView) cview.findViewById(R.id.txt_loading);
        this.titleView = (TextView) cview.findViewById(R.id.vtitle);
        this.backButton = (Button) cview.findViewById(R.id.vback);
        this.closeButton = (Button) cview.findViewById(R.id.vclose);
        loadingText.setText(SkinUtils.getString("adddevice_Please_wait"));

        // The loading image's background must be an AnimationDrawable, or this cast throws.
        // setOneShot(false) makes the animation loop until the overlay is hidden.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();

        // Both flags are reset so that the overlay bookkeeping starts fresh for each created view.
        pageLoading = false;
        loadStarted = false;

        initPageView(cview);

        // JavaScript and DOM storage are turned on for the store page. Zoom is enabled with the
        // built-in controls.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new SkillWebViewClient());

        updateTheme();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before bindSlots, because the buttons that bindSlots wires up are
        // looked up in initView.
        cview = inflater.inflate(R.layout.frag_dueros_skills, container, false);
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onPause() {
        super.onPause();
        updateScrollLock(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // needsLoad is cleared whether or not loadSkillsStore actually issued a request.
        if (needsLoad) {
            loadSkillsStore();
            needsLoad = false;
        }
        bindKeyListener();
    }

    public void setLoginStatus(boolean logged) {

        this.loggedIn = logged;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the fragment forces the flag to true. Showing it recomputes the flag from
        // currentUrl, and because updateScrollLock touches no views this also works before the
        // view exists.
        updateScrollLock(!isVisibleToUser);
    }

    /**
     * The close icon is tinted and used as the back button's background only when both the
     * drawable and the color list are available; otherwise the button keeps its layout background.
     * The close button is always hidden and the back button always shown.
     */
    public void updateTheme() {
        Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_close);
        backDrawable = SkinUtils.skinDrawable(backDrawable);
        ColorStateList backStateList = SkinUtils.getColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
        if (backStateList != null && backDrawable != null) {
            backDrawable = SkinUtils.tintDrawable(backDrawable, backStateList);
            this.backButton.setBackground(backDrawable);
        }
        this.backButton.setVisibility(View.VISIBLE);
        this.closeButton.setVisibility(View.GONE);
        if (titleView != null) {
            SkinViewHelper.setSkinText(this.titleView, SkinUtils.getString("dueros_skills_store"), 0);
        }
    }

    /**
     * loadStarted marks that a load has begun. pageLoading marks that a page start was seen after
     * that, and only then does onPageFinished hide the overlay.
     */
    public boolean pageLoading = false;
    public boolean loadStarted = false;

    final class SkillWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (FragDuerosSkillWebView.this.pageLoading) {
                setLoadingVisible(false);
            }
            currentUrl = url;
            // Recomputed after each page so the flag follows the current URL, but it stays forced
            // to true while the fragment is not visible to the user.
            updateScrollLock(!getUserVisibleHint());
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only a page start with no load begun shows the overlay. Later starts instead arm
            // pageLoading so the next finish hides it.
            if (!FragDuerosSkillWebView.this.loadStarted) {
                FragDuerosSkillWebView.this.loadStarted = true;
                setLoadingVisible(true);
            } else {
                FragDuerosSkillWebView.this.pageLoading = true;
            }
        }




        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.e("DUEROS_TAG", "Dueros onReceivedError:");
            // Hides the overlay on any reported error, so it does not spin forever over a failed
            // page.
            FragDuerosSkillWebView.this.setLoadingVisible(false);
        }

        public void onReceivedSslError(WebView view, final SslErrorHandler handler, android.net.http.SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(SkinUtils.getString("Need_to_verify_certificate_information"));
            builder.setPositiveButton(SkinUtils.getString("Continue"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton(SkinUtils.getString("content_Cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same WebView and returns true, so the page does not open in
            // another app. pageLoading is cleared here, and the next onPageStarted sets it again.
            view.loadUrl(url);
            FragDuerosSkillWebView.this.pageLoading = false;
            return true;
        }
    }
}
