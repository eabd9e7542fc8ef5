/*
 * Base for the alarm pages: builds and keeps the page view, themes its background and header, and
 * fixes the order in which subclass hooks run. onCreateView inflates getLayoutId once, wraps a
 * LinearLayout root in a FrameLayout that carries the page background, and on later calls detaches
 * the kept view from its old parent. Each call then runs initView, bindSlots and initUtils.
 * Subclasses call initPageView from initView; it reads FeatureFlags and ThemeColors to colour the
 * page, header, back button, title and more button, and can re-lay out the header. onLeavePage
 * does nothing here and is meant for subclasses to override.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.FeatureFlags;
import config.ThemeColors;

public class FragTabAlarmBase extends FragTabBackBase {
    /**
     * Kept across onCreateView calls, so the same view tree is returned each time; initPageView's
     * parameter of the same name hides it inside that method.
     */
    protected View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPageView(View contentView) {
        // A null view makes the whole method a no-op.
        if (contentView == null) {
            return;
        }

        // page background
        if (FeatureFlags.useThemedBackground) {
            Drawable bgDrawable = null;
            // Picks a solid status-bar colour or the launch image as the page background.
            if (FeatureFlags.useSolidPageBackground) {
                ColorDrawable cd = new ColorDrawable(ThemeColors.statusBarColor);
                bgDrawable = cd;
            } else {
                bgDrawable = WAApplication.resources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            // Falls back to the plain colour if no drawable was obtained.
            if (bgDrawable != null) {
                contentView.setBackground(bgDrawable);
            } else {
                contentView.setBackgroundColor(ThemeColors.statusBarColor);
            }

        } else {
            contentView.setBackgroundColor(ThemeColors.statusBarColor);
        }

        // Without a header the method stops here, leaving the buttons and title unstyled.
        View header = contentView.findViewById(R.id.vheader);
        if (header == null) {
            return;
        }

        if ((FeatureFlags.useThemedBackground)) {
            header.setBackgroundColor(ThemeColors.toolbarColor);
        } else {
            header.setBackgroundColor(ThemeColors.listItemColor);
        }

        View backButton = header.findViewById(R.id.vback);
        // The instanceof checks skip views with these ids that are not buttons or text views.
        if (backButton != null && (backButton instanceof Button)) {
            Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
            backDrawable = SkinUtils.applySkinDrawable(backDrawable);
            ColorStateList backColor = SkinUtils.getColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
            // Text colour and background change only when both the colour list and the drawable
            // exist.
            if (backColor != null && backDrawable != null) {
                ((Button) backButton).setTextColor(backColor);
                backDrawable = SkinUtils.applyDrawableTint(backDrawable, backColor);
                backButton.setBackground(backDrawable);
            }
        }

        View titleLabel = header.findViewById(R.id.vtitle);
        if (titleLabel != null && (titleLabel instanceof TextView)) {
            TextView textView = (TextView) titleLabel;
            textView.setTextColor(ThemeColors.navigationColor);
            // Translates whatever text the title holds now, so callers set the title before
            // calling this method.
            if (FeatureFlags.translateTitles) {
                String str = textView.getText().toString();
                str = SkinUtils.translateText(str);
                textView.setText(str);
            }

            // With the themed background this replaces the navigation colour set just above.
            if (FeatureFlags.useThemedBackground) {
                textView.setTextColor(ThemeColors.panelBackgroundColor);
            }
        }

        View moreButton = header.findViewById(R.id.vmore);
        if (moreButton != null && (moreButton instanceof Button)) {
            Drawable moreDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_navigation_search);
            moreDrawable = SkinUtils.applySkinDrawable(moreDrawable);
            ColorStateList moreColor = SkinUtils.getColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor);
            if (moreColor != null && moreDrawable != null) {
                moreDrawable = SkinUtils.applyDrawableTint(moreDrawable, moreColor);
                ((Button) moreButton).setTextColor(moreColor);
                moreButton.setBackground(moreDrawable);
            }
        }

        // place the back container on the left and the title right of it
        if (FeatureFlags.wideHeaderLayout) {
            // rl_back is looked up in the whole page view, not only in the header.
            View backButton222 = contentView.findViewById(R.id.rl_back);
            if (backButton222 != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                backButton222.setLayoutParams(layoutParams);
            }

            View titleLabel222 = contentView.findViewById(R.id.vtitle);
            if (titleLabel222 != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                // RIGHT_OF takes effect only when the title and rl_back share the same
                // RelativeLayout parent.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                titleLabel222.setLayoutParams(layoutParams);
            }
        }
    }

    public void onLeavePage() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // reuse the page view if it was already created
        if (contentView == null) {
            // Inflating with a null parent means the root's layout_ attributes from XML are not
            // applied.
            View view = inflater.inflate(getLayoutId(), null);
            View resultView = null;
            if (view instanceof LinearLayout) {
                // The background moves to the wrapping FrameLayout, so the inner layout's own
                // background is cleared.
                view.setBackground(null);
                FrameLayout container1 = new FrameLayout(AppContext.context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                container1.setLayoutParams(params);
                container1.setBackgroundResource(R.drawable.shape_lpms_page_bg);
                container1.addView(view);
                resultView = container1;
            } else {
                resultView = view;
            }
            contentView = resultView;
        } else {
            // A view can have only one parent, and adding the kept view again while it is still
            // attached would throw an IllegalStateException.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }

        // The hooks run on every call, including when the view is reused, so subclasses repeat
        // their setup each time.
        initView();
        bindSlots();
        initUtils();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
