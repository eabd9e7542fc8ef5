/*
 * Shows up to three tabs of featured track lists in a pull-to-refresh list, paging each tab from
 * TidalApi 50 items at a time and keeping each tab's items, server total and loaded count in
 * separate fields so a tab can be shown again without a new request. The host must call
 * setTracksData before the view is created, because initView labels and hides the tabs from the
 * filtered items and count. Loading starts in onActivityCreated for the first tab and continues on
 * pull-up load-more or when an unloaded tab is selected. Results arrive in requestCallback, which
 * drops results for a tab no longer selected and appends later pages after removeDuplicates.
 * Tapping a row queues the whole shown list for playback or, in alarm mode, sets an alarm.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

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
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TidalTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Implements Observer so that update can redraw the list when a fragment-hide menu message is
 * delivered.
 */
public class FragTabWhatsNewListViewTracks extends FragTidalBase implements Observer {

    private LinearLayout tabLayout;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Created when the fragment object is constructed, so it posts to the looper of the
     * constructing thread; list, tab and dialog updates and both delayed dialog dismissals go
     * through it.
     */
    private Handler handler = new Handler();
    private RadioGroup tabGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * Number of usable tabs, set by setTracksData; initView reads items only for indexes below
     * this value, so it must not exceed items.size().
     */
    public int count = 0;
    /**
     * Index of the selected tab (0 to 2); it picks which tab's fields loadTracks, removeDuplicates
     * and requestCallback read and write.
     */
    private int tabIndex = 0;
    private TidalTracksAdapter adapter = null;
    private String title = "";
    private String listType = "";
    private List<TiDalMainBaseItem> items = null;
    private Resources resources = null;
    /**
     * Guard allowing one request at a time; it is cleared by requestCallback or finishLoadMore,
     * and while it is set loadTracks returns at once.
     */
    private boolean loading = false;
    /**
     * Tab that was selected when the in-flight request started, compared with tabIndex when the
     * response arrives.
     */
    private int requestTab = 0;
    /**
     * Delayed dismissal of the loading dialog for the newest request; kept so the next loadTracks
     * can cancel it before posting its own.
     */
    private Runnable loadTimeout = null;

    /**
     * For each tab, Total is the total last reported by the server and Count is the number of
     * distinct items stored so far, used as the offset of the next page.
     */
    private int tab0Total = 0;
    private int tab0Count = 0;

    private int tab1Total = 0;
    private int tab1Count = 0;

    private int tab2Total = 0;
    private int tab2Count = 0;

    /**
     * Items loaded so far for each tab; null until that tab's first non-empty response, after
     * which later pages are appended to the same list.
     */
    private List<TiDalTracksBaseItem> tab0Tracks = null;
    private List<TiDalTracksBaseItem> tab1Tracks = null;
    private List<TiDalTracksBaseItem> tab2Tracks = null;

