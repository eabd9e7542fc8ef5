/*
 * Shows the phone's local music in four tabs: songs, artists, albums and folders. Rows sit in a
 * pull-to-refresh list with a letter side bar. onCreate gets the character sorter, onCreateView
 * builds or reuses the layout and wires its listeners, and onActivityCreated installs a
 * LocalFolderAdapter, creates the three paged queries and loads songs. Each tab change sets
 * currentType and the static displayMode, then either redisplays that tab's cached list or runs a
 * MediaSearch query on the calling thread. The query result is merged, sorted by pinyin, tagged
 * with index letters and handed to the adapter through the UI handler. Folder results are
 * deduplicated against allItems, which later supplies the song ids for a folder's detail page.
 */
package com.galsaza.view.pagesmsccontent.mymusic.phonemusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.styleables.cache.PinyinCache;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.adapter.localmusic.LocalFolderAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.localmusic.LocalPhoneMusicMainItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.pinyin.PinyinComparator;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.custom_view.SideBar;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMainSearch;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.CharacterSorter;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.skin.SkinUtils;
import config.FeatureFlags;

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

/**
 * Members used here but not declared here, such as cview, vptrList, vptrBox, the loading and empty
 * views and the option dialog helpers, are inherited from FragTabLocBase; update overrides the
 * Observer callback it provides.
 */
public class FragLocalPhoneMusicMain extends FragTabLocBase {

    private TextView titleText = null;

    /**
     * Toggled directly by showResults; the load paths go through showEmptyView instead.
     */
    protected TextView emptyTextView = null;

    /**
     * Every adapter update is posted through this handler, which is bound to the looper of the
     * thread that constructs the fragment.
     */
    protected Handler uiHandler = new Handler();

    private Resources resources = null;

    private Button backButton = null;
    private Button moreButton = null;

    private RadioGroup tabGroup = null;
    private RadioButton songRadio = null;
    private RadioButton artistRadio = null;
    private RadioButton albumRadio = null;
    private RadioButton folderRadio = null;

    public int currentIndex = 0;
    /**
     * Selected tab: 0 songs, 1 artists, 2 albums, 3 folders. It picks the row click action, the
     * adapter mode and, in showResults, whether index letters are set.
     */
    private int currentType = 0;
    /**
     * Per-tab caches: a non-empty list is redisplayed on a tab switch instead of querying again,
     * and later pages are merged into it.
     */
    private List<AlbumInfo> songList = null;
    private List<AlbumInfo> artistList = null;
    private List<AlbumInfo> albumList = null;
    private List<AlbumInfo> folderList = null;
    /**
     * Every folder-search item accepted so far, never cleared here; filterNewItems drops results
     * whose filePath is already present, and getFolderSongIds scans it for one directory's songs.
     */
    private List<AlbumInfo> allItems = new ArrayList<AlbumInfo>();
    /**
     * 侧边快速索引条
     */
    private SideBar sideBar;

    /**
     * 快速索引条顶部提示当前字母
     */
    private TextView dialogText;

    private View sidebarLayout;

    private CharacterSorter characterParser;
    private View headerView;
    /**
     * Paged queries for the song, artist and album tabs; each page field advances only after a
     * non-empty result.
     */
    private MusicSplitPageItem songPageItem;
    private MusicSplitPageItem artistPageItem;
    private MusicSplitPageItem albumPageItem;
    /**
     * Replaced by startFolderLoad on each folder load; its currPage advances only after a
     * non-empty result.
     */
    LocalPhoneMusicMainItem folderQuery = null;

    private LinearLayout tabhostLayout;

    /**
     * Orders by title using the pinyin keys stored by cacheSortKeys, compared ignoring case. If
     * either title lacks a cached key, the pair falls back to PinyinComparator.compareByPinyin on
     * the raw titles.
     */
    protected Comparator<AlbumInfo> titleComparator() {
        return new Comparator<AlbumInfo>() {
            public int compare(AlbumInfo o1, AlbumInfo o2) {
                String left = pinyinCache.get(o1.title);
                String right = pinyinCache.get(o2.title);
                if (left != null && right != null) {
                    return left.compareToIgnoreCase(right);
                }
                return PinyinComparator.compareByPinyin(o1.title, o2.title);

            }

        };
    } // end of titleComparator

