/*
 * Shows one of three child lists for an artist: tracks, albums or similar artists. The list is
 * picked through a radio group, with a title bar and a back button. Callers pass in the data and
 * call setInitialTab before the view exists. initView then checks the matching radio button, sets
 * the title and adds that child into a container whose id is assigned at runtime. bindSlots
 * attaches the tab listener afterwards; it creates each child fragment on first selection, reuses
 * it on later selections and adds it into the same container again. updateTabBackground moves one
 * cached, tinted drawable onto the selected tab.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.SimilarArtist;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.List;

/**
 * 艺术家页面更多选项（tracks/album/similar artists
 */
public class FragRhapsodyArtistMore extends FragRhapsodyBase {

    private RadioButton radioTracks;
    private RadioButton radioAlbums;
    private RadioButton radioSimilar;
    private RadioGroup tabGroup;
    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton = null;
    private TextView artistNameText = null;

    private Artist artist;
    private List<Tracks> tracks;
    private List<Album> albums;
    private SimilarArtist similarArtist;

    /**
     * Created on first use and then reused, so data passed to this fragment's setters later does
     * not reach a child that already exists.
     */
    private FragRhapsodyArtist_Tracks tracksFragment = null;
    private FragRhapsodyArtist_Albums albumsFragment = null;
    private FragRhapsodyArtist_SimilarArtist similarArtistFragment = null;

    /**
     * The default of -1 matches none of the cases, so no button is checked, no child is added and
     * no tab is highlighted.
     */
    private int initialTab = -1;  //0-tracks 1-albums 2-similar artist
    private FrameLayout fragmentContainer = null;

