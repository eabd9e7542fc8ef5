/*
 * Shows a help web page in a WebView, with a loading overlay over it. onCreateView inflates the
 * root view once and reuses it later. initView sets up the WebView, its two clients and a
 * JavaScript bridge. onResume then loads the url, once per fragment instance, and only if setUrl
 * gave a non-empty url. The overlay is shown when that load begins. It is hidden by a finished
 * page, a load error, or the page calling getFeedbackType through the bridge, and every hide goes
 * through showLoading.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class FragBLELink3HelperH5 extends FragDirectLinkBase{
    WebView webView = null;
    Resources resources;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingIcon = null;
    private TextView loadingText = null;

    WebSettings webSettings = null;

    View rootView = null;
    Handler handler = new Handler();
    String url = "";
    /**
     * Built from the skin string when the fragment object is created. setTitle only changes the
     * header if it is called before initView, because initView reads this field once.
     */
    String title = SkinUtils.getString("adddevice_Help").toUpperCase();
    /**
     * Set once by onResume, so later resumes, and a view recreated around the same WebView, do not
     * load the url again.
     */
    boolean loadStarted = false;
    /**
     * Becomes true when a page start arrives while loading is already true. After onResume sets
     * loading before loadUrl, even the first onPageStarted takes that path.
     */
    public boolean reloading = false;
    public boolean loading = false;

    private void loadPageUrl() {
        webView.loadUrl(url);
    }

    /**
     * Posts the change through handler instead of touching the view directly, so bridge methods
     * running on the WebView's JavaScript thread can call it. loadingLayout must already be found
     * by initView when the post runs.
     */
    private void showLoading(boolean bShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void initUtils() {
        applyTheme(rootView);
    }

    /**
     * Called on every onCreateView, including when rootView is reused. Each call re-registers the
     * clients and the bridge, and resets loading and reloading, but leaves loadStarted as it was.
     */
    public void initView() {
        webView = (WebView) rootView.findViewById(R.id.webview_help);
        loadingLayout = rootView.findViewById(R.id.vlayout);
        loadingIcon = rootView.findViewById(R.id.iv_loading);
        loadingText = rootView.findViewById(R.id.txt_loading);

        // 加载方式
        webSettings = webView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮

        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // Page script reaches JsBridge as the global object "Android". Only its
        // @JavascriptInterface methods can be called from the page.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "Android");


        setHeaderTitle(rootView, title);
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, true);

        // The loading icon's background must be an AnimationDrawable, or this cast throws
        // ClassCastException. setOneShot(false) makes it loop until the view is hidden.
        AnimationDrawable drawableAnimation = (AnimationDrawable) loadingIcon.getBackground();
        drawableAnimation.setOneShot(false);
        drawableAnimation.start();

        reloading = false;
        loading = false;

    }

    /**
     * Methods called from page JavaScript, not on the UI thread. Each method that changes UI first
     * checks that the fragment still has an activity and then moves the work to the UI thread.
     */
    public class JsBridge {

        Context context;
        public JsBridge(Context mContext){
            context = mContext;
        }

        @JavascriptInterface
        public void send(String data) {
            AppLog.d("FragBLELink3HelperH5 " + " JavaScript Send data:" + data);
            // Null or empty data is ignored before anything else is done.
            if(TextUtils.isEmpty(data))
                return;
            if(getActivity()==null)return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void showHud(boolean bShow) {
            AppLog.d("FragBLELink3HelperH5 " + " JavaScript showHud:" + bShow);
        }
        /**
         * 关闭界面
         *
         */
        @JavascriptInterface
        public void feedbackFinish(Object param) {
            AppLog.d("FragBLELink3HelperH5 " + " JavaScript feedbackFinish");
            if(getActivity() ==null)return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onClickPrev();
                }
            });
        }

        @JavascriptInterface
        public void getFeedbackType(Object param) {
            AppLog.d("FragBLELink3HelperH5 " + " JavaScript getFeedbackType");
            if(getActivity() ==null)return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                }
            });
        }
    }

    //webview client
    final class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            AppLog.d("FragBLELink3HelperH5 " + " onPageFinished:" + url);
            showLoading(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLog.d("FragBLELink3HelperH5 " + " onPageStarted:" + url);
            if (!loading) {
                loading = true;
                showLoading(true);
            } else {
                reloading = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.d("FragBLELink3HelperH5 " + " shouldOverrideUrlLoading:" + url);
            // The default WebViewClient returns false here, so the WebView loads the url itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLog.d("FragBLELink3HelperH5 " + " onReceivedError:" + description);
            // Hides the overlay so a failed load does not leave the spinner running.
            showLoading(false);
        }
    }

    // File chooser requests are consumed without opening a picker
    class FileChooserChromeClient extends WebChromeClient {
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams) {
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        }

    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void bindSlots()
    {
    }

    /**
     * After the base handling, the top fragment is popped only while the fragment is attached to
     * an activity.
     */
    @Override
    public void onClickPrev() {
        super.onClickPrev();

        if (getActivity() == null)

            return;

        FragmentUtils.popTop(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a url nothing is loaded, and loadStarted stays false so a later resume can still
        // start the load.
        if (TextUtils.isEmpty(url))
            return;

        if (!loadStarted) {
            loadStarted = true;
            loading = true;
            showLoading(true);
            loadPageUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        // The inflated view is kept across view recreation. Before it is returned again it is
        // removed from its old parent if it still has one, because a View that already has a parent
        // cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_blelink3_helperh5, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // The view lookups in initView must come first, because the header, step and theme calls
        // after it work on views inside rootView.
        initView();
        bindSlots();
        bindSlots4StepPrevNext(rootView);
        initUtils();
        return rootView;
    }
}
