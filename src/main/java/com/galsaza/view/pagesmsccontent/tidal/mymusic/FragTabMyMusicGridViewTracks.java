/*
 * Shows a tabbed grid of streaming-service tracks, one tab per entry given to setMainItems (at
 * most three), and pages each tab's tracks in from TidalApi. setMainItems must run before the view
 * is built, because initView labels and hides the tabs from mainItems and itemCount. Loads start
 * in onActivityCreated, on load-more and on tab switches. All of them go through loadTracks, which
 * allows one request at a time through the loading flag and remembers the requesting tab in
 * requestTab. requestCallback merges each page into that tab's list without duplicates, advances
 * the tab's loaded count used as the next offset, and posts the list to the adapter through
 * handler. Tapping a grid item opens a detail fragment for that track.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TidalTracksGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTabMyMusicGridViewTracks extends FragTidalBase implements Observer{

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Every UI update from the callback, the timeout and the tab host is posted here, so it runs
     * on the looper of the thread that created this fragment. finishLoading clears everything
     * queued on it.
     */
    private Handler handler = new Handler();
//tabhost
    private LinearLayout tabhostLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;

    /**
     * Number of entries copied in setMainItems. It decides which radio buttons get labels and
     * whether the tab host or the third button is hidden.
     */
    public int itemCount = 0;

    /**
     * Index of the selected tab, 0 to 2. It also indexes mainItems and picks which tabN* list and
     * counters the callback and the click handler use.
     */
    private int currentTab = 0;
    private TidalTracksGridAdapter adapter=null;
    private String title = "";
    private String categoryId = "";
    /**
     * Private copy of the caller's entries. Entry i supplies the label, the path and, for tab 0,
     * the id of tab i.
     */
    private List<TiDalMainBaseItem> mainItems = null;

    private Resources resources = null;

    /**
     * Accumulated tracks per tab. Each stays null until that tab receives its first non-empty
     * page, which then becomes the list that later pages are appended to.
     */
    private List<TiDalTracksBaseItem> tab0Tracks = null;
    private List<TiDalTracksBaseItem> tab1Tracks = null;
    private List<TiDalTracksBaseItem> tab2Tracks = null;

    /**
     * Set by loadTracks and cleared by either callback or by finishLoading. While it is true,
     * every further loadTracks call returns at once, so a tab switch during a request is served
     * when the stale response arrives.
     */
    private boolean loading = false;
    /**
     * Tab that was selected when the in-flight request was issued. onSuccess compares it with
     * currentTab to detect a response for a tab the user has left.
     */
    private int requestTab = 0;
    /**
     * Pending delayed dismissal of the loading dialog, kept so the next load can cancel it before
     * posting a new one.
     */
    private Runnable loadTimeout = null;
    /**
     * tabNTotal holds the total reported with the last non-empty page, and tabNLoaded counts
     * tracks actually appended. tabNLoaded is the next request offset, and total == loaded
     * (non-zero) means the tab is complete.
     */
    private int tab0Total = 0;
    private int tab0Loaded = 0;
    private int tab1Total = 0;
    private int tab1Loaded = 0;
    private int tab2Total = 0;
    private int tab2Loaded = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A reused view is detached from its old
        // parent first, because Android refuses to add a view that still has a parent.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_mymusic_gridview_tracks, null);
        } else {
            ViewGroup parent = (ViewGroup) cview.getParent();
            if (parent != null) {
                parent.removeView(cview);
            }
        }
        // The order matters: bindSlots uses the buttons, radio group and adapter that initView
        // creates, and initUtils themes the tab host that initView finds.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first tab is fetched on start. With no entries from setMainItems, the empty
        // view is shown and no request is made.
        if (mainItems != null && mainItems.size()>0) {
            loadTracks(mainItems.get(0).path, categoryId, tab0Loaded);
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // Pull-to-refresh only completes its indicator and requests nothing. Load-more fetches the
        // next page of the selected tab.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                if (adapter == null) {
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The indicator is completed at once. The real end of loading comes through the
                // callback or through finishLoading, which also call loadmoreCompleted.
                pullToRefreshLayout.loadmoreCompleted();
                if (mainItems == null || mainItems.size() == 0) {
                    return;
                }
                // The tab's loaded count is the offset. For example, after pages of 50 and 50
                // tab0Loaded is 100, so the next request starts at 100.
                if (currentTab == 0) {
                    loadTracks(mainItems.get(0).path, categoryId, tab0Loaded);
                } else if (currentTab == 1) {
                    loadTracks(mainItems.get(1).path, categoryId, tab1Loaded);
                } else if (currentTab == 2) {
                    loadTracks(mainItems.get(2).path, categoryId, tab2Loaded);
                }
            }
        });

        // Switching tabs shows that tab's cached list if it has any tracks, and otherwise requests
        // it from offset 0. The highlight follows the new tab either way.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioOne.getId()) {
                    currentTab = 0;

                    if (tab0Tracks != null && tab0Tracks.size() > 0) {
                        showTracks(tab0Tracks);
                    } else {
                        loadTracks(mainItems.get(0).path, categoryId, 0);
                    }

                } else if (checkedId == radioTwo.getId()) {
                    currentTab = 1;

                    if (tab1Tracks != null && tab1Tracks.size() > 0) {
                        showTracks(tab1Tracks);
                    } else {
                        loadTracks(mainItems.get(1).path, categoryId, 0);
                    }

                } else if (checkedId == radioThree.getId()) {
                    currentTab = 2;

                    if (tab2Tracks != null && tab2Tracks.size() > 0) {
                        showTracks(tab2Tracks);
                    } else {
                        loadTracks(mainItems.get(2).path, categoryId, 0);
                    }
                }
                updateTabHighlight(currentTab);
            }
        });

        // position indexes the list of the selected tab, which is the same list the adapter was
        // last given for that tab through showTracks.
        adapter.setOnItemClickListener(new TidalTracksGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (currentTab == 0) {
                    FragTabMyMusicTracksDetail frag = new FragTabMyMusicTracksDetail();
                    frag.initData(tab0Tracks.get(position), categoryId, false, true);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (currentTab == 1) {
                    FragTabMyMusicTracksDetail frag = new FragTabMyMusicTracksDetail();
                    frag.initData(tab1Tracks.get(position), categoryId, false, true);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (currentTab == 2) {
                    FragTabMyMusicTracksDetail frag = new FragTabMyMusicTracksDetail();
                    frag.initData(tab2Tracks.get(position), categoryId, false, true);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                }
                FragmentUtils.onFragmentShown(getActivity(),FragTabMyMusicGridViewTracks.this);

            }
        });
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * Must be called before the view is created. A null or empty items list leaves mainItems and
     * itemCount unchanged, which with a fresh fragment means no tabs and an empty view.
     */
    public void setMainItems(List<TiDalMainBaseItem> items, String title, String category) {
        this.title = title;
        this.categoryId = category;
        if (items != null && items.size() > 0) {
            int count = items.size();
            // The entries are copied into a new list, so later changes to the caller's list do not
            // change the tabs.
            mainItems = new ArrayList<TiDalMainBaseItem>();
            for (int i = 0; i < count; i++) {
                TiDalMainBaseItem item = items.get(i);
                mainItems.add(item);
            }
            itemCount = mainItems.size();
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
        tabhostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabhostLayout.setVisibility(View.VISIBLE);

        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);


        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);
        // Labels come from mainItems in order. Entries beyond the third are never shown as tabs.
        for (int i = 0; i < itemCount; i++) {
            String tab_title = mainItems.get(i).name;
            if (i == 0) {
                radioOne.setText(tab_title);
            } else if (i == 1) {
                radioTwo.setText(tab_title);
            } else if (i == 2) {
                radioThree.setText(tab_title);
            }
        }

        // One entry hides the whole tab host (posted through handler). Two entries hide only the
        // third button, so only buttons with a backing entry can be checked.
        if (itemCount <= 1) {
            hideTabHost();
        }
        if (itemCount < 3) {
            radioThree.setVisibility(View.GONE);
        }
        initPTRBox(cview);

        titleView.setText(title);

        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);

        // A new adapter is built on every view creation. Only tab 0's cached tracks are put back
        // into it here; other tabs refill when selected.
        adapter = new TidalTracksGridAdapter(getActivity(), categoryId, -1);
        if (currentTab == 0 && tab0Tracks != null) {
            adapter.setItems(tab0Tracks);
        }
        vptrGrid.setAdapter(adapter);
    }

    /**
     * Shared by every request from loadTracks. Both methods clear loading first, so the next
     * loadTracks call can proceed.
     */
    TidalApi.TidalTracksCallback requestCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable error) {
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                if (FeatureFlags.useMusicSourceLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useMusicSourceLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    if (adapter == null) {
                        return;
                    }
                    // After a failure the empty view appears only when the adapter holds no
                    // tracks, so a failed load-more keeps the tracks already shown.
                    if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }

        @Override
        public void onSuccess(final String t, int total, List<TiDalTracksBaseItem> tracks) {
            if(FeatureFlags.useMusicSourceLoadingDialog){
                dismissMusicSourceSpecialDialog();
            }
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                return;
            }

            // A response for a tab that is no longer selected is dropped, and the selected tab is
            // requested instead.
            if (requestTab != currentTab) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int offset = currentTab == 0 ? tab0Loaded : (currentTab == 1 ? tab1Loaded : tab2Loaded);
                        loadTracks(mainItems.get(currentTab).path, categoryId, offset);
                    }
                });
                return;
            }
            // The three branches do the same work on their own tab's fields. An empty page never
            // changes the total or the lists, and it shows the empty view only if the tab has
            // nothing yet.
            if (currentTab == 0) {

                if (tracks == null || tracks.size() <= 0) {
                    if (tab0Tracks == null || tab0Tracks.size() <= 0) {
                        showEmptyView(true);
                    }
                    return;
                } else {
                    showEmptyView(false);
                }

                // The total is taken from each non-empty page and later compared with the loaded
                // count in loadTracks.
                tab0Total = total;
                // The first page becomes the tab's list directly. Later pages go through
                // filterNewTracks, and only the tracks it returns are counted and appended.
                if (tab0Tracks == null) {
                    tab0Tracks = tracks;
                    tab0Loaded += tracks.size();
                } else {

                    List<TiDalTracksBaseItem> newTabs = filterNewTracks(t, tracks);
                    if (newTabs != null) {
                        tab0Loaded += newTabs.size();
                        tab0Tracks.addAll(newTabs);
                    }
                }

                showTracks(tab0Tracks);

            } else if (currentTab == 1) {

                if (tracks == null || tracks.size() <= 0) {
                    if (tab1Tracks == null || tab1Tracks.size() <= 0)
                    {
                        showEmptyView(true);
                    }
                    return;
                } else {
                    showEmptyView(false);
                }

                tab1Total = total;
                if (tab1Tracks == null) {
                    tab1Tracks = tracks;
                    tab1Loaded += tracks.size();
                } else {

                    List<TiDalTracksBaseItem> newTabs = filterNewTracks(t, tracks);
                    if (newTabs != null) {
                        tab1Loaded += newTabs.size();
                        tab1Tracks.addAll(newTabs);
                    }
                }

                showTracks(tab1Tracks);

            } else if (currentTab == 2) {

                // Same handling as the other tabs with the condition inverted: a non-empty page
                // hides the empty view, and an empty one returns early.
                if (tracks != null && tracks.size() > 0) {
                    showEmptyView(false);
                } else {

                    if (tab2Tracks == null || tab2Tracks.size() <= 0){
                        showEmptyView(true);
                    }
                    return;
                }

                tab2Total = total;
                if (tab2Tracks == null) {
                    tab2Tracks = tracks;
                    tab2Loaded += tracks.size();
                } else {

                    List<TiDalTracksBaseItem> newTabs = filterNewTracks(t, tracks);
                    if (newTabs != null) {
                        tab2Loaded += newTabs.size();
                        tab2Tracks.addAll(newTabs);
                    }
                }
                showTracks(tab2Tracks);
            }
        }
    };

    // Drops received tracks that are already in the current tab's list
    private List<TiDalTracksBaseItem> filterNewTracks(String t, List<TiDalTracksBaseItem> tabs) {
        // Compares every received track with every stored track of the selected tab, so the cost
        // is received times stored. With no stored tracks the received list is returned unchanged.
        List<TiDalTracksBaseItem> result = tabs;
        if (currentTab == 0) {
            if (tab0Tracks == null || tab0Tracks.size() == 0) {
                return result;
            }
            result = new ArrayList<TiDalTracksBaseItem>();
            for (int i = 0, len = tabs.size(); i < len; i++) {
                TiDalTracksBaseItem tab = tabs.get(i);
                boolean bFound = false;
                for (int j = 0, len2 = tab0Tracks.size(); j < len2; j++) {
                    TiDalTracksBaseItem data = tab0Tracks.get(j);
                    // For the "playlists" type, items match by uuid and only stored playlist items
                    // can match. Any other type matches on song_id compared with ==.
                    if (t.equals("playlists")) {
                        if (data instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) data).uuid.equals(((TiDalPlaylistsTracksItem)tab).uuid)) {
                            bFound = true;
                            break;
                        }
                    } else if (data.song_id == tab.song_id) {
                        bFound = true;
                        break;
                    }
                }
                // For example, with stored song ids 1, 2, 3 and received 3, 4, only 4 is returned,
                // so the caller adds 1 to the loaded count and appends one track.
                if (!bFound) {
                    result.add(tab);
                }
            }
        } else if (currentTab == 1) {
            if (tab1Tracks == null || tab1Tracks.size() == 0) {
                return result;
            }
            result = new ArrayList<TiDalTracksBaseItem>();
            for (int i = 0, len = tabs.size(); i < len; i++) {
                TiDalTracksBaseItem tab = tabs.get(i);
                boolean bFound = false;
                for (int j = 0, len2 = tab1Tracks.size(); j < len2; j++) {
                    TiDalTracksBaseItem data = tab1Tracks.get(j);
                    if (t.equals("playlists")) {
                        if (data instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) data).uuid.equals(((TiDalPlaylistsTracksItem)tab).uuid)) {
                            bFound = true;
                            break;
                        }
                    } else if (data.song_id == tab.song_id) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    result.add(tab);
                }
            }
        } else if (currentTab == 2) {
            if (tab2Tracks == null || tab2Tracks.size() == 0) {
                return result;
            }
            result = new ArrayList<TiDalTracksBaseItem>();
            for (int i = 0, len = tabs.size(); i < len; i++) {
                TiDalTracksBaseItem tab = tabs.get(i);
                boolean bFound = false;
                for (int j = 0, len2 = tab2Tracks.size(); j < len2; j++) {
                    TiDalTracksBaseItem data = tab2Tracks.get(j);
                    if (t.equals("playlists")) {
                        if (data instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) data).uuid.equals(((TiDalPlaylistsTracksItem)tab).uuid)) {
                            bFound = true;
                            break;
                        }
                    } else if (data.song_id == tab.song_id) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    result.add(tab);
                }
            }
        }
        return result;
    }

    /**
     * Posted rather than applied directly, so the tab host is hidden after the current message
     * finishes.
     */
    private void hideTabHost() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabhostLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used when a tab already holds all its tracks. It ends the load started in loadTracks without
     * a network call, clearing loading and the indicators on the handler thread.
     */
    private void finishLoading() {
        if (handler == null) {
            if(FeatureFlags.useMusicSourceLoadingDialog){
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }
        // Removes every pending runnable on the handler before posting the cleanup. This includes
        // the dialog timeout and any queued showTracks or hideTabHost posts.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.useMusicSourceLoadingDialog){
                    dismissMusicSourceSpecialDialog();
                }
                loading = false;
                loadmoreCompleted();
            }
        });
    }

    /**
     * Hands the tab's own list to the adapter, not a copy, so later appends to that list are what
     * the adapter shows after the next notify.
     */
    private void showTracks(final List<TiDalTracksBaseItem> tracks) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(tracks);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Starts one page request for the selected tab. type is used only by tabs 1 and 2, while tab 0
     * uses the first entry's id and the categoryId field and ignores type and category.
     */
    private void loadTracks(String type, String category, int offset) {
        if (loading) {
            return;
        }

        clearImageCache();

        // Both flags are set before any request is made, so a response, or finishLoading, always
        // finds loading set and requestTab naming the tab that asked.
        loading = true;
        requestTab = currentTab;
        // With the feature flag on, a loading dialog is shown for each request. It is closed by
        // either callback, by finishLoading or by the timeout below.
        if(FeatureFlags.useMusicSourceLoadingDialog){
            progItem.cxt = getActivity();
            CusDialogProgItem progItem = this.progItem;
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Closes the loading dialog after 20 seconds even if no response arrives. The loading flag
        // is not touched here.
        // A timer left from an earlier load is cancelled first.
        if (loadTimeout != null)
            handler.removeCallbacks(loadTimeout);
        loadTimeout = new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useMusicSourceLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        handler.postDelayed(loadTimeout, 20000L);
        // The empty view is hidden while loading. The callback shows it again if the tab ends up
        // with no tracks.
        showEmptyView(false);

        if (currentTab == 0) {

            // A tab is complete once the loaded count equals a non-zero total. For example, with a
            // total of 120, pages at offsets 0, 50 and 100 bring loaded to 120, and the next
            // load-more just calls finishLoading. A zero total always sends a request.
            if (tab0Total == tab0Loaded && tab0Total != 0) {
                finishLoading();
            } else {
                // Tab 0 requests artist tracks by the first entry's id, 50 per page from offset.
                TidalApi.loadArtistTracks("artists", "" + mainItems.get(0).id, "160x160", categoryId, offset, 50, requestCallback);
            }

        } else if (currentTab == 1) {
            if (tab1Total == tab1Loaded && tab1Total != 0) {
                finishLoading();
            } else {
                // Tabs 1 and 2 request genre tracks by their entry's path and category, 50 per
                // page from offset.
                TidalApi.loadGenreTracks("genres", type, category, "160x160", offset, 50, requestCallback);
            }

        } else if (currentTab == 2) {

            if (tab2Total == tab2Loaded && tab2Total != 0) {
                finishLoading();
            } else {
                TidalApi.loadGenreTracks("genres", type, category, "160x160", offset, 50, requestCallback);
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listener tells its two buttons apart by reference. Back pops the top fragment,
			// and more opens the search page on top of this one.
			if (v == backButton) {
				FragmentUtils.popTop(getActivity());
			} else if (v == moreButton) {
				FragTiDalSearchMain fragInfo = new FragTiDalSearchMain();
				FragmentUtils.addFragment(getActivity(), R.id.vfrag,
						fragInfo, true);
				FragmentUtils.onFragmentShown(getActivity(),
						FragTabMyMusicGridViewTracks.this);
			}
		}
	};

    /**
     * Observed messages are passed to the base class first. Only MessageMenuObject payloads are
     * looked at here.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data != null && data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {

            }
        }
    }
    private void clearImageCache() {
    }

    //tabhost
    Drawable tabBackground = null;
    /**
     * The tinted drawable is built once and cached in tabBackground. Every button is cleared
     * before the selected one gets it, so the shared drawable is on at most one button at a time.
     */
    private void updateTabHighlight(int tab) {
        if (tabBackground == null)
        {
            tabBackground = resources.getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabBackground = SkinUtils.wrapDrawable(tabBackground);
            tabBackground = SkinUtils.tintDrawable(tabBackground, ThemeColors.accentColor);
        }

        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);

        if(tabBackground != null){
            if (tab == 0)
            {
                radioOne.setBackground(tabBackground);
            }else if (1 == tab)
            {
                radioTwo.setBackground(tabBackground);
            }else if (2 == tab)
            {
                radioThree.setBackground(tabBackground);
            }
        }
    }

    /**
     * All three buttons get the same two-color state list from the current theme colors.
     */
    private void updateTextColors() {
        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }

    /**
     * Runs from initUtils on every view creation, applying theme colors to the tab host and
     * marking the first tab as highlighted.
     */
    private void updateTheme() {
        tabhostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
        updateTextColors();
        updateTabHighlight(0);
    }
}
