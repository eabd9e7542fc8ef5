/*
 * Shows a two-tab page, and each tab swaps one of two child list fragments into the R.id.container
 * area. onCreateView inflates the layout once and then runs initView, bindSlots and initUtils in
 * that order. This way the views exist before listeners are attached and before the first child is
 * added. initUtils reads the values given to setPosts and setListType, so they take effect only if
 * called before the view is first created. Later tab changes reuse the child fragments held in
 * fields instead of making new ones.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.List;

public class FragRhapsodyFeatured extends FragRhapsodyBase {
    private Button backButton;

    private Button moreButton;

    private TextView titleView;

    private RadioGroup tabGroup;

    private RadioButton allPostsRadio;

    private RadioButton staffPicksRadio;

    private List<Posts> posts = null;
    
    // 1: default list, 2: list built from the posts handed in
    private int listType = 1;

    private FragRhapsodyAllPosts allPostsFragment;

    private FragRhapsodyStaffPicks staffPicksFragment;

    /**
     * Tinted tab highlight, built on the first selectTab call and reused after that; the same
     * instance is moved between the two radio buttons.
     */
    Drawable tabBackground = null;

    /**
     * Clears both tab backgrounds, then gives the highlight to position 0 (all posts) or 1 (staff
     * picks); any other position leaves both tabs without a highlight.
     */
    private void selectTab(int position) {
        if (tabBackground == null) {
            Drawable bg = WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab);
            tabBackground = SkinUtils.mutateDrawable(bg);
            tabBackground = SkinUtils.tintDrawable(tabBackground, ThemeColors.accentColor);
        }

        allPostsRadio.setBackground(null);
        staffPicksRadio.setBackground(null);

        if (tabBackground != null) {
            if (position == 0) {
                allPostsRadio.setBackground(tabBackground);
            } else if (1 == position) {
                staffPicksRadio.setBackground(tabBackground);
            }
        }
    }

    /**
     * Gives both radios a two-color text list and highlights the first tab, to match the all-posts
     * child that initUtils adds next.
     */
    private void updateTheme() {
        allPostsRadio.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        staffPicksRadio.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        selectTab(0);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // When nested in another fragment, the parent's back stack is popped; otherwise
                // the activity's top fragment is removed.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        }
    };

    @Override
    public void bindSlots() {
        super.bindSlots();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (arg1 == R.id.radio_one) {
                    int needSelect = 0;
                    selectTab(needSelect);
                    // initUtils has normally set this already, so this branch only builds the
                    // fragment if the field is still null, using the same list-type rule as
                    // initUtils.
                    if (allPostsFragment == null) {
                        allPostsFragment = new FragRhapsodyAllPosts();
                        if (listType == 2) {
                            allPostsFragment.setPosts(posts);
                            allPostsFragment.setPostMode(2);
                    }else {
                    	allPostsFragment.setPostMode(1);
                    }
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyFeatured.this,
                            allPostsFragment, R.id.container, true);
                    
                } else if (arg1 == R.id.radio_two) {
                    int needSelect = 1;
                    selectTab(needSelect);
                    // Created on the first switch to the second tab and kept for later switches.
                    if (staffPicksFragment == null) {
                        staffPicksFragment = new FragRhapsodyStaffPicks();
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyFeatured.this,
                            staffPicksFragment, R.id.container, true);

                }
            }
        });

        backButton.setOnClickListener(this.backClickListener);
    }

    @Override
    public void initUtils() {
        super.initUtils();
        StatusBarUtils.fitStatusBar(cview, true);

        this.updateTheme();

        // The initial child: list type 2 passes the stored posts with post mode 2, and any other
        // type uses mode 1 without posts.
        allPostsFragment = new FragRhapsodyAllPosts();
        if(listType == 2){
            allPostsFragment.setPosts(posts);
            allPostsFragment.setPostMode(2);
        }else {
            allPostsFragment.setPostMode(1);
        }
        FragmentHelper.addChildFragment(FragRhapsodyFeatured.this,
                allPostsFragment, R.id.container, true);
    }

    @Override
    public void initView() {
        super.initView();
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        // INVISIBLE hides the more button but keeps its space in the title bar.
        moreButton.setVisibility(View.INVISIBLE);
        this.initPageView(cview);
        this.titleView.setText(SkinUtils.getString(
                WAApplication.instance, 0, "napster_Featured"));

        this.tabGroup = cview.findViewById(R.id.rg_tab);

        this.allPostsRadio = cview.findViewById(R.id.radio_one);
        this.staffPicksRadio = cview.findViewById(R.id.radio_two);
        this.allPostsRadio.setText(SkinUtils.getString(
                WAApplication.instance, 0, "napster_All_Posts"));
        this.allPostsRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_18));

        this.staffPicksRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_18));
        this.staffPicksRadio.setText(SkinUtils.getString(
                WAApplication.instance, 0, "napster_Staff_Picks"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built only once; if the view is requested again, the cached view is returned
        // without rerunning the setup steps.
        if (cview == null) {
            AppLogger.e("MUZO-UI","FragRhapsodyFeatured  onCreateView" );
            cview = inflater
                    .inflate(R.layout.frag_rhapsody_featured, null);
            this.initView();
            this.bindSlots();
            this.initUtils();
        }

        return cview;
    }

    public void setPosts(List<Posts> tmppost) {
        this.posts = tmppost;
    }
    
    /**
     * Only 1 and 2 are accepted; any other value is ignored, and the previous type (1 by default)
     * stays.
     */
    public void setListType(int Type) {
    	if(Type==1||Type==2) {
    		this.listType = Type;
    	}else {
    		return;
    	}
    }
}
