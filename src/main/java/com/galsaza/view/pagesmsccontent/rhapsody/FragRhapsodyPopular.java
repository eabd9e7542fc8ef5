/*
 * Hosts a three-tab page of Tracks, Albums and Artists, where selecting a tab highlights it,
 * renames the title and adds that tab's child fragment into R.id.container. onCreateView builds
 * the view once, running initView, then bindSlots, then initUtils. initUtils themes the tabs,
 * highlights the first one and adds a Tracks child, so Tracks shows first. Each child fragment is
 * created the first time its tab is chosen, given the tag and, for Albums, the album list, and
 * then kept in a field for later selections. setTag, setAlbumList and setHideTabs only store
 * values, which are read later during view building or tab selection.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import config.ThemeColors;

import java.util.List;

public class FragRhapsodyPopular extends FragRhapsodyBase {

    private RadioGroup tabGroup;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    private View popularTab;

    private Button backButton;
    private Button moreButton;
    private TextView titleText;
    private TextView tagNameText;

    /**
     * Passed to each child fragment when that child is created; when this is null, setTag is never
     * called on the children.
     */
    private Tag tag = null;

    private FragRhapsodyTracks tracksFragment;
    private FragRhapsodyAlbums albumsFragment;
    private FragRhapsodyArtists artistsFragment;
    private List<Album> albumList = null;
    /**
     * Read only in initView, so it takes effect only if set before the first onCreateView.
     */
    private boolean hideTabs;

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public void setHideTabs(boolean hide) {
        this.hideTabs = hide;
    }

    /**
     * Highlights tab 0 to match the Tracks child that initUtils adds right after this call.
     */
    private void updateTheme() {
        applyTextColors();

        setTabSelected(0);
    }

    private void applyTextColors() {
        // Each tab's text colour is a state list built from the secondary text colour and the
        // slider colour, so it follows the button's state without further calls on tab changes.
        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        tagNameText.setTextColor(ThemeColors.sectionColor);

    }

    /**
     * One tinted drawable, built on the first setTabSelected call and then shared by all three
     * tabs.
     */
    Drawable tabDrawable = null;
    private void setTabSelected(int index) {
        if (tabDrawable == null) {
            tabDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab);
            tabDrawable = SkinUtils.wrapDrawable(tabDrawable);
            tabDrawable = SkinUtils.tintDrawable(tabDrawable, ThemeColors.accentColor);
        }

        // All backgrounds are cleared first so the single shared drawable sits on only one button
        // at a time; an index outside 0 to 2 leaves every tab unhighlighted.
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if (tabDrawable != null) {
            if (index == 0) {
                radioOne.setBackground(tabDrawable);
            } else if (1 == index) {
                radioTwo.setBackground(tabDrawable);
            } else if (2 == index) {
                radioThree.setBackground(tabDrawable);
            }
        }
    }

    @Override
    public void bindSlots() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each branch repeats the same steps for its tab: highlight it, retitle the
                // header, create the child on first use, and add it to R.id.container.
                if (i == R.id.radio_one) {
                    setTabSelected(0);
                    titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));
                    // initUtils runs right after bindSlots inside onCreateView and creates
                    // tracksFragment before any tab can be tapped, so choosing Tracks reuses that
                    // instance.
                    if (tracksFragment == null) {
                        tracksFragment = new FragRhapsodyTracks();
                        if (tag != null) {
                            tracksFragment.setTag(tag);
                        }
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyPopular.this, tracksFragment, R.id.container, true);
                } else if (i == R.id.radio_two) {
                    setTabSelected(1);
                    titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));
                    if (albumsFragment == null) {
                        albumsFragment = new FragRhapsodyAlbums();
                        if (tag != null) {
                            albumsFragment.setTag(tag);
                        }
                        // The album list is handed over only when the child is created, so a
                        // setAlbumList call made after Albums was first opened does not reach the
                        // existing child.
                        if (albumList != null) {
                            albumsFragment.setAlbumList(albumList);
                        }
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyPopular.this, albumsFragment, R.id.container, true);
                } else if (i == R.id.radio_three) {
                    setTabSelected(2);
                    titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Artists"));
                    if (artistsFragment == null) {
                        artistsFragment = new FragRhapsodyArtists();
                        if (tag != null) {
                            artistsFragment.setTag(tag);
                        }
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyPopular.this, artistsFragment, R.id.container, true);
                }
            }
        });

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    @Override
    public void initUtils() {
        ViewUtils.adaptStatusBar(cview, true);
        updateTheme();
        tracksFragment = new FragRhapsodyTracks();
        if (tag != null) {
            tracksFragment.setTag(tag);
        }
        // Adds Tracks as the first child before any tab is touched, matching the Tracks title that
        // initView set.
        FragmentHelper.addChildFragment(this, tracksFragment, R.id.container,true);
    }

    @Override
    public void initView() {
        tagNameText = cview.findViewById(R.id.vtxt_tag_name);
        popularTab = cview.findViewById(R.id.popular_tab);

        titleText = cview.findViewById(R.id.vtitle);
        titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);

        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        tabGroup = (RadioGroup) cview.findViewById(R.id.rg_tab);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);
        radioOne.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));
        radioTwo.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));
        radioThree.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Artists"));

        // GONE removes the tab strip from the layout; the Tracks child is still added in
        // initUtils.
        if (hideTabs) {
            popularTab.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_popular, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back pops the parent fragment's stack when nested and the activity's top fragment
            // otherwise; more opens search in the same nested-or-activity way.
            if (view == backButton) {

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (view == moreButton) {
                FragRhapsodySearch frag = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }

            }
        }
    };
}
