/*
 * Shows a help page from a url set before the view is created. A url ending in .pdf is opened from
 * assets in a PDFView; any other url goes to a WebView, which is also given the url in both cases.
 * The web view keeps every link inside itself, can map local file links onto a remote base, and
 * uses the default cache mode only for the live help site. Back, from the key or the header
 * button, first steps through the web history when needMoreHelp is set, then finishes a
 * ContainerActivity host or pops the fragment. onShownChanged loads the content again when the
 * page is shown.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

public class FAQFragment extends FragTabBackBase {
    ImageView backButton;
    private final String cacheDirName = "/webcache";
    private View rootView;
    private Resources resources;
    private TextView titleView;
    /**
     * Set through setTitle before onCreateView; it reaches the title view only when initView runs.
     */
    private String title;
    /**
     * Empty by default; loadContent both checks its suffix and passes it to the web view.
     */
    private String url;
    /**
     * shouldOverrideUrlLoading changes a link only when this flag and remoteHostRewrite are both
     * true.
     */
    boolean fileUrlRewrite;
    boolean remoteHostRewrite;
    private PDFView pdfView;
    private WebView webView;
    /** The live help site ("need more help"): loaded fresh, and browsed back page by page. */
    private boolean needMoreHelp;

    public FAQFragment() {
        this.title = "";
        this.url = "";
        this.resources = null;
        this.fileUrlRewrite = false;
        this.remoteHostRewrite = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            if (FeatureFlags.featureFlag176) {
                this.rootView = inflater.inflate(R.layout.frag_faq_muzo2, (ViewGroup) null);
            } else {
                this.rootView = inflater.inflate(R.layout.frag_faq, (ViewGroup) null);
            }
        }
        // Runs on every onCreateView, so the content is loaded again each time the view is
        // created.
        initView();
        bindSlots();
        initUtils();
        return this.rootView;
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        this.resources = WAApplication.instance.getResources();
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.vback);
        this.titleView.setText(this.title);
        this.webView = (WebView) this.rootView.findViewById(R.id.webview);
        this.pdfView = (PDFView) this.rootView.findViewById(R.id.pdf_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        loadContent();
    }

    public void loadContent() {
        // The check ignores case, so "Guide.PDF" also opens in the PDF view, starting at the first
        // page, with the url treated as an asset path.
        if (this.url.toLowerCase().endsWith(".pdf")) {
            if (this.pdfView != null) {
                if (this.webView != null) {
                    this.webView.setVisibility(View.GONE);
                }
                this.pdfView.setVisibility(View.VISIBLE);
                this.pdfView.fromAsset(this.url).defaultPage(0).load();
            }
        } else if (this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);
        }
        // These steps run in both branches, so the web view is set up and given the url even when
        // a PDF is shown.
        configureWebView();
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Map non-asset local file links onto the remote site when both rewrite flags are set
                if (FAQFragment.this.fileUrlRewrite && FAQFragment.this.remoteHostRewrite && !TextUtils.isEmpty(url) && !url.contains("file:///android_asset") && url.contains("file:///")) {
                    url = url.replace("file:///", "https://www.vendor.example/");
                }
                // Loading the url here and returning true keeps every navigation inside this web
                // view instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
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

    public void configureWebView() {
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Only the live help site gets the default cache mode; every other page uses cache mode 1.
        this.webView.getSettings().setCacheMode(needMoreHelp ? WebSettings.LOAD_DEFAULT : 1);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Needs the fragment to be attached, because the path is built from the activity's cache
        // directory, for example <cacheDir>/webcache.
        String cacheDirPath = getActivity().getCacheDir().getPath() + "/webcache";
        this.webView.getSettings().setDatabasePath(cacheDirPath);
        if (FeatureFlags.featureFlag176) {
            // Colour 0 is fully transparent, so the root background chosen in updateTheme shows
            // behind the page.
            this.webView.setBackgroundColor(0);
        }
    }

    @Override
    public void bindSlots() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackKeyDown so the header button and the back key share the
                // web-history handling.
                FAQFragment.this.onBackKeyDown();
            }
        });
    }

    private void updateTheme() {
        if (FeatureFlags.featureFlag176) {
            Drawable bg = null;
            if (FeatureFlags.featureFlag063) {
                bg = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                bg = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bg != null) {
                this.rootView.setBackground(bg);
            }
            if (this.titleView != null) {
                this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
            }
        }
        // The back arrow is wrapped for tinting and tinted with a two-colour state list; if either
        // helper returns null, the layout's image stays.
        Drawable drawable = SkinUtils.wrapForTint(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList tintList = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (tintList != null && drawable != null) {
            Drawable drawable2 = SkinUtils.tintDrawable(drawable, tintList);
            this.backButton.setImageDrawable(drawable2);
        }
        // The header is looked up here instead of being kept in a field; a layout without vheader
        // is skipped.
        View headerView = this.rootView.findViewById(R.id.vheader);
        if (headerView != null) {
            if (FeatureFlags.featureFlag176) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            } else {
                headerView.setBackgroundColor(ThemeColors.listItemColor);
            }
        }
    }

    @Override
    public void onBackKeyDown() {
        // Only the live help site steps back through web history; any other page, or one with no
        // history left, leaves at once.
        if (needMoreHelp && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        // After the base handling, a ContainerActivity host is finished; any other host only pops
        // this fragment.
        super.onBackKeyDown();
        if (getActivity() instanceof ContainerActivity) {
            getActivity().finish();
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }

    /**
     * Told that the page is being shown (true) or hidden; a shown page whose view exists loads its
     * content again, one not yet built loads it when its view is made.
     */
    public void onShownChanged(boolean shown) {
        if (shown && this.rootView != null) {
            loadContent();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read by configureWebView and onBackKeyDown, so it has to be set before the view is created
     * for the cache mode to follow it.
     */
    public void setNeedMoreHelp(boolean needMoreHelp) {
        this.needMoreHelp = needMoreHelp;
    }

    // Has no effect; the rewrite flags keep their defaults.
    public void setFileUrlRewrite(boolean enabled) {
    }

    // Has no effect; the rewrite flags keep their defaults.
    public void setRemoteHostRewrite(boolean enabled) {
    }
}
