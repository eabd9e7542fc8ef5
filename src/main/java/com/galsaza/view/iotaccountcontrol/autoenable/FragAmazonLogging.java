/*
 * Shows a static waiting screen for the skill-linking step, with no input and no network work of
 * its own. onCreateView inflates the layout once and caches it in rootView, then runs initView,
 * bindSlots, initUtils and the base-class prev/next wiring in that order. initView fills the label
 * and header from SkinUtils strings, hides the back control, and shows the next control retitled
 * as a cancel action. Pressing next leaves all handling to the base class.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;

public class FragAmazonLogging extends FragIOTAccountLoginBase {
    private View rootView = null;
    SimpleProgressBar progressBar;
    private TextView label1;

    public FragAmazonLogging() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused on later calls, so setup runs only on the first inflation;
        // initView must run before initUtils because both read rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_amazon_logging, null);

            initView();
            bindSlots();
            initUtils();
            bindSlots4StepPrevNext(rootView);
        }
        return rootView;
    }

    private void updateTheme() {
        applyHeaderStyle(rootView);
    }

    public void bindSlots() {
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        progressBar = rootView.findViewById(R.id.anim_load);
        label1 = rootView.findViewById(R.id.tv_label1);
        label1.setText(SkinUtils.getString("Logging into Amazon"));

        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, true);

        setHeaderTitle(rootView, SkinUtils.getString("Link alexa skill"));
        setNextTitle(rootView, SkinUtils.getString("Cancel"));
    }

    @Override
    public void onClickNext() {
        super.onClickNext();
    }
}