    /**
     * Same scheme as titleComparator, keyed on the artist field.
     */
    protected Comparator<AlbumInfo> artistComparator() {
        return new Comparator<AlbumInfo>() {
            public int compare(AlbumInfo o1, AlbumInfo o2) {
                String left = pinyinCache.get(o1.artist);
                String right = pinyinCache.get(o2.artist);
                if (left != null && right != null) {
                    return left.compareToIgnoreCase(right);
                }
                return PinyinComparator.compareByPinyin(o1.artist, o2.artist);
            }

        };
    } // end of artistComparator

    /**
     * Same scheme as titleComparator, keyed on the album field.
     */
    protected Comparator<AlbumInfo> albumComparator() {
        return new Comparator<AlbumInfo>() {
            public int compare(AlbumInfo o1, AlbumInfo o2) {
                String left = pinyinCache.get(o1.album);
                String right = pinyinCache.get(o2.album);
                if (left != null && right != null) {
                    return left.compareToIgnoreCase(right);
                }
                return PinyinComparator.compareByPinyin(o1.album, o2.album);
            }

        };
    } // end of albumComparator

    /**
     * Maps a raw field value to its pinyin key; static, so entries outlive this fragment and are
     * shared by every instance, and wrapped with Collections.synchronizedMap so each single call
     * locks the map.
     */
    public static final Map<String, String> pinyinCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Fills pinyinCache for the field a query sorts on: classify 0 reads artist, 1 album, 2 title,
     * and any other value caches nothing. A missing key is looked up in the shared PinyinCache
     * first and converted with PinyinConverter only when that misses, the result going into both
     * caches; a null conversion leaves the key uncached, so the comparators fall back for it.
     */
    private void cacheSortKeys(MusicSplitPageItem item, Collection<AlbumInfo> items) {
        for (AlbumInfo info : items) {
            if (item != null) {
                if (info != null) {
                    String key = null;
                    switch (item.classify) {
                        case 0: // artist
                            key = info.artist;
                            break;
                        case 1: // album
                            key = info.album;
                            break;
                        case 2: // song
                            key = info.title;
                            break;
                        default:
                            break;
                    }
                    // Null fields are skipped, and a value already present is not converted again,
                    // so repeated names across pages cost one lookup.
                    if (key != null && !pinyinCache.containsKey(key)) {
                        String py = PinyinCache.get(key);
                        if (py == null) {
                            py = PinyinConverter.toPinyinWithSeparator(key, "");
                            if (py != null) {
                                PinyinCache.put(key, py);
                            }
                        }
                        if (py != null) {
                            pinyinCache.put(key, py);
                        }
                    }
                }
            }
        }
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter once header or footer views are added,
     * so the wrapped one is taken out before the cast. Returns null only when the list view is
     * missing.
     */
    private LocalFolderAdapter currentAdapter() {
        if (vptrList == null) {
            return null;
        }
        Object a = vptrList.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return (LocalFolderAdapter) a;
    }

    /**
     * Static copy of the selected tab (0 to 3), shared by all instances; set in onTabChanged and
     * reset to 0 on stop, in initUtils and before a folder detail page opens.
     */
    public static int displayMode = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be in place before startSongLoad, because every load method returns
        // early when currentAdapter() is null.
        vptrList.setAdapter(createAdapter());
        // The three page items differ only in their last argument; each is passed to
        // MediaSearch.searchPage for its own tab and restarts from its initial state whenever the
        // activity is created.
        songPageItem = new MusicSplitPageItem(true, 50, 1, 2);
        artistPageItem = new MusicSplitPageItem(true, 50, 1, 0);
        albumPageItem = new MusicSplitPageItem(true, 50, 1, 1);
        currentType = 0;
        startSongLoad();
    }

