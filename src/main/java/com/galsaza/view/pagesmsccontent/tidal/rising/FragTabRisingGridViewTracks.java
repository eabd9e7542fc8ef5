/*
 * Shows a grid of up to three tabbed lists of items fetched through TidalApi.fetchTracks under
 * "rising". Each tab comes from one entry kept by initData, and that entry's path is used for the
 * tab's requests. onCreateView runs initView, bindSlots and initUtils in that order, and
 * onActivityCreated then requests the first page of tab 0. Tab switches, pull-to-load-more and the
 * first load all go through loadTracks, which lets one request run at a time and records the tab
 * it was started for. loadCallback merges each page into that tab's cached list without
 * duplicates, and adapter updates and loading resets are posted to one Handler.
 */
package com.galsaza.view.pagesmsccontent.tidal.rising;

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
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTabRisingGridViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Created with the fragment, so posted work runs on the Looper of the thread that built it;
     * finishLoading clears everything queued on it.
     */
    private Handler handler = new Handler();
    private LinearLayout tabHostLayout;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;

    /**
     * Number of entries kept by initData; it decides how many radio buttons get names and whether
     * the tab row shows at all.
     */
    public int itemCount = 0;
    /**
     * currentTab is the tab on screen, 0 to 2; loadingTab is the tab the request in flight was
     * started for, compared on success to drop pages for a tab already left.
     */
    private int currentTab = 0;
    private int loadingTab = 0;
    private Runnable loadTimeout = null;
    private GenresGridAdapter adapter = null;
    private String title = "";
    private String mediaType = "";
    /**
     * Entries matching mediaType, in the order given; index i supplies tab i's title and request
     * path.
     */
    private List<TiDalMainBaseItem> mainItems = null;
    private Resources resources = null;
    /**
     * True from the start of loadTracks until a callback or a posted finishLoading task clears it;
     * while set, further loadTracks calls return at once.
     */
    private boolean loading = false;

    /**
     * For each tab, Offset holds the offset reported by its last non-empty page and Count the
     * number of items merged into its list; equal nonzero values end paging for that tab.
     */
    private int tab0Offset = 0;
    private int tab0Count = 0;
    private int tab1Offset = 0;
    private int tab1Count = 0;
    private int tab2Offset = 0;
    private int tab2Count = 0;
    /**
     * Per-tab caches; the first page's list itself becomes the cache and later pages are appended
     * to it, so a revisited tab shows at once without a new request.
     */
    private List<TiDalTracksBaseItem> tab0Items = null;
    private List<TiDalTracksBaseItem> tab1Items = null;
    private List<TiDalTracksBaseItem> tab2Items = null;

    /**
     * Back dismisses the special loading dialog when that feature flag is on, then pops the top
     * fragment; More pushes the search fragment into R.id.vfrag and reports this fragment through
     * onFragmentShown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (arg0 == backButton) {
                if(FeatureFlags.useMusicSourceSpecialDialog){
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (arg0 == moreButton) {
                FragTiDalSearchMain main = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, main, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabRisingGridViewTracks.this);
            }
        }
    };

    /**
     * Must run before onCreateView, since initView reads itemCount and mainItems. A null or empty
     * list leaves mainItems and itemCount as they were, and _mediaType must be non-null when items
     * is non-empty because equals is called on it.
     */
    public void initData(List<TiDalMainBaseItem> items, String _title, String _mediaType) {
        title = _title;
        mediaType = _mediaType;
        if (items != null && items.size() > 0) {
            int count = items.size();
            mainItems = new ArrayList<TiDalMainBaseItem>();
            for (int i = 0; i < count; i++) {
                TiDalMainBaseItem item = items.get(i);
                // Only "playlists" with hasPlaylists or "albums" with hasAlbums keeps an entry;
                // any other media type keeps none. For example, three entries where only the
                // second has hasAlbums, with "albums", give one kept entry and itemCount 1, so
                // initView hides the tab row.
                if (mediaType.equals("playlists") && item.hasPlaylists) {
                    mainItems.add(item);
                } else if (mediaType.equals("albums") && item.hasAlbums) {
                    mainItems.add(item);
                }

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

        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.VISIBLE);

        radioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        radioThree = (RadioButton) cview.findViewById(R.id.radio_three);


        // Names go to the radio buttons by position; entries past the third get no button, and
        // with no kept entries the loop does not run.
        for (int i = 0; i < itemCount; i++) {
            TiDalMainBaseItem item = mainItems.get(i);
            String name = item.name;
            if (i == 0) {
                radioOne.setText(name);
            } else if (i == 1) {
                radioTwo.setText(name);
            } else if (i == 2) {
                radioThree.setText(name);
            }
        }
        // One or no entries hide the whole row; two hide only the third button, so each visible
        // button has a matching mainItems entry for the tab listener.
        if (itemCount <= 1) {
            hideTabLayout();
        } else if (itemCount == 2) {
            radioThree.setVisibility(View.GONE);
        }

        initPTRBox(cview);
        titleView.setText(title);
        setEmptyText(cview, SkinUtils.getStringResource("tidal_NO_Result"));
        showEmptyView(false);

        // A fresh adapter is built on each view creation; bindSlots attaches its click listener,
        // so it must run after this.
        adapter = new GenresGridAdapter(getActivity(), mediaType, -1);
        vptrGrid.setAdapter(adapter);
    }

    /**
     * The hide is posted rather than done at once, so it runs after the current pass through
     * initView has finished.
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

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The widget is released before any request, so the pull gesture ends at once
                // whether or not a fetch starts. The guard skips tabs with no matching entry, and
                // each request begins at that tab's count, the number of items it already holds.
                pullToRefreshLayout.loadmoreCompleted();
                if (mainItems == null || currentTab >= mainItems.size()) {
                    return;
                }
                if(currentTab == 0){
                    loadTracks(mainItems.get(0).path, mediaType, tab0Count);
                } else if(currentTab == 1){
                    loadTracks(mainItems.get(1).path, mediaType, tab1Count);
                } else if(currentTab == 2){
                    loadTracks(mainItems.get(2).path, mediaType, tab2Count);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh does not refetch; it ends the gesture and tells the adapter there is
                // nothing more to load.
                clearImageCache();
                pullToRefreshLayout.refreshCompleted();
                if (adapter == null) {return;}
                adapter.setHasMore(false);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // A tab with cached items is shown straight from its list; an empty one is fetched
                // from index 0. If a load is already running, loadTracks returns and the success
                // handler starts this tab's load instead.
                if (arg1 == radioOne.getId()) {
                    currentTab = 0;
                    if(tab0Items != null && tab0Items.size() > 0){
                        updateAdapter(tab0Items);
                    } else {
                        loadTracks(mainItems.get(0).path, mediaType, 0);
                    }
                } else if (arg1 == radioTwo.getId()) {
                    currentTab = 1;
                    if(tab1Items != null && tab1Items.size() > 0){
                        updateAdapter(tab1Items);
                    } else {
                        loadTracks(mainItems.get(1).path, mediaType, 0);
                    }
                } else if (arg1 == radioThree.getId()) {
                    currentTab = 2;
                    if(tab2Items != null && tab2Items.size() > 0){
                        updateAdapter(tab2Items);
                    } else {
                        loadTracks(mainItems.get(2).path, mediaType, 0);
                    }
                }
                updateTabIndicator(currentTab);
            }

        });
        adapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the current tab's list, which is the list last handed to
                // the adapter for that tab. song_id is copied into album_id on that cached item
                // itself before it goes to the detail fragment.
                if (currentTab == 0){
                    FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem item = new TiDalTracksBaseItem();
                    item = tab0Items.get(position);
                    item.album_id = item.song_id;
                    fragment.setItemData(item, mediaType);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                } else if (currentTab == 1){
                    FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem item = new TiDalTracksBaseItem();
                    item = tab1Items.get(position);
                    item.album_id = item.song_id;
                    fragment.setItemData(item, mediaType);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                } else if (currentTab == 2){
                    FragTabGenresTracksDetail fragment = new FragTabGenresTracksDetail();
                    TiDalTracksBaseItem item = new TiDalTracksBaseItem();
                    item = tab2Items.get(position);
                    item.album_id = item.song_id;
                    fragment.setItemData(item, mediaType);
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                }
                FragmentUtils.onFragmentShown(getActivity(), FragTabRisingGridViewTracks.this);
            }
        });

    }

    /**
     * Cancels every pending post on the handler, including loadTimeout and any queued adapter or
     * tab-row update, then posts the dialog dismissal and the reset of loading. Because loading
     * clears only when that post runs, a loadTracks call made before then is still ignored.
     */
    private void finishLoading() {
        if (handler == null) {
            if(FeatureFlags.useMusicSourceSpecialDialog){
                dismissMusicSourceSpecialDialog();
            }
            loadmoreCompleted();
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.useMusicSourceSpecialDialog){
                    dismissMusicSourceSpecialDialog();
                }
                loading = false;
                loadmoreCompleted();
            }
        });

    }

    /**
     * Tinted background shared by whichever radio button is selected, built on first use by
     * updateTabIndicator.
     */
    Drawable selectedBackground = null;

    /**
     * Needs the views found by initView. Each button's text color comes from a color state list of
     * the secondary text color and the slider color, and the indicator starts on tab 0 to match
     * the first load.
     */
    private void updateTheme() {
        tabHostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        radioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);

        radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        radioThree.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        updateTabIndicator(0);
    }

    private void updateTabIndicator(int iTabSelected) {
        // Built once from the resource, passed through SkinUtils.mutateDrawable and tinted with
        // the accent color, then cached for later calls.
        if (selectedBackground == null) {
            Drawable generalDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            generalDrawable = SkinUtils.mutateDrawable(generalDrawable);
            generalDrawable = SkinUtils.tintDrawable(generalDrawable, ThemeColors.accentColor);
            selectedBackground = generalDrawable;
        }

        // All three backgrounds are cleared first so only the chosen tab carries the drawable; an
        // index outside 0 to 2 leaves none marked.
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        radioThree.setBackground(null);
        if (selectedBackground != null) {

            if (0 == iTabSelected) {
                radioOne.setBackground(selectedBackground);
            } else if (1 == iTabSelected) {
                radioTwo.setBackground(selectedBackground);
            } else if (2 == iTabSelected) {
                radioThree.setBackground(selectedBackground);
            }
        }
    }


    /**
     * The cached list is handed to the adapter by reference from a posted task, so later pages
     * appended to the same list show after the next notifyDataSetChanged.
     */
    private void updateAdapter(final List<TiDalTracksBaseItem> _items) {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                adapter.setItems(_items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadTracks(final String path, String mediaType, int index) {
        // One request at a time: a call made while loading is set is dropped, and onSuccess later
        // loads the current tab if it is still empty. index is the start position, sent with a
        // page size of 50.
        if (loading) {
            return;
        }
        clearImageCache();
        loading = true;
        // Recorded before the request so onSuccess can tell whether the user switched tabs while
        // it ran.
        loadingTab = currentTab;
        if(FeatureFlags.useMusicSourceSpecialDialog){
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Fallback that closes the loading dialog after 15000 ms if no callback has closed it by
        // then.
        // A timer left from an earlier load is cancelled first.
        if (loadTimeout != null)
            handler.removeCallbacks(loadTimeout);
        loadTimeout = new Runnable() {
            @Override
            public void run() {
                if(FeatureFlags.useMusicSourceSpecialDialog){
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        handler.postDelayed(loadTimeout, 15000);
        showEmptyView(false);

        // The size string sent depends only on the media type; other media types send it as
        // initialised here.
        String size = "";
        if(mediaType.equals("playlists")){
            size = "320x214";
        } else if(mediaType.equals("albums")){
            size = "160x160";
        }

        // Stop when everything the server reported has already been loaded
        if (currentTab == 0) {
            // Example: a first page of 50 items reported with offset 50 sets tab0Offset and
            // tab0Count to 50, so the next load-more for tab 0 goes to finishLoading instead of
            // fetching. Before any page both are 0, and the nonzero check lets the first request
            // through.
            if (tab0Offset == tab0Count && tab0Offset != 0){
                finishLoading();
            } else {
                TidalApi.fetchTracks("rising", path, mediaType, size, index, 50,
                        loadCallback);
            }
        } else if (currentTab == 1) {
            if (tab1Offset == tab1Count && tab1Offset != 0){
                finishLoading();
            } else {
                TidalApi.fetchTracks("rising", path, mediaType, size, index, 50,
                        loadCallback);
            }
        } else if (currentTab == 2) {
            if (tab2Offset == tab2Count && tab2Offset != 0){
                finishLoading();
            } else {
                TidalApi.fetchTracks("rising", path, mediaType, size, index, 50,
                        loadCallback);
            }
        }
    }


    /**
     * Shared by every tab's requests; which tab a page belongs to comes from loadingTab, not from
     * the callback arguments.
     */
    TidalApi.TidalTracksCallback loadCallback = new TidalApi.TidalTracksCallback() {

        @Override
        public void onError(Throwable e) {
            // loading is cleared at once here; on the handler the dialog is dismissed, and the
            // empty view shows only if the adapter holds no items at all.
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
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
                    if (adapter == null) {
                        return;
                    }
                    if (adapter.getItems() != null && adapter.getItems().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }

        @Override
        public void onSuccess(String title, int offset, List<TiDalTracksBaseItem> tids) {
            // loading is cleared before the tab check below, so the follow-up loadTracks call
            // there is not blocked by this request.
            if(FeatureFlags.useMusicSourceSpecialDialog){
                dismissMusicSourceSpecialDialog();
            }
            loading = false;
            loadmoreCompleted();
            if (handler == null) {
                return;
            }
            // A page for a tab left meanwhile is dropped; the current tab, whose own load was
            // dropped while this one ran, loads if it holds nothing.
            if (loadingTab != currentTab) {
                List<TiDalTracksBaseItem> shown = currentTab == 1 ? tab1Items : (currentTab == 2 ? tab2Items : tab0Items);
                if (shown == null || shown.size() <= 0) {
                    loadTracks(mainItems.get(currentTab).path, mediaType, 0);
                }
                return;
            }

            // The page is merged into the current tab only, which here equals loadingTab. An empty
            // page leaves offset and count untouched and shows the empty view only when the tab
            // has nothing cached.
            if (currentTab == 0) {
                if (tids != null && tids.size() > 0) {
                    showEmptyView(false);
                    // The offset is stored before merging, while the count grows only by items
                    // actually added: the whole first page, or the non-duplicate part of later
                    // pages. Example: with 50 cached items and a page of 50 of which 10 are
                    // already present, 40 are appended and tab0Count becomes 90.
                    tab0Offset = offset;
                    if(tab0Items == null){
                        tab0Items = tids;
                        tab0Count = tab0Count + tids.size();
                    } else {
                        List<TiDalTracksBaseItem> newItems = filterNewItems(title, tids);
                        if (newItems != null) {
                            tab0Count = tab0Count + newItems.size();
                            tab0Items.addAll(newItems);
                        }
                    }
                    updateAdapter(tab0Items);
                } else {
                    if (tab0Items == null || tab0Items.size() <= 0){
                        showEmptyView(true);
                    }
                }
            } else if (currentTab == 1) {
                if (tids != null && tids.size() > 0) {
                    showEmptyView(false);
                    tab1Offset = offset;
                    if(tab1Items == null){
                        tab1Items = tids;
                        tab1Count = tab1Count + tids.size();
                    } else {
                        List<TiDalTracksBaseItem> newItems = filterNewItems(title, tids);
                        if (newItems != null) {
                            tab1Count = tab1Count + newItems.size();
                            tab1Items.addAll(newItems);
                        }
                    }
                    updateAdapter(tab1Items);
                } else {
                    if (tab1Items == null || tab1Items.size() <= 0){
                        showEmptyView(true);
                    }
                }
            } else if (currentTab == 2) {
                if (tids != null && tids.size() > 0) {
                    showEmptyView(false);
                    tab2Offset = offset;
                    if(tab2Items == null){
                        tab2Items = tids;
                        tab2Count = tab2Count + tids.size();
                    } else {
                        List<TiDalTracksBaseItem> newItems = filterNewItems(title, tids);
                        if (newItems != null) {
                            tab2Count = tab2Count + newItems.size();
                            tab2Items.addAll(newItems);
                        }
                    }
                    updateAdapter(tab2Items);
                } else {
                    if (tab2Items == null || tab2Items.size() <= 0){
                        showEmptyView(true);
                    }
                }
            }
        }
    };

    // Returns the items not yet present in the current tab's list
    private List<TiDalTracksBaseItem> filterNewItems(String title, List<TiDalTracksBaseItem> items) {
        // For playlists an item counts as present when a cached TiDalPlaylistsTracksItem has an
        // equal uuid, with the new item cast to that type; otherwise song_id values are compared
        // with ==. canAdd is set on a match, so only unmatched items are kept, and every new item
        // is checked against every cached one.
        if (currentTab == 0) {
            if (tab0Items != null && tab0Items.size() != 0) {
                List<TiDalTracksBaseItem> temp = new ArrayList<>();
                int total = items.size();
                for (int i = 0; i < total; i++) {
                    TiDalTracksBaseItem item = items.get(i);
                    int totalOld = tab0Items.size();
                    boolean canAdd = false;
                    for (int j = 0; j < totalOld; j++){
                        TiDalTracksBaseItem oldItem = tab0Items.get(j);
                        if(mediaType.equals("playlists")){
                            if(oldItem instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) oldItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid)){
                                canAdd = true;
                                break;
                            }
                        } else {
                            if (oldItem.song_id == item.song_id) {
                                canAdd = true;
                                break;
                            }
                        }
                    }
                    if(canAdd == false){
                        temp.add(item);
                    }
                }
                return temp;
            }
        } else if(currentTab == 1){
            if (tab1Items != null && tab1Items.size() != 0) {
                List<TiDalTracksBaseItem> temp = new ArrayList<>();
                int total = items.size();
                for (int i = 0; i < total; i++) {
                    TiDalTracksBaseItem item = items.get(i);
                    int totalOld = tab1Items.size();
                    boolean canAdd = false;
                    for (int j = 0; j < totalOld; j++){
                        TiDalTracksBaseItem oldItem = tab1Items.get(j);
                        if(mediaType.equals("playlists")){
                            if(oldItem instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) oldItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid)){
                                canAdd = true;
                                break;
                            }
                        } else {
                            if (oldItem.song_id == item.song_id) {
                                canAdd = true;
                                break;
                            }
                        }
                    }
                    if(canAdd == false){
                        temp.add(item);
                    }
                }
                return temp;
            }
        } else if (currentTab == 2){
            if (tab2Items != null && tab2Items.size() != 0) {
                List<TiDalTracksBaseItem> temp = new ArrayList<>();
                int total = items.size();
                for (int i = 0; i < total; i++) {
                    TiDalTracksBaseItem item = items.get(i);
                    int totalOld = tab2Items.size();
                    boolean canAdd = false;
                    for (int j = 0; j < totalOld; j++){
                        TiDalTracksBaseItem oldItem = tab2Items.get(j);
                        if(mediaType.equals("playlists")){
                            if(oldItem instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem) oldItem).uuid.equals(((TiDalPlaylistsTracksItem) item).uuid)){
                                canAdd = true;
                                break;
                            }
                        } else {
                            if (oldItem.song_id == item.song_id) {
                                canAdd = true;
                                break;
                            }
                        }
                    }
                    if(canAdd == false){
                        temp.add(item);
                    }
                }
                return temp;
            }
        }
        // Reached when the current tab has no cached items, or currentTab is outside 0 to 2; the
        // page is then used as given.
        return items;
    }

    // Intentionally does nothing
    private void clearImageCache() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier creation is reused, but first detached from its old parent,
        // since an Android view can have only one parent. initView, bindSlots and initUtils run
        // every time in that order, because bindSlots uses the adapter created in initView.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rising_gridview_tracks, null);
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初次进入页面时需要获取一下数据
        if (mainItems != null && mainItems.size() > 0) {
            // The start index is tab0Count, 0 on first entry; with no kept entries the empty view
            // shows instead and no request is made.
            loadTracks(mainItems.get(0).path, mediaType, tab0Count);
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgObj = (MessageMenuObject) data;
            msgObj.getType();
        }
    }
}
