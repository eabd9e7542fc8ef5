/*
 * Shows Deezer charts on a screen with four tabs: tracks, albums, artists and playlists. Each tab
 * swaps its child fragment into one shared container. The caller passes in the charts entry
 * through setChartsEntry, and on each resume loadChartsIfReady hands it to distributeCharts once
 * it holds sub-entries. distributeCharts sorts the sub-entries by id: the tracks chart is attached
 * at once, while the album, artist and playlist entries and fragments are only prepared and kept
 * in fields. The tab listener set in bindSlots later attaches the prepared fragment for the
 * checked tab, moves the highlight and changes the title.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

import java.util.List;

public class FragDeezerCharts extends FragDeezerBase {

    private TextView titleView;
    private Button backButton,moreButton;

    private RadioGroup tabGroup;

    View header;
    /**
     * Parent entry set by setChartsEntry; its content.entries hold one sub-entry per chart kind,
     * told apart only by id.
     */
    private DeezerEntry chartsEntry = null;
    /**
     * Tracks chart currently attached. showTracks compares URLs with it so the same chart is not
     * added twice, and the Tracks tab points its fragment at it again.
     */
    private DeezerEntry selectedEntry = null;
    /**
     * Sub-entries kept by distributeCharts for tabs 1 to 3. Each stays null until a charts entry
     * with a matching id has been handled.
     */
    private DeezerEntry albumsEntry = null;
    private DeezerEntry artistsEntry = null;
    private DeezerEntry playlistsEntry = null;
    /**
     * Child fragments are created lazily and reused across tab switches, except that showTracks
     * always builds a new tracks fragment.
     */
    private FragDeezerTracks tracksFrag = null;
    private FragDeezerAlbums albumsFrag = null;
    private FragDeezerArtists artistsFrag = null;
    private FragDeezerPlaylists playlistsFrag = null;

    /**
     * Shared by both header buttons but acts only when the clicked view is the back button: with a
     * parent fragment it pops the parent's back stack, otherwise the top of the activity's stack.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (FragDeezerCharts.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragDeezerCharts.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(FragDeezerCharts.this.getActivity());
                }
            }
        }
    };

    /**
     * Tinted highlight drawable, built once on the first highlightTab call and then moved from tab
     * to tab.
     */
    Drawable tabBackground = null;

    /*
     * 判断chartsEntry里是否有content,有content再show Deezer Charts by distributeCharts()
     * */
    private void loadChartsIfReady() {
        DeezerEntry entry = chartsEntry;
        // Runs from onResume, so an entry that has no sub-entries yet is skipped silently and
        // checked again on the next resume.
        if (entry == null) {
            return;
        }
        DeezerContent content = entry.content;
        if (content != null) {
            List<DeezerEntry> list = content.entries;
            if (list != null && list.size() > 0) {
                distributeCharts(chartsEntry);
            }
        }
    }
    /*
     * 为tabs设置相关属性
     * */
    private void setupTabs() {
        if (tabGroup == null) {
            return;
        }

        // One LayoutParams object is shared by all four buttons; weight 1 on each gives them equal
        // shares of the group.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;

        // 1 Tracks
        RadioButton tracksButton = new RadioButton(getActivity());
        // Removing the button drawable hides the radio circle, so each tab shows only its label,
        // coloured from a state list built on two theme colours.
        tracksButton.setButtonDrawable(null);
        tracksButton.setChecked(false);
        tracksButton.setTextColor(SkinUtils.getColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        tracksButton.setSingleLine(true);
        tracksButton.setEllipsize(TextUtils.TruncateAt.END);
        tracksButton.setGravity(Gravity.CENTER);
        // The size is given in raw pixels, taken from a dimension resource already converted to
        // pixels.
        tracksButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.font_16));
        tracksButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Tracks"));
        tracksButton.setLayoutParams(params);
        // 2 Albums
        RadioButton albumsButton = new RadioButton(getActivity());
        albumsButton.setButtonDrawable(null);
        albumsButton.setChecked(false);
        albumsButton.setTextColor(SkinUtils.getColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        albumsButton.setSingleLine(true);
        albumsButton.setEllipsize(TextUtils.TruncateAt.END);
        albumsButton.setGravity(Gravity.CENTER);
        albumsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.font_16));
        albumsButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Albums"));
        albumsButton.setLayoutParams(params);
        // 3 Artists
        RadioButton artistsButton = new RadioButton(getActivity());
        artistsButton.setButtonDrawable(null);
        artistsButton.setChecked(false);
        artistsButton.setTextColor(SkinUtils.getColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        artistsButton.setSingleLine(true);
        artistsButton.setEllipsize(TextUtils.TruncateAt.END);
        artistsButton.setGravity(Gravity.CENTER);
        artistsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.font_16));
        artistsButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Artists"));
        artistsButton.setLayoutParams(params);
        // 4 Playlists
        RadioButton playlistsButton = new RadioButton(getActivity());
        playlistsButton.setButtonDrawable(null);
        playlistsButton.setChecked(false);
        playlistsButton.setTextColor(SkinUtils.getColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        playlistsButton.setSingleLine(true);
        playlistsButton.setEllipsize(TextUtils.TruncateAt.END);
        playlistsButton.setGravity(Gravity.CENTER);
        playlistsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,resources.getDimensionPixelSize(R.dimen.font_16));
        playlistsButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Playlists"));
        playlistsButton.setLayoutParams(params);
        // add to group
        tabGroup.addView(tracksButton);
        tabGroup.addView(albumsButton);
        tabGroup.addView(artistsButton);
        tabGroup.addView(playlistsButton);
        // Tracks starts checked and highlighted, which matches the Top Tracks title set in
        // initView.
        tracksButton.setChecked(true);
        highlightTab(0);
    }
    /*
     * 设置Track Frag的属性
     * */
    private void showTracks(DeezerEntry entry) {
        if (entry == null) {
            return;
        }
        // A chart with the same URL changes nothing, so a resume that runs distributeCharts again
        // does not stack another tracks fragment.
        if (selectedEntry != null && selectedEntry.url.equals(entry.url)) {
            return;
        }
        selectedEntry = entry;
        tracksFrag = new FragDeezerTracks();
        tracksFrag.setShowStatusBar(false);
        tracksFrag.setCurrentEntry(this.selectedEntry);
        // The source entry is a JSON round-trip of entry that gets the new title, so a chart
        // titled Pop gives Deezer Charts Pop on sourceEntry, not on entry.
        DeezerEntry sourceEntry = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
        sourceEntry.title = "Deezer Charts " + entry.title;
        tracksFrag.setSourceEntry(sourceEntry);
        FragmentHelper.addChildFragment(this, tracksFrag, R.id.deezer_charts_container, false);
    }

    /*
     * 将chartsEntry显示到Deezer Charts里
     * 1. 为albumsEntry、artistsEntry、playlistsEntry赋值
     * 2. 为albumsFrag、artistsFrag、playlistsFrag设置属性
     * */
    private void distributeCharts(DeezerEntry entry) {
        if (entry == null) {
            return;
        }
        DeezerContent content = entry.content;
        if (content == null) {
            return;
        }
        List<DeezerEntry> entriesItemList = content.entries;
        if (entriesItemList == null || entriesItemList.size() == 0) {
            return;
        }
        // Matching is a substring test on the lowercased id, tried in branch order with the first
        // match winning. An id such as DEEZER.CHARTS.ALBUMS takes the albums branch, and ids
        // matching none of the four strings are ignored.
        for (int i = 0;  i < entry.content.entries.size(); i++) {
            DeezerEntry subEntry = entry.content.entries.get(i);
            if (subEntry == null) {
                continue;
            }
            String subId = subEntry.id.toLowerCase();
            if (subId.contains("charts.tracks")) {
                // Only the tracks chart is shown right away, because Tracks is the tab checked at
                // start.
                showTracks(subEntry);
            } else if (subId.contains("charts.albums")) {
                albumsEntry = subEntry;
                if (albumsFrag == null) {
                    albumsFrag = new FragDeezerAlbums();
                }
                // Albums, artists and playlists are only set up here and are attached when their
                // tab is checked. A later call only swaps the entry on the reused fragment.
                albumsFrag.setApplySkin(false);
                albumsFrag.setEntry(albumsEntry);
            } else if (subId.contains("charts.artists")) {
                artistsEntry = subEntry;
                if (artistsFrag == null) {
                    artistsFrag = new FragDeezerArtists();
                }
                artistsFrag.setApplySkin(false);
                artistsFrag.setEntry(artistsEntry);
            } else if (subId.contains("charts.playlists")) {
                playlistsEntry = subEntry;
                if (playlistsFrag == null) {
                    playlistsFrag = new FragDeezerPlaylists();
                }
                playlistsFrag.setStatusBarPadding(false);
                playlistsFrag.setEntry(playlistsEntry);
                playlistsFrag.setSelectable(true);
            }
        }
    }

    /**
     * index 0 to 3 picks the tab to highlight; any other value leaves all four cleared.
     */
    private void highlightTab(int index) {
        // Built once from the resource and tinted with the accent colour, then cached in
        // tabBackground.
        if (tabBackground == null) {
            Resources rs = WAApplication.instance.getResources();
            tabBackground = SkinUtils.mutateDrawable(rs.getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabBackground = SkinUtils.tintDrawable(tabBackground, ThemeColors.accentColor);
        }
        // All four backgrounds are cleared first because the single cached drawable is shown only
        // on the tab picked below.
        tabGroup.getChildAt(0).setBackground(null);
        tabGroup.getChildAt(1).setBackground(null);
        tabGroup.getChildAt(2).setBackground(null);
        tabGroup.getChildAt(3).setBackground(null);
        if (tabBackground == null) {
            return;
        }
        if (0 == index) {
            tabGroup.getChildAt(0).setBackground(tabBackground);
        } else if (1 == index) {
            tabGroup.getChildAt(1).setBackground(tabBackground);
        } else if (2 == index) {
            tabGroup.getChildAt(2).setBackground(tabBackground);
        } else if (3 == index) {
            tabGroup.getChildAt(3).setBackground(tabBackground);
        }
    }



    @Override
    public void bindSlots() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs stay disabled for 500 ms after each change, so quick repeated taps are
                // ignored while a swap begins.
                setGroupEnabled(tabGroup, false);
                cview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setGroupEnabled(tabGroup, true);
                    }
                }, 500);

                // The checked id is compared with each child's id in tab order to find the index.
                if (checkedId == tabGroup.getChildAt(0).getId()) {
                    highlightTab(0);

                    // Unlike showTracks, this path reuses the existing tracks fragment and points
                    // it at selectedEntry again.
                    if (tracksFrag == null) {
                        tracksFrag = new FragDeezerTracks();
                    }
                    tracksFrag.setShowStatusBar(false);
                    tracksFrag.setCurrentEntry(selectedEntry);

                    DeezerEntry entry = JsonUtils.fromJson(JsonUtils.toJson(selectedEntry), DeezerEntry.class);
                    if (selectedEntry != null) {
                        entry.title = "Deezer Charts " + selectedEntry.title;
                    }
                    tracksFrag.setSourceEntry(entry);
                    //由于点击了子部分，所以重新设置了Frag的内容AddChildFrag到原本的布局里
                    FragmentHelper.addChildFragment(FragDeezerCharts.this, tracksFrag, R.id.deezer_charts_container, false);
                    // Each branch also sets the header title to match its tab.
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Tracks"));
                } else if (checkedId == tabGroup.getChildAt(1).getId()) {
                    highlightTab(1);
                    if (albumsFrag == null) {
                        albumsFrag = new FragDeezerAlbums();
                    }
                    albumsFrag.setApplySkin(false);
                    // albumsEntry is still null here if distributeCharts has not run or found no
                    // albums chart.
                    albumsFrag.setEntry(albumsEntry);
                    FragmentHelper.addChildFragment(FragDeezerCharts.this, albumsFrag, R.id.deezer_charts_container, false);
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Albums"));
                } else if (checkedId == tabGroup.getChildAt(2).getId()) {
                    highlightTab(2);
                    if (artistsFrag == null) {
                        artistsFrag = new FragDeezerArtists();
                    }
                    artistsFrag.setApplySkin(false);
                    artistsFrag.setEntry(artistsEntry);
                    FragmentHelper.addChildFragment(FragDeezerCharts.this, artistsFrag, R.id.deezer_charts_container, false);
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Artists"));
                } else if (checkedId == tabGroup.getChildAt(3).getId()) {
                    highlightTab(3);
                    if (playlistsFrag == null) {
                        playlistsFrag = new FragDeezerPlaylists();
                    }
                    playlistsFrag.setStatusBarPadding(false);
                    playlistsFrag.setEntry(playlistsEntry);
                    playlistsFrag.setSelectable(true);
                    FragmentHelper.addChildFragment(FragDeezerCharts.this, playlistsFrag, R.id.deezer_charts_container, false);
                    titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Playlists"));
                }
            }
        });
    }

    /**
     * Sets the enabled state on every child of group; the tab listener uses it to lock and unlock
     * the tabs.
     */
    public void setGroupEnabled(RadioGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void initUtils() {
        ViewUtils.adjustForStatusBar(this.cview,true);
    }

    @Override
    public void initView() {

        header = cview.findViewById(R.id.vheader);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        // The title starts at Top Tracks because setupTabs checks the Tracks tab first.
        titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Tracks"));

        backButton = (Button)cview.findViewById(R.id.vback);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        // The more button stays in the layout but is hidden; INVISIBLE keeps its space.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        tabGroup = (RadioGroup)cview.findViewById(R.id.rg_tab);
        // setupTabs needs tabGroup to be looked up first, and it returns early if the layout has
        // no such group.
        setupTabs();
    }

    /**
     * Only stores the entry; nothing is shown until the next onResume runs loadChartsIfReady.
     */
    public void setChartsEntry(DeezerEntry entry) {
        this.chartsEntry = entry;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on resume lets an entry set after the fragment was created appear once the
        // fragment is visible.
        loadChartsIfReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_deezer_charts;
    }
}
