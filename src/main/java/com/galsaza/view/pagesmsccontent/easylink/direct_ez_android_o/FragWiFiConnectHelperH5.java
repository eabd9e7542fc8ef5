/*
 * Shows a help web page as a setup step with a Help header and a back action that pops the top
 * fragment. The view and its setup are built only once and then kept. The page itself loads on the
 * first onResume, guarded by helpLoaded.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ProjectConfigLoader;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.text.SourceNameHelper;

public class FragWiFiConnectHelperH5 extends FragDirectLinkBase {
    View rootView = null;
    WebView webView;
    Resources resources;

    public void initView() {
        webView = (WebView) rootView.findViewById(R.id.webview_help);
        setHeaderTitle(rootView, SourceNameHelper.getText("adddevice_Help"));
        showNextViewInVisible(rootView, false);
        showPrevViewInVisible(rootView, true);
    }

    public void bindSlots() {

    }

    public void initUtils() {
        // the page is added over the setup step: the theme gives it its background, as the other steps
        applyTheme(rootView);
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() == null) {
            return;
        }

        // Back removes this page from the fragment stack, returning to the step it was added over.
        FragmentUtils.popTop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_wificonnect_helperh5, null);
            initView();
            bindSlots();
            bindSlots4StepPrevNext(rootView);
            initUtils();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // helpLoaded stops a reload on later resumes, so the page keeps wherever the user has
        // navigated.
        if (!helpLoaded) {
            helpLoaded = true;
            loadHelpPage();
        }
    }

    boolean helpLoaded = false;

    /**
     * The default URL is a skin string. With customHelpUrlEnabled, how_to_connect_url from the
     * project config is used as a format template filled with the prefix from UserPhoneInfo.
     */
    private void loadHelpPage() {
        String url = SkinUtils.getString("http_wifi_connect_helper");

        // Some builds take the help URL from the project configuration instead
        if (FeatureFlags.customHelpUrlEnabled) {
            url = String.format(ProjectConfigLoader.Companion.getInstance().getValue("how_to_connect_url"), UserPhoneInfo.getUYeseeCustomLanPrefix());
        }

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

}
