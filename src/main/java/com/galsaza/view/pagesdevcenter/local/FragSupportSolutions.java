/*
 * Shows a list of support solutions in a RecyclerView and opens the chosen one in a web fragment.
 * Callers fill the list with setSolutions before the view is created. initUtils then hands the
 * list to the adapter built in initView and themes the screen and status bar. Tapping an item
 * pushes a FragFreshdeskFragment for that item's URL onto activity_container, and the back image
 * pops the top fragment.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.adapter.SupportSolutionsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.SupportSolutionsInfo;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragSupportSolutions extends FragTabBackBase {

    private final String tag = "FragSupportSolutions_TAG";

    // Layouts
    private View rootView;
    ImageView backImage;

    // top bar
    private TextView titleText;

    // recycler view
    private RecyclerView solutionsRecycler;
    private SupportSolutionsAdapter adapter;

    /**
     * Backing list for the adapter; setSolutions replaces its contents in place rather than
     * swapping the object.
     */
    List<SupportSolutionsInfo> solutions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is inflated once and reused on later onCreateView calls.
            rootView = inflater.inflate(R.layout.frag_support_solutions, null);
        }
        // The order matters: bindSlots and initUtils use the adapter and views created in
        // initView.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void initView() {
        backImage = rootView.findViewById(R.id.vback);
        titleText = rootView.findViewById(R.id.vtitle);
        titleText.setText(SkinUtils.getString("solutions"));
        solutionsRecycler = rootView.findViewById(R.id.rv_solutions);

        adapter = new SupportSolutionsAdapter(getActivity());
        solutionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        solutionsRecycler.setAdapter(adapter);
    }

    @Override
    public void initUtils() {
        // The adapter receives the list only here, when the view is created.
        adapter.setData(solutions);
        updateTheme();
        StatusBarUtils.applyStatusBarPadding(rootView, true);
        StatusBarUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);
    }

    @Override
    public void bindSlots() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentUtils.popTop(getActivity());
            }
        });

        adapter.setOnSolutionClickListener(new SupportSolutionsAdapter.SolutionClickListener() {
            @Override
            public void onSolutionClick(SupportSolutionsInfo info) {
                // Each tap builds a new web fragment titled with the "solutions" key, pointed at
                // the tapped item's URL and marked to return to the container.
                FragFreshdeskFragment fragment = new FragFreshdeskFragment();
                fragment.setTitle("solutions");
                fragment.setUrl(info.getUrl());
                fragment.setBackToContainer(true);
                FragmentUtils.addFragmentAnimated(getActivity(), R.id.activity_container, fragment, true, true);
            }
        });
    }


    /**
     * Clears the list, then copies the given items into it; a null argument throws
     * NullPointerException from addAll. The adapter is not told here, so the items show only if
     * this runs before the view is created.
     */
    public void setSolutions(List<SupportSolutionsInfo> solutions) {
        this.solutions.clear();
        this.solutions.addAll(solutions);
    }

    /**
     * The launch-image background and the panel title color are applied only when featureFlag176
     * is set. The back icon tint always applies, and the toolbar color goes on the header when the
     * layout has one.
     */
    private void updateTheme(){
        if (FeatureFlags.featureFlag176) {
            Drawable backDrawable =  WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            if (null != backDrawable)
                rootView.setBackground(backDrawable);

            if (null != titleText){
                titleText.setTextColor(ThemeColors.panelBackgroundColor);
            }
        }

        Drawable backIcon = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList backIconColors = SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor);
        if (null != backIconColors && null != backIcon) {
            Drawable bg = SkinUtils.tintDrawable(backIcon, backIconColors);
            backImage.setImageDrawable(bg);
        }

        View headerView = rootView.findViewById(R.id.vheader);
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.toolbarColor);
    }
}
