/*
 * Shows Tidal tracks for a "my music" entry in up to three tabs, each filled page by page (50
 * tracks per request) into its own list. The first tab is fetched as artist tracks by the first
 * item's id, the second and third as genre tracks by their item's path and the filter. Switching
 * tabs shows that tab's stored list or starts a first fetch, and pulling at the list end fetches
 * the next page from the tab's loaded count. All fetches share one callback, which merges a page
 * into the requesting tab's list without duplicates and posts the list to the adapter. setItems
 * must run before the view is created, because initView and the first load read the tab items it
 * stores.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TidalTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fragment that also observes menu messages, so it can push the adapter's current items to the
 * list again when a fragment-hide message arrives.
 */
public class FragTabMyMusicListViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private TidalTracksAdapter adapter = null;

    /**
     * The fetch callbacks post their UI work through this handler, and finishLoading and
     * loadTracks remove work still queued on it.
     */
    private Handler handler = new Handler();

    private LinearLayout tabHostLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;

    /**
     * Tab Count
     */
    public int itemCount = 0;

    /**
     * Selected tab, 0 to 2. It picks which list, counters and fetch call loadTracks and the
     * callback use.
     */
    private int tabIndex = 0;

    /**
     * Tab that the running request was made for.
     */
    private int requestTabIndex = 0;
    private Runnable loadTimeout = null;

    private String title = "";
    private String filterValue = "";
    /**
     * Own copy of the list given to setItems, null until setItems gets a non-empty list. Entry 0
     * is fetched by its id, entries 1 and 2 by their path.
     */
    private List<TiDalMainBaseItem> tabItems = null;

    private Resources resources = null;

    /**
     * Tracks held per tab, null until that tab's first non-empty page arrives. The first page's
     * list is stored as received, and later pages are appended to it.
     */
    private List<TiDalTracksBaseItem> tabOneTracks = null;
    private List<TiDalTracksBaseItem> tabTwoTracks = null;
    private List<TiDalTracksBaseItem> tabThreeTracks = null;

    /**
     * Guards against overlapping fetches: loadTracks returns at once while it is set, and the
     * callbacks and finishLoading clear it.
     */
    private boolean loading = false;
    /**
     * Each total is the count reported by the tab's last non-empty page. Each loaded count is the
     * number of tracks kept and is used as the next offset. With total 120, pages of 50, 50 and 20
     * bring loaded to 120, and the next pull calls finishLoading without fetching.
     */
    private int tabOneTotal = 0;
    private int tabOneLoaded = 0;

    private int tabTwoTotal = 0;
    private int tabTwoLoaded = 0;

    private int tabThreeTotal = 0;
    private int tabThreeLoaded = 0;


    /**
     * Back dismisses the loading dialog when that feature is on and pops this fragment. More opens
     * the Tidal search fragment in R.id.vfrag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (FeatureFlags.useSpecialLoadingDialog)
                    dismissMusicSourceSpecialDialog();
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain fragTiDalSearchMain = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTiDalSearchMain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicListViewTracks.this);
            }
        }
    };


    /**
     * Wires the buttons, pull-to-refresh, tab switching and adapter callbacks. onCreateView calls
     * it after initView, because it needs the views and the adapter that initView creates.
     */
    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // A pull at the list end asks for the next page of the selected tab, using its loaded
        // count as the offset. The request is ignored if a fetch is still running.
        mPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (tabIndex == 0) {
                    loadTracks(tabItems.get(0).path, filterValue, tabOneLoaded);
                } else if (tabIndex == 1) {
                    loadTracks(tabItems.get(1).path, filterValue, tabTwoLoaded);
                } else if (tabIndex == 2) {
                    loadTracks(tabItems.get(2).path, filterValue, tabThreeLoaded);
                }
            }

        });

        // A tab with stored tracks is shown again without a request. An empty tab is fetched from
        // offset 0. Either way the highlight moves to the new tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioOne.getId()) {
                    tabIndex = 0;
                    if (tabOneTracks != null && tabOneTracks.size() > 0) {
                        showTracks(tabOneTracks);
                    } else {
                        loadTracks(tabItems.get(0).path, filterValue, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    tabIndex = 1;
                    if (tabTwoTracks != null && tabTwoTracks.size() > 0) {
                        showTracks(tabTwoTracks);
                    } else {
                        loadTracks(tabItems.get(1).path, filterValue, 0);
                    }
                } else if (checkedId == radioThree.getId()) {
                    tabIndex = 2;
                    if (tabThreeTracks != null && tabThreeTracks.size() > 0) {
                        showTracks(tabThreeTracks);
                    } else {
                        loadTracks(tabItems.get(2).path, filterValue, 0);
                    }
                }

                updateTabSelection(tabIndex);
            }
        });

        adapter.setOnItemClickListener(new TidalTracksAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Every adapter item is converted into an AlbumInfo for the queue, and items whose
                // conversion returns null are left out.
                List<TiDalTracksBaseItem> items = adapter.getItems();
                if (items != null && items.size() > 0) {
                    int count = items.size();
                    List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
                    for (int i = 0; i < count; i++) {
                        AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(items.get(i));
                        if (info != null)
                            albumInfos.add(info);
                    }

                    // Tab 0 builds an artist-tracks URL from the first item's id and tabOneLoaded.
                    // The other tabs build a genre URL from their path, the filter and their own
                    // loaded count, with page size 50 for both.
                    String url = tabIndex == 0 ? TidalUrlBuilder.buildTracksUrl("artists", tabItems.get(0).id + "", tabOneLoaded, 50)
                            : TidalUrlBuilder.buildTracksUrl("genres", tabItems.get(tabIndex).path, filterValue, tabIndex == 1 ? tabTwoLoaded : tabThreeLoaded, 50);
                    SourceItemBase sourceItem = new SourceItemBase();
                    sourceItem.Name = title;
                    sourceItem.Source = "Tidal";
                    sourceItem.SearchUrl = url;
                    sourceItem.isRadio = false;

                    // In alarm mode the selection becomes the alarm source; otherwise it is queued
                    // for playback.
                    if (bAlarmMode) {
                        setAlarm(sourceItem, albumInfos, position);
                    } else {
                        TiDalGetUserInfoItem user = TidalUserManager.getInstance().getUserInfo();
                        // A user whose msg equals "Auto_Define" is sent as logged in with its
                        // userId; any other user, or none, is sent with isLogin 0.
                        if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                            sourceItem.isLogin = 1;
                            sourceItem.userID = user.userId;
                        } else {
                            sourceItem.isLogin = 0;
                        }

                        PlayQueueHelper.playQueueWindow(sourceItem, albumInfos, position);
                        withWaiting3sShowing();
                    }
                }

            }
        });

        // The menu converts the items it is handed, stores them with the position, sets the
        // dialog's options, and shows the dialog anchored on the list.
        adapter.setOnItemMenuListener(new TidalTracksAdapter.ItemMenuListener() {

            @Override
            public void onItemMenuClick(int position, List<TiDalTracksBaseItem> items) {
                if (items != null && items.size() > 0) {
                    int count = items.size();
                    List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
                    for (int i = 0; i < count; i++) {
                        AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(items.get(i));
                        if (info != null)
                            albumInfos.add(info);
                    }

                    setAlbumInfos(albumInfos, position);
                    setDelOption(false);
                    setFavoriteOption();
                    setTidalInherit(true);
                    setSingerOption(true);
                    setAlbumOption(true);
                    FragTabMyMusicListViewTracks.this.showDlg(mPTRListView);
                }
            }
        });


    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Reads tabItems.get(i) for each i below itemCount, so setItems must already have stored the
     * items. It runs again each time the view is created and replaces the adapter each time.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        // The tab bar is hidden here at once for one tab or none, and hideTabLayout below posts
        // the same hide again through the handler.
        tabHostLayout.setVisibility(itemCount > 1 ? View.VISIBLE : View.GONE);
        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);

        // Only the first three items name a button; any further item gets no tab.
        for (int i = 0; i < itemCount; i++) {
            String tabTitle = tabItems.get(i).name;
            if (i == 0) {
                radioOne.setText(tabTitle);
            } else if (i == 1) {
                radioTwo.setText(tabTitle);
            } else if (i == 2) {
                radioThree.setText(tabTitle);
            }
        }

        if (itemCount <= 1) {
            hideTabLayout();
        }
        if (itemCount < 3) {
            radioThree.setVisibility(View.GONE);
        }

        // Only the pull from the list end is enabled, and it is used to load more, not to refresh
        // from the top.
        mPTRListView = (PTRListView) cview.findViewById(R.id.vlist);
        mPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPTRListView.getLoadingLayoutProxy().setLoadingTextColor(resources.getColorStateList(R.color.gray_light));
        mPTRListView.getRefreshableView().setScrollingCacheEnabled(false);

        titleView.setText(title);

        setEmptyText(cview, SkinUtils.getSkinString("tidal_NO_Result"));
        showEmptyView(false);
        adapter = new TidalTracksAdapter(getActivity(), -1);
        adapter.setAlarmMode(bAlarmMode);

        adapter.setSelectable(true);
        mPTRListView.setAdapter(adapter);
    }


    /**
     * The first load is always for tab 0 and starts at tabOneLoaded, which is 0 the first time.
     * When the view is created again with tracks already held, it continues from the current
     * count. With no tab items it shows the empty view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (tabItems != null && tabItems.size() > 0) {
            loadTracks(tabItems.get(0).path, filterValue, tabOneLoaded);
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The inflated view is kept in cview and reused. It is detached from its old parent first,
     * because Android throws when a view that still has a parent is added to another.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_mymusic_listview_tracks, null);
        } else {
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    /**
     * Puts back the end-only pull mode and the loading text colour each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != mPTRListView) {
            mPTRListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mPTRListView.getLoadingLayoutProxy().setLoadingTextColor(resources.getColorStateList(R.color.gray_light));
            mPTRListView.setJustScrolling(false);
        }
    }

    /**
     * Title and filter are always replaced. Items are copied only when the list is non-null and
     * non-empty; otherwise the earlier tabItems and itemCount stay as they were.
     */
    public void setItems(List<TiDalMainBaseItem> items, String title, String filter) {
        this.title = title;
        this.filterValue = filter;
        if (items != null && items.size() > 0) {
            int count = items.size();
            tabItems = new ArrayList<TiDalMainBaseItem>();
            for (int i = 0; i < count; i++) {
                TiDalMainBaseItem item = items.get(i);
                tabItems.add(item);
            }
            itemCount = tabItems.size();
        }
    }

    //排除重复项
    private List<TiDalTracksBaseItem> excludeDuplicates(String type, List<TiDalTracksBaseItem> itemsNew) {
        List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
        // Each branch does the same comparison, once per new item against every stored item,
        // against its own tab's list.
        if (tabIndex == 0) {
            if (tabOneTracks == null || tabOneTracks.size() == 0) {
                return itemsNew;
            }
            int newsize = itemsNew.size();
            for (int j = 0; j < newsize; j++) {
                TiDalTracksBaseItem objJ = itemsNew.get(j);
                boolean bFound = false;
                int psize = tabOneTracks.size();
                for (int i = 0; i < psize; i++) {
                    TiDalTracksBaseItem objI = tabOneTracks.get(i);
                    if (type.equals("playlists")) {
                        if (objI instanceof TiDalPlaylistsTracksItem) {
                            if (((TiDalPlaylistsTracksItem) objI).uuid.equals(((TiDalPlaylistsTracksItem) objJ).uuid)) {
                                bFound = true;
                                break;
                            }
                        }
                    } else {
                        if (objI.song_id == objJ.song_id) {
                            bFound = true;
                            break;
                        }
                    }
                }
                if (!bFound) {
                    items.add(objJ);
                }

            }
        } else if (tabIndex == 1) {
            if (tabTwoTracks == null || tabTwoTracks.size() == 0) {
                return itemsNew;
            }
            int newsize = itemsNew.size();
            for (int j = 0; j < newsize; j++) {
                TiDalTracksBaseItem objJ = itemsNew.get(j);
                boolean bFound = false;
                int psize = tabTwoTracks.size();
                for (int i = 0; i < psize; i++) {
                    TiDalTracksBaseItem objI = tabTwoTracks.get(i);
                    if (type.equals("playlists")) {
                        if (objI instanceof TiDalPlaylistsTracksItem) {
                            if (((TiDalPlaylistsTracksItem) objI).uuid.equals(((TiDalPlaylistsTracksItem) objJ).uuid)) {
                                bFound = true;
                                break;
                            }
                        }
                    } else {
                        if (objI.song_id == objJ.song_id) {
                            bFound = true;
                            break;
                        }
                    }
                }
                if (!bFound) {
                    items.add(objJ);
                }

            }
        } else if (tabIndex == 2) {
            if (tabThreeTracks == null || tabThreeTracks.size() == 0) {
                return itemsNew;
            }
            int newsize = itemsNew.size();
            for (int j = 0; j < newsize; j++) {
                TiDalTracksBaseItem objJ = itemsNew.get(j);
                boolean bFound = false;
                int psize = tabThreeTracks.size();
                for (int i = 0; i < psize; i++) {
                    TiDalTracksBaseItem objI = tabThreeTracks.get(i);
                    if (type.equals("playlists")) {
                        if (objI instanceof TiDalPlaylistsTracksItem) {
                            if (((TiDalPlaylistsTracksItem) objI).uuid.equals(((TiDalPlaylistsTracksItem) objJ).uuid)) {
                                bFound = true;
                                break;
                            }
                        }
                    } else {
                        if (objI.song_id == objJ.song_id) {
                            bFound = true;
                            break;
                        }
                    }
                }
                if (!bFound) {
                    items.add(objJ);
                }

            }
        } else {
            return itemsNew;
        }
        return items;
    }

    /**
     * Posted through the handler, so the hide runs after work already queued on it.
     */
    private void hideTabLayout() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabHostLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used when a tab already holds all its tracks. It posts the dialog dismissal, clears loading
     * and ends the pull animation. It first drops all queued handler work, including any
     * showTracks or empty-view update not yet run.
     */
    private void finishLoading() {
        if (handler == null) {
            if (FeatureFlags.useSpecialLoadingDialog)
                dismissMusicSourceSpecialDialog();
            loadmoreCompleted();
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog)
                    dismissMusicSourceSpecialDialog();
                loading = false;
                loadmoreCompleted();
            }
        });
    }


    private void clearImageCache() {
    }

    /**
     * Used for tab 0 only. Each new track whose song_id is not yet stored is added and counted in
     * tabOneLoaded. The stored size is read again for each new track, so repeats inside the same
     * page are dropped too. Stored [5] and page [5, 6, 6] add one 6, and tabOneLoaded grows by 1.
     */
    private void appendUniqueTracks(List<TiDalTracksBaseItem> tracks) {
        int psize = tracks.size();
        for (int i = 0; i < psize; i++) {
            TiDalTracksBaseItem t = tracks.get(i);
            boolean bUnique = true;
            int size = tabOneTracks.size();
            for (int j = 0; j < size; j++) {
                TiDalTracksBaseItem track = tabOneTracks.get(j);
                if (track.song_id == t.song_id) {
                    bUnique = false;
                    break;
                }
            }
            if (bUnique) {
                tabOneLoaded += 1;
                tabOneTracks.add(t);
            }
        }
    }

    /**
     * Posted through the handler. It ends the pull animation and hands the list to the adapter.
     */
    private void showTracks(final List<TiDalTracksBaseItem> items) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                mPTRListView.onRefreshComplete();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * One callback for every tab; requestTabIndex records which tab the running request belongs
     * to.
     */
    TidalApi.TidalTracksCallback loadCallback = new TidalApi.TidalTracksCallback() {

        // Clears loading and ends the pull at once. The posted part closes the dialog and shows
        // the empty view only when the adapter holds no items.
        @Override
        public void onError(Throwable arg0) {
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog)
                    dismissMusicSourceSpecialDialog();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog)
                        dismissMusicSourceSpecialDialog();
                    if (adapter == null) {
                        return;
                    }
                    if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }

                }
            });
        }

        @Override
        public void onSuccess(String type, int total, List<TiDalTracksBaseItem> items) {
            if (FeatureFlags.useSpecialLoadingDialog)
                dismissMusicSourceSpecialDialog();
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                return;
            }

            // A page that arrives after another tab was selected is dropped. The tab that asked
            // for it fetches it again from its loaded count when shown, and the selected tab,
            // whose own load was dropped meanwhile, loads now if it holds nothing.
            if (requestTabIndex != tabIndex) {
                List<TiDalTracksBaseItem> shown = tabIndex == 1 ? tabTwoTracks : (tabIndex == 2 ? tabThreeTracks : tabOneTracks);
                if (shown == null || shown.size() <= 0) {
                    loadTracks(tabItems.get(tabIndex).path, filterValue, 0);
                }
                return;
            }
            // A non-empty page updates the tab's total and merges into its list. An empty page
            // leaves the counters alone and shows the empty view only if the tab holds nothing.
            if (tabIndex == 0) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    tabOneTotal = total;

                    // Tab 0 stores its first page as received and merges later pages through
                    // appendUniqueTracks, which also dedupes inside the page.
                    if (tabOneTracks == null) {
                        tabOneTracks = items;
                        tabOneLoaded += items.size();
                    } else {
                        //排除重复项
                        appendUniqueTracks(items);
                    }
                    showTracks(tabOneTracks);
                } else {
                    if (tabOneTracks == null || tabOneTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            } else if (tabIndex == 1) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    tabTwoTotal = total;

                    if (tabTwoTracks == null) {
                        tabTwoTracks = items;
                        tabTwoLoaded += items.size();
                    } else {
                        //排除重复项
                        List<TiDalTracksBaseItem> list = excludeDuplicates(type, items);
                        if (list != null) {
                            tabTwoLoaded += list.size();

                            tabTwoTracks.addAll(list);
                        }
                    }
                    showTracks(tabTwoTracks);
                } else {
                    if (tabTwoTracks == null || tabTwoTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            } else if (tabIndex == 2) {
                if (items != null && items.size() > 0) {
                    showEmptyView(false);
                    tabThreeTotal = total;

                    // Same merge as tab 1, using tab 3's list and counters.
                    if (tabThreeTracks == null) {
                        tabThreeTracks = items;
                        tabThreeLoaded += items.size();
                    } else {
                        //排除重复项
                        List<TiDalTracksBaseItem> list = excludeDuplicates(type, items);
                        if (list != null) {
                            tabThreeLoaded += list.size();

                            tabThreeTracks.addAll(list);
                        }
                    }
                    showTracks(tabThreeTracks);
                } else {
                    if (tabThreeTracks == null || tabThreeTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                }
            }
        }
    };

    /**
     * For tabs 1 and 2 the two strings are passed on as the genre path and the filter. Tab 0
     * ignores both and uses the first item's id. Does nothing while a fetch is running.
     */
    private void loadTracks(String artistId, String albumId, int offset) {
        if (loading) {
            return;
        }

        clearImageCache();

        loading = true;
        // Recorded before the request is sent, so the callback can tell whether the user switched
        // tabs while it was pending.
        requestTabIndex = tabIndex;

        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // Backstop that closes the loading dialog after 20 s if no callback has closed it.
        // finishLoading clears all pending handler work, so it also removes this timer.
        // A timer left from an earlier load is cancelled first.
        if (loadTimeout != null)
            handler.removeCallbacks(loadTimeout);
        loadTimeout = new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        handler.postDelayed(loadTimeout, 20000);


        showEmptyView(false);
        if (tabIndex == 0) {
            // A tab is complete when its loaded count equals a nonzero total. A total of 0,
            // meaning no page has arrived yet, always leads to a fetch. With total 50 and loaded
            // 50, no request is made.
            if (tabOneTotal == tabOneLoaded && tabOneTotal != 0) {
                finishLoading();
            } else {
                TidalApi.fetchArtistTracks("artists", tabItems.get(0).id + "", "320x320",
                        "Tracks", offset, 50, loadCallback);
            }
        } else if (tabIndex == 1) {
            if (tabTwoTotal == tabTwoLoaded && tabTwoTotal != 0) {
                finishLoading();
            } else {
                TidalApi.fetchGenreTracks("genres", artistId, albumId, "320x320",
                        offset, 50, loadCallback);
            }
        } else if (tabIndex == 2) {
            if (tabThreeTotal == tabThreeLoaded && tabThreeTotal != 0) {
                finishLoading();
            } else {
                TidalApi.fetchGenreTracks("genres", artistId, albumId, "320x320",
                        offset, 50, loadCallback);
            }
        }
    }

    /**
     * Built once and then reused for every highlight change.
     */
    Drawable selectedDrawable = null;

    /**
     * Clears all three backgrounds, then puts the tinted drawable on the selected button; an index
     * outside 0 to 2 leaves every button without a highlight.
     */
    private void updateTabSelection(int selectionIndex) {
        if (selectedDrawable == null) {
            Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            Drawable dw = SkinUtils.mutateDrawable(d);
            dw = SkinUtils.tintDrawable(dw, ThemeColors.accentColor);
            selectedDrawable = dw;
        }

        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if (selectedDrawable != null) {
            if (selectionIndex == 0) {
                radioOne.setBackground(selectedDrawable);
            } else if (1 == selectionIndex) {
                radioTwo.setBackground(selectedDrawable);
            } else if (2 == selectionIndex) {
                radioThree.setBackground(selectedDrawable);
            }
        }
    }

    /**
     * Each button gets a colour state list built from the secondary text colour and the slider
     * colour.
     */
    private void updateTabTextColors() {
        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }

    /**
     * Applies the theme colours and highlights tab 0, which matches the tab that onActivityCreated
     * loads first.
     */
    private void updateTheme() {
        tabHostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
        updateTabTextColors();
        updateTabSelection(0);
    }

    /**
     * The base class handles the message first. On a fragment-hide message the adapter's current
     * items are posted to the list again; this is skipped when the adapter is missing or holds
     * nothing.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject flagType = (MessageMenuObject) data;

            MessageMenuType type = flagType.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (adapter == null) {
                    return;
                }
                List<TiDalTracksBaseItem> items = adapter.getItems();
                if (items == null || items.size() <= 0) {
                    return;
                }
                showTracks(items);
            }
        }
    }
}
