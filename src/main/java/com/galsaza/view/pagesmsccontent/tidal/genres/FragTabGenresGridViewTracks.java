/*
 * Shows a genre's content in up to three tabs, each backed by one filtered entry and filled page
 * by page into a pull-to-refresh grid. setGridData must run before the view is built, because
 * initView labels the tabs from the filtered list and its count. onCreateView runs initView,
 * bindSlots and initUtils in that order, and onActivityCreated then shows or requests the selected
 * tab's first page. Tab switches, load-more and that first request all go through loadTracks,
 * whose single trackCallback merges each page into the selected tab's list. The loading flag
 * allows one request at a time, and requestedTab lets a page that arrives after its tab was left
 * be dropped.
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
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.app.WAApplication;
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

/**
 * Observable notifications arrive in update, which passes each one to the base class before
 * checking its type.
 */
public class FragTabGenresGridViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler handler = new Handler();

    private LinearLayout layoutTabs;
    private RadioGroup tabGroup = null;
    private RadioButton tabOne = null;
    private RadioButton tabTwo = null;
    private RadioButton tabThree = null;
    /**
     * Number of entries kept by setGridData; it stays 0 until setGridData receives a non-empty
     * list, and initView labels only the first three.
     */
    public int itemCount = 0;
    /**
     * Selected tab, 0 to 2; it picks which list, counters and path every load, merge and click
     * uses.
     */
    private int tabIndex = 0;

    private GenresGridAdapter adapter = null;

    private String title = "";
    private String contentType = "";
    /**
     * Filtered entries; entry i supplies tab i's label and request path, so it must hold at least
     * as many entries as there are reachable tabs.
     */
    private List<TiDalMainBaseItem> items = null;

    private Resources resources = null;

    /**
     * Pages held per tab, null until that tab's first non-empty page; a later visit to the tab
     * shows these instead of requesting again.
     */
    private List<TiDalTracksBaseItem> firstTabTracks = null;
    private List<TiDalTracksBaseItem> secondTabTracks = null;
    private List<TiDalTracksBaseItem> thirdTabTracks = null;

    /**
     * Set before a request and cleared by either callback or finishLoadMore; while set, loadTracks
     * returns at once, so a second request is never sent alongside the first.
     */
    private boolean loading = false;
    /**
     * Tab that was selected when the current request was sent; onSuccess compares it with tabIndex
     * to detect a tab change.
     */
    private int requestedTab = 0;
    /**
     * Pending timer that closes the loading dialog; kept so that the next load can cancel it.
     */
    private Runnable loadTimeout = null;

    /**
     * LastIndex holds the currentSize reported by the tab's latest page, and Count holds how many
     * items were added to the tab's list. Count is also the offset for the next load-more, and the
     * two being equal and non-zero ends paging for the tab.
     */
    private int firstTabLastIndex = 0;
    private int firstTabCount = 0;
    private int secondTabLastIndex = 0;
    private int secondTabCount = 0;
    private int thirdTabLastIndex = 0;
    private int thirdTabCount = 0;

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes the loading dialog first, when that dialog is in use, so it is not left
            // over the page being returned to.
            if (v == backButton) {
                if(FeatureFlags.useMusicSourceSpecialDialog){
                    dismissMusicSourceSpecialDialog();
                }

                FragmentUtils.popTop(getActivity());
            } else if(v == moreButton) {
                // More opens the search page on top of this one in the same container, then
                // reports this fragment through onFragmentShown.
                FragTiDalSearchMain frag = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabGenresGridViewTracks.this);
            }
        }
    };

    /**
     * Selected-tab background, built and tinted once in selectTab and then moved between the three
     * buttons.
     */
    Drawable tabBackground = null;

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void initView() {
        // Expects cview to be inflated already, as onCreateView does before calling this.
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        layoutTabs = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        layoutTabs.setVisibility(View.VISIBLE);

        tabGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        tabOne = (RadioButton) cview.findViewById(R.id.radio_one);
        tabTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        tabThree = (RadioButton) cview.findViewById(R.id.radio_three);

        // Only the first three entries get a label; if items is null, itemCount is 0 and the loop
        // does not run.
        for (int i = 0; i < itemCount; i++) {
            String radioText = items.get(i).name;
            if (i == 0) {
                tabOne.setText(radioText);
            } else if (i == 1) {
                tabTwo.setText(radioText);
            } else if (i == 2) {
                tabThree.setText(radioText);
            }
        }
        // With only two entries the third tab has nothing to show.
        tabThree.setVisibility(itemCount == 2 ? View.GONE : View.VISIBLE);
        // With zero or one entry the whole tab bar is hidden, so a single entry shows as a plain
        // grid. The hide is posted through the handler, so it runs after the current work
        // finishes.
        if (itemCount <= 1) {
            hideList();
        }

        initPTRBox(cview);

        titleView.setText(title);
        initPageView(cview);
        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);
        // The adapter is created here, so bindSlots, which attaches its click listener, must run
        // after this method.
        adapter = new GenresGridAdapter(getActivity(), contentType, -1);
        vptrGrid.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        // Both buttons share tabClickListener, which tells them apart by comparing the clicked
        // view.
        moreButton.setOnClickListener(tabClickListener);
        backButton.setOnClickListener(tabClickListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout layout) {
                // The pull gesture is finished at once, and paging then goes through loadTracks,
                // which owns the loading flag and the dialog.
                layout.loadmoreCompleted();
                // Guards against a missing list or a selected tab with no backing entry, for
                // example tab 2 when only two entries were kept.
                if (items == null || tabIndex >= items.size()) {
                    return;
                }

                // The offset is the tab's count of added items. After a first page of 50, the next
                // request starts at 50; if 3 of the next page were duplicates, the offset after it
                // is 97.
                if (tabIndex == 0) {
                    loadTracks(items.get(0).path, contentType, firstTabCount);
                } else if (tabIndex == 1) {
                    loadTracks(items.get(1).path, contentType, secondTabCount);
                } else if (tabIndex == 2) {
                    loadTracks(items.get(2).path, contentType, thirdTabCount);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                // A refresh only ends the gesture and resets the adapter's refreshing state; it
                // does not request data again.
                clearImageCache();
                layout.refreshCompleted();

                if(adapter == null){
                    return;
                }
                adapter.setRefreshing(false);
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs shows the tab's held list if it has any items; otherwise it
                // requests page one from offset 0. If a request is already running, that request
                // is skipped, and onSuccess covers the tab change.
                if (checkedId == tabOne.getId()) {
                    tabIndex = 0;

                    if (firstTabTracks != null && firstTabTracks.size() > 0) {
                        showTracks(firstTabTracks);
                    } else {
                        loadTracks(items.get(0).path, contentType, 0);
                    }
                } else if (checkedId == tabTwo.getId()) {
                    tabIndex = 1;

                    if (secondTabTracks != null && secondTabTracks.size() > 0) {
                        showTracks(secondTabTracks);
                    } else {
                        loadTracks(items.get(1).path, contentType, 0);
                    }
                } else if (checkedId == tabThree.getId()) {
                    tabIndex = 2;

                    if (thirdTabTracks != null && thirdTabTracks.size() > 0) {
                        showTracks(thirdTabTracks);
                    } else {
                        loadTracks(items.get(2).path, contentType, 0);
                    }
                }

                // The highlight is moved whether the data came from memory or is still loading.
                selectTab(tabIndex);
            }
        });

        adapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {

            @Override
            public void onItemClick(int position) {
                // position indexes into the selected tab's list, which is the list showTracks last
                // passed to the adapter for that tab. The detail page receives that item together
                // with the content type.
                if (tabIndex == 0) {
                    FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                    frag.setItemData(firstTabTracks.get(position), contentType);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (tabIndex == 1) {
                    FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                    frag.setItemData(secondTabTracks.get(position), contentType);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                } else if (tabIndex == 2) {
                    FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
                    frag.setItemData(thirdTabTracks.get(position), contentType);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                }

                FragmentUtils.onFragmentShown(getActivity(), FragTabGenresGridViewTracks.this);
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across calls. A reused view is first detached from its old
        // parent, since Android lets a view have only one parent before it is returned again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_whatsnew_gridview_tracks, null);
        } else {
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // initView finds the views and creates the adapter, bindSlots attaches listeners to them,
        // and initUtils applies colors to views that already exist, so this order must be kept.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (items != null && items.size() > 0) {
            // A recreated view shows the selected tab's held items from memory. A tab that holds
            // nothing yet requests its first page from offset 0.
            List<TiDalTracksBaseItem> held = selectedTabTracks();
            if (held != null && held.size() > 0) {
                showTracks(held);
            } else {
                loadTracks(items.get(tabIndex).path, contentType, 0);
            }
        } else {
            // Without any kept entries there is nothing to request, so the empty text is shown
            // directly.
            showEmptyView(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setGridData(List<TiDalMainBaseItem> items, String title, String type) {
        this.title = title;
        this.contentType = type;

        // A null or empty list leaves items null and itemCount unchanged; title and type are
        // stored either way.
        if (items != null && items.size() > 0) {
            int count = items.size();

            this.items = new ArrayList<TiDalMainBaseItem>();
            TiDalMainBaseItem item;
            for (int i = 0; i < count; i++) {
                item = items.get(i);
                // Entries are kept only when they carry content of the requested type. For
                // example, four entries with type "albums", two of them with hasAlbums, give
                // itemCount 2, and initView then hides the third tab. Any other type keeps nothing
                // and gives itemCount 0.
                if (this.contentType.equals("playlists") && item.hasPlaylists) {
                    this.items.add(item);
                } else if (this.contentType.equals("albums") && item.hasAlbums) {
                    this.items.add(item);
                }
            }

            itemCount = this.items.size();
        }
    }

    private void selectTab(int index) {
        // The drawable is wrapped before tinting, so the accent tint is applied to the wrapper; it
        // is built on the first call and reused by every later one.
        if (tabBackground == null) {
            tabBackground = SkinUtils.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color));
            tabBackground = SkinUtils.tintDrawable(tabBackground, ThemeColors.accentColor);
        }

        // All three backgrounds are cleared before one is set, so at most one tab looks selected.
        // An index outside 0 to 2 leaves all three plain.
        tabOne.setBackground(null);
        tabTwo.setBackground(null);
        tabThree.setBackground(null);
        Drawable mDrawbale = tabBackground;
        if (mDrawbale != null) {
            if (index == 0) {
                tabOne.setBackground(mDrawbale);
            } else if (1 == index) {
                tabTwo.setBackground(mDrawbale);
            } else if (2 == index) {
                tabThree.setBackground(mDrawbale);
            }
        }
    }

    private void updateTextColors() {
        // Each button gets its own color state list built from the secondary text color and the
        // slider color, so the button's state decides which of the two is used.
        tabOne.setTextColor(
                SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor)
        );

        tabTwo.setTextColor(
                SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor)
        );

        tabThree.setTextColor(
                SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor)
        );
    }

    private void updateTheme() {
        // Runs from initUtils, after initView has found these views; calling it earlier would find
        // them null.
        layoutTabs.setBackgroundColor(ThemeColors.contentBackgroundColor);
        tabGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);

        updateTextColors();

        // Matches the selected tabIndex.
        selectTab(tabIndex);
    }

    private List<TiDalTracksBaseItem> selectedTabTracks() {
        // Any index other than 1 or 2 falls back to the first tab's list; the result is null while
        // that tab has no page yet.
        return tabIndex == 1 ? secondTabTracks : tabIndex == 2 ? thirdTabTracks : firstTabTracks;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuType type = ((MessageMenuObject) data).getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {

            }
        }
    }

    private void hideList() {
        // The runnable touches layoutTabs, so it needs the handler created with the fragment.
        if(handler == null){
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                layoutTabs.setVisibility(View.GONE);
            }

        });
    }

    private void finishLoadMore(){
        if(handler == null){

            if(FeatureFlags.useMusicSourceSpecialDialog){
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }
        // Clearing every pending callback also removes loadTimeout and any post not yet run. The
        // dialog is then closed right away in the posted runnable instead of after the timeout.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(FeatureFlags.useMusicSourceSpecialDialog){
                    dismissMusicSourceSpecialDialog();
                }
                // loadTracks set loading before finding that nothing is left to fetch, so it is
                // cleared here, or later loads for any tab would be refused.
                loading = false;
                loadmoreCompleted();
            }

        });
    }

    private void showTracks(final List<TiDalTracksBaseItem> items) {
        if(handler == null){
            return;
        }
        // The adapter gets the tab's list on the handler's thread, and the grid is redrawn in the
        // same runnable.
        handler.post(new Runnable() {

            @Override
            public void run() {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }

        });
    }

    private void loadTracks(String url, String type, int offset) {
        // While a request is running every new one is dropped, including a tab's first page;
        // onSuccess requests that page later when it finds the tab changed.
        if (loading) {
            return;
        }
        clearImageCache();

        loading = true;
        // Recorded before the request goes out, so the callback can tell which tab the page
        // belongs to.
        requestedTab = tabIndex;
        // The dialog settings are written into the shared progItem just before it is shown; back
        // navigation stays enabled while it is visible.
        if(FeatureFlags.useMusicSourceSpecialDialog){
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;

            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // Closes the loading dialog after 20000 ms (1000 * 20) even if neither callback arrives.
        // A timer left from an earlier load is cancelled first.
        if (loadTimeout != null)
            handler.removeCallbacks(loadTimeout);
        loadTimeout = new Runnable() {

            @Override
            public void run() {
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }

        };
        handler.postDelayed(loadTimeout, 1000 * 20);
        showEmptyView(false);
        String artImgSize = "";
        // The art size follows the content type; any type other than "playlists" or "albums" sends
        // an empty size.
        if (type.equals("playlists")) {
            artImgSize = "320x214";
        } else if (type.equals("albums")) {
            artImgSize = "160x160";
        }

        // Stop paging once everything reported for the tab has been loaded
        if (tabIndex == 0) {
            // For example, a page reporting currentSize 120 after 50 + 50 + 20 added items makes
            // both values 120, so the next load-more ends without a request. Before any page both
            // are 0, and the non-zero check lets page one through.
            if (firstTabLastIndex == firstTabCount && firstTabLastIndex != 0) {
                finishLoadMore();
                return;
            }

            // Each request asks for 50 items from the given offset, and every tab sends its result
            // to the shared trackCallback.
            TidalApi.getGenreItems("genres", url, type, artImgSize, offset, 50,
                    trackCallback);
        } else if (tabIndex == 1) {
            if (secondTabLastIndex == secondTabCount && secondTabLastIndex != 0) {
                finishLoadMore();
                return;
            }

            TidalApi.getGenreItems("genres", url, type, artImgSize, offset, 50,
                    trackCallback);
        } else if (tabIndex == 2) {
            if (thirdTabLastIndex == thirdTabCount && thirdTabLastIndex != 0) {
                finishLoadMore();
                return;
            }

            TidalApi.getGenreItems("genres", url, type, artImgSize, offset, 50,
                    trackCallback);
        }
    }

    TidalApi.TidalTracksCallback trackCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onFailure(Throwable error) {
            // State is reset before the handler check, so a failed request never leaves later
            // loads blocked.
            loading = false;
            loadmoreCompleted();

            if(handler == null){
                if(FeatureFlags.useMusicSourceSpecialDialog){
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if(FeatureFlags.useMusicSourceSpecialDialog){
                        dismissMusicSourceSpecialDialog();
                    }

                    if(adapter == null){
                        return;
                    }

                    // The empty text appears only when the grid holds nothing, so a failed
                    // load-more keeps the pages already shown.
                    if (adapter.getData() == null || adapter.getData().size() <= 0) {
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }
                }

            });
        }

        @Override
        public void onSuccess(String nextItems, int currentSize,
                      List<TiDalTracksBaseItem> items) {
            // The dialog is closed and loading is cleared before the stale check, so even a
            // dropped page frees the way for the next request.
            if(FeatureFlags.useMusicSourceSpecialDialog){
                dismissMusicSourceSpecialDialog();
            }
            loading = false;
            loadmoreCompleted();

            if(handler == null){
                return;
            }

            // A page that arrives after its tab was left is dropped, and the selected tab's own
            // first page is requested if it holds nothing yet.
            if (requestedTab != tabIndex) {
                // For example, tab 0's first page is in flight when the user picks tab 1. Tab 1's
                // request was skipped because loading was set, so this page is thrown away and tab
                // 1's page one is requested. Tab 0 still holds nothing, so revisiting it requests
                // again.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        List<TiDalTracksBaseItem> held = selectedTabTracks();
                        if (held == null || held.size() <= 0) {
                            loadTracks(FragTabGenresGridViewTracks.this.items.get(tabIndex).path, contentType, 0);
                        }
                    }

                });
                return;
            }

            // The three branches do the same work for the selected tab's own list and counters.
            if (tabIndex == 0) {
                // An empty page shows the empty text only if the tab has nothing yet; otherwise
                // the items already loaded stay on screen.
                if (items == null || items.size() <= 0) {
                    if (firstTabTracks == null || firstTabTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(false);

                    // currentSize is stored whole, not added up, so only the latest page's value
                    // counts in the paging check in loadTracks.
                    firstTabLastIndex = currentSize;
                    if (firstTabTracks == null) {
                        // The first page's list becomes the tab's list itself, and later pages are
                        // appended to that same list.
                        firstTabTracks = items;
                        firstTabCount += items.size();
                    } else {
                        // nextItems picks the matching key, and only items not already held are
                        // added and counted. This keeps the count, which is also the next offset,
                        // equal to the list's real length.
                        List<TiDalTracksBaseItem> noDuplicates = removeDuplicates(nextItems, items);
                        if (noDuplicates != null) {
                            firstTabCount += noDuplicates.size();
                            firstTabTracks.addAll(noDuplicates);
                        }
                    }

                    // The whole list is passed each time, so the grid shows every page loaded so
                    // far and not just the new one.
                    showTracks(firstTabTracks);
                }
            } else if (tabIndex == 1) {
                if (items == null || items.size() <= 0) {
                    if (secondTabTracks == null || secondTabTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(false);

                    secondTabLastIndex = currentSize;
                    if (secondTabTracks == null) {
                        secondTabTracks = items;
                        secondTabCount += items.size();
                    } else {
                        List<TiDalTracksBaseItem> noDuplicates = removeDuplicates(nextItems, items);
                        if (noDuplicates != null) {
                            secondTabCount += noDuplicates.size();
                            secondTabTracks.addAll(noDuplicates);
                        }
                    }

                    showTracks(secondTabTracks);
                }
            } else if (tabIndex == 2) {
                if (items == null || items.size() <= 0) {
                    if (thirdTabTracks == null || thirdTabTracks.size() <= 0) {
                        showEmptyView(true);
                    }
                } else {
                    showEmptyView(false);

                    thirdTabLastIndex = currentSize;
                    if (thirdTabTracks == null) {
                        thirdTabTracks = items;
                        thirdTabCount += items.size();
                    } else {
                        List<TiDalTracksBaseItem> noDuplicates = removeDuplicates(nextItems, items);
                        if (noDuplicates != null) {
                            thirdTabCount += noDuplicates.size();
                            thirdTabTracks.addAll(noDuplicates);
                        }
                    }

                    showTracks(thirdTabTracks);
                }
            }
        }

    };

    // Playlists are matched by uuid, everything else by song id
    private List<TiDalTracksBaseItem> removeDuplicates(String nextItems, List<TiDalTracksBaseItem> items) {
        // The tab is chosen by tabIndex, not by a parameter, so this must run while the selected
        // tab is the one the page was requested for, as onSuccess ensures. Each new item is
        // checked against every held item, giving size times size comparisons.
        if (tabIndex == 0) {
            if (firstTabTracks == null || firstTabTracks.size() == 0) {
                // With nothing held, the page is returned as is, without checking it.
                return items;
            }

            List<TiDalTracksBaseItem> noDuplicates = new ArrayList<TiDalTracksBaseItem>();
            TiDalTracksBaseItem newItem;
            TiDalTracksBaseItem existItem;
            int iSize = items.size();
            int jSize = firstTabTracks.size();

            boolean exist = false;
            // Only matches against items held before this page count. Repeats within the page
            // itself are all kept, because jSize was fixed before the loop.
            for (int i = 0; i < iSize; i++) {
                newItem = items.get(i);

                exist = false;
                for (int j = 0; j < jSize; j++) {
                    existItem = firstTabTracks.get(j);

                    // For playlists a held item matches only if it is a playlist item with an
                    // equal uuid; any other content type compares song_id instead.
                    if (nextItems.equals("playlists")) {
                        if (existItem instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) existItem).uuid.equals(((TiDalPlaylistsTracksItem) newItem).uuid)) {
                            exist = true;
                            break;
                        }
                    } else {
                        if (existItem.song_id == newItem.song_id) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (!exist) {
                    noDuplicates.add(newItem);
                }
            }

            // For example, held song ids {1, 2, 3} and a page of {3, 4} return [4], so the
            // caller's count grows by 1.
            return noDuplicates;
        } else if (tabIndex == 1) {
            if (secondTabTracks == null || secondTabTracks.size() == 0) {
                return items;
            }

            List<TiDalTracksBaseItem> noDuplicates = new ArrayList<TiDalTracksBaseItem>();
            TiDalTracksBaseItem newItem;
            TiDalTracksBaseItem existItem;
            int iSize = items.size();
            int jSize = secondTabTracks.size();

            boolean exist = false;
            for (int i = 0; i < iSize; i++) {
                newItem = items.get(i);

                exist = false;
                for (int j = 0; j < jSize; j++) {
                    existItem = secondTabTracks.get(j);

                    if (nextItems.equals("playlists")) {
                        if (existItem instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) existItem).uuid.equals(((TiDalPlaylistsTracksItem) newItem).uuid)) {
                            exist = true;
                            break;
                        }
                    } else {
                        if (existItem.song_id == newItem.song_id) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (!exist) {
                    noDuplicates.add(newItem);
                }
            }

            return noDuplicates;
        } else if (tabIndex == 2) {
            if (thirdTabTracks == null || thirdTabTracks.size() == 0) {
                return items;
            }

            List<TiDalTracksBaseItem> noDuplicates = new ArrayList<TiDalTracksBaseItem>();
            TiDalTracksBaseItem newItem;
            TiDalTracksBaseItem existItem;
            int iSize = items.size();
            int jSize = thirdTabTracks.size();

            boolean exist = false;
            for (int i = 0; i < iSize; i++) {
                newItem = items.get(i);

                exist = false;
                for (int j = 0; j < jSize; j++) {
                    existItem = thirdTabTracks.get(j);

                    if (nextItems.equals("playlists")) {
                        if (existItem instanceof TiDalPlaylistsTracksItem
                                && ((TiDalPlaylistsTracksItem) existItem).uuid.equals(((TiDalPlaylistsTracksItem) newItem).uuid)) {
                            exist = true;
                            break;
                        }
                    } else {
                        if (existItem.song_id == newItem.song_id) {
                            exist = true;
                            break;
                        }
                    }
                }

                if (!exist) {
                    noDuplicates.add(newItem);
                }
            }

            return noDuplicates;
        }

        // A tabIndex outside 0 to 2 returns the page unfiltered.
        return items;
    }

    private void clearImageCache(){
    }

}
