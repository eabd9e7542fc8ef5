/*
 * Shows a Tidal genre's tracks in a pull-to-refresh list split into up to three tabs, each filled
 * in pages of 50 from TidalApi.getTracks. setTabData must run before the view is built, because it
 * chooses the tab entries and sets tabCount, which initView uses to label and show the radio
 * buttons. The first load, tab switches and load-more all go through loadData, whose shared
 * loading flag blocks a new request while one is running. tracksCallback appends each page to the
 * selected tab's cached list, counts it and pushes the list to the adapter through handler. Play
 * and options taps turn the adapter's list into AlbumInfo items for the play queue, an alarm or
 * the options dialog.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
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
 * Also observes menu messages through update, where a fragment-hide message makes the shown list
 * redraw.
 */
public class FragTabGenresListViewTracks extends FragTidalBase implements Observer {

    /**
     * Row holding the tab radio group; it stays visible only when more than one tab exists.
     */
    private LinearLayout tabLayout;


    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Every list, empty-view, tab-row and dialog change from callbacks is posted through this
     * handler, and loadData schedules loadingTimeout on it.
     */
    private Handler handler = new Handler();

    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * Number of tab entries kept by setTabData. Only the first three get a radio button, and
     * initView reads this value, so setTabData must be called before the view is created.
     */
    public int tabCount = 0;

    /**
     * Index 0, 1 or 2 of the selected tab. It decides which cached list, counters and path a load
     * and its callback use.
     */
    private int currentTab = 0;


    private TidalTracksAdapter adapter = null;

    private String title = "";
    private String contentType = "";
    /**
     * Tab entries with tracks, in the order given to setTabData; entry i backs radio button i. It
     * stays null until setTabData receives a non-empty list.
     */
    private List<TiDalMainBaseItem> tabItems = null;

    private Resources resources = null;


    /**
     * Cached list per tab. The first page received becomes the list itself and later pages are
     * appended after duplicate filtering. The lists are kept across tab switches, so going back to
     * a tab shows it without a new request.
     */
    private List<TiDalTracksBaseItem> tab1Tracks = null;
    private List<TiDalTracksBaseItem> tab2Tracks = null;
    private List<TiDalTracksBaseItem> tab3Tracks = null;


