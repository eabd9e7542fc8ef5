/*
 * Builds the shared frame for these lighting setting screens. onCreateView inflates a common
 * container once, themes its header, background and back icon from ThemeColors and FeatureFlags,
 * then inflates the layout from getLayoutId into the container frame. Subclasses fill in their
 * content in initView, which runs on every onCreateView call, while the container view and the
 * bound widgets are kept across calls. The back button sends its clicks through onClick to goBack.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import config.FeatureFlags;
import config.ThemeColors;

public abstract class BaseFragVifa extends Fragment implements View.OnClickListener {

    /**
     * Root view, inflated once in onCreateView and reused when the view is created again. It is
     * null until the first onCreateView.
     */
    private ViewGroup container;
    private Button backButton;
    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout headerLayout;
    private Button moreButton;
    private FrameLayout containerLayout;

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Must run before setTitle or any theming, because those fields stay null until bound here.
     * This fragment is the back button's click listener.
     */
    private void bindViews(View parentView) {
        backButton = parentView.findViewById(R.id.vback);
        backLayout = parentView.findViewById(R.id.rl_back);
        titleView = parentView.findViewById(R.id.vtitle);
        moreButton = parentView.findViewById(R.id.vmore);
        headerLayout = parentView.findViewById(R.id.vheader);
        containerLayout = parentView.findViewById(R.id.fl_container);
        backButton.setOnClickListener(this);
    }

    /**
     * With the custom background flag set, the root gets either a solid content color or the
     * launch image drawable. Without the flag it gets the content color directly. The back icon is
     * turned into a bitmap and tinted with a tint built from the navigation and section colors.
     */
    private void applyTheme() {
        bindViews(container);
        if (FeatureFlags.customBackgroundEnabled) {
            Drawable bg;
            if (FeatureFlags.solidColorBackground) {
                bg = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                bg = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (bg != null) {
                container.setBackground(bg);
            }
        } else {
            container.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
        if (headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if (containerLayout != null) {
            containerLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }
        Drawable drawable = SkinUtils.tintDrawable(SkinUtils.toBitmap(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back)), SkinUtils.createTintColor(ThemeColors.navigationColor, ThemeColors.sectionColor));
        if (drawable != null && backButton != null) {
            backButton.setBackground(drawable);
        }
    }

    /**
     * Relies on titleView being bound by onCreateView, so call it from initView or later.
     */
    protected void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected void goBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener in bindViews, and any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.vback:
                goBack();
                break;
        }
    }


    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflation and theming happen only on the first call, and later calls return the cached
        // view. The subclass layout is therefore inflated only once, but initView still runs each
        // time and must cope with being called again.
        if (container == null) {
            container = (ViewGroup) inflater.inflate(R.layout.frag_iot_lighting_vifa_container, parent, false);
            applyTheme();
            // the subclass layout goes into the shared container frame
            inflater.inflate(getLayoutId(), containerLayout, true);
        }
        initView();
        return container;
    }
}
