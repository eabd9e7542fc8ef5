/*
 * Shows the help page in an embedded WebView under a themed header. onCreateView inflates and sets
 * up the view once, and onResume loads the URL held in a skin string on the first resume only,
 * guarded by loaded. The back action pops the activity's back stack.
 */
package com.galsaza.view.iotaccountcontrol;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import config.ThemeColors;

public class FragIOTInstructionH5 extends FragIOTAccountLoginBase {

    private View rootView = null;
    Handler handler = new Handler();


    private WebView webView;
    private RelativeLayout headerLayout;
    private Button backButton;
    private TextView titleView;
    private View contentView;

    public void bindSlots() {

    }

    private void loadHelpPage() {
        // showLoadingView in the base class is given 10000 before loading starts; the plain
        // WebViewClient keeps link navigation inside the WebView instead of handing it to an
        // external browser.
        showLoading(10000);
        String url = SkinUtils.getString("http_iot_general_helpter_h5");
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    private void updateTheme() {
        applyColors();
    }

    /**
     * Set on the first onResume so that coming back to this fragment does not reload the page.
     */
    boolean loaded = false;

    private void showLoading(int time) {
        showLoadingView(time);
    }

    /**
     * Colors header, title and content from the theme, and gives the back button a state list of
     * navigationColor and secondaryTextColor; each step skips views that were not found.
     */
    private void applyColors() {
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if (contentView != null) {
            contentView.setBackgroundColor(ThemeColors.statusBarColor);
        }
        Drawable backDrawable = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back)),
                SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor)
        );
        if (backDrawable != null && backButton != null) {
            backButton.setBackground(backDrawable);
        }
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        headerLayout = rootView.findViewById(R.id.vheader);
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        contentView = rootView.findViewById(R.id.content);
        webView = rootView.findViewById(R.id.webview_instruction);
        setHeaderTitle(rootView, SkinUtils.getString("iot_HELP"));
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        // Pops the activity's back stack after the base class handles the click.
        getActivity().getSupportFragmentManager().popBackStack();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so it is built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_instruction_h5_default, null);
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
        if (!loaded) {
            loaded = true;
            loadHelpPage();
        }
    }

}