    /**
     * The back button closes the music source dialog when that feature is on and pops this
     * fragment; the more button pushes the search fragment into the vfrag container and then
     * reports this fragment through FragmentUtils.onFragmentShown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if(FeatureFlags.musicSourceDialogEnabled){
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain pmain = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, pmain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabWhatsNewListViewTracks.this);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a reused view is detached from its old
        // parent first, because a view with a parent cannot be added to another one.
        if (cview == null)
            cview = inflater.inflate(R.layout.frag_tidal_whatsnew_listview_tracks, null);
        else {
            if (cview.getParent() != null)
                ((ViewGroup) cview.getParent()).removeView(cview);
        }
        // initView must run before bindSlots, since bindSlots attaches listeners to the buttons,
        // radio group and adapter that initView looks up or creates.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load of tab 0 at offset tab0Count, which is 0 on first creation; if the view is
        // rebuilt later the stored count makes this fetch the next page instead.
        if (items != null && items.size() > 0) {
            loadTracks(items.get(0).path, listType, tab0Count);
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        tabLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);

        this.tabGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        this.radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        this.radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        this.radioThree = (RadioButton) cview.findViewById(R.id.radio_three);

        // Labels one radio button per usable tab, localized through SkinUtils; indexes past 2 get
        // no label.
        for (int i = 0; i < count; i++) {
            String tabName = items.get(i).name;
            tabName = SkinUtils.localize(tabName);
            if (i == 0) {
                radioOne.setText(tabName);
            } else if (1 == i) {
                // The second tab's label is localized from the item's path, not from its name.
                tabName = SkinUtils.localize(items.get(i).path);
                radioTwo.setText(tabName);
            } else if (2 == i) {
                radioThree.setText(tabName);
            }
        }

        // With zero or one tab the whole tab strip is hidden; with two only the third button is
        // hidden.
        if (count <= 1) {
            hideTabLayout();
        } else if (count == 2) {
            radioThree.setVisibility(View.GONE);
        }

        initPTRBox(cview);
        titleView.setText(title);
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);
        // The adapter is rebuilt whenever the view is created, takes the alarm mode from the base
        // class and shows a more button on each row.
        adapter = new TidalTracksAdapter(getActivity(), -1);
        adapter.setAlarmMode(bAlarmMode);
        adapter.setShowMoreButton(true);
        vptrList.setAdapter(adapter);

    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        // Load-more fetches the next page of the selected tab; pull-down refresh only ends the
        // refresh animation and refetches nothing.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The load-more indicator is stopped before any request, so the list never waits
                // on the network; a started request shows its own loading dialog instead.
                pullToRefreshLayout.loadmoreCompleted();
                if (items == null || tabIndex >= items.size())
                    return;

                // Each tab pages from its own stored count, for example tab 1 with 100 stored
                // items asks for offset 100.
                if (tabIndex == 0) {
                    loadTracks(items.get(0).path, listType, tab0Count);
                } else if (tabIndex == 1) {
                    loadTracks(items.get(1).path, listType, tab1Count);
                } else if (tabIndex == 2) {
                    loadTracks(items.get(2).path, listType, tab2Count);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout arg0) {
                // The layout argument is checked for null before completing; the adapter is then
                // told refreshing has ended.
                if (arg0 != null)
                    arg0.refreshCompleted();
                if (adapter == null)
                    return;
                adapter.setRefreshing(false);
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting a tab redisplays its stored list when it has items and otherwise
                // starts a fresh load at offset 0, which also reuses loadTracks' checks against
                // that tab's totals.
                if (checkedId == radioOne.getId()) {
                    tabIndex = 0;
                    if (tab0Tracks != null && tab0Tracks.size() > 0) {
                        refreshList(tab0Tracks);
                    } else {
                        String path = items.get(0).path;
                        loadTracks(path, listType, 0);
                    }
                } else if (checkedId == radioTwo.getId()) {
                    tabIndex = 1;
                    if (tab1Tracks != null && tab1Tracks.size() > 0) {
                        refreshList(tab1Tracks);
                    } else {
                        String path = items.get(1).path;
                        loadTracks(path, listType, 0);
                    }
                } else if (checkedId == radioThree.getId()) {
                    tabIndex = 2;
                    if (tab2Tracks != null && tab2Tracks.size() > 0) {
                        refreshList(tab2Tracks);
                    } else {
                        String path = items.get(2).path;
                        loadTracks(path, listType, 0);
                    }
                }

                // Only the selected button gets the tinted background; the other two are cleared.
                updateTabBackground(tabIndex);
            }
        });
        adapter.setOnItemClickListener(new TidalTracksAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                List<TiDalTracksBaseItem> tmps = adapter.getTracks();
                if (tmps == null || tmps.size() <= 0)
                    return;

                // Outside alarm mode, tapping the item that matches the device's current title,
                // album and artist does not queue it again; showLoadingDialog(false) only opens
                // the center menu.
                if(!bAlarmMode
                        && isSameAsDeviceAlbum(tmps.get(position))){
                    showLoadingDialog(false);
                    return;
                }
                int size = tmps.size();
                List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
                // Every row of the shown list is converted, and conversions that give null are
                // skipped, so infos can hold fewer entries than the adapter.
                for (int i = 0; i < size; i++) {
                    TiDalTracksBaseItem tmpItem = tmps.get(i);
                    AlbumInfo rsInfo = TiDalTracksBaseItem.covert2AlbumInfo(tmpItem);
                    if (rsInfo != null)
                        infos.add(rsInfo);
                }
                SourceItemBase source = new SourceItemBase();

                // The queue's search URL points at the same featured path and list type as the
                // selected tab, with that tab's stored count as offset and the same page size of
                // 50 used by loadTracks.
                String selectTabPath = items.get(tabIndex).path;
                int selectTabCount = tabIndex == 1 ? tab1Count : (tabIndex == 2 ? tab2Count : tab0Count);
                String playUrl = TidalUrlBuilder.buildTracksUrl("featured", selectTabPath, listType, selectTabCount, 50);

                source.Name = title;
                source.Source = "Tidal";
                source.SearchUrl = playUrl;
                source.isRadio = false;

                // In alarm mode the source name combines the tapped title with the localized
                // section name, and the list is handed to setAlarm instead of the play queue.
                if(bAlarmMode){
                    source.Name = tmps.get(position).title + " - " + SkinUtils.getString("tidal_What_s_New");
                    setAlarm(source, infos,position);
                    return;
                }

                TiDalGetUserInfoItem user = TidalUserManager.getInstance().getUserInfo();

                // The user counts as logged in only when TidalUserManager has user info whose msg
                // equals Auto_Define, and then the user ID goes with the source; in every other
                // case isLogin is 0.
                if (user != null && user.msg != null && user.msg.equals("Auto_Define")) {
                    source.isLogin = 1;
                    source.userID = user.userId;
                } else
                    source.isLogin = 0;

                // The whole list is queued starting at the tapped position, then the center menu
                // and a short-lived loading dialog are shown.
                PlayQueueHelper.playQueueWindow(source, infos, position);
                showLoadingDialog(true);
            }
        });
        adapter.setOnItemMoreListener(new TidalTracksAdapter.OnItemMoreListener() {

            @Override
            public void onItemMoreClick(int position, List<TiDalTracksBaseItem> tmps) {
                // The row menu works on the list passed by the adapter: it converts it like a tap
                // does, enables the delete-off, favorite, inherit, singer and album options, and
                // opens the dialog anchored to the list.
                if (tmps == null || tmps.size() <= 0)
                    return;
                int size = tmps.size();
                List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
                for (int i = 0; i < size; i++) {
                    TiDalTracksBaseItem tmpItem = tmps.get(i);
                    AlbumInfo rsInfo = TiDalTracksBaseItem.covert2AlbumInfo(tmpItem);
                    if (rsInfo != null)
                        infos.add(rsInfo);
                }

                setAlbumInfos(infos, position);
                setDelOption(false);
                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);
                showDlg(vptrList);
            }
        });
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Adapter updates are posted through the handler so they run on its looper; nothing happens if
     * the handler is null.
     */
    private void refreshList(final List<TiDalTracksBaseItem> list) {
        if (handler == null)
            return;

        handler.post(new Runnable() {

            @Override
            public void run() {
                adapter.setTracks(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Must be called before the view is created. Only when listType is tracks are entries kept,
     * and then only those with hasTracks; for any other listType items ends up empty and count 0.
     * A null or empty list leaves items and count as they were.
     */
    public void setTracksData(List<TiDalMainBaseItem> list, String title, String listType) {
        this.title = title;
        this.listType = listType;
        if (list != null && list.size() > 0) {
            int size = list.size();
            items = new ArrayList<TiDalMainBaseItem>();
            for (int i = 0; i < size; i++) {
                TiDalMainBaseItem tmpItem = list.get(i);
                if (listType.equals("tracks")) {
                    if(tmpItem.hasTracks)
                        items.add(tmpItem);
                }
            }
            // count is the number kept after filtering, e.g. 4 entries with 3 having tracks gives
            // 3 tabs.
            count = items.size();
        }
    }

    /**
     * Posted so the strip is hidden after any view work already queued on the handler.
     */
    private void hideTabLayout() {
        if (handler == null)
            return;
        handler.post(new Runnable() {

            @Override
            public void run() {
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts one page request for the selected tab at the given offset; a call made while another
     * request is pending is dropped, not queued.
     */
    private void loadTracks(String path, String listType, int offset) {
        if (loading)
            return;
        loading = true;
        // Remembered so requestCallback can tell whether the user switched tabs before the answer
        // came back.
        requestTab = tabIndex;
        if(FeatureFlags.musicSourceDialogEnabled){
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }


        // This is a fallback that closes the loading dialog after 20 seconds if no response has
        // closed it.
        // A timer left from an earlier load is cancelled first.
        if (loadTimeout != null)
            handler.removeCallbacks(loadTimeout);
        loadTimeout = new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.musicSourceDialogEnabled){
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        handler.postDelayed(loadTimeout, 20000);
        showEmptyView(false);
        // A tab is finished once its stored count equals its server total, but the total is 0
        // before the first answer, so the nonzero test lets the first request through. Example:
        // total 120 and count 120 ends paging; count 100 requests 50 more at the given offset.
        if (tabIndex == 0) {
            if (tab0Total == tab0Count && tab0Total != 0)
                finishLoadMore();
            else
                TidalApi.getTracks("featured", path, listType, "320x320", offset, 50, requestCallback);
        } else if (tabIndex == 1) {
            if (tab1Total == tab1Count && tab1Total != 0)
                finishLoadMore();
            else
                TidalApi.getTracks("featured", path, listType, "320x320", offset, 50, requestCallback);
        } else if (tabIndex == 2) {
            if (tab2Total == tab2Count && tab2Total != 0)
                finishLoadMore();
            else
                TidalApi.getTracks("featured", path, listType, "320x320", offset, 50, requestCallback);
        }
    }

    /**
     * Ends paging without a request: the dialog is closed, loading is cleared and the load-more
     * indicator is stopped.
     */
    private void finishLoadMore() {
        if (handler == null) {
            if(FeatureFlags.musicSourceDialogEnabled){
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }

        // Clears every pending runnable and message on the handler, including the 20 second
        // timeout and any queued list refresh, before posting the cleanup.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(FeatureFlags.musicSourceDialogEnabled){
                    dismissMusicSourceSpecialDialog();
                }
                loading = false;
                loadmoreCompleted();
            }
        });

    }

    /**
     * The host activity must be a MusicContentPagersActivity, because it is cast unconditionally
     * to open the center menu.
     */
    private void showLoadingDialog(boolean show)
    {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        if(show){
            if(FeatureFlags.musicSourceDialogEnabled){
                progItem.cxt = getActivity();
                progItem.message = "";
                progItem.visible = true;
                progItem.bNavigationBackClick = true;
                progItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(progItem);
            }
            // The playback loading dialog closes itself after 3 seconds; this runnable is not
            // kept, so only removeCallbacksAndMessages in finishLoadMore can cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(FeatureFlags.musicSourceDialogEnabled){
                        dismissMusicSourceSpecialDialog();
                    }
                }
            }, 3000);
        }
    }

    /**
     * The tinted tab drawable is built once and cached in tabBackground; the same instance is
     * moved to whichever button index names, and an index outside 0 to 2 leaves all three cleared.
     */
    private void updateTabBackground(int index) {
        if (tabBackground == null) {
            tabBackground = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabBackground = SkinUtils.wrapDrawable(tabBackground);
            tabBackground = SkinUtils.tintDrawable(tabBackground, ThemeColors.accentColor);
        }
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if (tabBackground != null) {
            if (index == 0) {
                radioOne.setBackground(tabBackground);
            } else if (1 == index) {
                radioTwo.setBackground(tabBackground);
            } else if (2 == index) {
                radioThree.setBackground(tabBackground);
            }
        }
    }

    /**
     * Cached selected-tab background shared by updateTabBackground calls; null until first use.
     */
    Drawable tabBackground = null;

    /**
     * Results are stored only while the tab that made the request is still selected; otherwise
     * they are dropped and the selected tab loads if it holds nothing. The listType parameter
     * shadows the field and is passed on to duplicate removal.
     */
    TidalApi.TracksCallback requestCallback = new TidalApi.TracksCallback() {

        @Override
        public void onSuccess(String listType, int total, List<TiDalTracksBaseItem> itemList) {
            if(FeatureFlags.musicSourceDialogEnabled){
                dismissMusicSourceSpecialDialog();
            }
            // Loading is cleared before any other check, so a new request can start even when this
            // answer is dropped.
            loading = false;
            loadmoreCompleted();
            if (handler == null)
                return;
            // If the user switched tabs, the answer is discarded; the now selected tab is loaded
            // from offset 0 only if it has nothing stored, using the field listType.
            if (requestTab != tabIndex) {
                List<TiDalTracksBaseItem> shown = tabIndex == 1 ? tab1Tracks : (tabIndex == 2 ? tab2Tracks : tab0Tracks);
                if (shown == null || shown.size() <= 0)
                    loadTracks(items.get(tabIndex).path, FragTabWhatsNewListViewTracks.this.listType, 0);
                return;
            }
            if (tabIndex == 0) {
                // An empty page shows the empty view only when the tab holds nothing yet; stored
                // items stay on screen.
                if (itemList == null || itemList.size() <= 0) {
                    if (tab0Tracks == null || tab0Tracks.size() <= 0)
                        showEmptyView(true);
                    return;
                }

                showEmptyView(false);
                tab0Total = total;
                // The first non-empty page becomes the tab's list as is; later pages are filtered,
                // and the count grows only by new items, e.g. 50 stored plus a page of 50 with 3
                // repeats gives 97.
                if (tab0Tracks == null) {
                    tab0Tracks = itemList;
                    tab0Count = tab0Count + itemList.size();
                } else {
                    List<TiDalTracksBaseItem> temps = removeDuplicates(listType, itemList);
                    if (temps != null) {
                        tab0Count = tab0Count + temps.size();
                        tab0Tracks.addAll(temps);
                    }
                }
                refreshList(tab0Tracks);
            } else if (tabIndex == 1) {
                if (itemList == null || itemList.size() <= 0) {
                    if (tab1Tracks == null || tab1Tracks.size() <= 0)
                        showEmptyView(true);
                    return;
                }

                showEmptyView(false);
                tab1Total = total;
                if (tab1Tracks == null) {
                    tab1Tracks = itemList;
                    tab1Count = tab1Count + itemList.size();
                } else {
                    List<TiDalTracksBaseItem> temps = removeDuplicates(listType, itemList);
                    if (temps != null) {
                        tab1Count = tab1Count + temps.size();
                        tab1Tracks.addAll(temps);
                    }
                }
                refreshList(tab1Tracks);
            } else if (tabIndex == 2) {
                // The third tab follows the same steps with the test inverted: an empty page with
                // stored items changes nothing.
                if (itemList != null && itemList.size() > 0) {
                    showEmptyView(false);
                    tab2Total = total;
                    if (tab2Tracks == null) {
                        tab2Tracks = itemList;
                        tab2Count = tab2Count + itemList.size();
                    } else {
                        List<TiDalTracksBaseItem> temps = removeDuplicates(listType, itemList);
                        if (temps != null) {
                            tab2Count = tab2Count + temps.size();
                            tab2Tracks.addAll(temps);
                        }
                    }
                    refreshList(tab2Tracks);
                } else {
                    if (tab2Tracks == null || tab2Tracks.size() <= 0) {
                        showEmptyView(true);
                        return;
                    }
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // On failure the loading flag and load-more indicator are reset at once, so the user
            // can retry by pulling again.
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                if(FeatureFlags.musicSourceDialogEnabled){
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if(FeatureFlags.musicSourceDialogEnabled){
                        dismissMusicSourceSpecialDialog();
                    }
                    if (adapter == null)
                        return;
                    // The empty view reflects what the adapter shows, not the failed tab's stored
                    // list.
                    if (adapter.getTracks() == null || adapter.getTracks().size() <= 0) {
                        showEmptyView(true);
                    } else
                        showEmptyView(false);
                }
            });

        }
    };

    /**
     * Returns the items of list whose key is not yet in the selected tab's stored list, or list
     * itself when that tab holds nothing. Only stored items are compared, so repeats inside the
     * incoming page stay, and each check scans the whole stored list.
     */
    private List<TiDalTracksBaseItem> removeDuplicates(String listType, List<TiDalTracksBaseItem> list) {
        List<TiDalTracksBaseItem> temp = list;
        if (tabIndex == 0) {
            if (tab0Tracks == null || tab0Tracks.size() == 0)
                return list;
            list = new ArrayList<TiDalTracksBaseItem>();
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                TiDalTracksBaseItem tmpItem = temp.get(i);
                int size1 = tab0Tracks.size();
                boolean bDuplicate = false;
                for (int k = 0; k < size1; k++) {
                    TiDalTracksBaseItem tmp1Item = tab0Tracks.get(k);
                    // For playlists the key is uuid, and the incoming item is cast to
                    // TiDalPlaylistsTracksItem whenever the stored one is of that type; for other
                    // list types song_id is compared with ==.
                    if (listType.equals("playlists")) {
                        boolean bSame = false;
                        if (tmp1Item instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) tmp1Item).uuid.equals(((TiDalPlaylistsTracksItem) tmpItem).uuid)) {
                            bSame = true;
                        }

                        if (bSame) {
                            bDuplicate = true;
                            break;
                        }
                    } else {
                        // Example: stored song_ids 1, 2, 3 and incoming 3, 4, 4 gives 4, 4.
                        if (tmp1Item.song_id == tmpItem.song_id) {
                            bDuplicate = true;
                            break;
                        }
                    }
                }


                if (!bDuplicate) {
                    list.add(tmpItem);
                }
            }
        } else if (tabIndex == 1) {
            if (tab1Tracks == null || tab1Tracks.size() == 0)
                return list;
            list = new ArrayList<TiDalTracksBaseItem>();
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                TiDalTracksBaseItem tmpItem = temp.get(i);
                int size1 = tab1Tracks.size();
                boolean bDuplicate = false;
                for (int k = 0; k < size1; k++) {
                    TiDalTracksBaseItem tmp1Item = tab1Tracks.get(k);
                    if (listType.equals("playlists")) {
                        boolean bSame = false;
                        if (tmp1Item instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) tmp1Item).uuid.equals(((TiDalPlaylistsTracksItem) tmpItem).uuid)) {
                            bSame = true;
                        }

                        if (bSame) {
                            bDuplicate = true;
                            break;
                        }
                    } else {
                        if (tmp1Item.song_id == tmpItem.song_id) {
                            bDuplicate = true;
                            break;
                        }
                    }
                }


                if (!bDuplicate) {
                    list.add(tmpItem);
                }
            }
        } else if (tabIndex == 2) {
            if (tab2Tracks == null || tab2Tracks.size() == 0)
                return list;
            list = new ArrayList<TiDalTracksBaseItem>();
            int size = temp.size();
            for (int i = 0; i < size; i++) {
                TiDalTracksBaseItem tmpItem = temp.get(i);
                int size1 = tab2Tracks.size();
                boolean bDuplicate = false;
                for (int k = 0; k < size1; k++) {
                    TiDalTracksBaseItem tmp1Item = tab2Tracks.get(k);
                    if (listType.equals("playlists")) {
                        boolean bSame = false;
                        if (tmp1Item instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) tmp1Item).uuid.equals(((TiDalPlaylistsTracksItem) tmpItem).uuid)) {
                            bSame = true;
                        }

                        if (bSame) {
                            bDuplicate = true;
                            break;
                        }
                    } else {
                        if (tmp1Item.song_id == tmpItem.song_id) {
                            bDuplicate = true;
                            break;
                        }
                    }
                }
                if (!bDuplicate) {
                    list.add(tmpItem);
                }
            }
        }

        return list;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            // When a fragment-hide message arrives, the adapter's current tracks are posted again
            // so the list is redrawn; an empty or missing list is skipped.
            if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (adapter == null)
                    return;
                List<TiDalTracksBaseItem> list = adapter.getTracks();
                if (list == null || list.size() <= 0)
                    return;
                refreshList(list);
            }
        }
    }

    /**
     * Each tab's text color is a state list built by SkinUtils from the secondary text color and
     * the slider color of the current theme.
     */
    private void updateTabTextColor() {
        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
                ThemeColors.sliderColor));
    }

    /**
     * Called from onCreateView after initView, so the tabs and strip exist; tab 0 gets the
     * selected background to match the initial load.
     */
    private void updateTheme() {
        updateTabTextColor();
        updateTabBackground(0);
        tabLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        tabGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
    }

    /**
     * Returns false when no device is current; otherwise title, album and artist must all match
     * the device's albumInfo by equals.
     */
    private boolean isSameAsDeviceAlbum(TiDalTracksBaseItem item) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null)
            return false;
        DeviceInfoExt ext = deviceItem.devInfoExt;
        if (ext.albumInfo.title.equals(item.title)
                && ext.albumInfo.album.equals(item.album)
                && ext.albumInfo.artist.equals(item.artist)) {
            return true;
        }
        return false;
    }
}
