/*
 * Shows a localized help web page in a WebView under a header with a close button. onCreateView
 * inflates the layout once and sets up the views, then onResume starts loading the page, guarded
 * by pageLoaded so it loads only the first time. The next action finishes the host activity after
 * a short delay.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FragIOTInstructionH5EDGE extends FragIOTAccountLoginBase {
    private View rootView = null;
    private TextView titleText = null;
    private Button backButton = null;
    private Button moreButton;
    private WebView webView;
    /**
     * Whether the help page has already been loaded.
     */
    boolean pageLoaded = false;

    /**
     * The emitted value is ignored; the method only finishes the activity if one is still
     * attached.
     */
    private void closeActivity(Boolean aBoolean) {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
    }

    /**
     * Nothing to bind here; it exists so onCreateView can use the same setup sequence as the other
     * screens.
     */
    public void bindSlots() {
    }

    /**
     * The URL is itself a localized string, so each language can point to its own page. The
     * WebViewClient keeps link navigation inside this WebView instead of opening a browser, and
     * takes the loading overlay away once the page has finished.
     */
    private void loadHelpPage() {
        showLoadingView();
        String helpUrl = SkinUtils.getLocalizedText("http_iot_general_helpter_h5");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingView();
            }
        });
        webView.loadUrl(helpUrl);
    }

    public void initUtils() {
        // Builds a state drawable from two close icons, each with its own tint, and applies it
        // only if one was built.
        Drawable stateDrawable = SkinUtils.createSelectorDrawable(WAApplication.instance, "icon_close_f",
                getResources().getColor(R.color.white), "icon_close_p", getResources().getColor(R.color.color_BBBBBB));
        if (stateDrawable != null) {
            moreButton.setBackground(stateDrawable);
        }
    }

    public void initView() {
        titleText = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        webView = rootView.findViewById(R.id.webview_instruction);
        // The layout's own title text is cleared, and the header title is set through
        // setHeaderTitle.
        titleText.setText("");
        backButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        setHeaderTitle(rootView, SkinUtils.getLocalizedText("Help").toUpperCase());
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
        if (getActivity() == null) {
            return;
        }
        // Waits 500 ms on the io scheduler, then switches to the main thread, because finishing an
        // activity must happen on the UI thread.
        Flowable.just(true).delay(500, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> closeActivity(result));
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_instruction_h5, null);
            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before loading so later resumes, such as returning from the background,
        // don't reload the page.
        if (!pageLoaded) {
            pageLoaded = true;
            loadHelpPage();
        }
    }
}