    /**
     * Set by loadData and cleared by the callback or completeWithCache; while it is true, every
     * further loadData call returns without doing anything.
     */
    private boolean loading = false;
    /**
     * Tab that was selected when the running request started; onSuccess compares it with
     * currentTab.
     */
    private int loadingTab = 0;
    /**
     * Posted 20000 ms after each loadData, so the special loading dialog closes even if no
     * callback arrives.
     */
    private final Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
        }
    };
    /**
     * Per tab, total is the count reported by the last successful response and loaded is the
     * number of items added so far, which load-more passes as the next offset. When total equals
     * loaded and is not zero, loadData ends without a request. Example: total 120 with pages of
     * 50, 50 and 20 gives loaded 120, so a fourth load-more stops there.
     */
    private int tab1Total = 0;
    private int tab1Loaded = 0;
    private int tab2Total = 0;
    private int tab2Loaded = 0;
    private int tab3Total = 0;
    private int tab3Loaded = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. When the fragment is shown again, the kept view is
        // first removed from its old parent, because a view that still has a parent cannot be
        // added to the new container.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_genres_listview_tracks, null);

        } else {
            if (cview.getParent() != null) {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }
        // initView must run first, since bindSlots and initUtils use the buttons, radio group and
        // adapter it finds and creates.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void initView() {
        this.resources = WAApplication.instance.getResources();

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        tabLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        // The tab row is shown only when there are at least two tabs.
        tabLayout.setVisibility(tabCount > 1 ? View.VISIBLE : View.GONE);
        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);


        // Button titles come from tabItems by index, and entries past the third get no button.
        // tabItems is non-null here whenever tabCount is above zero.
        for (int i = 0; i < tabCount; i++) {
            String strTitle = tabItems.get(i).name;
            if (i == 0) {
                radioOne.setText(strTitle);
            } else if (i == 1) {
                radioTwo.setText(strTitle);
            } else if (i == 2) {
                radioThree.setText(strTitle);
            }
        }

        if (tabCount <= 1) {
            // hideTabLayout also hides the row, but it does so through a post on handler, so the
            // change lands after this pass.
            hideTabLayout();
        }
        // With two tabs the third button has no tab to show.
        radioThree.setVisibility(tabCount == 2 ? View.GONE : View.VISIBLE);

        initPTRBox(cview);
        titleView.setText(title);
        setEmptyText(cview, SkinUtils.getSkinString("tidal_NO_Result"));
        showEmptyView(false);
        // A new adapter is made on every onCreateView, so cached tracks must be pushed to it
        // again, which onActivityCreated does.
        adapter = new TidalTracksAdapter(getActivity(), -1);
        adapter.setAlarmMode(bAlarmMode);
        adapter.setShowOptions(true);
        vptrList.setAdapter(adapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load uses the first tab's path with tab1Loaded as the offset. On first show
        // that is 0, so the first page is fetched. On a later show the offset continues after the
        // cached items, or, when all of them are loaded, completeWithCache only ends the loading
        // state.
        if (tabItems != null && tabItems.size() > 0) {
            loadData(tabItems.get(0).path, contentType, tab1Loaded);
            // A kept list is shown again on the new adapter.
            if (tab1Tracks != null && tab1Tracks.size() > 0) {
                updateAdapter(tab1Tracks);
            }
        } else {
            // With no tab entries (setTabData got nothing, or no item had tracks), only the empty
            // view is shown.
            showEmptyView(true);
        }
    }


    @Override
    public void initUtils() {
        // Colours the tabs and gives tab 0 the highlight background.
        updateTheme();
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The load-more indicator is closed at once because loadData shows its own loading
                // dialog. With no tab entries, or a tab index beyond them, nothing is loaded.
                pullToRefreshLayout.loadmoreCompleted();
                if (tabItems == null || currentTab >= tabItems.size()) return;
                if (currentTab == 0) {
                    // Each tab resumes from its own loaded count, so the new page continues where
                    // that tab's cached list ends.
                    loadData(tabItems.get(0).path, contentType, tab1Loaded);
                } else if (currentTab == 1) {
                    loadData(tabItems.get(1).path, contentType, tab2Loaded);
                } else if (currentTab == 2) {
                    loadData(tabItems.get(2).path, contentType, tab3Loaded);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-to-refresh only resets the indicators; no data is requested and the
                // cached lists stay as they are.
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                if (adapter == null) return;
                adapter.setRefreshing(false);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A switch shows the cached list when it has items and otherwise requests from
                // offset 0. If a request is still running, loadData returns at once, and onSuccess
                // later sees loadingTab differ from currentTab and shows or loads the selected
                // tab.
                if (checkedId == radioOne.getId()) {
                    currentTab = 0;
                    if (tab1Tracks != null && tab1Tracks.size() > 0) {
                        updateAdapter(tab1Tracks);
                    } else {
                        loadData(tabItems.get(0).path, contentType, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 1;
                    if (tab2Tracks != null && tab2Tracks.size() > 0) {
                        updateAdapter(tab2Tracks);
                    } else {
                        loadData(tabItems.get(1).path, contentType, 0);
                    }
                } else if (checkedId == radioThree.getId()) {
                    currentTab = 2;
                    if (tab3Tracks != null && tab3Tracks.size() > 0) {
                        updateAdapter(tab3Tracks);
                    } else {
                        loadData(tabItems.get(2).path, contentType, 0);
                    }
                }
                // Moves the highlight drawable to the newly selected button.
                updateRadioBackground(currentTab);
            }
        });

        adapter.setPlayListener(new TidalTracksAdapter.PlayListener() {
            @Override
            public void onPlay(int position) {
                // The whole list the adapter shows becomes the play queue; entries for which
                // covert2AlbumInfo returns null are skipped.
                List<TiDalTracksBaseItem> list = adapter.getTrackList();
                if (list == null || list.size() <= 0) return;
                int nSize = list.size();
                List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
                for (int i = 0; i < nSize; i++) {
                    AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(list.get(i));
                    if (info != null) infos.add(info);
                }

                // The queue's search URL points at the selected tab's path, using that tab's
                // loaded count as the offset and 50 as the page size.
                String url = TidalUrlBuilder.buildTracksUrl("genres", tabItems.get(currentTab).path, contentType, currentTab == 0 ? tab1Loaded : (currentTab == 1 ? tab2Loaded : tab3Loaded), 50);
                SourceItemBase item = new SourceItemBase();
                item.Name = title;
                item.Source = "Tidal";
                item.SearchUrl = url;
                item.isRadio = false;
                // In alarm mode the item and tracks go to setAlarm instead of the play queue.
                if (bAlarmMode) {
                    setAlarm(item, infos, position);
                } else {
                    TiDalGetUserInfoItem userInfoItem = TidalUserManager.getInstance().getUserInfo();
                    // The user id is attached, with isLogin 1, only when the stored user info
                    // exists and its msg equals "Auto_Define"; otherwise isLogin is 0.
                    if (userInfoItem != null && userInfoItem.msg != null && userInfoItem.msg.equals("Auto_Define")) {
                        item.isLogin = 1;
                        item.userID = userInfoItem.userId;
                    } else {
                        item.isLogin = 0;
                    }
                    PlayQueueHelper.playQueueWindow(item, infos, position);
                    withWaiting3sShowing();
                }
            }
        });

        adapter.setOptionsListener(new TidalTracksAdapter.OptionsListener() {
            @Override
            public void onOptions(int position, List<TiDalTracksBaseItem> items) {


                // Works on the list the adapter passes in, not on a cached tab list. The options
                // dialog is then set up with no delete entry, with favourite, inherit, singer and
                // album entries, and anchored on the list view.
                if (items == null || items.size() <= 0) return;
                int nSize = items.size();
                List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
                for (int i = 0; i < nSize; i++) {
                    AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(items.get(i));
                    if (info != null) infos.add(info);
                }

                setAlbumInfos(infos, position);
                setDelOption(false);
                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);

                FragTabGenresListViewTracks.this.showDlg(vptrList);
            }
        });
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // The loading dialog is closed before leaving, so it does not stay open over the
                // previous page.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                // The search page is added on top inside R.id.vfrag, and this fragment is passed
                // to onFragmentShown.
                FragTiDalSearchMain search = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, search, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabGenresListViewTracks.this);
            }
        }
    };

    /**
     * One callback serves every request. Which tab receives the data is decided by currentTab when
     * the result arrives, after the loadingTab check.
     */
    TidalApi.TracksCallback tracksCallback = new TidalApi.TracksCallback() {
        @Override
        public void onFailure(Throwable e) {
            // The flag is cleared first so that a later loadData can run. The empty view then
            // depends only on whether the adapter already shows items.
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    if (adapter == null) return;
                    if (adapter.getTrackList() != null && adapter.getTrackList().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }

        @Override
        public void onSuccess(String type, int total, List<TiDalTracksBaseItem> list) {
            // The dialog and the flag are reset before any tab check, so a result for a tab that
            // is no longer selected still ends the loading state.
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
            loading = false;
            loadmoreCompleted();
            if (handler == null) return;

            // Results are kept only if the tab that made the request is still selected. Otherwise
            // they are dropped and the selected tab is shown or loaded again.
            if (loadingTab != currentTab) {
                // The selected tab's cached list is shown, or its first page is requested from
                // offset 0; loadData can start because loading was cleared above.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<TiDalTracksBaseItem> kept = currentTab == 0 ? tab1Tracks : (currentTab == 1 ? tab2Tracks : tab3Tracks);
                        if (kept != null && kept.size() > 0) {
                            updateAdapter(kept);
                        } else {
                            loadData(tabItems.get(currentTab).path, contentType, 0);
                        }
                    }
                });
                return;
            }
            // All three branches follow the same steps. For an empty page the empty view appears
            // only if the tab has nothing cached, and the counters stay unchanged, so the next
            // load-more asks for the same offset again.
            if (currentTab == 0) {
                if (list == null || list.size() <= 0) {
                    if (tab1Tracks == null || tab1Tracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                }
                showEmptyView(false);
                // The total is overwritten by every response, so the stop test in loadData uses
                // the latest reported count.
                tab1Total = total;
                if (tab1Tracks == null) {
                    // Example: the tab holds 50 items with loaded 50. The next page brings 50, of
                    // which 2 are already cached, so 48 are appended and loaded becomes 98.
                    tab1Tracks = list;
                    tab1Loaded += list.size();
                } else {
                    List<TiDalTracksBaseItem> results = filterDuplicates(type, list);
                    if (results != null) {
                        tab1Loaded += results.size();
                        tab1Tracks.addAll(results);
                    }
                }
                // The whole cached list is pushed, not just the new page.
                updateAdapter(tab1Tracks);
            } else if (currentTab == 1) {
                if (list == null || list.size() <= 0) {
                    if (tab2Tracks == null || tab2Tracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                }
                showEmptyView(false);
                tab2Total = total;
                if (tab2Tracks == null) {
                    tab2Tracks = list;
                    tab2Loaded += list.size();
                } else {
                    List<TiDalTracksBaseItem> results = filterDuplicates(type, list);
                    if (results != null) {
                        tab2Loaded += results.size();
                        tab2Tracks.addAll(results);
                    }
                }
                updateAdapter(tab2Tracks);
            } else if (currentTab == 2) {
                if (list == null || list.size() <= 0) {
                    if (tab3Tracks == null || tab3Tracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                }
                showEmptyView(false);
                tab3Total = total;
                if (tab3Tracks == null) {
                    tab3Tracks = list;
                    tab3Loaded += list.size();
                } else {
                    List<TiDalTracksBaseItem> results = filterDuplicates(type, list);
                    if (results != null) {
                        tab3Loaded += results.size();
                        tab3Tracks.addAll(results);
                    }
                }
                updateAdapter(tab3Tracks);
            }
        }
    };

    /**
     * tabDrawable is built once: a copy of the tab drawable tinted with the accent colour. The
     * same instance moves between buttons, and the others are cleared first. An index outside 0 to
     * 2 leaves every button without a background.
     */
    private void updateRadioBackground(int rIdx) {
        if (tabDrawable == null) {
            Drawable d = SkinUtils.copyDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabDrawable = SkinUtils.tintDrawable(d, ThemeColors.accentColor);
        }

        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        Drawable d = tabDrawable;
        if (d != null) {
            if (0 == rIdx) {
                radioOne.setBackground(d);
            } else if (1 == rIdx) {
                radioTwo.setBackground(d);
            } else if (2 == rIdx) {
                radioThree.setBackground(d);
            }
        }
    }

    private void hideTabLayout() {
        if (handler == null) return;
        // Posted, so the row is hidden on the handler's thread after the current work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    // All items of the current tab are already loaded; only end the loading state.
    private void completeWithCache() {
        if (handler == null) {
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }
        // Every pending post on handler is dropped, including loadingTimeout and any queued list
        // update, before the reset is posted. Because loading is cleared only inside the post,
        // loadData calls made before it runs are still ignored.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                loading = false;
                loadmoreCompleted();
            }
        });
    }

    private void updateAdapter(final List<TiDalTracksBaseItem> items) {
        if (handler == null) return;
        // The list passed in is the tab's cached list itself, and notifyDataSetChanged makes the
        // list view redraw from it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setTrackList(items);
                adapter.notifyDataSetChanged();
            }
        });
    }


    // Returns the loaded items that are not yet in the current tab's list.
    private List<TiDalTracksBaseItem> filterDuplicates(String type, List<TiDalTracksBaseItem> list) {
        // Each branch compares against the current tab's cache. For type "playlists" items match
        // by TiDalPlaylistsTracksItem uuid, and otherwise by equal song_id. Example: cached ids 1,
        // 2 and 3 with loaded ids 3 and 4 give [4]. An empty or null cache, or a tab index outside
        // 0 to 2, returns the loaded list unchanged.
        if (currentTab == 0) {
            if (tab1Tracks == null || tab1Tracks.size() == 0) {
                return list;
            } else {
                List<TiDalTracksBaseItem> results = new ArrayList<>();
                int nSize = list.size();
                for (int i = 0; i < nSize; i++) {
                    TiDalTracksBaseItem item_load = list.get(i);
                    boolean bDuplicate = false;

                    int mSize = tab1Tracks.size();
                    for (int j = 0; j < mSize; j++) {
                        TiDalTracksBaseItem item_ori = tab1Tracks.get(j);
                        if (type.equals("playlists")) {
                            if (item_ori instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) item_ori).uuid.equals(((TiDalPlaylistsTracksItem) item_load).uuid)) {
                                bDuplicate = true;
                                break;
                            }
                        } else {
                            if (item_ori.song_id == item_load.song_id) {
                                bDuplicate = true;
                                break;
                            }
                        }
                    }
                    if (!bDuplicate) {
                        results.add(item_load);
                    }
                }
                return results;
            }
        } else if (currentTab == 1) {
            if (tab2Tracks == null || tab2Tracks.size() == 0) {
                return list;
            } else {
                List<TiDalTracksBaseItem> results = new ArrayList<>();
                int nSize = list.size();
                for (int i = 0; i < nSize; i++) {
                    TiDalTracksBaseItem item_load = list.get(i);
                    boolean bDuplicate = false;

                    int mSize = tab2Tracks.size();
                    for (int j = 0; j < mSize; j++) {
                        TiDalTracksBaseItem item_ori = tab2Tracks.get(j);
                        if (type.equals("playlists")) {
                            if (item_ori instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) item_ori).uuid.equals(((TiDalPlaylistsTracksItem) item_load).uuid)) {
                                bDuplicate = true;
                                break;
                            }
                        } else {
                            if (item_ori.song_id == item_load.song_id) {
                                bDuplicate = true;
                                break;
                            }
                        }
                    }
                    if (!bDuplicate) {
                        results.add(item_load);
                    }
                }
                return results;
            }
        } else if (currentTab == 2) {
            if (tab3Tracks == null || tab3Tracks.size() == 0) {
                return list;
            } else {
                List<TiDalTracksBaseItem> results = new ArrayList<>();
                int nSize = list.size();
                for (int i = 0; i < nSize; i++) {
                    TiDalTracksBaseItem item_load = list.get(i);
                    boolean bDuplicate = false;

                    int mSize = tab3Tracks.size();
                    for (int j = 0; j < mSize; j++) {
                        TiDalTracksBaseItem item_ori = tab3Tracks.get(j);
                        if (type.equals("playlists")) {
                            if (item_ori instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) item_ori).uuid.equals(((TiDalPlaylistsTracksItem) item_load).uuid)) {
                                bDuplicate = true;
                                break;
                            }
                        } else {
                            if (item_ori.song_id == item_load.song_id) {
                                bDuplicate = true;
                                break;
                            }
                        }
                    }
                    if (!bDuplicate) {
                        results.add(item_load);
                    }
                }
                return results;
            }
        }
        return list;
    }


    private void loadData(String path, String type, int offset) {
        // Only one request at a time; a call made while another is running is dropped and not
        // queued.
        if (loading) return;
        clearImageCache();
        loading = true;
        // Records the requesting tab so that onSuccess can tell whether the user switched tabs
        // meanwhile.
        loadingTab = currentTab;
        if (FeatureFlags.useSpecialLoadingDialog) {
            // The dialog can be closed with the navigation back button.
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Hide the loading dialog after 20 seconds at the latest.
        handler.removeCallbacks(loadingTimeout);
        // The previous timeout is removed first, so each load gets the full 20 seconds.
        handler.postDelayed(loadingTimeout, 20000L);
        // The empty view is hidden while loading; the callbacks set it again.
        showEmptyView(false);

        if (currentTab == 0) {
            // A tab that was never loaded has total 0, so it always makes a request. When all
            // items are in, the offset argument goes unused and no request is sent.
            if (tab1Total == tab1Loaded && tab1Total != 0) {
                completeWithCache();
            } else {
                // Requests 50 items from the given offset, with "320x320" as the image size.
                TidalApi.getTracks("genres", path, type, "320x320", offset, 50, tracksCallback);
            }
        } else if (currentTab == 1) {
            if (tab2Total == tab2Loaded && tab2Total != 0) {
                completeWithCache();
            } else {
                TidalApi.getTracks("genres", path, type, "320x320", offset, 50, tracksCallback);
            }
        } else if (currentTab == 2) {
            if (tab3Total == tab3Loaded && tab3Total != 0) {
                completeWithCache();
            } else {
                TidalApi.getTracks("genres", path, type, "320x320", offset, 50, tracksCallback);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The base class handles the message first. On a fragment-hide message the current adapter
        // list is pushed again so the list redraws; an empty or missing list is left alone.
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject bean = (MessageMenuObject) data;

            if (bean.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (adapter == null) return;
                List<TiDalTracksBaseItem> items = adapter.getTrackList();
                if (items == null || items.size() <= 0) return;
                updateAdapter(items);
            }
        }
    }

    /**
     * title and contentType are stored even when items is null or empty, but tabItems and tabCount
     * then keep their earlier values. Only entries with hasTracks are kept, and only when
     * contentType is "tracks"; any other type gives no tabs and tabCount 0. Example: four items
     * flagged true, false, true, true with "tracks" give three tabs.
     */
    public void setTabData(List<TiDalMainBaseItem> items, String title, String contentType) {
        this.title = title;
        this.contentType = contentType;
        if (items == null || items.size() <= 0) return;

        int nSize = items.size();

        this.tabItems = new ArrayList<TiDalMainBaseItem>();
        for (int i = 0; i < nSize; i++) {
            TiDalMainBaseItem item = items.get(i);
            if (this.contentType.equals("tracks") && item.hasTracks) {
                this.tabItems.add(item);
            }
        }

        this.tabCount = this.tabItems.size();

    }


    /**
     * Sets the tab row and radio group backgrounds, the text colours and the tab 0 highlight.
     */
    private void updateTheme() {
        tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);

        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);

        updateTextColors();

        updateRadioBackground(0);
    }

    /**
     * Tinted highlight drawable, built on the first call to updateRadioBackground and reused after
     * that.
     */
    private Drawable tabDrawable = null;

    private void updateTextColors() {
        // Each button gets a colour state list built by SkinUtils.createColorStateList from the
        // secondary text colour and the slider colour.
        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }

    private void clearImageCache() {
    }

}