    /**
     * Built once from the accent colour and moved between buttons, so a theme change after the
     * first build is not picked up.
     */
    Drawable tabBackground = null;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // When nested, this pops the parent's back stack; otherwise it pops the top
                // fragment from the activity.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {   //搜索
                // Opens search on top of the parent fragment when nested, otherwise by replacing
                // the activity's vfrag container.
                FragRhapsodySearch search = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), search, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, search, true);
                }
            }
        }
    };

    private void updateTabBackground(int index) {
        if (tabBackground == null) {
            Drawable normalDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab);
            normalDrawable = SkinUtils.wrapDrawable(normalDrawable);

            tabBackground = SkinUtils.applyTint(normalDrawable,  ThemeColors.accentColor);
        }

        // All three are cleared first so only one button carries the highlight. An index outside 0
        // to 2, such as -1, leaves every tab plain.
        radioTracks.setBackground(null);
        radioAlbums.setBackground(null);
        radioSimilar.setBackground(null);

        if (tabBackground != null) {
            if (index == 0) {
                radioTracks.setBackground(tabBackground);
            } else if (1 == index) {
                radioAlbums.setBackground(tabBackground);
            } else if (2 == index) {
                radioSimilar.setBackground(tabBackground);
            }
        }
    }

    private void updateTabColors() {
        // Each button gets its own colour state list built from the secondary text colour and the
        // slider colour.
        radioTracks.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
        radioAlbums.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
        radioSimilar.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
    }

    public void setSimilarArtist(SimilarArtist artist) {
        similarArtist = artist;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If the checked id matches none of the three buttons, tab stays 0 and the tracks
                // button is highlighted.
                int tab = 0;
                if (checkedId == R.id.radio_one) {	//tracks
                    tab = 0;
                    titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));

                    if (tracksFragment == null) {
                        tracksFragment = new FragRhapsodyArtist_Tracks();
                        tracksFragment.setArtist(artist);
                        tracksFragment.setTracks(tracks);
                    }
                    // Every selection adds the child fragment to the container again, including a
                    // reused instance.
                    FragmentHelper.addChildFragment(FragRhapsodyArtistMore.this, tracksFragment, fragmentContainer.getId(), true);
                } else if (checkedId == R.id.radio_two) { //albums
                    tab = 1;
                    titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));

                    if (albumsFragment == null) {
                        albumsFragment = new FragRhapsodyArtist_Albums();
                        albumsFragment.setAlbumList(albums);
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyArtistMore.this, albumsFragment, fragmentContainer.getId(), true);
                } else if (checkedId == R.id.radio_three) {    //similar
                    tab = 2;
                    titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Similar_Artists"));

                    if (similarArtistFragment == null) {
                        similarArtistFragment = new FragRhapsodyArtist_SimilarArtist();
                        similarArtistFragment.setSimilarArtist(similarArtist);
                    }
                    FragmentHelper.addChildFragment(FragRhapsodyArtistMore.this, similarArtistFragment, fragmentContainer.getId(), true);
                }
                updateTabBackground(tab);
            }
        });
    }

    @Override
    public void initUtils() {

        ViewUtils.setupStatusBar(cview, true);

        updateTabColors();
        // Runs after initView, so the highlight reflects initialTab; the listener handles later
        // changes.
        updateTabBackground(initialTab);
    }

    @Override
    public void initView() {
        backButton = (Button)cview.findViewById(R.id.vback);
        titleText = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        // The container is found by tag and given an id taken from the uptime clock, cast to int,
        // so child-fragment transactions have a container id to target.
        fragmentContainer = (FrameLayout)cview.findViewWithTag("artist_more_container");
        fragmentContainer.setId((int)SystemClock.uptimeMillis());
        artistNameText = (TextView)cview.findViewById(R.id.artist_name);
        // The artist name is set when an artist exists, but the view stays hidden.
        artistNameText.setVisibility(View.GONE);
        if (artist != null) {
            artistNameText.setText(artist.name);
        }

        View tabLayout = cview.findViewById(R.id.rhapsody_artist_more_tab);
        // The tab bar layout is hidden, while the radio buttons below are still set up and
        // labelled.
        tabLayout.setVisibility(View.GONE);


        tabGroup = (RadioGroup)cview.findViewById(R.id.rg_tab);
        radioTracks  = (RadioButton)cview.findViewById(R.id.radio_one);
        radioAlbums = (RadioButton)cview.findViewById(R.id.radio_two);
        radioSimilar = (RadioButton)cview.findViewById(R.id.radio_three);

        radioTracks.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));
        radioAlbums.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));
        radioSimilar.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Similar_Artists"));
        //set default tab
        if (initialTab == 0) {
            // This check runs before bindSlots attaches the listener, so the listener does not
            // fire here. This block therefore sets the title and adds the first child itself, and
            // the listener later reuses the fragment it creates.
            tabGroup.check(R.id.radio_one);

            titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Tracks"));

            tracksFragment = new FragRhapsodyArtist_Tracks();
            tracksFragment.setArtist(artist);
            tracksFragment.setTracks(tracks);
            FragmentHelper.addChildFragment(this, tracksFragment, fragmentContainer.getId(), true);
        } else if (initialTab == 1) {
            tabGroup.check(R.id.radio_two);

            titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Albums"));

            albumsFragment = new FragRhapsodyArtist_Albums();
            albumsFragment.setAlbumList(albums);
            FragmentHelper.addChildFragment(this, albumsFragment, fragmentContainer.getId(), true);
        } else if (initialTab == 2) {
            tabGroup.check(R.id.radio_three);

            titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Similar_Artists"));

            similarArtistFragment = new FragRhapsodyArtist_SimilarArtist();
            similarArtistFragment.setSimilarArtist(similarArtist);
            FragmentHelper.addChildFragment(this, similarArtistFragment, fragmentContainer.getId(), true);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_artist_more, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    public void setArtist(Artist artist) {
        // Like the other setters, this must be called before onCreateView; initView reads the
        // values once to fill the first child and the name text.
        this.artist = artist;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void setTracks(List<Tracks> tracks) {
        this.tracks = tracks;
    }

    public void setInitialTab(int tab) {
        // Expects 0 for tracks, 1 for albums or 2 for similar artists; any other value leaves the
        // page with no child shown.
        initialTab = tab;
    }
}
