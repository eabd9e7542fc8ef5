/*
 * Runs a search screen over the phone's local music, with song, artist and album tabs that share
 * one AlbumAdapter. Choosing a category in the SearchDialog, or switching tabs, starts a worker
 * thread that fetches a page of items through MediaSearch. The worker caches pinyin keys in the
 * shared pinyinMap and sorts the items by pinyin. It then posts to the main-thread handler, which
 * keeps only the items whose field contains the search text and hands them to the adapter. A
 * second thread resolves album art URIs and refreshes the adapter only if the same tab is still
 * selected. Android creates the fragment through onCreate, then onCreateView (initView, bindSlots,
 * initUtils), then onActivityCreated, which installs the adapter and page items that the loaders
 * rely on.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.adapter.localmusic.AlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.HtmlUtils;
import com.zentalia.wiimu.common.utils.PinyinUtils;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.skin.SkinUtils;
import com.styleables.cache.PinyinCache;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.MediaSearch;
import org.wireme.mediaserver.MusicSplitPageItem;

public class FragNormalLocalPhoneMusicMainSearch extends FragTabLocBase {
    private View headerView;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleText = null;
    /**
     * When true, the back button asks the host MusicContentPagersActivity to refresh its menu tabs
     * instead of popping a fragment.
     */
    private boolean inActivity = false;
    /**
     * Lets folderMatches also match songs by folder name in the song tab.
     */
    private boolean folderSearchEnabled = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; the loaders use it to get back from worker threads before touching
     * views.
     */
    protected Handler handler = new Handler();

    private Resources resources = null;
    private TextView emptyHint = null;

    /**
     * Tab切换部分
     */
    private RadioGroup tabGroup = null;
    private RadioButton songRadio = null;
    private RadioButton artistRadio = null;
    private RadioButton albumRadio = null;

    public int tabIndex = 0;

    /**
     * Selected tab: 0 songs, 1 artists, 2 albums. It picks the adapter mode, the click action and
     * which art refresh may notify the adapter.
     */
    private int currentMode = 0;

    /**
     * Search Part
     */
    private SearchDialog searchDialog;
    /**
     * Each item carries its own page counter and a classify value that cachePinyinKeys uses to
     * choose the title, artist or album field.
     */
    private MusicSplitPageItem artistPage, songPage, albumPage;
    private LinearLayout tabLayout;
    private RelativeLayout searchBox;
    private TextView searchMsg;
    private RelativeLayout headerLayout;
    private ImageView searchIcon;
    Button searchButton;


    /**
     * Each list holds the unfiltered sorted result while on a worker thread, and is then replaced
     * on the main thread by the filtered list given to the adapter.
     */
    private List<AlbumInfo> songs = null;
    private List<AlbumInfo> artists = null;
    private List<AlbumInfo> albums = null;

    private CharacterSorter pinyinSorter;


    /**
     * Static, so every instance shares it; worker threads write it and the comparators read it,
     * hence the synchronized wrapper. It maps a raw name to its pinyin spelling.
     */
    public static final Map<String, String> pinyinMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Picks the key field from page.classify (2 title, 1 album, 0 artist) and records its pinyin
     * unless the name is already mapped. PinyinCache is checked first, and a freshly converted
     * spelling is stored there too. A name whose conversion returns null is not stored, so it is
     * converted again on the next load.
     */
    private void cachePinyinKeys(MusicSplitPageItem page, Collection<AlbumInfo> songs) {
        for (final AlbumInfo info : songs) {
            if (page == null || info == null) continue;

            String name = null;

            if (page.classify == 2) {
                name = info.title;
            } else if (page.classify == 0) {
                name = info.artist;
            } else if (page.classify == 1) {
                name = info.album;
            }

            if (name != null && !pinyinMap.containsKey(name)) {
                String pinyin = PinyinCache.get(name);
                if (pinyin == null) {
                    pinyin = PinyinUtils.PinyinConverter.toPinyinWithSeparator(name, "");
                    if (pinyin != null) {
                        PinyinCache.put(name, pinyin);
                    }
                }
                if (pinyin != null) {
                    pinyinMap.put(name, pinyin);
                }
            }
        }
    }

    /**
     * Builds the single adapter used by all three tabs. A long press opens the options dialog, and
     * a tap acts on the current mode: it plays the list in song mode and opens a details fragment
     * in artist or album mode.
     */
    private AlbumAdapter createAlbumAdapter() {
        AlbumAdapter adapter = new AlbumAdapter(getActivity());
        adapter.setOnItemLongClickListener(new AlbumAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position, final List<AlbumInfo> datas) {
                showItemOptions(position, datas);
            }
        });
        adapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, List<AlbumInfo> modelList) {
                if (currentMode == 0) {
                    playList(position, modelList);
                } else if (currentMode == 1) {
                    FragNormalLocalMusicArtistDetails detail = new FragNormalLocalMusicArtistDetails();
                    detail.setArtistName(modelList.get(position).artist);
                    // A nested fragment is pushed onto its parent's stack; otherwise the details
                    // fragment goes into the activity's R.id.vfrag container and the activity is
                    // told this search fragment is shown.
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), detail, true);
                    } else {
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, detail, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragNormalLocalPhoneMusicMainSearch.this);
                    }
                } else if (currentMode == 2) {
                    FragNormalLocalMusicAlbumDetails detailsFrag = new FragNormalLocalMusicAlbumDetails();
                    detailsFrag.setHeaderTitle(modelList.get(position).album);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), detailsFrag, true);
                    } else {
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, detailsFrag, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragNormalLocalPhoneMusicMainSearch.this);
                    }
                }
            }
        });
        return adapter;

    }

    /**
     * Items are updated in place, since result is the same object as the input element, and their
     * order is kept. Each item's name becomes its title, and its section letter is the upper-cased
     * first letter of the spelling. For example, a spelling starting with "b" gives "B", while an
     * empty spelling or one starting with a digit gives "#". Null input returns null.
     */
    private List<AlbumInfo> buildSortedList(List<AlbumInfo> list) {
        if (list == null) return null;

        List<AlbumInfo> results = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AlbumInfo si = list.get(i);
            AlbumInfo result = si;
            result.setName(list.get(i).getTitle());

            // pinyinSorter is set in onCreate, so this runs only after the fragment has been
            // created.
            String sortString = pinyinSorter.getSpelling(list.get(i).getTitle());
            String sortLetters = !StringUtils2.isEmpty(sortString) ? sortString.substring(0, 1).toUpperCase() : "";
            if (sortLetters.matches("[A-Z]")) {
                result.setSortLatters(sortLetters.toUpperCase());
            } else {
                result.setSortLatters("#");
            }
            results.add(result);
        }

        return results;
    }


    /**
     * A ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers, so
     * the wrapper is unwrapped first. The result is null until onActivityCreated has set the
     * adapter.
     */
    private AlbumAdapter getAlbumAdapter() {
        if (vptrList == null) return null;

        if (vptrList.getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter wrkader = (HeaderViewListAdapter) vptrList.getAdapter();
            return (AlbumAdapter) wrkader.getWrappedAdapter();
        } else {
            return (AlbumAdapter) vptrList.getAdapter();
        }
    }

    /**
     * Shows the loading view on the caller's thread, then fetches off the main thread; loadAlbums
     * hides the loading view again through the handler.
     */
    private void startAlbumLoad() {
        showLoadingView();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                loadAlbums();
            }
        });
        thread.start();
    }

    /**
     * Runs on a worker thread. Unlike loadSongs, a null search result leaves an empty album list
     * instead of keeping the previous one.
     */
    private void loadAlbums() {
        final AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        // Always asks for the first page, so repeated searches do not step further into the
        // results.
        albumPage.page = 1;
        Collection<AlbumInfo> items = MediaSearch.searchByPage(albumPage);
        List<AlbumInfo> list = new ArrayList<>();
        if (items != null) {
            list.addAll(items);
            cachePinyinKeys(albumPage, items);
        }

        Comparator<AlbumInfo> comp = createAlbumComparator();
        if (comp != null) Collections.sort(list, comp);
        albums = list;
        // The page counter only moves forward when this fetch returned rows. Each load still asks
        // for the first page, since its result replaces the list.
        if (items != null && items.size() > 0) {
            albumPage.page++;
        }
        adapter.setScrolling(false);
        // View changes and the adapter's data swap must happen on the main thread. Example filter:
        // the search text "Love" keeps the album "Lovers", because "lovers".indexOf("love") is 0.
        // An empty search text leaves the list empty and shows emptyHint.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.VISIBLE);
                searchMsg.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                dismissLoadingView();
                List<AlbumInfo> tempdata = new ArrayList<>();
                String searchText = searchDialog.getSearchText();
                if (!TextUtils.isEmpty(searchText) && albums.size() > 0) {
                    for (int i = 0; i < albums.size(); i++) {
                        if (!TextUtils.isEmpty(albums.get(i).getAlbum()) && albums.get(i).getAlbum().toLowerCase().indexOf(searchText.toLowerCase()) != -1) {
                            tempdata.add(albums.get(i));
                        }
                    }
                }
                albums = tempdata;

                if (albums.size() <= 0) {
                    emptyHint.setVisibility(View.VISIBLE);
                } else {
                    emptyHint.setVisibility(View.INVISIBLE);
                }
                adapter.setMode(currentMode);
                adapter.setData(albums);
                adapter.notifyDataSetChanged();
                adapter.setScrolling(false);
                vptrBox.loadmoreCompleted();
            }
        });
        // The art thread works on the unfiltered list, but the filtered items are the same
        // objects, so the adapter sees the new URIs after a notify.
        final List<AlbumInfo> artAlbums = list;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < artAlbums.size(); i++) {
                    artAlbums.get(i).albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(artAlbums.get(i));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the user has moved to another tab, because the shared
                        // adapter then holds another tab's data.
                        if (2 == currentMode) adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow as loadAlbums, but it filters on the artist field and leaves artistPage.page
     * unchanged.
     */
    private void loadArtists() {
        final AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        Collection<AlbumInfo> items = MediaSearch.searchByPage(artistPage);
        List<AlbumInfo> list = new ArrayList<>();
        if (items != null) {
            list.addAll(items);
            cachePinyinKeys(artistPage, items);
        }

        Comparator<AlbumInfo> comp = createArtistComparator();
        if (comp != null) Collections.sort(list, comp);
        artists = list;
        adapter.setScrolling(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.VISIBLE);
                searchMsg.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                dismissLoadingView();
                List<AlbumInfo> tempdata = new ArrayList<>();
                String searchText = searchDialog.getSearchText();
                if (!TextUtils.isEmpty(searchText) && artists.size() > 0) {
                    for (int i = 0; i < artists.size(); i++) {
                        if (!TextUtils.isEmpty(artists.get(i).getArtist()) && artists.get(i).getArtist().toLowerCase().indexOf(searchText.toLowerCase()) != -1) {
                            tempdata.add(artists.get(i));
                        }
                    }
                }
                artists = tempdata;
                if (artists.size() <= 0) {
                    emptyHint.setVisibility(View.VISIBLE);
                } else {
                    emptyHint.setVisibility(View.INVISIBLE);
                }
                adapter.setMode(currentMode);
                adapter.setData(artists);
                adapter.notifyDataSetChanged();
                adapter.setScrolling(false);
                vptrBox.loadmoreCompleted();
            }
        });
        // Load album art
        final List<AlbumInfo> artArtists = list;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < artArtists.size(); i++) {
                    artArtists.get(i).albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(artArtists.get(i));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notifies only while the artist tab is still selected.
                        if (1 == currentMode) adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void startArtistLoad() {
        showLoadingView();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                loadArtists();
            }
        });
        thread.start();
    }

    private void startSongLoad() {
        showLoadingView();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                loadSongs();
            }
        });
        thread.start();
    }

    /**
     * Fills a new songs list (the adapter holds the previous one, so it isn't changed off the main
     * thread). A null result leaves the previous songs in place. They are sorted and filtered again.
     */
    private void loadSongs() {
        // A null adapter means onActivityCreated has not run yet, and the load is dropped.
        final AlbumAdapter adapter = getAlbumAdapter();
        if (adapter == null) return;

        Collection<AlbumInfo> items = MediaSearch.searchByPage(songPage);
        List<AlbumInfo> list = new ArrayList<>();
        List<AlbumInfo> previous = songs;
        if (items != null) {
            list.addAll(items);
            cachePinyinKeys(songPage, items);
        } else if (previous != null) {
            list.addAll(previous);
        }

        Comparator<AlbumInfo> comp = createSongComparator();
        if (comp != null) Collections.sort(list, comp);
        songs = list;
        final List<AlbumInfo> artSongs = list;

        handler.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.VISIBLE);
                searchMsg.setVisibility(View.GONE);
                searchIcon.setVisibility(View.GONE);
                dismissLoadingView();
                // The song path ends the load-more state before filtering, whereas the album and
                // artist paths end it after setting data.
                vptrBox.loadmoreCompleted();
                //更新要显示到界面里面的列表
                List<AlbumInfo> tempdata = new ArrayList<>();
                String searchText = searchDialog.getSearchText();
                // Matches on the title (and, with folder search, the folder name),
                // case-insensitively. When the search text is empty, the result is empty.
                if (!TextUtils.isEmpty(searchText) && songs.size() > 0) {
                    for (int i = 0; i < songs.size(); i++) {
                        if ((!TextUtils.isEmpty(songs.get(i).getTitle()) && songs.get(i).getTitle().toLowerCase().indexOf(searchText.toLowerCase()) != -1)
                                || folderMatches(songs.get(i), searchText)) {
                            tempdata.add(songs.get(i));
                        }
                    }
                }
                songs = tempdata;
                if (songs.size() <= 0) {
                    AppLogger.AppLog.e("MUZO-UI", "本地音乐搜索为空!");
                    emptyHint.setVisibility(View.VISIBLE);
                } else {
                    emptyHint.setVisibility(View.INVISIBLE);
                }
                //重置VPTR的适配器
                adapter.setMode(currentMode);
                // Section letters are added after filtering, so only the shown songs are changed.
                // The comparator order from the worker thread is kept.
                List<AlbumInfo> sortedList = buildSortedList(tempdata);
                songs = sortedList;
                adapter.setData(songs);
                adapter.setScrolling(false);
                adapter.notifyDataSetChanged();
            }
        });
        // Resolves art for every fetched song, filtered or not, and then refreshes the adapter if
        // the song tab is still selected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //更新缓存数据
                for (int i = 0; i < artSongs.size(); i++) {
                    artSongs.get(i).albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(artSongs.get(i));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentMode == 0) {
                            AppLogger.AppLog.e("MUZO-UI", "本地音乐重刷图片!");
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * The argument is the checked RadioButton's view id, not a position, and it is matched against
     * the three radio ids. The list is scrolled back to the top before the new tab's data loads.
     */
    private void onTabSelected(int tabIndex) {
        vptrList.setSelectionAfterHeaderView();
        if (tabIndex == songRadio.getId()) {
            currentMode = 0;
            startSongLoad();
        } else if (tabIndex == artistRadio.getId()) {
            currentMode = 1;
            startArtistLoad();
        } else if (tabIndex == albumRadio.getId()) {
            currentMode = 2;
            startAlbumLoad();
        }
        highlightTab(currentMode);
    }


    /**
     * Posted to the handler so it runs on the main thread. In song mode it reapplies the current
     * songs list to the adapter. With no adapter data, the empty view is shown.
     */
    private void updateEmptyState() {
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlbumAdapter adapter = getAlbumAdapter();
                if (adapter == null) return;

                if (adapter.getData() == null || adapter.getData().size() <= 0) {
                    showEmptyView(true);
                } else {
                    if (currentMode == 0) {
                        adapter.setScrolling(false);
                        adapter.setData(songs);
                        adapter.notifyDataSetChanged();
                    }
                    showEmptyView(false);
                }
            }
        });
    }


    /**
     * Marks the adapter as scrolling while the list moves, and clears the mark when the list goes
     * idle.
     */
    ListScrollListener scrollListener = new ListScrollListener() {

        @Override
        public void onListScroll(AbsListView view1, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollIdle(AbsListView view1, int scrollState) {
            AlbumAdapter adapter = getAlbumAdapter();
            if (adapter == null) return;

            adapter.setScrolling(false);

            // Manually load the album art of the visible item
            ImageView albumArt = FragTabPTRBase.getDestImageView(vptrList, scrollState, R.id.vicon);
            if (albumArt == null) return;
            AlbumInfo si = (AlbumInfo) adapter.getItem(scrollState);
            if (si == null) return;

            // The art is loaded as a bitmap into a square width_80 target, with the adapter's
            // placeholder also used as the error image.
            int icon_width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
            ImageLoadConfig.OverrideSize os = new ImageLoadConfig.OverrideSize(icon_width, icon_width);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSkipMemoryCache(false)
                    .setAsBitmap(true)
                    .setPlaceHolderResId(adapter.getPlaceholderResId())
                    .setErrorResId(adapter.getPlaceholderResId())
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setSize(os)
                    .build();
            GlideMgtUtil.loadStringRes(mContext, albumArt, si.albumArtURI, config, null);
        }

        @Override
        public void onScrollBusy(AbsListView view1, int scrollState) {
            BaseListAdapter adapter = getAlbumAdapter();
            if (adapter == null) return;

            adapter.setScrolling(true);
        }
    };

    /**
     * Highlight currently selected tab
     */
    Drawable selectedTabBackground = null;

    /**
     * The tinted background is built once and reused. Every tab is cleared first, so at most one
     * is highlighted. A mode outside 0 to 2, or a drawable that fails to load, leaves none
     * highlighted.
     */
    private void highlightTab(int mode) {

        if (selectedTabBackground == null) {
            selectedTabBackground = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            selectedTabBackground = SkinUtils.wrapDrawable(selectedTabBackground);
            selectedTabBackground = SkinUtils.setTint(selectedTabBackground, ThemeColors.accentColor);
        }

        this.songRadio.setBackground(null);
        this.artistRadio.setBackground(null);
        this.albumRadio.setBackground(null);
        if (selectedTabBackground == null) return;

        if (mode == 0) {
            this.songRadio.setBackground(selectedTabBackground);
        } else if (1 == mode) {
            this.artistRadio.setBackground(selectedTabBackground);
        } else if (2 == mode) {
            this.albumRadio.setBackground(selectedTabBackground);
        }
    }

    /**
     * Ends by highlighting the song tab whatever currentMode is, which matches the mode set in
     * onActivityCreated.
     */
    private void updateNormalTheme() {
        setEmptyViewColor(cview, ThemeColors.sectionColor);
        tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        if (FeatureFlags.highlightSearchButton) {
            searchButton.setTextColor(ThemeColors.sectionColor);
        } else {
            searchButton.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (headerLayout != null) headerLayout.setBackgroundColor(ThemeColors.headerBackgroundColor);
        this.songRadio.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        this.artistRadio.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        this.albumRadio.setTextColor(SkinUtils.createTextColorList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        // Each radio button gets a two-color list built from the secondary text color and the
        // slider color.
        highlightTab(0);
    }

    /**
     * Run from initUtils after initView, because it uses tabLayout, searchButton and searchIcon.
     * The search icon is replaced only when the skin drawable loads and tints without returning
     * null.
     */
    private void updateTheme() {
        updateNormalTheme();

        final int color = ThemeColors.secondaryTextColor;

        Drawable iconSearch = SkinUtils.loadDrawable(WAApplication.instance, 0, "icon_available_search_an");
        if (iconSearch != null) {
            iconSearch = SkinUtils.tintDrawable(WAApplication.instance, iconSearch, color);
            if (iconSearch != null) searchIcon.setImageDrawable(iconSearch);
        }
    }

    /**
     * When both names already have cached pinyin, it compares those spellings case-insensitively;
     * otherwise it falls back to comparing the raw names by pinyin. Names map to pinyin only
     * through cachePinyinKeys.
     */
    protected Comparator<AlbumInfo> createAlbumComparator() {
        return new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                // Try get pinyin from map
                String lhsPinyin = pinyinMap.get(lhs.album);
                String rhsPinyin = pinyinMap.get(rhs.album);
                if (lhsPinyin != null && rhsPinyin != null) {
                    return lhsPinyin.compareToIgnoreCase(rhsPinyin);
                }
                return PinyinUtils.PinyinComparator.compareByPinyin(lhs.album, rhs.album);
            }
        };
    }

    /**
     * Same scheme for artists, except that any exception during comparison makes the pair count as
     * equal, so the sort carries on.
     */
    protected Comparator<AlbumInfo> createArtistComparator() {
        return new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                try {
                    // Try get pinyin from map
                    String lhsPinyin = pinyinMap.get(lhs.artist);
                    String rhsPinyin = pinyinMap.get(rhs.artist);
                    if (lhsPinyin != null && rhsPinyin != null) {
                        return lhsPinyin.compareToIgnoreCase(rhsPinyin);
                    }
                    return PinyinUtils.PinyinComparator.compareByPinyin(lhs.artist, rhs.artist);
                } catch (Exception e) {
                    return 0;
                }
            }
        };
    }

    protected Comparator<AlbumInfo> createSongComparator() {
        return new Comparator<AlbumInfo>() {

            @Override
            public int compare(AlbumInfo lhs, AlbumInfo rhs) {
                // Try get pinyin from map
                String lhsPinyin = pinyinMap.get(lhs.title);
                String rhsPinyin = pinyinMap.get(rhs.title);
                if (lhsPinyin != null && rhsPinyin != null) {
                    return lhsPinyin.compareToIgnoreCase(rhsPinyin);
                }
                return PinyinUtils.PinyinComparator.compareByPinyin(lhs.title, rhs.title);
            }
        };
    }

    /**
     * Starts playback of the whole visible list from the tapped position, with a source that uses
     * a fixed name and source constant, an empty search URL and the non-radio flag. The cast
     * assumes the host is a MusicContentPagersActivity and throws ClassCastException otherwise.
     */
    protected void playList(int postion, List<AlbumInfo> list) {
        SourceItemBase source = new SourceItemBase();
        source.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        source.Source = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        source.SearchUrl = "";
        source.isRadio = false;
        PlayQueueHelper.playQueueWindow(source, list, postion);
        MusicContentPagersActivity act = (MusicContentPagersActivity) getActivity();
        act.showCenterMenu(true);
    }

    // Options dialog
    public void showItemOptions(final int position, final List<AlbumInfo> datas) {
        // The base class receives the list and position before the options are set, and showDlg
        // opens the dialog anchored at the list.
        setAlbumInfos(datas, position);
        setDelOption(false);
        setFavoriteOption();
        final AlbumInfo si = datas.get(position);
        // Disable singer option if singer is missing or unknown
        if (si.artist == null || si.artist.toUpperCase().equals("<UNKNOWN>") || si.artist.trim().length() == 0) {
            setSingerOption(false);
        } else {
            setSingerOption(true);
        }
        // Disable album option if album is missing or unknown
        if (si.album == null || si.album.toUpperCase().equals("<UNKNOWN>") || si.album.trim().length() == 0) {
            setAlbumOption(false);
        } else {
            setAlbumOption(true);
        }

        this.showDlg(vptrList);
    }

    @Override
    public void bindSlots() {
        // Run from onCreateView after initView, because every listener here targets a view that
        // initView looks up.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!inActivity) {
                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                } else {
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        MusicContentPagersActivity frag = (MusicContentPagersActivity) getActivity();
                        frag.refreshMenuTabs(true);
                    }
                }
            }
        });

        // Both callbacks only end the gesture and reload nothing; pulling is also turned off in
        // onActivityCreated.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }
        });


        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onTabSelected(i);
            }
        });

        // Choosing a category reruns the load for whichever tab is selected, and that load reads
        // the dialog's current search text.
        searchDialog.setCategorySelectListener(new SearchDialog.CategorySelectListener() {
            @Override
            public void onCategorySelected(FileEntry category) {
                if (currentMode == 0) {
                    startSongLoad();
                } else if (1 == currentMode) {
                    startArtistLoad();
                } else if (2 == currentMode) {
                    startAlbumLoad();
                }
            }
        });
        // The activity is told this fragment is shown when the dialog opens, and told it is hidden
        // again when the dialog is dismissed.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDialog.showAt(view);
                FragmentUtils.onFragmentShown(getActivity(), FragNormalLocalPhoneMusicMainSearch.this);
            }
        });
        searchDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                FragmentUtils.onActivityHidden(getActivity());
            }
        });
        vptrList.setOnScrollListener(scrollListener);
    }

    public void setInActivity(boolean isActivity) {
        inActivity = isActivity;
    }

    public void setFolderSearchEnabled(boolean enabled) {
        folderSearchEnabled = enabled;
    }

    /**
     * With folder search on, a song also matches when the name of the folder that holds its file
     * contains the keyword (case-insensitively).
     */
    private boolean folderMatches(AlbumInfo item, String keyword) {
        // Always false when folder search is off or the item is not a LocalMusicAlbumInfo; an
        // empty folder name never matches.
        if (!folderSearchEnabled || !(item instanceof LocalMusicAlbumInfo)) {
            return false;
        }
        String folder = ((LocalMusicAlbumInfo) item).folderName;
        return !TextUtils.isEmpty(folder) && folder.toLowerCase().indexOf(keyword.toLowerCase()) != -1;
    }

    @Override
    public void initUtils() {
        com.galsaza.utils.StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        // The tabs stay hidden and the two-line HTML hint stays visible until the first load
        // finishes on the main thread.
        resources = WAApplication.instance.getResources();

        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        emptyHint = (TextView) cview.findViewById(R.id.vemptyHint);
        emptyHint.setVisibility(View.GONE);

        searchMsg = (TextView) cview.findViewById(R.id.vsearch_msg);
        searchIcon = (ImageView) cview.findViewById(R.id.vsearch_img);
        headerLayout = (RelativeLayout) cview.findViewById(R.id.relayout1);
        searchButton = (Button) cview.findViewById(R.id.vearch_btn);
        String sectionTitleText = SkinUtils.getString("search_Find_your_favorite_music");
        sectionTitleText = sectionTitleText + "\n";

        String content = SkinUtils.getString("search_Search_for_")
                + SkinUtils.getString("search_songs__artists_and_albums");

        // Both parts are colored with font tags from the theme colors, and Html.fromHtml turns the
        // markup into styled text.
        String mms = String.format("%s <br> %s", "<font color=" + HtmlUtils.toHexColor(ThemeColors.sectionColor) + ">" + sectionTitleText + "</font>",
                "<font color=" + HtmlUtils.toHexColor(ThemeColors.secondaryTextColor) + ">" + content + "</font>");
        searchMsg.setText(Html.fromHtml(mms));

        searchMsg.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);

        tabLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.GONE);

        searchBox = (RelativeLayout) cview.findViewById(R.id.vsearch_box);
        tabGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        songRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        artistRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        albumRadio = (RadioButton) cview.findViewById(R.id.radio_three);
        songRadio.setText(SkinUtils.getString("search_Song"));
        artistRadio.setText(SkinUtils.getString("search_Artist"));
        albumRadio.setText(SkinUtils.getString("search_Album"));

        initPTRBox(cview);
        titleText.setText(SkinUtils.getString("search_Search"));
        searchButton.setText(SkinUtils.getString("search_Search"));
        emptyHint.setText(SkinUtils.getString("search_No_search_result"));
        initPageView(cview);
        setEmptyText(cview, SkinUtils.getString("search_No_search_result"));
        showEmptyView(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PullableListViewWithControl) vptrList).setCanPullDown(false);
        ((PullableListViewWithControl) vptrList).setCanPullUp(false);
        // The loaders and the scroll listener find the adapter through getAlbumAdapter, so they
        // return early if they run before this point.
        vptrList.setAdapter(createAlbumAdapter());

        // The song page is sized by MediaSearch.getPageSize() while artists and albums use 50; the
        // last arguments 2, 0 and 1 are the values cachePinyinKeys reads from classify.
        songPage = new MusicSplitPageItem(true, MediaSearch.getPageSize(), 1, 2);
        artistPage = new MusicSplitPageItem(true, 50, 1, 0);
        albumPage = new MusicSplitPageItem(true, 50, 1, 1);

        currentMode = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog and sorter are created before onCreateView, where bindSlots adds listeners to
        // the dialog and the loaders later read it.
        searchDialog = new SearchDialog(getActivity(), "my_music_search");
        pinyinSorter = CharacterSorter.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. It must be removed from its old
        // parent first, because Android throws IllegalStateException when a view that already has
        // a parent is added to a new container.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_normal_local_music_folder_detail_search, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    /**
     * Handle observed menu messages.
     */
    @Override
    public void update(Observable arg0, Object arg1) {
        // Only a fragment-hide menu message is handled; it re-checks the empty state of the shown
        // list.
        if (arg1 instanceof MessageMenuObject) {
            MessageMenuObject od = (MessageMenuObject) arg1;
            MessageMenuType type = od.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                updateEmptyState();
            }
        }
    }

}