    /**
     * Row clicks act by currentType: songs start playback from the tapped position, artists and
     * albums open a detail page named by that row's field, and folders open a folder page with the
     * ids of its songs. Pages go into the parent fragment when this one is nested, otherwise into
     * the activity's R.id.vfrag container.
     */
    private LocalFolderAdapter createAdapter() {
        LocalFolderAdapter a = new LocalFolderAdapter(getActivity());
        a.setMoreListener(new LocalFolderAdapter.OnItemMoreListener() {
            public void onItemMore(int position, List<AlbumInfo> albums) {
                showItemOptions(position, albums);
            }
        });
        a.setClickListener(new LocalFolderAdapter.OnItemClickListener2() {
            public void onItemClick(int position, List<AlbumInfo> albums) {
                if (currentType == 0) {
                    playAlbumList(position, albums);
                } else if (currentType == 1) {
                    FragLocalMusicArtistDetails frag = new FragLocalMusicArtistDetails();
                    frag.setItemName(albums.get(position).artist);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), frag, true);
                    } else
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (currentType == 2) {
                    FragLocalMusicAlbumDetails frag = new FragLocalMusicAlbumDetails();
                    frag.setItemName(albums.get(position).album);
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), frag, true);
                    } else
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (currentType == 3) {
                    displayMode = 0;
                    AlbumInfo info = albums.get(position);
                    FragLocalMusicFolderDetail frag = new FragLocalMusicFolderDetail();
                    // The folder row is cast to LocalMusicAlbumInfo, and its firDir selects the
                    // matching songs in allItems.
                    List<String> songIds = getFolderSongIds(((LocalMusicAlbumInfo) info).firDir);
                    frag.setFolderInfo(info, songIds);

                        // A detached fragment has no activity, so navigation is abandoned here
                        // even though the page was already prepared.
                        if (getActivity() == null)
                            return;
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), frag, true);
                    } else
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
        return a;
    }

    /**
     * The inflated view is kept in cview and reused when the view is recreated. A View can have
     * only one parent, so it is first removed from its old container, or attaching it again would
     * throw. initView must run before bindSlots, which sets listeners on the views it finds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_local_music_folder_detail, null);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        characterParser = CharacterSorter.getInstance();
    }

    @Override
    public void onStop() {
        // Leaves the shared static at the song value once this page stops.
        displayMode = 0;
        super.onStop();
    }

    /**
     * Sets each item's display name and index letter in place and returns a new list of the same
     * objects, or null for null input. mode 1 reads title, 2 artist, 3 album; an empty name, or
     * any other mode, becomes "##". The letter is the upper-cased first character of the name's
     * pinyin when it is A to Z, else "#": a pinyin starting with "b" gives "B", one starting with
     * "7" gives "#", and a blank pinyin also gives "#".
     */
    private List<AlbumInfo> annotateSortLetters(List<AlbumInfo> items, int mode) {
        if (items == null)
            return null;

        List<AlbumInfo> rearsorts = new ArrayList<AlbumInfo>();
        String pinyin = "";
        for (int i = 0; i < items.size(); i++) {
            AlbumInfo sortModel = items.get(i);
            String name = "";
            if (mode == 1) {
                name = items.get(i).getTitle();
            } else if (mode == 2) {
                name = items.get(i).getArtist();
            } else if (mode == 3)
                name = items.get(i).getAlbum();
            if (TextUtils.isEmpty(name)) {
                name = "##";
            }
            sortModel.setName(name);

            pinyin = characterParser.toPinyin(name);
            String sortLetter;
            if (StringUtils2.isBlank(pinyin)) {
                sortLetter = "";
            } else {
                sortLetter = pinyin.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortLetter.matches("[A-Z]")) {
                sortModel.setSortLatters(sortLetter.toUpperCase());
            } else {
                sortModel.setSortLatters("#");
            }
            rearsorts.add(sortModel);
        }
        return rearsorts;
    }

    /**
     * Wraps the list as a non-radio source with an empty search URL and hands it with the start
     * position to PlayQueueHelper. The host activity must be a MusicContentPagersActivity, since
     * the cast would throw otherwise; its center menu is then shown.
     */
    protected void playAlbumList(int position, List<AlbumInfo> albumInfos) {
        SourceItemBase info = new SourceItemBase();
        info.Name = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        info.Source = org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b;
        info.SearchUrl = "";
        info.isRadio = false;
        PlayQueueHelper.playQueueWindow(info, albumInfos, position);
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
    }

    /**
     * Prepares the option dialog for one row: delete is hidden and favorite is set up. The artist
     * and album entries appear only when that field is non-null, non-blank and not "<UNKNOWN>" in
     * any letter case. The dialog is anchored on the list view.
     */
    public void showItemOptions(int position, List<AlbumInfo> albumInfos) {
        setAlbumInfos(albumInfos, position);
        setDelOption(false);
        setFavoriteOption();

        AlbumInfo album = albumInfos.get(position);
        // 显示歌手选项
        if (album.artist == null || album.artist.toUpperCase().equals("<UNKNOWN>") || album.artist.trim().length() == 0) {
            setSingerOption(false);
        } else {
            setSingerOption(true);
        }

        // 根据专辑信息控制显示与否
        if (album.album == null || album.album.toUpperCase().equals("<UNKNOWN>") || album.album.trim().length() == 0) {
            setAlbumOption(false);
        } else {
            setAlbumOption(true);
        }
        showDlg(vptrList);
    }

    /**
     * Runs last in onCreateView; it resets displayMode to the song value without touching
     * currentType.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.applyStatusBar(cview, true);
        displayMode = 0;
    }

    @Override
    public void bindSlots() {
        // 返回键监听
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackClicked(arg0);
            }
        });
        // 更多按钮监听
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragNormalLocalPhoneMusicMainSearch frag = new FragNormalLocalPhoneMusicMainSearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        // Neither gesture fetches data: load-more only ends its indicator whatever the tab, and
        // refresh completes at once, so no new page is requested from here.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (currentType == 0) {// song
                    vptrBox.loadmoreCompleted();
                } else if (currentType == 1) {// artist
                    vptrBox.loadmoreCompleted();
                } else if (currentType == 2) {// album
                    vptrBox.loadmoreCompleted();
                } else {// folder
                    vptrBox.loadmoreCompleted();
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }
        });
        // The checked radio id is mapped to a tab in onTabChanged.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onTabChanged(i);
            }
        });
        vptrList.setOnScrollListener(new ListScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }

            // Marks the adapter busy while the list scrolls; the load paths and refreshEmptyState
            // clear the flag.
            @Override
            public void onScrollStarted(AbsListView absListView, int i) {
                BaseListAdapter a = currentAdapter();
                if (a == null)
                    return;
                a.setBusy(true);
            }

            // Loads album art for a row that came into view. The image is a square bitmap sized to
            // R.dimen.width_120, with the adapter's default icon as placeholder and error image.
            // The memory cache stays on and source data is kept on disk.
            @Override
            public void onItemVisible(AbsListView absListView, int i) {
                LocalFolderAdapter localFolderAdapter = currentAdapter();
                if (localFolderAdapter == null) {
                    return;
                }
                ImageView ivIcon = FragTabPTRBase.getDestImageView(vptrList, i, R.id.vicon);
                if (ivIcon != null) {
                    AlbumInfo info = (AlbumInfo) localFolderAdapter.getItem(i);
                    int imageSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_120);
                    ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(imageSize, imageSize);
                    ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(localFolderAdapter.getDefaultIcon()).setErrorResId(localFolderAdapter.getDefaultIcon()).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(overrideSize).build();
                    GlideMgtUtil.loadStringRes(getActivity().getApplicationContext(), ivIcon, info.albumArtURI, config, null);
                }
            }
        });
    }

    /**
     * Looks up every view the other methods use, so it must run before bindSlots. The search
     * button stays invisible, keeping its layout space, unless FeatureFlags.searchEnabled is set.
     * Tab labels and the upper-cased title come from SkinUtils strings.
     */
    public void initView() {
        resources = WAApplication.instance.getResources();

        headerView = cview.findViewById(R.id.vheader);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        if (FeatureFlags.searchEnabled) {
            moreButton.setVisibility(View.VISIBLE);
        }
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);

        tabhostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabhostLayout.setVisibility(View.VISIBLE);
        tabGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        songRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        artistRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        albumRadio = (RadioButton) cview.findViewById(R.id.radio_three);
        folderRadio = (RadioButton) cview.findViewById(R.id.radio_four);

        songRadio.setText(SkinUtils.getString("content_Song"));
        artistRadio.setText(SkinUtils.getString("content_Artist"));
        albumRadio.setText(SkinUtils.getString("content_Album"));
        folderRadio.setText(SkinUtils.getString("search_Folder"));

        // Base-class setup of the pull-to-refresh box and page view from cview.
        initPTRBox(cview);

        titleText.setText(SkinUtils.getString("content_Phone").toUpperCase());

        initPageView(cview);
        setEmptyText(cview, SkinUtils.getString("search_NO_Result"));
        showEmptyView(false);

        // The side bar writes its current letter into dialogText; it is shown at start because the
        // song tab opens first.
        sidebarLayout = cview.findViewById(R.id.rl_sidebar);
        sideBar = (SideBar) cview.findViewById(R.id.sidrbar);
        dialogText = (TextView) cview.findViewById(R.id.dialog);

        sidebarLayout.setVisibility(View.VISIBLE);
        sideBar.setTextView(dialogText);

        sideBar.setVisibility(View.VISIBLE);
    }

    private void startAlbumLoad() {
        showLoadingView();
        loadAlbumPage();
    }

    /**
     * Runs one album query on the calling thread, merges it into albumList, re-sorts by album
     * pinyin and posts the adapter update. When albumList already has rows, combined is that same
     * list, so the new page is appended in place: 50 cached albums plus 20 new ones leave 70 rows
     * sorted together, with the page advanced once. A null result re-sorts and redisplays the old
     * rows without advancing the page.
     */
    private void loadAlbumPage() {
        clearImageCache();
        // Returns before querying when no adapter is installed.
        final LocalFolderAdapter a = currentAdapter();
        if (a == null) {
            return;
        }
        Collection<AlbumInfo> folderAlbumsInfo = MediaSearch.searchPage(albumPageItem);
        dismissLoadingView();
        List<AlbumInfo> combined = new ArrayList<AlbumInfo>();
        if (albumList != null && albumList.size() > 0) {
            combined = albumList;
        }
        if (folderAlbumsInfo != null) {
            combined.addAll(folderAlbumsInfo);
            cacheSortKeys(albumPageItem, folderAlbumsInfo);
        }
        Comparator<AlbumInfo> cmp = albumComparator();
        if (cmp != null) {
            Collections.sort(combined, cmp);
        }
        albumList = combined;
        if (folderAlbumsInfo != null && folderAlbumsInfo.size() > 0) {
            albumPageItem.page++;
        }
        a.setBusy(false);
        // The runnable reads albumList only when it runs, so it shows the latest merged list.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                List<AlbumInfo> tmp = albumList;
                a.setMode(currentType);
                // Mode 3 names the rows by album before their letters are set.
                List<AlbumInfo> annotated = annotateSortLetters(tmp, 3);
                a.setAlbums(annotated);
                a.notifyDataSetChanged();
                a.setBusy(false);
                vptrBox.loadmoreCompleted();
                if (annotated != null && annotated.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });

    }

    private void startArtistLoad() {
        showLoadingView();
        loadArtistPage();
    }

    /**
     * Same merge, sort and post sequence as loadAlbumPage, applied to artistList with artist
     * pinyin keys and mode 2 names.
     */
    private void loadArtistPage() {
        clearImageCache();
        final LocalFolderAdapter a = currentAdapter();
        if (a == null) {
            return;
        }
        Collection<AlbumInfo> folderArtistsInfo = MediaSearch.searchPage(artistPageItem);
        dismissLoadingView();
        List<AlbumInfo> combined = new ArrayList<AlbumInfo>();
        if (artistList != null && artistList.size() > 0) {
            combined = artistList;
        }
        if (folderArtistsInfo != null) {
            combined.addAll(folderArtistsInfo);
            cacheSortKeys(artistPageItem, folderArtistsInfo);
        }
        Comparator<AlbumInfo> cmp = artistComparator();
        if (cmp != null) {
            Collections.sort(combined, cmp);
        }
        artistList = combined;
        if (folderArtistsInfo != null && folderArtistsInfo.size() > 0) {
            artistPageItem.page++;
        }
        a.setBusy(false);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                List<AlbumInfo> tmp = artistList;
                a.setMode(currentType);
                List<AlbumInfo> annotated = annotateSortLetters(tmp, 2);
                a.setAlbums(annotated);
                a.notifyDataSetChanged();
                a.setBusy(false);
                vptrBox.loadmoreCompleted();
                if (annotated != null && annotated.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    /**
     * A new query is built on every folder load, so any paging state in folderQuery starts over,
     * while folderList and allItems keep what earlier loads gathered.
     */
    private void startFolderLoad() {
        showLoadingView();
        folderQuery = new LocalPhoneMusicMainItem(true, 0, 1);
        loadFolderPage();
    }

    /**
     * Runs the folder search on the calling thread and passes the returned song items to
     * showFolders, which groups them by directory.
     */
    private void loadFolderPage() {
        clearImageCache();
        Collection<AlbumInfo> folderMusicsInfo = null;
        folderMusicsInfo = MediaSearch.searchFolders(folderQuery);
        dismissLoadingView();
        showFolders(folderMusicsInfo);
    }

    private void startSongLoad() {
        showLoadingView();
        loadSongPage();
    }

    /**
     * Unlike the album and artist paths, the merge starts from the adapter's current list rather
     * than songList. A non-empty list there gets the new page appended, and the whole list is
     * sorted by title pinyin. The posted update then points the side bar at this adapter, so a
     * touched letter jumps to its first row.
     */
    private void loadSongPage() {
        clearImageCache();
        final LocalFolderAdapter a = currentAdapter();
        if (a == null) {
            return;
        }
        Collection<AlbumInfo> folderMusicsInfo = MediaSearch.searchPage(songPageItem);
        dismissLoadingView();
        List<AlbumInfo> combined = a.getAlbums();
        if (combined == null) {
            combined = new ArrayList<AlbumInfo>();
        } else if (combined.size() <= 0) {
            combined = new ArrayList<AlbumInfo>();
        }
        if (folderMusicsInfo != null) {
            combined.addAll(folderMusicsInfo);
            cacheSortKeys(songPageItem, folderMusicsInfo);
        }
        Comparator<AlbumInfo> cmp = titleComparator();
        if (cmp != null) {
            Collections.sort(combined, cmp);
        }
        songList = combined;
        if (folderMusicsInfo != null && folderMusicsInfo.size() > 0) {
            songPageItem.page++;
        }
        a.setBusy(false);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                List<AlbumInfo> tmp = songList;
                a.setMode(currentType);
                List<AlbumInfo> annotated = annotateSortLetters(tmp, 1);
                a.setAlbums(annotated);
                a.notifyDataSetChanged();
                a.setBusy(false);
                vptrBox.loadmoreCompleted();
                if (annotated != null && annotated.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        if (StringUtils2.isBlank(s)) {
                            return;
                        }
                        // findPositionByLetter returns -1 when no row has that letter; otherwise
                        // setSelection jumps there, followed by a smooth scroll to the same row.
                        int pos = a.findPositionByLetter(s.charAt(0));
                        if (pos != -1) {
                            vptrList.setSelection(pos);
                            vptrList.smoothScrollToPosition(pos);
                        }

                    }
                });

            }
        });
    }

    /**
     * Maps the checked radio to a tab and sets currentType before showResults or a load reads it.
     * A tab with a non-empty cached list is redisplayed from memory; otherwise a query runs. The
     * first switch to artists finds artistList null and calls startArtistLoad, while a return to
     * songs reuses songList.
     */
    private void onTabChanged(int i) {
        if (i == songRadio.getId()) {// songRadio
            sideBar.setVisibility(View.VISIBLE);
            currentType = 0;
            displayMode = 0;
            if (songList != null && songList.size() > 0) {
                showResults(currentType, songList);
            } else {
                startSongLoad();
            }
        } else if (i == artistRadio.getId()) {// artistRadio
            sideBar.setVisibility(View.VISIBLE);
            currentType = 1;
            displayMode = 1;
            if (artistList != null && artistList.size() > 0) {
                showResults(currentType, artistList);
            } else {
                startArtistLoad();
            }
        } else if (i == albumRadio.getId()) {// albumRadio
            sideBar.setVisibility(View.VISIBLE);
            currentType = 2;
            displayMode = 2;
            if (albumList != null && albumList.size() > 0) {
                showResults(currentType, albumList);
            } else {
                startAlbumLoad();
            }
        } else if (i == folderRadio.getId()) {// folderRadio
            // Folders have no letter index; INVISIBLE keeps the side bar's space in the layout.
            sideBar.setVisibility(View.INVISIBLE);
            currentType = 3;
            displayMode = 3;
            if (folderList != null && folderList.size() > 0) {
                showResults(currentType, folderList);
            } else {
                startFolderLoad();
            }
        }
    }

    /**
     * Collects, as strings, the fileId of every item in allItems whose firDir equals folderDir, in
     * insertion order; with nothing gathered yet the list is empty. Two songs in one directory
     * with fileIds 12 and 15 yield ["12", "15"]. Every entry is cast to LocalMusicAlbumInfo.
     */
    private List<String> getFolderSongIds(String folderDir) {
        ArrayList<String> songIds = new ArrayList<String>();
        if (allItems == null)
            return songIds;
        if (allItems.size() <= 0)
            return songIds;
        LocalMusicAlbumInfo album;
        for (int i = 0; i < allItems.size(); i++) {
            album = (LocalMusicAlbumInfo) allItems.get(i);
            if (album.firDir.equals(folderDir)) {
                songIds.add("" + album.fileId);
            }
        }
        return songIds;
    }

    /**
     * Posted redraw that runs when a TYPE_FRAGMENT_HIDE menu message arrives. It clears the busy
     * flag, refreshes the rows and toggles the empty view from whatever the adapter holds.
     */
    private void refreshEmptyState() {
        if (uiHandler == null)
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalFolderAdapter a = currentAdapter();
                if (a == null)
                    return;
                a.setBusy(false);
                a.notifyDataSetChanged();
                if (a.getAlbums() != null && a.getAlbums().size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    /**
     * Merges a folder-search result into folderList through buildFolderList and advances
     * folderQuery.currPage only when the result had items. It then posts the adapter update with
     * the full list and the matching empty state.
     */
    private void showFolders(Collection<AlbumInfo> folders) {
        List<AlbumInfo> combined = buildFolderList(folders);
        if (combined == null) {
            if (uiHandler == null)
                return;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (folderList != null && folderList.size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                    LocalFolderAdapter a = currentAdapter();
                    if (a == null)
                        return;
                    a.setMode(currentType);
                    a.setAlbums(null);
                    a.notifyDataSetChanged();
                }
            });
            return;
        }
        folderList = combined;
        if (folders != null && folders.size() > 0) {
            folderQuery.currPage++;
        }
        if (uiHandler == null)
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalFolderAdapter a = currentAdapter();
                if (a == null)
                    return;
                vptrBox.loadmoreCompleted();
                a.setBusy(false);
                a.setMode(currentType);
                a.setAlbums(folderList);
                a.notifyDataSetChanged();
                if (folderList != null && folderList.size() > 0) {
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    /**
     * Turns song items into one row per directory. Items already seen by filePath are dropped
     * first. Each remaining item either raises songNum on the row with the same firDir or, if none
     * exists, becomes a new row with its own songNum raised by one. A non-empty folderList is
     * reused and extended in place.
     */
    private List<AlbumInfo> buildFolderList(Collection<AlbumInfo> folders) {
        List<AlbumInfo> newItems = filterNewItems(folders);
        List<AlbumInfo> tmp = new ArrayList<AlbumInfo>();
        if (folderList != null && folderList.size() > 0) {
            tmp = folderList;
        }
        if (newItems != null && newItems.size() > 0) {
            for (int i = 0; i < newItems.size(); i++) {
                AlbumInfo localMusicAlbumInfo = newItems.get(i);
                if (localMusicAlbumInfo == null) {
                    continue;
                }
                boolean exist = false;
                String folderName = ((LocalMusicAlbumInfo) localMusicAlbumInfo).folderName;
                boolean retry;
                int count = 0;
                // on a folder name clash, pick a numbered name and scan the list again
                do {
                    // With rows Music for /a/Music and Music1 for /b/Music, a new item from
                    // /c/Music clashes with Music, retries as Music1, clashes again and retries as
                    // Music2, then is added under that name. A song from /b/Music clashes with
                    // Music first, retries as Music1, then meets the /b/Music row by firDir and
                    // only raises that row's count.
                    retry = false;
                    for (int j = 0; j < tmp.size(); j++) {
                        LocalMusicAlbumInfo localAlbumInfo = (LocalMusicAlbumInfo) tmp.get(j);
                        if (localAlbumInfo == null) {
                            continue;
                        }
                        // The directory check comes before the name check for each row, so a
                        // directory is still matched after its row was renamed.
                        if (((LocalMusicAlbumInfo) localMusicAlbumInfo).firDir.equals(localAlbumInfo.firDir)) {
                            localAlbumInfo.songNum++;
                            exist = true;
                            break;
                        } else if (folderName.equals(localAlbumInfo.folderName)) {
                            count++;
                            folderName = ((LocalMusicAlbumInfo) localMusicAlbumInfo).folderName + count;
                            retry = true;
                            break;
                        }
                    }
                } while (retry);
                if (!exist) {
                    ++((LocalMusicAlbumInfo) localMusicAlbumInfo).songNum;
                    ((LocalMusicAlbumInfo) localMusicAlbumInfo).folderName = folderName;
                    tmp.add(localMusicAlbumInfo);
                }
            }
        }
        return tmp;
    }

    /**
     * Returns the items whose filePath matches no entry of allItems and appends them to allItems,
     * so later calls skip them; null input returns null. allItems is extended only after the loop,
     * so two items with the same path in one batch are both kept. Each item and cached entry is
     * cast to LocalMusicAlbumInfo.
     */
    private List<AlbumInfo> filterNewItems(Collection<AlbumInfo> items) {
        if (items == null)
            return null;
        List<AlbumInfo> newItems = new ArrayList<AlbumInfo>(items);
        List<AlbumInfo> filteredItems = new ArrayList<AlbumInfo>();
        for (int i = 0; i < newItems.size(); i++) {
            boolean allCached = false;
            AlbumInfo mAlbumInfo = newItems.get(i);

            int len = allItems.size();
            LocalMusicAlbumInfo localCachedInfo;
            for (int j = 0; j < len; j++) {
                AlbumInfo localCachedAlbumInfo = allItems.get(j);
                if (localCachedAlbumInfo == null)
                    continue;
                localCachedInfo = (LocalMusicAlbumInfo) localCachedAlbumInfo;
                if (((LocalMusicAlbumInfo) mAlbumInfo).filePath.equals(localCachedInfo.filePath)) {
                    allCached = true;
                    break;
                }
            }
            if (!allCached) {
                filteredItems.add(mAlbumInfo);
            }
        }
        allItems.addAll(filteredItems);
        return filteredItems;
    }

    /**
     * Only a MessageMenuObject of type TYPE_FRAGMENT_HIDE triggers a refresh; any other data is
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) (data);
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshEmptyState();
            }
        }
    }

    private void clearImageCache() {
    }

    /**
     * Redisplays a cached tab list on the handler's thread. For the song, artist and album tabs it
     * rebinds the side bar to this adapter and re-annotates the items with mode 1, 2 or 3; folders
     * are shown as stored. It branches on the currentType field, which onTabChanged sets before
     * calling, so the field agrees with type.
     */
    private void showResults(final int type, final List<AlbumInfo> items) {
        if (uiHandler == null)
            return;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
                final LocalFolderAdapter a = currentAdapter();
                if (a == null)
                    return;
                if (items != null && items.size() > 0) {
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyTextView.setVisibility(View.VISIBLE);
                }
                a.setMode(type);
                if (currentType == 0 || currentType == 1 || currentType == 2) {

                    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(String s) {
                            if (StringUtils2.isBlank(s)) {
                                return;
                            }
                            int pos = a.findPositionByLetter(s.charAt(0));
                            if (pos != -1) {
                                vptrList.setSelection(pos);
                                vptrList.smoothScrollToPosition(pos);
                            }
                        }
                    });
                    int mode = 3;
                    if (currentType == 0) {
                        mode = 1;
                    } else if (currentType == 1) {
                        mode = 2;
                    } else if (currentType == 2) {
                        mode = 3;
                    }
                    a.setAlbums(annotateSortLetters(items, mode));
                } else {
                    a.setAlbums(items);
                }
                a.notifyDataSetChanged();
            }
        });

    }

    /**
     * Pops the parent fragment's back stack when nested, otherwise the activity's top fragment,
     * matching how the pages were added.
     */
    private void onBackClicked(View view) {
        if (getParentFragment() != null) {
            FragmentHelper.popBackStack(getParentFragment());
        } else {
            FragmentUtils.popTop(getActivity());
        }
    }
}
