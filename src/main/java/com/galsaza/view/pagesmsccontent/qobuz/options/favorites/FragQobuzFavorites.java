/*
 * Shows the user's Qobuz favorites as a title bar over three radio tabs. Each tab swaps a lazily
 * built albums, tracks or artists child fragment into one container. The static favoriteType
 * records the visible tab (1 albums, 2 tracks, 3 artists). The static genreList holds genre
 * entries shared with other screens, such as the purchased-albums list that filters by them.
 * initView finds the views, clears genreList and shows albums first; if setFromPurchases(true) was
 * called beforehand, it hides the tabs and shows only tracks. bindSlots then wires the buttons and
 * tab changes, and onResume refreshes the checked-genre badge.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.favorites;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragQobuzFavorites extends FragQobuzBase {
    /**
     * Static, so every instance and any other class see the last tab chosen; selectTab and
     * initView are the only places in this class that set it.
     */
    public static int favoriteType = 1;
    /**
     * Shared genre entries. updateGenreCount casts each one to GenresItem, so any other type
     * stored here makes that cast throw. initView clears it, dropping earlier checks.
     */
    public static List<QobuzBaseItem> genreList = new ArrayList();
    private View tabhostLayout;
    private Resources resources = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView genreCountView = null;
    private TextView titleView = null;
    private RadioGroup tabRadioGroup = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;
    private RadioButton artistsRadio = null;
    private FragFavoriteAlbums albumsFragment = null;
    private FragFavoriteTracks tracksFragment = null;
    private FragFavoriteArtists artistsFragment = null;
    /**
     * Read only in initView, so setFromPurchases must run before the view is built to have any
     * effect.
     */
    private boolean fromPurchases = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    Drawable normalDrawable = null;
    Drawable pressedDrawable = null;
    Drawable selectedDrawable = null;

    /**
     * The badge shows the number of checked genres only for a partial selection. For example, 2
     * checked out of 5 shows "2". With 0 or all 5 checked, or an empty list, the text is cleared
     * and the badge hidden while keeping its space in the layout.
     */
    private void updateGenreCount() {
        List<QobuzBaseItem> list = genreList;
        if (list == null || list.size() <= 0) {
            this.genreCountView.setText("");
            this.genreCountView.setVisibility(View.INVISIBLE);
            return;
        }
        int nCount = 0;
        for (int i = 0; i < genreList.size(); i++) {
            if (((GenresItem) genreList.get(i)).bChecked) {
                nCount++;
            }
        }
        if (nCount <= 0 || nCount >= genreList.size()) {
            this.genreCountView.setText("");
            this.genreCountView.setVisibility(View.INVISIBLE);
            return;
        }
        this.genreCountView.setText("" + nCount);
        this.genreCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the checked radio id to its tab, creating that tab's fragment on first use and reusing
     * the same instance afterwards; an id matching none of the three radios changes nothing.
     */
    private void selectTab(int checkId) {
        if (this.albumsRadio.getId() == checkId) {
            favoriteType = 1;
            if (this.albumsFragment == null) {
                this.albumsFragment = new FragFavoriteAlbums();
            }
            FragmentHelper.addChildFragment(this, this.albumsFragment, R.id.favorites_container, true);
        } else if (this.tracksRadio.getId() == checkId) {
            favoriteType = 2;
            if (this.tracksFragment == null) {
                this.tracksFragment = new FragFavoriteTracks();
            }
            FragmentHelper.addChildFragment(this, this.tracksFragment, R.id.favorites_container, true);
        } else if (this.artistsRadio.getId() == checkId) {
            favoriteType = 3;
            if (this.artistsFragment == null) {
                this.artistsFragment = new FragFavoriteArtists();
            }
            FragmentHelper.addChildFragment(this, this.artistsFragment, R.id.favorites_container, true);
        }
    }

    private void updateTheme() {
        updateNormalTheme();
    }

    public void setFromPurchases(boolean flag) {
        this.fromPurchases = flag;
    }

    @Override
    public void bindSlots() {
        // Opens the genre picker activity, passing 1 as the genre type extra.
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(FragQobuzFavorites.this.getActivity(), QobuzGenresActivity.class);
                intent.putExtra("QobuzGenresActivity genre type", 1);
                FragQobuzFavorites.this.startActivity(intent);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the keyboard and any special loading dialog, then pops one level: from
                // the parent fragment's back stack when this fragment is nested, otherwise from
                // the top of the activity.
                KeyboardUtils2.hideSoftKeyboard(FragQobuzFavorites.this.getActivity());
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    FragQobuzFavorites.this.dismissMusicSourceSpecialDialog();
                }
                if (FragQobuzFavorites.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragQobuzFavorites.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(FragQobuzFavorites.this.getActivity());
                }
            }
        });
        // Later tab switches go through selectTab; the first tab shown by initView is added
        // directly, without this listener.
        this.tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragQobuzFavorites.this.selectTab(checkedId);
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        // The genre count badge takes the theme accent color.
        this.genreCountView.setTextColor(ThemeColors.accentColor);
        updateTheme();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_main_favorites;
    }

    @Override
    public void initView() {
        this.resources = WAApplication.instance.getResources();
        this.titleView = (TextView) this.cview.findViewById(R.id.vtitle);
        this.backButton = (Button) this.cview.findViewById(R.id.vback);
        this.moreButton = (Button) this.cview.findViewById(R.id.vmore);
        this.genreCountView = (TextView) this.cview.findViewById(R.id.vgenre_count);
        this.tabhostLayout = this.cview.findViewById(R.id.tabhost_layout);
        this.tabRadioGroup = (RadioGroup) this.cview.findViewById(R.id.radiogroup);
        this.albumsRadio = (RadioButton) this.cview.findViewById(R.id.radio_one);
        this.tracksRadio = (RadioButton) this.cview.findViewById(R.id.radio_two);
        this.artistsRadio = (RadioButton) this.cview.findViewById(R.id.radio_three);
        this.albumsRadio.setText(SkinUtils.getString("qobuz_Albums"));
        this.tracksRadio.setText(SkinUtils.getString("qobuz_Tracks"));
        this.artistsRadio.setText(SkinUtils.getString("qobuz_Artists"));
        this.titleView.setText(SkinUtils.getString("qobuz_Favorites"));
        List<QobuzBaseItem> list = genreList;
        if (list != null) {
            list.clear();
        }
        initPageView(this.cview);
        this.moreButton.setVisibility(View.VISIBLE);
        // The more button is tinted with a two-state color list built from the icon and divider
        // colors; if either the drawable or the list is null, the button keeps its default look.
        Drawable normalDrawableis = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_qobuz_more));
        ColorStateList normalColorList = SkinUtils.createColorStateList(ThemeColors.iconColor, ThemeColors.dividerColor);
        if (!(normalColorList == null || normalDrawableis == null)) {
            this.moreButton.setTextColor(normalColorList);
            this.moreButton.setBackground(SkinUtils.tintDrawable(normalDrawableis, normalColorList));
        }
        // Purchases mode: the tabs are hidden and only tracks are shown, with favoriteType set to
        // 2 to match.
        if (this.fromPurchases) {
            this.tabhostLayout.setVisibility(View.GONE);
            favoriteType = 2;
            if (this.tracksFragment == null) {
                this.tracksFragment = new FragFavoriteTracks();
            }
            FragmentHelper.addChildFragment(this, this.tracksFragment, R.id.favorites_container, true);
            return;
        }
        // Default entry shows the albums tab; favoriteType is not set on this path, so it keeps
        // whatever value it last had until a tab is selected.
        if (this.albumsFragment == null) {
            this.albumsFragment = new FragFavoriteAlbums();
        }
        FragmentHelper.addChildFragment(this, this.albumsFragment, R.id.favorites_container, true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Recounts checked genres on every resume, so changes to genreList made while this fragment
     * was paused show on the badge.
     */
    public void onResume() {
        super.onResume();
        updateGenreCount();
    }

    private void updateNormalTheme() {
    }
}
