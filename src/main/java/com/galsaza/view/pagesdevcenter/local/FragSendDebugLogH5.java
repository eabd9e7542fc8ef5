/*
 * Hosts a web feedback form in a WebView and connects it to native log upload. On the first
 * resume, startFeedback shows the loading overlay and posts message 1, whose handler loads the
 * feedback_h5_index_url page. The WebViewClient then uses the loadingStarted and pageLoaded flags
 * to push the user id into the page once it has finished. The page talks back through the JsBridge
 * registered as "Android": its send call fetches device logs, uploads a LogInfoItem built from the
 * posted JSON, and reports the outcome to the page through ForeignData. Image picks requested by
 * the page go through a chooser with request code 1 and return to the stored WebView callback in
 * onActivityResult.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.log.FeedbackSender;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.LogPaths;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragSendDebugLogH5 extends FragTabBackBase {

    private View rootView = null;
    private TextView titleText = null;
    private Button backButton = null;
    private WebView webView = null;
    WebSettings webSettings = null;
    private RelativeLayout loadingLayout = null;
    private ImageView loadingImage = null;
    private TextView loadingText = null;

    TextView refreshText = null;

    private View headerView;

    /**
     * When true, back finishes the host activity instead of popping this fragment; it is set
     * through setFinishOnBack.
     */
    private boolean finishOnBack = false;

    /**
     * Checked first in onBackKeyDown; when true, the fragment is popped even if the activity is a
     * ContainerActivity or finishOnBack is set.
     */
    private boolean inContainer = false;

    public void setFinishOnBack(boolean finishOnBack) {
        this.finishOnBack = finishOnBack;
    }

    @Override
    public void onBackKeyDown() {
        if (inContainer) {
            FragmentUtils.popTop(getActivity());
        } else if ((getActivity() instanceof ContainerActivity || finishOnBack)) {
            getActivity().finish();
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Built with the looper of the thread that creates the fragment, so the URL load, the overlay
     * toggle and the JavaScript injection all run on that thread. Only message what 1 is handled,
     * and it loads the feedback page URL read from the skin strings.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String url = SkinUtils.getString("feedback_h5_index_url");
                webView.loadUrl(url);

            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. When it is reused, it is first
        // detached from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_send_debug_log_h5, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // initView must run first because bindSlots and initUtils use the views it looks up; it
        // also resets the page-load flags each time the view is created.
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void initView() {
        headerView = rootView.findViewById(R.id.vheader);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);

        webView = (WebView) rootView.findViewById(R.id.id_webView);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.vlayout);
        loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingText = (TextView) rootView.findViewById(R.id.txt_loading);
        refreshText = (TextView) rootView.findViewById(R.id.tv_refresh);

        // JavaScript must be on for the page to call JsBridge and for the javascript: URLs used to
        // push data into it; DOM storage lets the page keep its own state.
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new FeedbackWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // Exposes JsBridge to page scripts as window.Android; only its methods annotated with
        // JavascriptInterface are reachable.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "Android");

        titleText.setText(SkinUtils.getString("setting_SEND_US_FEEDBACK"));

        // The loading image's background must be an AnimationDrawable or this cast throws;
        // setOneShot(false) makes it loop until the overlay is hidden.
        AnimationDrawable dra = (AnimationDrawable) loadingImage.getBackground();
        dra.setOneShot(false);
        dra.start();
        // Both flags start false, so the first onPageStarted after a fresh view is tracked from
        // scratch.
        pageLoaded = false;
        loadingStarted = false;
    }

    @Override
    public void initUtils() {

        applyTheme();
    }

    @Override
    public void bindSlots() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackKeyDown();
            }
        });

        // The refresh text only becomes visible after onReceivedError, and tapping it reloads the
        // page through the same path as the first resume.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFeedback();
            }
        });

    }

    /**
     * Picks colors by featureFlag176. With it set, the root gets a plain content color when
     * featureFlag063 is set and the launch image otherwise, and the header and title use toolbar
     * and panel colors. Without it, status bar, list item and navigation colors are used. The back
     * button is tinted with a two-state color list whenever both the icon and the list are
     * non-null.
     */
    private void applyTheme() {
        if (FeatureFlags.featureFlag176) {
            Drawable backDrawable = FeatureFlags.featureFlag063 ? new ColorDrawable(ThemeColors.contentBackgroundColor) :
                    WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            if (null != backDrawable)
                rootView.setBackground(backDrawable);


        } else {
            rootView.setBackgroundColor(ThemeColors.statusBarColor);
        }

        if (null != headerView) {
            if (FeatureFlags.featureFlag176) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.listItemColor);
            }
        }

        if (null != titleText) {
            if (FeatureFlags.featureFlag176) {
                titleText.setTextColor(ThemeColors.panelBackgroundColor);
            } else {
                titleText.setTextColor(ThemeColors.navigationColor);
            }
        }

        Drawable backIcon = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList backIconColors = SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor);
        if (null != backIconColors && null != backIcon) {
            Drawable bg = SkinUtils.tintDrawable(backIcon, backIconColors);
            backButton.setTextColor(backIconColors);
            backButton.setBackground(bg);
        }
    }

    final class FeedbackWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Feedback types are pushed only after onPageStarted has marked pageLoaded, so a
            // finish without that mark injects nothing.
            if (pageLoaded) {
                pushFeedbackTypes();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            refreshText.setVisibility(View.GONE);
            // startFeedback sets loadingStarted before loading, so a page start that follows it
            // takes the else branch and sets pageLoaded. The first branch covers a page start with
            // no startFeedback before it: it shows the overlay and leaves pageLoaded false.
            if (!loadingStarted) {
                loadingStarted = true;
                showLoading(true);
            } else {
                pageLoaded = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the overlay and shows the refresh text so the user can retry; the next
            // onPageStarted hides the text again.
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppLogger.AppLog.d("FragSendDebugLogH5 onReceivedError:" + description);
            showLoading(false);
            refreshText.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLogger.AppLog.d("FragSendDebugLogH5 shouldOverrideUrlLoading:" + url);
            // Only logs the URL; returning the default result leaves the load to the WebView
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Pending single-file callback from the openFileChooser overloads; it is cleared after one
     * delivery.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending multi-file callback from onShowFileChooser; it is cleared after one delivery in
     * handleFileChooserResult.
     */
    private ValueCallback<Uri[]> fileCallbackMulti;

    class FileChooserChromeClient extends WebChromeClient {
        /**
         * The openFileChooser overloads are not part of the public WebChromeClient API, so none of
         * them overrides anything; each stores the single-Uri callback and then opens the picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            openImageChooser();
        }


        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the callback has been taken and will be
            // answered, which happens in onActivityResult.
            fileCallbackMulti = filePathCallback;
            openImageChooser();
            return true;

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openImageChooser();
        }

    }

    /**
     * Request code 1 is the value onActivityResult and handleFileChooserResult check for. Only
     * openable image content is offered.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A result with no pending callback is dropped.
            if (null == fileCallback && null == fileCallbackMulti) {
                return;
            }
            // A cancelled pick or a missing intent yields null, which tells the page that no file
            // was chosen.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            // The multi-file callback takes precedence when both are pending.
            if (fileCallbackMulti != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        }
    }

    /**
     * Builds the Uri array for onShowFileChooser. Example: three images returned as clip data with
     * no data string give a three-element array. If the intent also carries a data string, that
     * single Uri replaces the clip data array. A cancel or a null intent delivers null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (null == fileCallbackMulti) {
                return;
            }

            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    result = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        result[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    result = new Uri[]{Uri.parse(dataString)};
            }

            // Clearing the callback after delivery keeps a later result from reaching a request
            // that has already been answered.
            fileCallbackMulti.onReceiveValue(result);
            fileCallbackMulti = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page is loaded only on the first resume; later resumes keep the current page.
        if (firstResume) {
            startFeedback();
            firstResume = false;
        }
    }

    private boolean firstResume = true;

    /**
     * Sets loadingStarted before the load is queued so the coming onPageStarted marks pageLoaded;
     * the load itself runs when the handler processes message 1.
     */
    private void startFeedback() {
        loadingStarted = true;
        showLoading(true);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * The page calls these methods on a WebView background thread. Each one therefore hops to the
     * UI thread through the activity, and returns without action when the fragment has no
     * activity.
     */
    public class JsBridge {
        Context hostContext;

        public JsBridge(Context c) {
            hostContext = c;
        }

        @JavascriptInterface
        public void send(final String data) {

            AppLogger.AppLog.d("JavaScript Send data:" + data);

            // Null or empty data is ignored, so no upload starts.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendFeedbackWithLogs(data);
                }
            });

        }

        @JavascriptInterface
        public void feedbackFinish(final Object arg) {
            AppLogger.AppLog.d("JavaScript feedbackFinish");
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackKeyDown();
                }
            });
        }

        @JavascriptInterface
        public void getFeedbackType(final Object arg) {
            AppLogger.AppLog.d("JavaScript getFeedbackType");
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                }
            });


        }
    }

    /**
     * Collects device logs first and then submits the form whether that step succeeds or fails, so
     * a failed log fetch never blocks the upload.
     */
    private void sendFeedbackWithLogs(final String data) {
        List<DeviceInfoParam> infoParams = LogPaths.getDeviceInfoParams();
        FeedbackSender.getInstance().fetchDeviceLogs(infoParams, new FeedbackSender.FeedbackCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                submitFeedback(data);
            }

            @Override
            public void onFailure(Exception e) {
                submitFeedback(data);
            }
        });
    }

    /**
     * Set by the else branch of onPageStarted and read by onPageFinished to decide whether to push
     * feedback types.
     */
    public boolean pageLoaded = false;

    /**
     * Set by startFeedback and by the first branch of onPageStarted; it decides which branch of
     * onPageStarted runs.
     */
    public boolean loadingStarted = false;

    //设置反馈类型
    private void pushFeedbackTypes() {
        // Calls the page's feedbackTypes function with the app's unique id wrapped in single
        // quotes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String userId = WAApplication.instance.uniqueId;
                webView.loadUrl(String.format("javascript:feedbackTypes('%s')", userId));
            }
        });
    }

    /**
     * Posted through the handler so callers on any thread can toggle the overlay.
     */
    private void showLoading(final boolean bShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Parses the page's JSON. Each missing key stays an empty string, and malformed JSON leaves
     * all four empty while the upload still goes ahead. Example: {"subject":"Noise"} yields that
     * subject with an empty type, email and description.
     */
    private void submitFeedback(final String json) {
        String subject = "";
        String feedbackType = "";
        String email = "";
        String desc = "";
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("subject")) {
                subject = object.getString("subject");
            }
            if (object.has("feedbackType")) {
                feedbackType = object.getString("feedbackType");
            }
            if (object.has("email")) {
                email = object.getString("email");
            }
            if (object.has("description")) {
                desc = object.getString("description");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String appName = WAApplication.instance.getPackageShortName();
        // Spaces are stripped, so "My App" becomes "MyApp".
        appName = appName.replaceAll(" ", "");

        LogInfoItem itemmm = new LogInfoItem();
        itemmm.feedback_type = feedbackType;
        itemmm.appName = appName;
        itemmm.subject = subject;
        itemmm.email = email;
        itemmm.desc = desc;
        itemmm.issueType = "custom_feedback";
        itemmm.actionType = "feedback";
        // Uploads the log file at LogPaths.logFilePath together with the form fields, tagged as
        // custom feedback.
        itemmm.filePath = LogPaths.logFilePath;

        FeedbackSender.getInstance().uploadLogs(itemmm, new FeedbackSender.FeedbackCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                AppLogger.AppLog.log("Feedback", "uploadLogs onSuccess: " + result.message);
                // The server message is passed on to be parsed as JSON; the failure path reports
                // only upLogResult false.
                notifyH5Upload(result.message, true);
            }

            @Override
            public void onFailure(Exception e) {
                AppLogger.AppLog.log("Feedback", "uploadLogs onFailure: " + (e != null ? e.getMessage() : ""));
                notifyH5Upload("", false);
            }
        });
    }

    /**
     * On success, reads confirmationID and downloadUrl from the server message (a missing key
     * gives an empty string) and adds device and app details. On failure, sends only the platform
     * and upLogResult false. If the message is not valid JSON, the exception is caught before
     * anything is posted, so the page gets no callback.
     */
    private void notifyH5Upload(final String data, boolean result) {
        try {
            final JSONObject params = new JSONObject();
            if (result) {
                JSONObject obj1 = new JSONObject(data);
                String confirmCode = "";
                if (obj1.has("confirmationID")) {
                    confirmCode = obj1.getString("confirmationID");
                }

                String dumpUrl = "";
                if (obj1.has("downloadUrl")) {
                    dumpUrl = obj1.getString("downloadUrl");
                }

                String appName = WAApplication.instance.getPackageShortName();
                appName = appName.replaceAll(" ", "");
                params.put("systemVersion", Build.VERSION.RELEASE);
                params.put("cellModel", Build.BRAND + " " + Build.MODEL);
                params.put("appName", appName);
                params.put("appVersion", WAApplication.instance.getUserLanguage());
                params.put("logUrl", dumpUrl);
                params.put("confirmCode", confirmCode);

                params.put("appPlatform", "Android");
                params.put("upLogResult", true);
            } else {
                params.put("appPlatform", "Android");
                params.put("upLogResult", false);
            }

            // The JSON is placed inside single quotes in a javascript: URL that calls the page's
            // ForeignData function, and it is loaded on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String txt = params.toString();
                    AppLogger.AppLog.d(txt);
                    webView.loadUrl(String.format("javascript:ForeignData('%s')", txt));
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
