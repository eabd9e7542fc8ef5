/*
 * Shows the phone's local music as a four-tab list (songs, artists, albums, folders) with a letter
 * side bar for jumping through the list. Each tab's data is fetched on a background thread through
 * MediaSearch, sorted with pinyin sort keys held in the shared sortKeyCache, and then posted
 * through uiHandler to the one AlbumAdapter installed in onActivityCreated, whose mode is switched
 * to match currentMode. A loaded tab list is kept, so switching back to a non-empty tab reuses it
 * instead of searching again. Posted updates check currentMode, so a late result does not
 * overwrite a tab the user has left. Folder results are deduplicated by file path into allItems
 * and grouped either by top directory or by folder, depending on FeatureFlags.folderTreeEnabled.
 * Taps open detail fragments or start playback.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.styleables.cache.PinyinCache;
import com.vifa.home.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.localmusic.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.localmusic.LocalPhoneMusicMainItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.pinyin.PinyinComparator;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.SideBar;
import com.galsaza.view.dlg.PlayTipDialog;
import com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.cache.DigitalFilterCache;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.phonemusic.FragLocalMusicFolderDetail;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortHelper;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;
import config.FeatureFlags;
import config.ThemeColors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.AppSourceNames;
import org.wireme.mediaserver.MediaSearch;
import org.wireme.mediaserver.MusicSplitPageItem;

public class FragNormalLocalPhoneMusicMain extends FragTabLocBase {
    /**
     * Maps a display name (title, artist or album) to its pinyin spelling. cacheSortKeys fills it
     * on worker threads and the three comparators read it. Because it is static, entries outlive
     * any one fragment and are shared by every instance. The synchronized wrapper makes each
     * single get, put or containsKey call atomic, but not the check-then-put sequence in
     * cacheSortKeys.
     */
    public static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<String, String>());
    private TextView folderRootView;
    private View sideBarLayout;
    private SideBar sideBar;
    private TextView dialogView;
    private CharacterSorter characterSorter;
    private SortHelper sortHelper;
    // Header View
    View headerView;

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    protected TextView emptyTextView = null;

    protected Handler uiHandler = new Handler();

    private Resources resources = null;

    View groupBox;
    private LinearLayout tabHostLayout;
    View listViewLayout;
    private RadioGroup tabRadioGroup = null;
    private RadioButton songRadioButton = null;
    private RadioButton artistRadioButton = null;
    private RadioButton albumRadioButton = null;
    private RadioButton folderRadioButton = null;


    public int mode = 0;

    /**
     * The numbering here differs from the classify codes on MusicSplitPageItem (2 title, 0 artist,
     * 1 album). For example, the songs tab is mode 0 but its page item carries classify 2. Posted
     * UI updates compare against this field and return early once another tab is active.
     */
    private int currentMode = 0; // 0:songs; 1: artist; 2: album; 3: folder;

    /**
     * Paging state for the song search. loadSongs advances its page only after a search that
     * returns at least one item.
     */
    private MusicSplitPageItem songPageItem;
    private List<AlbumInfo> songList = null;

    private MusicSplitPageItem artistPageItem;
    private List<AlbumInfo> artistList = null;

    private MusicSplitPageItem albumPageItem;
    private List<AlbumInfo> albumList = null;

    /**
     * Grouped folder entries from the last folder search. groupByCurrDir and groupByFirDir take
     * this same list object when it is non-empty and add to it in place, so song counts accumulate
     * across searches.
     */
    private List<AlbumInfo> folderList = null;

    /**
     * Every folder-search item kept after deduplication. removeDuplicates compares new items
     * against it by filePath, and the folder click handler gathers file ids from it. Nothing in
     * this class ever removes entries.
     */
    private List<AlbumInfo> allItems = new ArrayList<>();

    private List<?> reservedList = new ArrayList<AlbumInfo>();


    /**
     * Paging item for the folder browse. loadFoldersAsync replaces it on each call, and
     * showFolderList advances its currPage after a non-empty result.
     */
    LocalPhoneMusicMainItem musicMainItem = null;

    /**
     * Static, so the value is shared by every instance. It mirrors currentMode when tabs change or
     * items are tapped, and it is reset to 0 by initUtils and onStop.
     */
    public static int currentTabIndex = 0;

    /**
     * Read by initView to show or hide the folder tab, so it has to be set through
     * setFolderEnabled before the view is created.
     */
    private boolean folderEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        characterSorter = CharacterSorter.getInstance();
        sortHelper = new SortHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for this fragment
        if (cview == null) {
            cview = inflater.inflate(
                    R.layout.frag_normal_local_music_folder_detail, null);
        } else {
            // The inflated view is cached in cview and reused. A reused view still attached to its
            // previous container is detached first, because Android will not add a view that
            // already has a parent to another one.
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        // The order matters. bindSlots attaches listeners to the views that initView looks up, and
        // initUtils' theme pass recolours the radio buttons and side bar that initView found.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing cview here means the next onCreateView inflates a fresh layout instead of
        // reusing a view that belongs to a destroyed fragment. getAlbumAdapter returns null once
        // the list reference is gone.
        vptrView = null;
        vptrList = null;

        cview = null;

        resources = null;

        backButton = null;
        moreButton = null;
        titleView = null;
        emptyTextView = null;
        vptrBox = null;
        dlgSongOptions = null;
        vptrBox = null;
        vptrList = null;
        vptrGrid = null;
        vptrView = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PullableListViewWithControl) vptrList).setCanPullDown(false);
        ((PullableListViewWithControl) vptrList).setCanPullUp(false);
        // Pulling in both directions is turned off, so each tab loads its data in one search
        // instead of paging on scroll. The adapter created here is the one every loader later
        // retrieves through getAlbumAdapter.
        vptrList.setAdapter(createAdapter());

        // The last argument matches the classify codes that cacheSortKeys reads: 2 for songs, 0
        // for artists, 1 for albums. Songs take MediaSearch's page size, where artists and albums
        // pass 50.
        songPageItem = new MusicSplitPageItem(true, MediaSearch.getPageSize(), 1, 2);
        artistPageItem = new MusicSplitPageItem(true, 50, 1, 0);
        albumPageItem = new MusicSplitPageItem(true, 50, 1, 1);

        // Songs is the default tab, so its search starts as soon as the adapter exists.
        currentMode = 0;
        loadSongsInBackground();
    }

    @Override
    public void initUtils() {
        currentTabIndex = 0;
        ViewUtils.adaptStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        listViewLayout = cview.findViewById(R.id.vlistview_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);

        groupBox = cview.findViewById(R.id.vgroupbox);
        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);
        tabRadioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        songRadioButton = (RadioButton) cview.findViewById(R.id.radio_one);
        artistRadioButton = (RadioButton) cview.findViewById(R.id.radio_two);
        albumRadioButton = (RadioButton) cview.findViewById(R.id.radio_three);
        folderRadioButton = (RadioButton) cview.findViewById(R.id.radio_four);
        songRadioButton.setText(SkinUtils.getString("search_Song"));
        artistRadioButton.setText(SkinUtils.getString("search_Artist"));
        albumRadioButton.setText(SkinUtils.getString("search_Album"));
        folderRadioButton.setText(SkinUtils.getString("search_Folder"));
        // The folder tab appears only when folderEnabled is set. The root label is used only in
        // tree mode, and its text is the file separator followed by the skin's storage string. On
        // the first inflate currentMode is 0, so the label starts hidden.
        if (folderEnabled) {
            folderRadioButton.setVisibility(View.VISIBLE);
            if (FeatureFlags.folderTreeEnabled) {
                folderRootView = (TextView) cview.findViewById(R.id.tv_folder_root);
                if (folderRootView != null) {
                    folderRootView.setText(File.separator + SkinUtils.getString("storage"));
                    if (currentMode == 3) {
                        folderRootView.setVisibility(View.VISIBLE);
                    } else {
                        folderRootView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            folderRadioButton.setVisibility(View.GONE);
        }
        initPTRBox(cview);

        titleView.setText(SkinUtils.getString("content_Phone"));

        initPageView(cview);

        // The list starts with a blank, hidden empty message until a loader decides whether
        // anything was found.
        setEmptyText(cview, "");
        showEmptyView(false);

        sideBarLayout = cview.findViewById(R.id.rl_sidebar);
        sideBar = (SideBar) cview.findViewById(R.id.sidrbar);
        dialogView = (TextView) cview.findViewById(R.id.dialog);
        sideBarLayout.setVisibility(View.VISIBLE);
        // This white side-bar text is replaced by ThemeColors.sectionColor when updateTheme runs
        // from initUtils, which comes after initView.
        sideBar.setSideTextColor(resources.getColor(R.color.white));
        sideBar.setTextView(dialogView);
        sideBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button pops the parent fragment's stack, so this fragment is expected
                // to sit inside a parent fragment.
                FragmentHelper.popBackStack(getParentFragment());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //search
                if (FeatureFlags.newLocalSearchEnabled) {
                    FragNewNormalLocalPhoneMusicMainSearch fragmentS5 = new FragNewNormalLocalPhoneMusicMainSearch();
                    fragmentS5.setFolderSearchEnabled(true);
                    FragmentHelper.addFragment(getParentFragment(), fragmentS5, true);
                } else {
                    FragNormalLocalPhoneMusicMainSearch fragmentS5 = new FragNormalLocalPhoneMusicMainSearch();
                    fragmentS5.setFolderSearchEnabled(false);
                    FragmentHelper.addFragment(getParentFragment(), fragmentS5, true);
                }
            }
        });

        if(vptrBox != null){
            // Pulling is disabled in onActivityCreated, so both callbacks just end any pull at
            // once without loading anything.
            vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    pullToRefreshLayout.refreshCompleted();
                }

                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    pullToRefreshLayout.loadmoreCompleted();
                }
            });
        }

        tabRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onTabChanged(checkedId);
                    }
                });

    }

    @Override
    public void onStop() {
        // Resets the shared tab index to the songs tab whenever this fragment stops.
        currentTabIndex = 0;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a non-radio source descriptor with an empty search URL and hands the whole tapped
     * list and the tapped position to PlayQueueHelper. It then asks the host to show its center
     * menu, so the host activity must be a MusicContentPagersActivity or the cast fails.
     */
    protected void playFromList(int pos, List<AlbumInfo> items) {
        SourceItemBase source = new SourceItemBase();
        source.Source = source.Name = AppSourceNames.b;
        source.SearchUrl = "";
        source.isRadio = false;
        PlayQueueHelper.playQueueWindow(source, items, pos);
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
    }

    /**
     * Orders items by the cached pinyin key of the album, ignoring case. An item with no cached
     * key sorts before one that has a key, and when neither has a key the raw album names go to
     * PinyinComparator. For example, an album keyed "zed" against an uncached album returns 1, so
     * the uncached one comes first.
     */
    protected Comparator<AlbumInfo> getAlbumComparator() {
        return new Comparator<AlbumInfo>() {
            public int compare(AlbumInfo o1, AlbumInfo o2) {
                String name1 = sortKeyCache.get(o1.album);
                String name2 = sortKeyCache.get(o2.album);
                if (name1 == null && name2 == null) {
                    return PinyinComparator.compareByPinyin(o1.album, o2.album);
                }
                if (name1 == null && name2 != null) {
                    return -1;
                } else if (name1 != null && name2 == null) {
                    return 1;
                }
                return name1.compareToIgnoreCase(name2);
            }
        };
    }

    /**
     * Same ordering rules as getAlbumComparator, keyed on the artist name.
     */
    protected Comparator<AlbumInfo> getArtistComparator() {
        return new Comparator<AlbumInfo>() {
            public int compare(AlbumInfo o1, AlbumInfo o2) {
                String name1 = sortKeyCache.get(o1.artist);
                String name2 = sortKeyCache.get(o2.artist);
                if (name1 == null && name2 == null) {
                    return PinyinComparator.compareByPinyin(o1.artist, o2.artist);
                }
                if (name1 == null && name2 != null) {
                    return -1;
                } else if (name1 != null && name2 == null) {
                    return 1;
                }
                return name1.compareToIgnoreCase(name2);
            }
        };
    }

    /**
     * Same ordering rules as getAlbumComparator, keyed on the song title. loadSongs uses it to
     * sort songList.
     */
    protected Comparator<AlbumInfo> getTitleComparator() {
        return new Comparator<AlbumInfo>() {
            public int compare(AlbumInfo o1, AlbumInfo o2) {
                String name1 = sortKeyCache.get(o1.title);
                String name2 = sortKeyCache.get(o2.title);
                if (name1 == null && name2 == null) {
                    return PinyinComparator.compareByPinyin(o1.title, o2.title);
                }
                if (name1 == null && name2 != null) {
                    return -1;
                } else if (name1 != null && name2 == null) {
                    return 1;
                }
                return name1.compareToIgnoreCase(name2);
            }
        };
    }

    /**
     * Sets up the long-press option dialog for items[pos]. The singer and album options are turned
     * off when the value is null, blank after trimming, or "<UNKNOWN>" in any letter case. For
     * example, an artist of "<unknown>" uppercases to a match, and an album of "  " trims to
     * length 0, so both options are disabled.
     */
    public void showSongOptions(int pos, List<AlbumInfo> items) {
        setAlbumInfos(items, pos);
        setDelOption(false);
        setFavoriteOption();
        AlbumInfo item = items.get(pos);
        if (item.artist == null || item.artist.toUpperCase().equals("<UNKNOWN>") || item.artist.trim().length() == 0) {
            setSingerOption(false);
        } else {
            setSingerOption(true);
        }

        if (item.album == null || item.album.toUpperCase().equals("<UNKNOWN>") || item.album.trim().length() == 0) {
            setAlbumOption(false);
        } else {
            setAlbumOption(true);
        }

        showDlg(vptrList);
    }

    /**
     * Must be called before onCreateView, because initView reads the flag only once while building
     * the tabs.
     */
    public void setFolderEnabled(boolean b) {
        folderEnabled = b;
    }

    /**
     * Runs when the host reports that a fragment was hidden. In songs mode it puts songList back
     * into the adapter. The empty view follows whatever list the adapter holds at that moment, so
     * in another mode with three items loaded only the empty view is hidden.
     */
    private void onFragmentHide() {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                AlbumAdapter adapter = getAlbumAdapter();
                if (adapter == null) {
                    return;
                }
                // A null list and an empty list both show the empty view.
                if (adapter.getAlbumList() != null) {
                    if (adapter.getAlbumList().size() > 0) {
                        if (currentMode == 0) {
                            adapter.setLoadMoreEnabled(false);
                            adapter.setAlbumList(songList);
                            adapter.notifyDataSetChanged();
                        }
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject m = (MessageMenuObject) data;
            if (m.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                onFragmentHide();
            }
        } else if (data instanceof SkinChangeEvent) {
            // updateThemeWisound has an empty body in this class, so a skin change sent through
            // the observer changes nothing here.
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {
    }

    private void updateTheme() {
        songRadioButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        artistRadioButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        albumRadioButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        folderRadioButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));

        if (groupBox != null) {
            groupBox.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        if (listViewLayout != null) {
            listViewLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        // Always highlights the songs tab, whatever tab is active, so calling updateTheme also
        // resets the tab highlight.
        highlightTab(0);
        sideBar.setSideTextColor(ThemeColors.sectionColor);
        if (folderRootView != null) {
            folderRootView.setTextColor(ThemeColors.sectionColor);
        }
    }

    //tabs
    Drawable tabHighlight = null;

    private void highlightTab(int i) {
        // The highlight drawable is built and tinted with the accent colour once, and the same
        // instance is reused for whichever tab is selected.
        if (tabHighlight == null) {
            tabHighlight = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabHighlight = SkinUtils.wrapDrawable(tabHighlight);
            tabHighlight = SkinUtils.tintDrawable(tabHighlight,
                    ThemeColors.accentColor);
        }
        //default
        songRadioButton.setBackground(null);
        artistRadioButton.setBackground(null);
        albumRadioButton.setBackground(null);
        folderRadioButton.setBackground(null);

        // Every background is cleared first, so exactly one tab ends up highlighted. An index
        // outside 0–3 leaves all four plain.
        if (tabHighlight != null) {
            if (i == 0) {
                songRadioButton.setBackground(tabHighlight);
            } else if (1 == i) {
                artistRadioButton.setBackground(tabHighlight);
            } else if (2 == i) {
                albumRadioButton.setBackground(tabHighlight);
            } else if (3 == i) {
                folderRadioButton.setBackground(tabHighlight);
            }

        }

    }


    /**
     * Handles a tab change. A cached non-empty list for the chosen tab is shown at once; otherwise
     * that tab's search starts. An empty cached list therefore starts a new search each time its
     * tab is picked. Only the songs tab shows the letter side bar.
     */
    private void onTabChanged(int checkedId) {
        if (folderRootView != null) {
            folderRootView.setVisibility(View.GONE);
        }
        if (checkedId == songRadioButton.getId()) {
            sideBar.setVisibility(View.VISIBLE);
            currentMode = 0;
            currentTabIndex = 0;
            if (songList != null && songList.size() > 0) {
                showTabList(currentMode, songList);
            } else {
                loadSongsInBackground();
            }
        } else if (checkedId == artistRadioButton.getId()) {
            sideBar.setVisibility(View.INVISIBLE);
            currentMode = 1;
            currentTabIndex = 1;
            if (artistList != null && artistList.size() > 0) {
                showTabList(currentMode, artistList);
            } else {
                loadArtistsAsync();
            }
        } else if (checkedId == albumRadioButton.getId()) {
            sideBar.setVisibility(View.INVISIBLE);
            currentMode = 2;
            currentTabIndex = 2;
            if (albumList != null && albumList.size() > 0) {
                showTabList(currentMode, albumList);
            } else {
                loadAlbumsAsync();
            }
        } else if (checkedId == folderRadioButton.getId()) {
            sideBar.setVisibility(View.INVISIBLE);
            // The storage root label is hidden at the top of this method and shown again only for
            // the folder tab.
            if (folderRootView != null) {
                folderRootView.setVisibility(View.VISIBLE);
            }
            currentMode = 3;
            currentTabIndex = 3;
            if (folderList != null && folderList.size() > 0) {
                showTabList(currentMode, folderList);
            } else {
                loadFoldersAsync();
            }
        }
        highlightTab(currentTabIndex);
    }

    /**
     * The loading view goes up on the UI thread before the worker thread starts.
     */
    private void loadSongsInBackground() {
        showLoadingView();
        new Thread(() -> loadSongs()).start();
    }

    /**
     * Runs on a worker thread. It appends this page's results to songList, caches their sort keys,
     * sorts the whole list by title, and advances the page only for a non-empty result. It then
     * posts the list to the UI and starts a second thread that resolves album art.
     */
    private void loadSongs() {
        AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) {
            return;
        }
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchSongsTask.start");
        Collection<AlbumInfo> result = MediaSearch.searchMusic(songPageItem);
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchSongsTask.end.size = "
                + ObjectUtils.sizeOf(result));
        // A null result on the first call leaves songList null. Collections.sort then throws on
        // the null list, the catch below absorbs it, and populateSongList shows the empty view.
        if (result != null) {
            List<AlbumInfo> tmp = new ArrayList<>();
            tmp.addAll(result);
            if (songList == null) {
                songList = tmp;
            } else {
                songList.addAll(tmp);
            }
            cacheSortKeys(songPageItem, result);
        }

        try {
            Comparator<AlbumInfo> comparator = this.getTitleComparator();
            if (comparator != null) {
                Collections.sort(songList, comparator);
            }
        } catch (Exception e) {
        }

        // For example, page 1 returning 40 songs moves the page to 2, while an empty result leaves
        // the page unchanged.
        if (result != null && result.size() > 0) {
            songPageItem.page++;
        }
        // The list is posted before album art is resolved, so names appear first.
        // loadSongAlbumArts posts a second refresh once art URLs are filled in.
        uiHandler.post(() -> populateSongList(adapter));
        new Thread(() -> loadSongAlbumArts(adapter)).start();
    }

    /* classify 2: title, 0: artist, 1: album */
    private void cacheSortKeys(MusicSplitPageItem pageItem, Collection<AlbumInfo> result) {
        // Picks the field to key on from the page item's classify code: 2 title, 0 artist, 1
        // album. For example, albumPageItem with classify 1 keys each item on its album. Null
        // names and names already in sortKeyCache are skipped.
        for (AlbumInfo item : result) {
            if (pageItem == null || item == null) {
                continue;
            }
            String displayName = null;
            if (pageItem.classify == 2) {
                displayName = item.title;
            } else if (pageItem.classify == 0) {
                displayName = item.artist;
            } else if (pageItem.classify == 1) {
                displayName = item.album;
            }
            if (displayName == null || sortKeyCache.containsKey(displayName)) {
                continue;
            }
            // PinyinCache is checked before converting, and a new conversion is stored there as
            // well. A name whose conversion is null gets no entry, so the comparators treat it as
            // keyless and sort it first.
            String value = PinyinCache.get(displayName);
            if (value == null) {
                value = PinyinConverter.toPinyinWithSeparator(displayName, "");
                if (value != null) {
                    PinyinCache.put(displayName, value);
                }
            }
            if (value != null) {
                sortKeyCache.put(displayName, value);
            }
        }
    }

    private AlbumAdapter createAdapter() {
        AlbumAdapter adapter = new AlbumAdapter(getActivity());
        adapter.setOnItemLongClickListener(new AlbumAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int pos, List<AlbumInfo> items) {
                showSongOptions(pos, items);
            }
        });
        adapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, List<AlbumInfo> items) {
                // Tap behaviour follows the active tab. Songs play from the tapped list, artists
                // and albums open their detail fragments, and folders open a folder detail
                // fragment with the file ids of that folder.
                if (currentMode == 0) {
                    currentTabIndex = 0;
                    new PlayTipDialog(getActivity()).show();
                    playFromList(pos, items);
                } else if (currentMode == 1) {
                    currentTabIndex = 1;
                    FragNormalLocalMusicArtistDetails f = new FragNormalLocalMusicArtistDetails();
                    f.setArtistName(items.get(pos).artist);
                    FragmentHelper.addFragment(getParentFragment(), f, true);
                } else if (currentMode == 2) {
                    currentTabIndex = 2;
                    FragNormalLocalMusicAlbumDetails f = new FragNormalLocalMusicAlbumDetails();
                    f.setHeaderTitle(items.get(pos).album);
                    FragmentHelper.addFragment(getParentFragment(), f, true);
                } else if (currentMode == 3) {
                    currentTabIndex = 3;
                    if (getActivity() == null) {
                        return;
                    }
                    AlbumInfo item = items.get(pos);
                    FragLocalMusicFolderDetail f = new FragLocalMusicFolderDetail();
                    // In tree mode the folder detail is opened in browse mode 1 with every item in
                    // allItems whose first currDirArr element matches. Otherwise it receives items
                    // with an equal firDir. Folder items must be LocalMusicAlbumInfo for these
                    // casts to hold.
                    if (FeatureFlags.folderTreeEnabled) {
                        f.setBrowseMode(1);
                        String[] currDirArr = ((LocalMusicAlbumInfo) item).currDirArr;
                        List<String> fileIdArr = collectFileIdsByDir(currDirArr);
                        f.setFolderInfo(item, fileIdArr);
                    } else {
                        List<String> fileIdArr = collectFileIdsByFirDir(((LocalMusicAlbumInfo) item).firDir);
                        f.setFolderInfo(item, fileIdArr);
                    }
                    FragmentHelper.addFragment(getParentFragment(), f, true);
                }
            }
        });
        return adapter;
    }

    /**
     * Changes each item in place: its name is set to the title, and its sort letter comes from the
     * field that matches currentMode at call time, not from the list's own origin. The result is a
     * new list holding the same objects, and a null input returns null.
     */
    private List<AlbumInfo> assignSortLetters(List<AlbumInfo> list) {
        if (list == null) {
            return null;
        }
        List<AlbumInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AlbumInfo sortModel = list.get(i);
            sortModel.setName(list.get(i).getTitle());
            String pinyin;
            switch (currentMode) {
                case 0:
                    pinyin = PinyinConverter.toPinyin(list.get(i).getTitle());
                    break;
                case 1:
                    pinyin = PinyinConverter.toPinyin(list.get(i).getArtist());
                    break;
                case 2:
                    pinyin = PinyinConverter.toPinyin(list.get(i).getAlbum());
                    break;
                case 3:
                    pinyin = PinyinConverter.toPinyin(((LocalMusicAlbumInfo) list.get(i)).folderName);
                    break;
                default:
                    pinyin = "";
                    break;
            }
            // Takes the first letter of the pinyin and uppercases it. A pinyin starting with "b"
            // gives "B", while a blank pinyin or one starting with a digit or symbol gives "#".
            String letter = StringUtils2.isBlank(pinyin) ? "" : pinyin.substring(0, 1).toUpperCase();
            if (letter.matches("[A-Z]")) {
                sortModel.setSortLatters(letter.toUpperCase());
            } else {
                sortModel.setSortLatters("#");
            }
            mSortList.add(sortModel);
        }

        return mSortList;
    }

    /*歌曲类别：根目录分组*/
    private List<AlbumInfo> groupByCurrDir(Collection<AlbumInfo> result) {
        // Groups new folder items by the first element of currDirArr, starting from the existing
        // folderList, which is changed in place. Items with no currDirArr are skipped.
        List<AlbumInfo> allResult = removeDuplicates(result);
        List<AlbumInfo> tmpList = new ArrayList<>();
        if (folderList != null && folderList.size() > 0) {
            tmpList = folderList;
        }
        if (allResult != null && allResult.size() > 0) {
            int curSize = allResult.size();
            for (int i = 0; i < curSize; i++) {
                AlbumInfo cur = allResult.get(i);
                if (cur == null) {
                    continue;
                }
                LocalMusicAlbumInfo curAlbum = (LocalMusicAlbumInfo) cur;
                String[] currDirArr = curAlbum.currDirArr;
                if (currDirArr == null || currDirArr.length <= 0) {
                    continue;
                }
                boolean isNew = false;
                // For example, a batch whose top directories are "Music", "Music", "Download" adds
                // the first "Music" item as a group with songNum raised by one. The second item
                // raises that group's count again, and "Download" becomes its own group.
                String curDir = currDirArr[0];
                for (int j = 0, size = tmpList.size(); j < size; j++) {
                    AlbumInfo info = tmpList.get(j);
                    if (info == null) {
                        continue;
                    }
                    LocalMusicAlbumInfo albumInfo = (LocalMusicAlbumInfo) info;
                    String[] arr = albumInfo.currDirArr;
                    if (arr == null || arr.length <= 0) {
                        continue;
                    }
                    // isNew is set here when an existing group matches, and that stops the inner
                    // search.
                    if (TextUtils.equals(curDir, arr[0])) {//current tree
                        albumInfo.songNum++;
                        isNew = true;
                        break;
                    }
                }
                /*新节点*/
                if (!isNew) {
                    // No group matched, so the item itself becomes the group entry, and its own
                    // songNum is raised.
                    curAlbum.songNum++;
                    tmpList.add(cur);
                }
            }
        }

        return tmpList;
    }

    /*歌曲类别：文件夹分组*/
    private List<AlbumInfo> groupByFirDir(Collection<AlbumInfo> result) {
        // Groups new folder items by firDir, starting from the existing folderList, which is
        // changed in place. It returns null only when the search result is null.
        List<AlbumInfo> tmp = removeDuplicates(result);
        List<AlbumInfo> tmpList = new ArrayList<>();
        if (folderList != null && folderList.size() > 0) {
            tmpList = folderList;
        }
        if (tmp != null && tmp.size() > 0) {
            int curSize = tmp.size();
            for (int i = 0; i < curSize; i++) {
                AlbumInfo cur = tmp.get(i);
                if (cur == null) {
                    continue;
                }
                LocalMusicAlbumInfo albumInfo = (LocalMusicAlbumInfo) cur;
                String folderName = albumInfo.folderName;
                int number = 0;
                boolean merged = false;
                int size = tmpList.size();
                for (int j = 0; j < size; ) {
                    AlbumInfo info = tmpList.get(j);
                    if (info == null) {
                        j++;
                        continue;
                    }
                    String firDir = albumInfo.firDir;
                    LocalMusicAlbumInfo info0 = (LocalMusicAlbumInfo) info;
                    // A matching firDir merges the item into that group. Because the scan restarts
                    // from 0 after each rename, a match later in the list is still found.
                    if (firDir.equals(info0.firDir)) {
                        info0.songNum = info0.songNum + 1;
                        merged = true;
                        break;
                    } else if (folderName.equals(info0.folderName)) {
                        // name clash with another folder: add a suffix and check again from the start
                        number++;
                        // Another folder already uses this name, so a counter suffix is added and
                        // the scan restarts. For example, a second "Music" under a different
                        // firDir becomes "Music1", and if "Music1" is also taken it becomes
                        // "Music2".
                        folderName = albumInfo.folderName + number;
                        size = tmpList.size();
                        j = 0;
                    } else {
                        j++;
                    }
                }
                // The item becomes a new group under the possibly suffixed name, and its songNum
                // is raised by one.
                if (!merged) {
                    albumInfo.songNum = albumInfo.songNum + 1;
                    albumInfo.folderName = folderName;
                    tmpList.add(cur);
                }
            }
        }

        return tmpList;
    }


    /**
     * Keeps only the items whose filePath is not already in allItems, then adds the kept items to
     * allItems. Items within one batch are not compared with each other. A null input returns
     * null.
     */
    private List<AlbumInfo> removeDuplicates(Collection<AlbumInfo> result) {
        if (result == null) {
            return null;
        }
        List<AlbumInfo> data = new ArrayList<>(result);
        List<AlbumInfo> allResult = new ArrayList<>();
        for (int i = 0, size = data.size(); i < size; i++) {
            AlbumInfo cur = data.get(i);
            boolean isSame = false;
            int size2 = allItems.size();
            for (int j = 0; j < size2; j++) {
                AlbumInfo last = allItems.get(j);
                if (last == null) {
                    continue;
                }
                // Both sides are cast to LocalMusicAlbumInfo, so this is meant for folder-search
                // results only.
                if (((LocalMusicAlbumInfo) cur).filePath.equals(((LocalMusicAlbumInfo) last).filePath)) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                allResult.add(cur);
            }
        }
        allItems.addAll(allResult);

        return allResult;
    }

    private AlbumAdapter getAlbumAdapter() {
        if (vptrList == null) {
            return null;
        }
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views exist,
        // so the AlbumAdapter is unwrapped in that case.
        return vptrList.getAdapter() instanceof HeaderViewListAdapter ? (AlbumAdapter) ((HeaderViewListAdapter) vptrList.getAdapter()).getWrappedAdapter() : (AlbumAdapter) vptrList.getAdapter();
    }

    /**
     * Collects, as strings, the file ids of every item in allItems whose first directory equals
     * dirArr[0]. The result is empty when allItems or dirArr is empty.
     */
    private List<String> collectFileIdsByDir(String[] dirArr) {
        List<String> fileIdArr = new ArrayList<>();
        if (allItems != null && allItems.size() > 0 && dirArr != null && dirArr.length != 0) {
            for (int i = 0, size = allItems.size(); i < size; i++) {
                LocalMusicAlbumInfo info = (LocalMusicAlbumInfo) allItems.get(i);
                String[] arr = info.currDirArr;
                if (arr == null || arr.length == 0) {
                    continue;
                }
                String dir = arr[0];
                if (dir.equals(dirArr[0])) {
                    fileIdArr.add(info.fileId + "");
                }
            }
        }
        return fileIdArr;
    }

    /**
     * Collects, as strings, the file ids of every item in allItems whose firDir equals the given
     * one.
     */
    private List<String> collectFileIdsByFirDir(String firDir) {
        List<String> fileIdArr = new ArrayList<>();
        if (allItems != null && allItems.size() > 0) {
            for (int i = 0, size = allItems.size(); i < size; i++) {
                LocalMusicAlbumInfo info = (LocalMusicAlbumInfo) allItems.get(i);
                if (info.firDir.equals(firDir)) {
                    fileIdArr.add(info.fileId + "");
                }
            }
        }
        return fileIdArr;
    }

    private void populateSongList(AlbumAdapter adapter) {
        // Runs on the UI thread. The update is dropped if the user has left the songs tab by the
        // time it runs.
        if (currentMode != 0) {
            return;
        }
        dismissLoadingView();
        if (vptrBox != null) {
            vptrBox.loadmoreCompleted();
        }
        if (songList != null && songList.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
        adapter.setMode(currentMode);
        // songList is replaced by the new list from assignSortLetters, which holds the same item
        // objects.
        songList = assignSortLetters(songList);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                if (StringUtils2.isBlank(s)) {
                    return;
                }
                // Jumps to the first row of the touched letter's section. A position of -1 means
                // the adapter has no section for that letter.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    vptrList.setSelection(position);
                    vptrList.smoothScrollToPosition(position);
                }
            }
        });
        adapter.setAlbumList(songList);
        adapter.setLoadMoreEnabled(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the list only while the songs tab is still active, since the art thread may finish
     * after a tab change.
     */
    private void refreshSongAdapter(AlbumAdapter adapter) {
        if (currentMode == 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a worker thread and writes albumArtURI on the same objects the adapter is showing,
     * then posts a refresh.
     */
    private void loadSongAlbumArts(AlbumAdapter adapter) {
        for (int i = 0; songList != null && i < songList.size(); i++) {
            AlbumInfo info = songList.get(i);
            if (info != null) {
                info.albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(info);
            }
        }
        uiHandler.post(() -> refreshSongAdapter(adapter));
    }

    /**
     * Shows a cached tab list without searching. It sets emptyTextView's visibility directly and
     * passes i as the adapter mode.
     */
    private void showTabList(int i, List<AlbumInfo> items) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The loading view is taken down even if the adapter is gone.
                dismissLoadingView();
                AlbumAdapter adapter = getAlbumAdapter();
                if (adapter == null) {
                    return;
                }
                if (items != null && items.size() > 0) {
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
                adapter.setMode(i);
                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
                    @Override
                    public void onLetterChanged(String s) {
                        if (StringUtils2.isBlank(s)) {
                            return;
                        }
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            vptrList.setSelection(position);
                            vptrList.smoothScrollToPosition(position);
                        }
                    }
                });
                // assignSortLetters runs after currentMode has been set by onTabChanged, so the
                // letters come from the field of the shown tab.
                adapter.setAlbumList(assignSortLetters(items));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载专辑
     */

    private void loadAlbumsAsync() {
        // The loading view goes up on the UI thread before the worker thread starts.
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAlbums();
            }
        }).start();
    }

    /**
     * Works like loadSongs for albums. New results are added to the existing albumList, keys are
     * cached, and the whole list is sorted by album. The UI update is posted only while the albums
     * tab is active, followed by a thread that resolves album art.
     */
    private void loadAlbums() {
        final AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchAlbumsTask.start");
        Collection<AlbumInfo> result = MediaSearch.searchMusic(albumPageItem);
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchAlbumsTask.end.size = "
                + ObjectUtils.sizeOf(result));
        List<AlbumInfo> tmpList = new ArrayList<AlbumInfo>();
        // An existing non-empty albumList is reused and extended in place, not copied.
        if (albumList != null && albumList.size() > 0) {
            tmpList = albumList;
        }
        if (result != null) {
            tmpList.addAll(result);
            cacheSortKeys(albumPageItem, result);
        }

        try {
            Comparator<AlbumInfo> comparator = this.getAlbumComparator();
            if (comparator != null) {
                Collections.sort(tmpList, comparator);
            }
        } catch (Exception e) {
        }

        albumList = tmpList;
        if (result != null && result.size() > 0) {
            albumPageItem.page++;
        }
        // This call runs on the worker thread, before the UI update is posted.
        adapter.setLoadMoreEnabled(false);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns early if the user switched away from the albums tab before this ran.
                if (currentMode != 2) {
                    return;
                }
                dismissLoadingView();
                List<AlbumInfo> items = albumList;
                adapter.setMode(currentMode);
                adapter.setAlbumList(assignSortLetters(items));
                adapter.notifyDataSetChanged();
                adapter.setLoadMoreEnabled(false);
                if (vptrBox != null) {
                    vptrBox.loadmoreCompleted();
                }
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads albumList, which was assigned above on the earlier thread before this
                // thread started.
                for (int i = 0; i < albumList.size(); i++) {
                    AlbumInfo info = albumList.get(i);
                    if (info != null) {
                        info.albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(info);
                    }
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (2 == currentMode) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 加载艺术家
     */
    private void loadArtists() {
        // Works like loadAlbums, keyed and sorted on artist, with updates guarded by currentMode
        // 1.
        final AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchArtistTask.start");
        Collection<AlbumInfo> result = MediaSearch.searchMusic(artistPageItem);
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchArtistTask.end.size = "
                + ObjectUtils.sizeOf(result));
        List<AlbumInfo> tmpList = new ArrayList<AlbumInfo>();
        if (artistList != null && artistList.size() > 0) {
            tmpList = artistList;
        }
        if (result != null) {
            tmpList.addAll(result);
            cacheSortKeys(artistPageItem, result);
        }

        try {
            Comparator<AlbumInfo> comparator = this.getArtistComparator();
            if (comparator != null) {
                Collections.sort(tmpList, comparator);
            }
        } catch (Exception e) {
        }

        artistList = tmpList;
        if (result != null && result.size() > 0) {
            artistPageItem.page++;
        }
        adapter.setLoadMoreEnabled(false);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentMode != 1) {
                    return;
                }
                // The loading view is dismissed only while the fragment is attached to an
                // activity.
                if (getActivity() != null) {
                    dismissLoadingView();
                }
                List<AlbumInfo> items = artistList;
                adapter.setMode(currentMode);
                adapter.setAlbumList(assignSortLetters(items));
                adapter.notifyDataSetChanged();
                adapter.setLoadMoreEnabled(false);
                if (vptrBox != null) {
                    vptrBox.loadmoreCompleted();
                }
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < artistList.size(); i++) {
                    AlbumInfo info = artistList.get(i);
                    if (info != null) {
                        info.albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(info);
                    }
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == currentMode) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The loading view goes up on the UI thread before the worker thread starts.
     */
    private void loadArtistsAsync() {
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadArtists();
            }
        }).start();
    }


    private void loadFoldersAsync() {
        showLoadingView();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh paging item is created on each call, so the folder browse starts again
                // from its first page.
                musicMainItem = new LocalPhoneMusicMainItem(true, 0, 1);
                searchFolders();
            }
        }).start();
    }


    /**
     * Runs on the worker thread started by loadFoldersAsync and hands the browse result to the
     * tree or flat grouping, depending on FeatureFlags.folderTreeEnabled.
     */
    private void searchFolders() {
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchFolderTask.start");
        Collection<AlbumInfo> result = MediaSearch.browseFolders(musicMainItem);
        DigitalFilterCache.logDebug("FragNormalLocalPhoneMusicMain.searchFolderTask.end.size = "
                + ObjectUtils.sizeOf(result));
        dismissLoadingView();
        if (FeatureFlags.folderTreeEnabled) {
            showFolderTree(result);
        } else {
            showFolderList(result);
        }
    }

    private void showFolderTree(Collection<AlbumInfo> result) {
        // This local variable shadows the field, which is assigned further down only when grouping
        // returns a list.
        List<AlbumInfo> folderList = groupByCurrDir(result);
        if (folderList == null) {
            if (uiHandler == null) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentMode != 3) {
                        return;
                    }
                    // The field is read here, not the local, so the empty view reflects the last
                    // stored folder list.
                    List<AlbumInfo> current = FragNormalLocalPhoneMusicMain.this.folderList;
                    if (current != null && current.size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                    AlbumAdapter adapter = getAlbumAdapter();
                    if (adapter == null) {
                        return;
                    }
                    adapter.setMode(currentMode);
                    adapter.setAlbumList(null);
                    adapter.notifyDataSetChanged();
                }
            });
            return;
        }
        // Stored before posting, so the runnable below reads the grouped list through the field.
        this.folderList = folderList;
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentMode != 3) {
                    return;
                }
                AlbumAdapter adapter = getAlbumAdapter();
                if (adapter == null) {
                    return;
                }
                if (vptrBox != null) {
                    vptrBox.loadmoreCompleted();
                }
                List<AlbumInfo> current = FragNormalLocalPhoneMusicMain.this.folderList;
                adapter.setLoadMoreEnabled(false);
                adapter.setMode(currentMode);
                adapter.setAlbumList(current);
                adapter.notifyDataSetChanged();
                if (current != null && current.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    private void showFolderList(Collection<AlbumInfo> result) {
        List<AlbumInfo> folderList = groupByFirDir(result);
        if (folderList == null) {
            if (uiHandler == null) {
                return;
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentMode != 3) {
                        return;
                    }
                    List<AlbumInfo> current = FragNormalLocalPhoneMusicMain.this.folderList;
                    if (current != null && current.size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                    AlbumAdapter adapter = getAlbumAdapter();
                    if (adapter == null) {
                        return;
                    }
                    adapter.setMode(currentMode);
                    adapter.setAlbumList(null);
                    adapter.notifyDataSetChanged();
                }
            });
            return;
        }
        this.folderList = folderList;
        // result cannot be null here, since groupByFirDir returns null only for a null result. The
        // page advances only after a non-empty browse.
        if (result.size() > 0) {
            musicMainItem.currPage++;
        }
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (currentMode != 3) {
                    return;
                }
                AlbumAdapter adapter = getAlbumAdapter();
                if (adapter == null) {
                    return;
                }
                if (vptrBox != null) {
                    vptrBox.loadmoreCompleted();
                }
                List<AlbumInfo> current = FragNormalLocalPhoneMusicMain.this.folderList;
                adapter.setLoadMoreEnabled(false);
                adapter.setMode(currentMode);
                adapter.setAlbumList(current);
                adapter.notifyDataSetChanged();
                if (current != null && current.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

}
