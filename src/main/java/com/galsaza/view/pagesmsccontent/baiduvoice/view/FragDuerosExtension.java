/*
 * Shows the DuerOS extension page. Its single entry row opens the skills web page, and its back
 * button pops this page off the fragment stack. onCreateView inflates the layout, then runs
 * initView, bindSlots and initUtils in that order, because the later two use the views that
 * initView looks up. The data object received from the previous page goes unchanged to the skills
 * page. This page does not call initPageView, so its header takes the colours set in updateTheme
 * instead of the base styling.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragDuerosExtension extends FragDuerosBase {

    TextView titleView;
    Button backButton;
    TextView duerosTitleView;
    View headerView;

    /**
     * Listener for the back button. It removes the activity's top fragment, or does nothing when
     * the fragment is detached.
     */
    private void goBack4(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        FragmentUtils.popTop(activity);
    }

    /**
     * Listener for the skills row. It uses the same guards as gotoExtension, then the skills page
     * replaces this one in the container mDataInfo.frameId.
     */
    private void gotoSkillWebView(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (mDataInfo == null) {
            return;
        }

        FragDuerosBase frag = new FragDuerosSkillWebView();
        frag.setDataInfo(mDataInfo);
        FragmentUtils.replaceFragment(activity, mDataInfo.frameId, frag, true);
    }

    private void updateTheme() {
        headerView.setBackgroundColor(ThemeColors.listItemColor);
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
            // Titles are looked up by key through SkinUtils rather than from the layout.
            titleView.setText(SkinUtils.getString("dueros_extension_page"));
        }

        if (duerosTitleView != null) {
            duerosTitleView.setText(SkinUtils.getString("dueros_skills_store"));
        }

        FrameLayout fContainer = (FrameLayout) cview.findViewById(R.id.fl_content_container);
        if (fContainer != null)
            fContainer.setBackgroundColor(ThemeColors.statusBarColor);
        Drawable arrowD = WAApplication.instance.getResources().getDrawable(R.drawable.global_next_highlighted);
        arrowD = SkinUtils.wrapDrawable(arrowD);
        // The same colour is used for the normal and pressed states, so the arrow does not change
        // when tapped.
        ColorStateList colorBack = SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.secondaryTextColor);
        arrowD = SkinUtils.tintDrawable(arrowD, colorBack);

        ImageView vmore = (ImageView) cview.findViewById(R.id.vmore_dueros);
        if (vmore != null && arrowD != null) {
            vmore.setImageDrawable(arrowD);
        }
    }

    private Handler handler = new Handler();

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(this::goBack4);
        // The whole row opens the skills page, not just the arrow.
        View contentV = cview.findViewById(R.id.vcontainer_dueros);
        contentV.setOnClickListener(this::gotoSkillWebView);
    }

    @Override
    public void initUtils() {
        updateTheme();
    }


    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        duerosTitleView = (TextView) cview.findViewById(R.id.vtitle_dueros);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment system adds the returned
        // view.
        cview = inflater.inflate(R.layout.frag_dueros_extension, container, false);

        initView();
        bindSlots();
        initUtils();

        return cview;
    }
}
